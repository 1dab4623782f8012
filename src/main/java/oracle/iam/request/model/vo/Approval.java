/*
 * JAXB binding for an approval element. It holds a required name and methodology as XML
 * attributes, plus one required methodology-params child element. The class has only plain
 * accessors and performs no validation.
 */
package oracle.iam.request.model.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "approval", propOrder = {
    "methodologyParams"
})
public class Approval implements Serializable{

    // Maps to the single methodology-params child. The required flag applies to the schema, and
    // the setter still accepts null.
    @XmlElement(name = "methodology-params", required = true)
    protected MethodologyParam methodologyParams;
    // anySimpleType puts no type restriction on the attribute text. The value arrives as an
    // unparsed String.
    @XmlAttribute(name = "name", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String name;
    @XmlAttribute(name = "methodology", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String methodology;

    public MethodologyParam getMethodologyParams() {
        return methodologyParams;
    }

    public void setMethodologyParams(MethodologyParam value) {
        this.methodologyParams = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getMethodology() {
        return methodology;
    }

    public void setMethodology(String value) {
        this.methodology = value;
    }

}
