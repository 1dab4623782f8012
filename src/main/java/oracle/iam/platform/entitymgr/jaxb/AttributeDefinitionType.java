/*
 * Maps one attribute definition element of an XML schema to a Java bean for JAXB, which reads and
 * writes the fields directly because access is by field. The type, description and flag child
 * elements may come in any order. The attribute's name is read from an XML attribute on the
 * element rather than from a child element. Metadata attachments nest inside a wrapper whose list
 * is created on first access.
 */
package oracle.iam.platform.entitymgr.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An empty propOrder lets the child elements appear in any order, like an xs:all group in the
 * schema.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attribute-definition-type", propOrder = {})
public class AttributeDefinitionType {

    // required=true only marks the element as mandatory in a generated schema; unmarshalling
    // without schema validation leaves this field null if the element is absent.
    @XmlElement(required = true)
    protected String type;
    protected String description;
    // Primitive boolean, so an absent required element reads as false, unlike the Boolean flags
    // below, which stay null when their element is missing.
    protected boolean required;
    protected Boolean searchable;
    @XmlElement(name = "multi-valued")
    protected Boolean multiValued;
    @XmlElement(name = "MLS")
    protected Boolean mls;
    @XmlElement(name = "multi-represented")
    protected Boolean multiRepresented;
    @XmlElement(name = "default-value")
    protected String defaultValue;
    @XmlElement(name = "attribute-group", required = true)
    protected String attributeGroup;
    @XmlElement(name = "metadata-attachment")
    protected AttributeDefinitionType.MetadataAttachment metadataAttachment;
    // Bound to an XML attribute on the attribute-definition element itself, not to a child
    // element.
    @XmlAttribute
    protected String name;

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean value) {
        this.required = value;
    }

    // Returns null, not false, when the searchable element was absent, so callers must check for
    // null before unboxing; the other Boolean getters behave the same way.
    public Boolean isSearchable() {
        return searchable;
    }

    public void setSearchable(Boolean value) {
        this.searchable = value;
    }

    public Boolean isMultiValued() {
        return multiValued;
    }

    public void setMultiValued(Boolean value) {
        this.multiValued = value;
    }

    public Boolean isMLS() {
        return mls;
    }

    public void setMLS(Boolean value) {
        this.mls = value;
    }

    public Boolean isMultiRepresented() {
        return multiRepresented;
    }

    public void setMultiRepresented(Boolean value) {
        this.multiRepresented = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }

    public String getAttributeGroup() {
        return attributeGroup;
    }

    public void setAttributeGroup(String value) {
        this.attributeGroup = value;
    }

    public AttributeDefinitionType.MetadataAttachment getMetadataAttachment() {
        return metadataAttachment;
    }

    public void setMetadataAttachment(AttributeDefinitionType.MetadataAttachment value) {
        this.metadataAttachment = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "metadata"
    })
    public static class MetadataAttachment {

        // Stays null until getMetadata is first called. There is no setter, so callers add entries
        // to the live list that getter returns.
        protected List<MetadataAttachmentType> metadata;

        public List<MetadataAttachmentType> getMetadata() {
            if (metadata == null) {
                metadata = new ArrayList<MetadataAttachmentType>();
            }
            return this.metadata;
        }
    }
}
