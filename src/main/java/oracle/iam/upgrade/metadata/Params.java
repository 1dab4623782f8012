/*
 * Binds the Params element to its list of Param children, which JAXB fills in document order.
 */
package oracle.iam.upgrade.metadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Extra parameters of a plugin or a script set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "param" })
@XmlRootElement(name = "Params")
public class Params {

    // Each child element here is named Param with a capital P.
    @XmlElement(name = "Param")
    protected List<Param> param;

    // Creates the list on first call, so an empty Params element gives an empty list rather than
    // null. With no setter, params are added to the returned list.
    public List<Param> getParam() {
        if (param == null) {
            param = new ArrayList<Param>();
        }
        return this.param;
    }
}
