// Stand-in for the security services' configuration document types (JAXB): the elements of the configuration file are in its namespace, the attributes in none.
@XmlSchema(namespace = "http://xmlns.oracle.com/oracleas/schema/11/jps-config-11_1.xsd",
        elementFormDefault = XmlNsForm.QUALIFIED,
        xmlns = @XmlNs(prefix = "", namespaceURI = "http://xmlns.oracle.com/oracleas/schema/11/jps-config-11_1.xsd"))
package oracle.security.jps.v11_1.config.jaxb;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
