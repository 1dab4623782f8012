/*
 * Binds a relation definition whose children may come in any order, since the empty propOrder
 * makes them an unordered group. The children are relation-type, an optional description, repeated
 * participant elements, provider-instance, and three optional wrappers for relation attributes,
 * target fields and attribute maps. Each wrapper is an anonymous nested class holding a lazily
 * created list. Attribute maps pair entity-attribute and target-field names as strings, and
 * nothing here checks that either name exists in the other lists.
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
 * A relation between entity types: its participants, its provider, its own attributes and the
 * target fields they map to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "relation-definition-type", propOrder = {})
public class RelationDefinitionType {

    @XmlElement(name = "relation-type", required = true)
    protected String relationType;
    // Unannotated, so it binds as a description child element and stays null when that element is
    // absent.
    protected String description;
    // Each participant element becomes one item, in document order; the element name is singular,
    // but the list holds them all.
    @XmlElement(name = "participant", required = true)
    protected List<RelationEntityType> participant;
    @XmlElement(name = "provider-instance", required = true)
    protected ProviderInstanceType providerInstance;
    // These three wrappers are null when their elements are absent, so callers check them before
    // reaching the lists inside.
    @XmlElement(name = "relation-attributes")
    protected RelationDefinitionType.RelationAttributes relationAttributes;
    @XmlElement(name = "target-fields")
    protected RelationDefinitionType.TargetFields targetFields;
    @XmlElement(name = "attribute-maps")
    protected RelationDefinitionType.AttributeMaps attributeMaps;

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String value) {
        this.relationType = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    // Unlike the other getters of this class, it creates the list on the first call and never
    // returns null; callers add participants through the returned live list.
    public List<RelationEntityType> getParticipant() {
        if (participant == null) {
            participant = new ArrayList<RelationEntityType>();
        }
        return participant;
    }

    public ProviderInstanceType getProviderInstance() {
        return providerInstance;
    }

    public void setProviderInstance(ProviderInstanceType value) {
        this.providerInstance = value;
    }

    public RelationDefinitionType.RelationAttributes getRelationAttributes() {
        return relationAttributes;
    }

    public void setRelationAttributes(RelationDefinitionType.RelationAttributes value) {
        this.relationAttributes = value;
    }

    public RelationDefinitionType.TargetFields getTargetFields() {
        return targetFields;
    }

    public void setTargetFields(RelationDefinitionType.TargetFields value) {
        this.targetFields = value;
    }

    public RelationDefinitionType.AttributeMaps getAttributeMaps() {
        return attributeMaps;
    }

    public void setAttributeMaps(RelationDefinitionType.AttributeMaps value) {
        this.attributeMaps = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "attribute" })
    public static class RelationAttributes {

        protected List<AttributeDefinitionType> attribute;

        public List<AttributeDefinitionType> getAttribute() {
            if (attribute == null) {
                attribute = new ArrayList<AttributeDefinitionType>();
            }
            return this.attribute;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "field" })
    public static class TargetFields {

        protected List<FieldDefinitionType> field;

        // Lazily created live list of the field children; entries are not checked for duplicate
        // names.
        public List<FieldDefinitionType> getField() {
            if (field == null) {
                field = new ArrayList<FieldDefinitionType>();
            }
            return this.field;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "attributeMap" })
    public static class AttributeMaps {

        // Without this name the items would bind to an element named attributeMap; each item comes
        // from one attribute-map element.
        @XmlElement(name = "attribute-map")
        protected List<AttributeMapDefinitionType> attributeMap;

        public List<AttributeMapDefinitionType> getAttributeMap() {
            if (attributeMap == null) {
                attributeMap = new ArrayList<AttributeMapDefinitionType>();
            }
            return this.attributeMap;
        }
    }
}
