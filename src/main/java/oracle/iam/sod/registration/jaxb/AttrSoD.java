package oracle.iam.sod.registration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AttrSoD complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AttrSoD">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://xmlns.oracle.com/oim/sil/registration}Validation" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="sourceIdMAttrName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="isSourceKey" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="isKey" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="dutyType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttrSoD", propOrder = {
    "validation"
})
public class AttrSoD {

    // Maps the optional Validation child element; it stays null when the element is absent, so
    // callers must check before use.
    @XmlElement(name = "Validation")
    protected Validation validation;
    // Required by the schema, but JAXB does not enforce "required" during unmarshalling unless a
    // schema is set, so this can still be null.
    @XmlAttribute(name = "type", required = true)
    protected String type;
    // Optional attribute; null means it was absent from the XML, not that it was empty.
    @XmlAttribute(name = "sourceIdMAttrName")
    protected String sourceIdMAttrName;
    // Required by the schema, but it can still be null if the document is unmarshalled without
    // schema validation.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Boxed Boolean keeps three states: true, false, or null for an absent attribute. Unboxing it
    // directly throws a NullPointerException when the attribute is missing.
    @XmlAttribute(name = "isSourceKey")
    protected Boolean isSourceKey;
    // Like isSourceKey, this is null when absent and carries no default value, so a caller must
    // decide what null means.
    @XmlAttribute(name = "isKey")
    protected Boolean isKey;
    // Optional attribute; null means it was not present.
    @XmlAttribute(name = "dutyType")
    protected String dutyType;

    /**
     * Gets the value of the validation property.
     * 
     * @return
     *     possible object is
     *     {@link Validation }
     *     
     */
    public Validation getValidation() {
        return validation;
    }

    /**
     * Sets the value of the validation property.
     * 
     * @param value
     *     allowed object is
     *     {@link Validation }
     *     
     */
    public void setValidation(Validation value) {
        this.validation = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the sourceIdMAttrName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSourceIdMAttrName() {
        return sourceIdMAttrName;
    }

    /**
     * Sets the value of the sourceIdMAttrName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSourceIdMAttrName(String value) {
        this.sourceIdMAttrName = value;
    }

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
     * Gets the value of the isSourceKey property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsSourceKey() {
        // The "isIs" prefix comes from the JAXB naming rule for a Boolean attribute named
        // isSourceKey. Renaming this accessor breaks callers but not the XML binding, because
        // binding uses the fields.
        return isSourceKey;
    }

    /**
     * Sets the value of the isSourceKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsSourceKey(Boolean value) {
        this.isSourceKey = value;
    }

    /**
     * Gets the value of the isKey property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsKey() {
        // May return null, so prefer Boolean.TRUE.equals(isIsKey()) over unboxing.
        return isKey;
    }

    /**
     * Sets the value of the isKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsKey(Boolean value) {
        this.isKey = value;
    }

    /**
     * Gets the value of the dutyType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDutyType() {
        return dutyType;
    }

    /**
     * Sets the value of the dutyType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDutyType(String value) {
        this.dutyType = value;
    }

}
