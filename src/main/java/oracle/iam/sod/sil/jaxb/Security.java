/*
 * JAXB binding of the Security type: SecurityImpl and SecurityEnabled as text elements, then a
 * nested XLSymmetricProvider element, all in the config namespace and bound through field access.
 */
package oracle.iam.sod.sil.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * How the SoD integration layer protects its data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Security", propOrder = { "securityImpl", "securityEnabled", "xlSymmetricProvider" })
public class Security {

    @XmlElement(name = "SecurityImpl", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected String securityImpl;
    // The raw element text; it is not converted to a boolean here.
    @XmlElement(name = "SecurityEnabled", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected String securityEnabled;
    @XmlElement(name = "XLSymmetricProvider", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected XLSymmetricProvider xlSymmetricProvider;

}
