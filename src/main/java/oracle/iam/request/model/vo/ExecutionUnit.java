/*
 * JAXB binding for an execution-unit element. It holds lists of java and kernel children, written
 * in that order, along with required name and order attributes.
 */
package oracle.iam.request.model.vo;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "execution-unit", propOrder = {
    "java",
    "kernel"
})
public class ExecutionUnit implements Serializable {

    // These fields have no annotation, so field access maps them to elements named java and
    // kernel. Both lists are created lazily by their getters and have no setters.
    protected List<Java> java;
    protected List<Kernel> kernel;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // BigInteger follows the schema integer type, so the value has no fixed range. It is null
    // until set or unmarshalled.
    @XmlAttribute(name = "order", required = true)
    protected BigInteger order;

    public List<Java> getJava() {
        if (java == null) {
            java = new ArrayList<Java>();
        }
        return this.java;
    }

    public List<Kernel> getKernel() {
        if (kernel == null) {
            kernel = new ArrayList<Kernel>();
        }
        return this.kernel;
    }
    public String getName() {
        return name;
    }
    public void setName(String value) {
        this.name = value;
    }
    public BigInteger getOrder() {
        return order;
    }
    public void setOrder(BigInteger value) {
        this.order = value;
    }

}
