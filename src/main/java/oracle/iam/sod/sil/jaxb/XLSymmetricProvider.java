/*
 * JAXB binding of the XLSymmetricProvider type: Provider, SymmetricProvider and BlockMode as text
 * elements, then a nested Keys element, all in the config namespace and set through field access.
 */
package oracle.iam.sod.sil.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The symmetric encryption the integration layer uses and its keys.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XLSymmetricProvider", propOrder = { "provider", "symmetricProvider", "blockMode", "keys" })
public class XLSymmetricProvider {

    @XmlElement(name = "Provider", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected String provider;
    @XmlElement(name = "SymmetricProvider", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected String symmetricProvider;
    @XmlElement(name = "BlockMode", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected String blockMode;
    // Nests the KeyStore and DBSecretKey settings, which in turn refer to passwords only by alias.
    @XmlElement(name = "Keys", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected Keys keys;

}
