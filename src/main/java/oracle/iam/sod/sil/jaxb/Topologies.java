/*
 * JAXB binding of the Topologies type, which gathers its repeated Topology child elements in the
 * config namespace into a list filled through field access.
 */
package oracle.iam.sod.sil.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The topologies of a SoD integration layer configuration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Topologies", propOrder = { "topology" })
public class Topologies {

    @XmlElement(name = "Topology", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected List<Topology> topology;

    // Creates the list on first call, so it is never null, and returns the live list.
    public List<Topology> getTopology() {
        if (topology == null) {
            topology = new ArrayList<Topology>();
        }
        return this.topology;
    }
}
