package oracle.iam.platform.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for mappingType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre> 
 * &lt;complexType name="mappingType"> 
 *   &lt;simpleContent> 
 *     &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /> 
 *     &lt;attribute name="attribute" type="{http://www.w3.org/2001/XMLSchema}string" /> 
 *     &lt;attribute name="value" type="{http://www.w3.org/2001/XMLSchema}string" /> 
 *     &lt;attribute name="entity-type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /> 
 *   &lt;/simpleContent> 
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mappingType")
public class MappingType {

    /**
     * Required only for schema validation. JAXB does not enforce it on unmarshal unless a schema
     * is set, so this field can still be null.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * attribute and value are optional and stay null when the XML omits them.
     */
    @XmlAttribute(name = "attribute")
    protected String attribute;
    @XmlAttribute(name = "value")
    protected String value;
    /**
     * The Java name differs from the XML name "entity-type" because a hyphen is not legal in a
     * field name.
     */
    @XmlAttribute(name = "entity-type", required = true)
    protected String entityType;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the attribute property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAttribute() {
        return attribute;
    }

    /**
     * Sets the value of the attribute property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAttribute(String value) {
        this.attribute = value;
    }

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the entityType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEntityType() {
        return entityType;
    }

    /**
     * Sets the value of the entityType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEntityType(String value) {
        this.entityType = value;
    }

}
