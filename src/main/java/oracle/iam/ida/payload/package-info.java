/**
 * Makes elements in this package's XML bindings namespace-qualified under the IdentityAudit
 * namespace by default.
 */
@XmlSchema(namespace = "http://xmlns.oracle.com/IdentityAudit", elementFormDefault = XmlNsForm.QUALIFIED)
package oracle.iam.ida.payload;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
