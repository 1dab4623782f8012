/*
 * JAXB binding of the Validation type, collecting its Parameter child elements into a list that
 * JAXB fills through field access.
 */
package oracle.iam.sod.registration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The parameters an attribute's value is validated with.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Validation", propOrder = {
    "parameter"
})
public class Validation {

    @XmlElement(name = "Parameter", required = true)
    protected List<Parameter> parameter;

    // Lazily creates the list, so it is never null; callers add to the returned live list, as
    // there is no setter.
    public List<Parameter> getParameter() {
        if (parameter == null) {
            parameter = new ArrayList<Parameter>();
        }
        return this.parameter;
    }

}
