/*
 * Binds the parameter elements of a methodology-params element to a list, which JAXB fills through
 * the field.
 */
package oracle.iam.request.model.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The parameters of an approval methodology.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "methodology-params", propOrder = {
    "parameter"
})
public class MethodologyParam implements Serializable {

    @XmlElement(name = "parameter")
    protected List<Parameter> parameter;

    // Creates the list on first read, so callers always get a live list and add parameters to it
    // directly.
    public List<Parameter> getParameter() {
        if (parameter == null) {
            parameter = new ArrayList<Parameter>();
        }
        return this.parameter;
    }

}
