package oracle.iam.reconciliation.reconconfig.vo;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This type defines the metadata for a reconciliation
 * field as defined by Oracle Identity Manager. This 
 * includes the name, type, length, if encrypted or not, 
 * is key field in reconciliation events list.
 */


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "field-type", propOrder = {
    "transformation"
})
public class FieldType {

    // Null when the field has no Transformation element; there is no lazy creation as with lists.
    @XmlElement(name = "Transformation")
    protected TransformationType transformation;
    @XmlAttribute
    protected String name;
    @XmlAttribute
    protected String type;
    @XmlAttribute
    protected BigInteger size;
    // The leading underscore is needed because default is a Java keyword; the name parameter keeps
    // the XML attribute as "default".
    @XmlAttribute(name = "default")
    protected String _default;
    // Held as BigInteger, so comparing orders needs compareTo, not ==, and an absent order stays
    // null.
    @XmlAttribute
    protected BigInteger order;
    // Boxed Boolean keeps three states: true, false and null when the attribute is absent, so
    // unboxing without a null check can throw.
    @XmlAttribute
    protected Boolean required;
    @XmlAttribute
    protected Boolean encrypted;
    @XmlAttribute
    protected Boolean keyfield;

    /**
     * Gets the value of the transformation property.
     * Returns TransformationType
     */
    public TransformationType getTransformation() {
        return transformation;
    }

    /**
     * Sets the value of the transformation property.
     * 
     */
    public void setTransformation(TransformationType value) {
        this.transformation = value;
    }

    /**
     * Gets the value of the name property.
     * Returns String
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the type property.
     * 
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the size property.
     * 
     */
    public BigInteger getSize() {
        return size;
    }

    /**
     * Sets the value of the size property.
     * 
     */
    public void setSize(BigInteger value) {
        this.size = value;
    }

    /**
     * Gets the value of the default property.
     * Returns String
     */
    public String getDefault() {
        return _default;
    }

    /**
     * Sets the value of the default property.
     * 
     */
    public void setDefault(String value) {
        this._default = value;
    }

    /**
     * Gets the value of the order property.
     * Returns BigInteger
     */
    public BigInteger getOrder() {
        return order;
    }

    /**
     * Sets the value of the order property.
     * 
     */
    public void setOrder(BigInteger value) {
        this.order = value;
    }

    /**
     * Gets the value of the required property.
     * Returns Boolean
     */
    public Boolean isRequired() {
        return required;
    }

    /**
     * Sets the value of the required property.
     * 
     */
    public void setRequired(Boolean value) {
        this.required = value;
    }

    /**
     * Gets the value of the encrypted property.
     * Returns Boolean
     */
    public Boolean isEncrypted() {
        return encrypted;
    }

    /**
     * Sets the value of the encrypted property.
     * 
     */
    public void setEncrypted(Boolean value) {
        this.encrypted = value;
    }

    /**
     * Gets the value of the keyfield property.
     * Returns Boolean
     */
    public Boolean isKeyfield() {
        return keyfield;
    }

    /**
     * Sets the value of the keyfield property.
     * 
     */
    public void setKeyfield(Boolean value) {
        this.keyfield = value;
    }

}
