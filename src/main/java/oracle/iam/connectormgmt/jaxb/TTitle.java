/*
 * Bean for a title element: a required text step child and a required description attribute, both
 * bound directly to fields by JAXB.
 */
package oracle.iam.connectormgmt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "T_title", propOrder = {
    "step"
})
public class TTitle {

    @XmlElement(required = true)
    protected String step;
    @XmlAttribute(name = "description", required = true)
    protected String description;

    public String getStep() {
        return step;
    }

    public void setStep(String value) {
        this.step = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

}
