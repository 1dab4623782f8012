/*
 * JAXB binding of the Keys type, pairing a nested KeyStore element with a nested DBSecretKey
 * element, written in that order in the config namespace and bound through field access.
 */
package oracle.iam.sod.sil.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The key store and secret key of the symmetric encryption.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Keys", propOrder = { "keyStore", "dbSecretKey" })
public class Keys {

    @XmlElement(name = "KeyStore", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected KeyStore keyStore;
    @XmlElement(name = "DBSecretKey", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected DBSecretKey dbSecretKey;

}
