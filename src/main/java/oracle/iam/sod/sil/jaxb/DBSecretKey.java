/*
 * JAXB binding of the DBSecretKey type: an Alias element and a nested Password element, both in
 * the config namespace, written in that order and read by JAXB through field access.
 */
package oracle.iam.sod.sil.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The secret key of the database, by its alias, and its password.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DBSecretKey", propOrder = { "alias", "password" })
public class DBSecretKey {

    @XmlElement(name = "Alias", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected String alias;
    @XmlElement(name = "Password", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected Password password;

}
