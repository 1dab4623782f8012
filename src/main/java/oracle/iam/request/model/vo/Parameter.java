/*
 * JAXB binding for a parameter element pairing a required name with a required expression, both
 * kept as XML attribute strings.
 */
package oracle.iam.request.model.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "parameter")
public class Parameter implements Serializable {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * The expression is stored as raw text. Nothing in this type parses or evaluates it.
     */
    @XmlAttribute(name = "expression", required = true)
    protected String expression;

    public String getName() {
        return name;
    }
    public void setName(String value) {
        this.name = value;
    }
    public String getExpression() {
        return expression;
    }
    public void setExpression(String value) {
        this.expression = value;
    }

}
