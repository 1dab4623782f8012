/*
 * Binds the execution-unit elements of a request model to a list by direct field access, so JAXB
 * fills the field itself.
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
 * The units a request's execution runs, by their order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "execution", propOrder = {
    "executionUnit"
})
public class Execution implements Serializable {

    @XmlElement(name = "execution-unit")
    protected List<ExecutionUnit> executionUnit;

    // Never returns null: the list is created on first read. Callers change the units by adding to
    // the returned live list.
    public List<ExecutionUnit> getExecutionUnit() {
        if (executionUnit == null) {
            executionUnit = new ArrayList<ExecutionUnit>();
        }
        return this.executionUnit;
    }

}
