/*
 * A serializable JAXB-bound value: field access maps name, displayName, category, helpText,
 * dataType, required and encrypted to XML attributes, name being required, and the unannotated
 * value field to a child element, while XmlSeeAlso brings the BasicAttribute subclass into any
 * context that binds this class.
 */
package oracle.iam.application.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * A named configuration value of an application, with how it is shown and whether it is required
 * or encrypted.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(BasicAttribute.class)
public class Attribute implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute(required = true)
    private String name;

    @XmlAttribute
    private String displayName;

    @XmlAttribute
    private String category;

    @XmlAttribute
    private String helpText;

    @XmlAttribute
    private DataType dataType;

    /**
     * Boolean objects stay null when the XML attribute is absent.
     */
    @XmlAttribute
    private Boolean required;

    @XmlAttribute
    private Boolean encrypted;

    private String value;

    public Attribute() {
    }

    public Attribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public Attribute(String name, String value, Boolean encrypted) {
        this(name, value);
        this.encrypted = encrypted;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCategory() {
        return category;
    }

    public String getHelpText() {
        return helpText;
    }

    public DataType getDataType() {
        return dataType;
    }

    /**
     * An absent or null flag reads as false.
     */
    public boolean isRequired() {
        return required != null && required;
    }

    public boolean isEncrypted() {
        return encrypted != null && encrypted;
    }

    public String getValue() {
        return value;
    }

    /**
     * Only the value can change after construction; the other fields come from XML or the
     * constructors.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
