/*
 * Binds an entity definition element to Java through JAXB. It covers an entity type with a
 * child-entity flag, a provider instance, a container capability, attribute definitions and target
 * fields, plus optional attribute maps, child entities, metadata and control attributes. Each
 * repeating group sits in its own nested wrapper class. A wrapper's field on this class is null
 * when its element was absent, and a present wrapper creates its list lazily on the first get.
 * Callers build or change the tree by fetching a wrapper's live list and adding to it.
 */
package oracle.iam.platform.entitymgr.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * With an empty propOrder the top-level child elements may appear in any order when unmarshalled.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "entity-definition-type", propOrder = {})
public class EntityDefinitionType {

    // required=true only marks the element as mandatory in a generated schema; unless a schema is
    // set on the unmarshaller, an absent entity-type element simply leaves this field null.
    @XmlElement(name = "entity-type", required = true)
    protected EntityDefinitionType.EntityType entityType;
    protected String description;
    @XmlElement(name = "provider-instance", required = true)
    protected ProviderInstanceType providerInstance;
    @XmlElement(name = "container-capability", required = true)
    protected ContainerDefinitionType containerCapability;
    @XmlElement(name = "entity-attributes", required = true)
    protected EntityDefinitionType.EntityAttributes entityAttributes;
    @XmlElement(name = "target-fields", required = true)
    protected EntityDefinitionType.TargetFields targetFields;
    // Optional wrapper: getAttributeMaps returns null when the attribute-maps element is absent,
    // so check it before calling getAttributeMap; the child-entities, metadata-attachment and
    // control-attributes wrappers behave the same way.
    @XmlElement(name = "attribute-maps")
    protected EntityDefinitionType.AttributeMaps attributeMaps;
    @XmlElement(name = "child-entities")
    protected EntityDefinitionType.ChildEntities childEntities;
    @XmlElement(name = "metadata-attachment")
    protected EntityDefinitionType.MetadataAttachment metadataAttachment;
    @XmlElement(name = "control-attributes")
    protected EntityDefinitionType.ControlAttributes controlAttributes;

