/*
 * JAXB binding of the KeyStore type: Location and Type as text elements and Password as a nested
 * element, all in the config namespace, bound through field access.
 */
package oracle.iam.sod.sil.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The key store: its location, type and password.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KeyStore", propOrder = { "location", "type", "password" })
public class KeyStore {

    @XmlElement(name = "Location", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected String location;
    @XmlElement(name = "Type", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected String type;
    // Holds the password by its alias, through the Password type, not as password text.
    @XmlElement(name = "Password", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected Password password;

}
