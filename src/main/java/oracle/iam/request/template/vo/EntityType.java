package oracle.iam.request.template.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * {@link EntityType} for which this additional attribute applies.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "entity-type", propOrder = { "attributeRestrictions" })
public class EntityType
    implements Serializable
{


    // Field access means JAXB reads and writes this field directly, so the setter is bypassed
    // during unmarshalling; the element is optional and stays null when absent.
    @XmlElement(name = "attribute-restrictions")
    protected AttributeRestrictions attributeRestrictions;
    // Carried as an XML attribute of the entity-type element rather than a child element; null
    // when the attribute is missing.
    @XmlAttribute(name = "name")
    protected String name;

    /**
     * Gets the value of the attributeRestrictions property.
     * 
     * @return possible object is {@link AttributeRestrictions }
     * 
     */
    public AttributeRestrictions getAttributeRestrictions() {
      return attributeRestrictions;
    }

    /**
     * Sets the value of the attributeRestrictions property.
     * 
     * @param value allowed object is {@link AttributeRestrictions }
     * 
     */
    public void setAttributeRestrictions(AttributeRestrictions value) {
      // No validation or copying; the caller's object is stored as given.
      this.attributeRestrictions = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
      return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setName(String value) {
      this.name = value;
    }

}
