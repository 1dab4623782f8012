/*
 * JAXB binding of a Topology element: four text child elements in the config namespace, in
 * propOrder sequence, set through field access; only the name is exposed.
 */
package oracle.iam.sod.sil.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A topology: its name and the ids of the identity, SoD and data systems it joins.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Topology", propOrder = { "name", "idmId", "sodId", "sdsId" })
public class Topology {

    // Its element name is lowercase name, unlike the capitalized names of the other three
    // elements, so documents must spell it that way for the field to be set.
    @XmlElement(name = "name", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected String name;
    @XmlElement(name = "IdmId", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected String idmId;
    @XmlElement(name = "SodId", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected String sodId;
    @XmlElement(name = "SDSId", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected String sdsId;

    public String getName() {
        return name;
    }

}
