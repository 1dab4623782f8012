/*
 * JAXB binding of the Password type, whose single Alias child element in the config namespace JAXB
 * sets through field access; there are no accessors.
 */
package oracle.iam.sod.sil.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A password, by the alias it is stored under.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Password", propOrder = { "alias" })
public class Password {

    @XmlElement(name = "Alias", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected String alias;

}
