/**
 * Binding of the entity-definition schema; every element lives in the schema's namespace, the one
 * ObjectFactory names for the root elements.
 */
@XmlSchema(namespace = "http://www.oracle.com/schema/oim/entity", elementFormDefault = XmlNsForm.QUALIFIED)
package oracle.iam.platform.entitymgr.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
