/*
 * JAXB binding of the DataTransformation type; JAXB fills the param list from the Param child
 * elements through field access.
 */
package oracle.iam.sod.registration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The parameters of a service component's data transformation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataTransformation", propOrder = {
    "param"
})
public class DataTransformation {

    @XmlElement(name = "Param", required = true)
    protected List<Param> param;

    // Creates the list on first use, so callers never get null, and they add parameters to the
    // returned live list.
    public List<Param> getParam() {
        if (param == null) {
            param = new ArrayList<Param>();
        }
        return this.param;
    }

}
