package oracle.iam.ida.payload;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java类 for detailType complex type.
 *
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="detailType">&lt
 *   &lt;sequence>&lt
 *     &lt;element name="attrName" type="{http://www.w3.org/2001/XMLSchema}string"/&gt
 *     &lt;element name="attrValue" type="{http://www.w3.org/2001/XMLSchema}string"/&gt
 *   &lt;/sequence>&lt
 * &lt;/complexType>&lt
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "detailType", namespace = "http://xmlns.oracle.com/CustomAuditDetails/CustomDetails", propOrder = {
    "attrName",
    "attrValue"
})
public class DetailType {

    // These elements take no namespace here, so they fall back to the package default namespace
    // rather than the type's namespace.
    @XmlElement(required = true)
    protected String attrName;
    // Marked required in the schema, but nothing in this class stops the value from being null.
    @XmlElement(required = true)
    protected String attrValue;

    /**
     * Gets the value of the attrName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAttrName() {
        return attrName;
    }

    /**
     * Sets the value of the attrName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAttrName(String value) {
        this.attrName = value;
    }

    /**
     * Gets the value of the attrValue property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAttrValue() {
        return attrValue;
    }

    /**
     * Sets the value of the attrValue property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAttrValue(String value) {
        this.attrValue = value;
    }

}
