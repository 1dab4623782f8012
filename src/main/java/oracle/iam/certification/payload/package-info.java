/**
 * Places every payload element, including nested ones such as attr, in this namespace as qualified
 * names.
 */
@XmlSchema(namespace = "http://xmlns.oracle.com/FlexibleCertificationProcess", elementFormDefault = XmlNsForm.QUALIFIED)
package oracle.iam.certification.payload;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
