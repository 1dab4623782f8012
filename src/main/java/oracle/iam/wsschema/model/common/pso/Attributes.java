/*
 * Binds the Attributes type of the identity namespace as a list of attr elements, each a DsmlAttr
 * with a name and values.
 */
package oracle.iam.wsschema.model.common.pso;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Further attributes of an identity.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Attributes", namespace = "http://xmlns.oracle.com/idm/identity/PSO", propOrder = { "attr" })
public class Attributes {

    @XmlElement(name = "attr", namespace = "http://xmlns.oracle.com/idm/identity/PSO")
    protected List<DsmlAttr> attr;

    // Returns the live list, created empty on first call, so added entries are written out on
    // marshalling.
    public List<DsmlAttr> getAttr() {
        if (attr == null) {
            attr = new ArrayList<DsmlAttr>();
        }
        return attr;
    }

}