    // Returns null until the field is set or filled by unmarshalling; no default object is created
    // here.
    public EntityDefinitionType.EntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(EntityDefinitionType.EntityType value) {
        this.entityType = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public ProviderInstanceType getProviderInstance() {
        return providerInstance;
    }

    public void setProviderInstance(ProviderInstanceType value) {
        this.providerInstance = value;
    }

    public ContainerDefinitionType getContainerCapability() {
        return containerCapability;
    }

    public void setContainerCapability(ContainerDefinitionType value) {
        this.containerCapability = value;
    }

    public EntityDefinitionType.EntityAttributes getEntityAttributes() {
        return entityAttributes;
    }

    public void setEntityAttributes(EntityDefinitionType.EntityAttributes value) {
        this.entityAttributes = value;
    }

    public EntityDefinitionType.TargetFields getTargetFields() {
        return targetFields;
    }

    public void setTargetFields(EntityDefinitionType.TargetFields value) {
        this.targetFields = value;
    }

    public EntityDefinitionType.AttributeMaps getAttributeMaps() {
        return attributeMaps;
    }

    public void setAttributeMaps(EntityDefinitionType.AttributeMaps value) {
        this.attributeMaps = value;
    }

    public EntityDefinitionType.ChildEntities getChildEntities() {
        return childEntities;
    }

    public void setChildEntities(EntityDefinitionType.ChildEntities value) {
        this.childEntities = value;
    }

    public EntityDefinitionType.MetadataAttachment getMetadataAttachment() {
        return metadataAttachment;
    }

    public void setMetadataAttachment(EntityDefinitionType.MetadataAttachment value) {
        this.metadataAttachment = value;
    }

    public EntityDefinitionType.ControlAttributes getControlAttributes() {
        return controlAttributes;
    }

    public void setControlAttributes(EntityDefinitionType.ControlAttributes value) {
        this.controlAttributes = value;
    }

    // Wraps the repeated attribute-map elements so they marshal inside a single attribute-maps
    // element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "attributeMap"
    })
    public static class AttributeMaps {

        @XmlElement(name = "attribute-map", required = true)
        protected List<AttributeMapDefinitionType> attributeMap;

        // Creates the list on the first call and then returns that same live list, so adding to it
        // changes what is marshalled later.
        public List<AttributeMapDefinitionType> getAttributeMap() {
            if (attributeMap == null) {
                attributeMap = new ArrayList<AttributeMapDefinitionType>();
            }
            return this.attributeMap;
        }
    }

    // Wraps the child-entities element, whose children are bound as attribute definitions.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "entity"
    })
    public static class ChildEntities {

        // Each child entity is bound from an element named entity and held as an attribute
        // definition.
        @XmlElement(required = true)
        protected List<AttributeDefinitionType> entity;

        public List<AttributeDefinitionType> getEntity() {
            if (entity == null) {
                entity = new ArrayList<AttributeDefinitionType>();
            }
            return this.entity;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "attribute"
    })
    public static class ControlAttributes {

        @XmlElement(required = true)
        protected List<EntityDefinitionType.ControlAttributes.Attribute> attribute;

        // Follows the same lazy pattern as the other wrappers: the list is created once and then
        // shared with every caller.
        public List<EntityDefinitionType.ControlAttributes.Attribute> getAttribute() {
            if (attribute == null) {
                attribute = new ArrayList<EntityDefinitionType.ControlAttributes.Attribute>();
            }
            return this.attribute;
        }

        // Unlike the outer types, this propOrder fixes the sequence as type, description,
        // required, so marshalling writes them in that order.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
                "type",
                "description",
                "required"
        })
        public static class Attribute {

            @XmlElement(required = true)
            protected String type;
            protected String description;
            // Primitive, so an absent required element reads as false.
            protected boolean required;
            // The name comes from a mandatory name attribute on each control attribute element.
            @XmlAttribute(name = "name", required = true)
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

            public String getName() {
                return name;
            }

            public void setName(String value) {
                this.name = value;
            }
        }
    }

    // Wraps the entity's own attribute definitions under the entity-attributes element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "attribute"
    })
    public static class EntityAttributes {

        @XmlElement(required = true)
        protected List<AttributeDefinitionType> attribute;

        public List<AttributeDefinitionType> getAttribute() {
            if (attribute == null) {
                attribute = new ArrayList<AttributeDefinitionType>();
            }
            return this.attribute;
        }
    }

    // Holds the entity type as the element's text content plus a child-entity attribute. For
    // example, an entity-type element with text X and child-entity set to true gives value X and
    // childEntity true.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "value"
    })
    public static class EntityType {

        // @XmlValue binds the element's text, so this class cannot also map child elements.
        @XmlValue
        protected String value;
        // Primitive boolean, so marshalling writes the attribute even when it was never set,
        // giving false.
        @XmlAttribute(name = "child-entity", required = true)
        protected boolean childEntity;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isChildEntity() {
            return childEntity;
        }

        public void setChildEntity(boolean value) {
            this.childEntity = value;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "metadata"
    })
    public static class MetadataAttachment {

        // Stays null until getMetadata is first called; the same kind of list appears in
        // AttributeDefinitionType's metadata wrapper.
        protected List<MetadataAttachmentType> metadata;

        public List<MetadataAttachmentType> getMetadata() {
            if (metadata == null) {
                metadata = new ArrayList<MetadataAttachmentType>();
            }
            return this.metadata;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "field"
    })
    public static class TargetFields {

        @XmlElement(required = true)
        protected List<FieldDefinitionType> field;

        // Returns the target field definitions and creates the list on the first access.
        public List<FieldDefinitionType> getField() {
            if (field == null) {
                field = new ArrayList<FieldDefinitionType>();
            }
            return this.field;
        }
    }
}
