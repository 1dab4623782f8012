/*
 * JAXB binding of the SIL type: its three child elements, in the config namespace and in propOrder
 * sequence, map to nested Infrastructure, Security and Topologies objects through field access.
 */
package oracle.iam.sod.sil.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A SoD integration layer configuration: its infrastructure, security and topologies.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SIL", propOrder = { "infrastructure", "security", "topologies" })
public class SIL {

    @XmlElement(name = "Infrastructure", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected Infrastructure infrastructure;
    @XmlElement(name = "Security", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected Security security;
    @XmlElement(name = "Topologies", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected Topologies topologies;

    // Returns null when the document has no Topologies element; unlike the list getters, it
    // creates nothing.
    public Topologies getTopologies() {
        return topologies;
    }

}
