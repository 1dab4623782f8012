package oracle.iam.platform.entitymgr.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.iam.platform.entitymgr.jaxb.AttributeDefinitionType;
import oracle.iam.platform.entitymgr.jaxb.AttributeMapDefinitionType;
import oracle.iam.platform.entitymgr.jaxb.ContainerDefinitionType;
import oracle.iam.platform.entitymgr.jaxb.EntityDefinitionType;
import oracle.iam.platform.entitymgr.jaxb.FieldDefinitionType;
import oracle.iam.platform.entitymgr.jaxb.MetadataAttachmentType;
import oracle.iam.platform.entitymgr.jaxb.ObjectFactory;
import oracle.iam.platform.entitymgr.jaxb.ProviderInstanceType;

import org.w3c.dom.Document;

/**
 * The definition of one entity type: its attributes, the target fields that store them and the
 * map between the two, its child entity attributes, and the provider (with its parameters and
 * repository instance) that holds its data. It is read from, and written back as, an
 * entity-definition document.
 */
public class EntityMetadata implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final boolean childEntity;
    private String description;
    private String providerType;
    private String repositoryInstance;
    private boolean container;
    /**
     * Parameter values are lists because a document parameter can hold several values;
     * getProviderParameter reads only the first one.
     */
    private Map<String, List<String>> providerParameters = new LinkedHashMap<String, List<String>>();
    /**
     * Adding a name that is already present replaces its definition but keeps its original place
     * in the order, because LinkedHashMap does not reorder on a repeated key.
     */
    private final LinkedHashMap<String, AttributeDefinition> attributes = new LinkedHashMap<String, AttributeDefinition>();
    private final LinkedHashMap<String, FieldDefinition> fields = new LinkedHashMap<String, FieldDefinition>();
    private final LinkedHashMap<String, String> attributeMap = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, AttributeDefinition> childEntityAttributes = new LinkedHashMap<String, AttributeDefinition>();

    public EntityMetadata(String name, boolean childEntity) {
        this.name = name;
        this.childEntity = childEntity;
    }

    /** Builds the metadata from a parsed entity-definition document. */
    public EntityMetadata(EntityDefinitionType defn) {
        this(defn.getEntityType().getValue(), defn.getEntityType().isChildEntity());
        description = defn.getDescription();
        ProviderInstanceType provider = defn.getProviderInstance();
        if (provider != null) {
            providerType = provider.getProviderType();
            repositoryInstance = provider.getRepositoryInstance();
            // Each value list is copied into a new ArrayList so that later changes to the JAXB
            // tree do not reach this metadata; a repeated parameter name keeps the values of its
            // last occurrence.
            if (provider.getParameters() != null) {
                for (ProviderInstanceType.Parameters.Parameter p : provider.getParameters().getParameter())
                    providerParameters.put(p.getName(), new ArrayList<String>(p.getValue()));
            }
        }
        // Without a container element, container keeps its default of false.
        if (defn.getContainerCapability() != null)
            container = defn.getContainerCapability().isContainer();
        if (defn.getEntityAttributes() != null) {
            for (AttributeDefinitionType a : defn.getEntityAttributes().getAttribute())
                addAttribute(toAttributeDefinition(a));
        }
        if (defn.getTargetFields() != null) {
            for (FieldDefinitionType f : defn.getTargetFields().getField())
                addField(new FieldDefinition(f.getName(), f.getType(), f.isRequired()));
        }
        if (defn.getAttributeMaps() != null) {
            // When the same entity attribute is mapped twice, the later target field wins.
            for (AttributeMapDefinitionType m : defn.getAttributeMaps().getAttributeMap())
                addAttributeMapping(m.getEntityAttribute(), m.getTargetField());
        }
        // Child entities use the same conversion as plain attributes; their type names the child
        // entity type.
        if (defn.getChildEntities() != null) {
            for (AttributeDefinitionType a : defn.getChildEntities().getEntity())
                addChildEntityAttribute(toAttributeDefinition(a));
        }
    }

    /**
     * Groups the attachment entries by category into one map per category. An entry without a
     * category goes under "properties". For example, entries a and b with no category and c with
     * category "ui" give {"properties": {a, b}, "ui": {c}}. A repeated name in one category keeps
     * its last value.
     */
    private static AttributeDefinition toAttributeDefinition(AttributeDefinitionType a) {
        Map<String, Object> attached = new HashMap<String, Object>();
        if (a.getMetadataAttachment() != null) {
            for (MetadataAttachmentType m : a.getMetadataAttachment().getMetadata()) {
                String category = m.getCategory() == null ? "properties" : m.getCategory();
                @SuppressWarnings("unchecked")
                Map<String, String> values = (Map<String, String>) attached.get(category);
                if (values == null) {
                    values = new HashMap<String, String>();
                    attached.put(category, values);
                }
                values.put(m.getName(), m.getValue());
            }
        }
        // Boolean.TRUE.equals turns an absent searchable or multiValued flag into false.
        return new AttributeDefinition(a.getName(), a.getType(), a.getDescription(), a.isRequired(),
                Boolean.TRUE.equals(a.isSearchable()), Boolean.TRUE.equals(a.isMultiValued()),
                a.getDefaultValue(), a.getAttributeGroup(), attached);
    }

    /**
     * Reverses toAttributeDefinition. Each category whose value is a map is written as one
     * attachment entry per map entry, with the category set explicitly, so "properties" is written
     * out by name. Categories that do not hold a map are skipped. Keys and values are written as
     * strings, and a null value stays null.
     */
    private static AttributeDefinitionType toAttributeDefinitionType(AttributeDefinition a) {
        AttributeDefinitionType t = new AttributeDefinitionType();
        t.setName(a.getName());
        t.setType(a.getType());
        t.setDescription(a.getDescription());
        t.setRequired(a.isRequired());
        t.setSearchable(a.isSearchable());
        t.setMultiValued(a.isMultiValued());
        t.setDefaultValue(a.getDefaultValue());
        t.setAttributeGroup(a.getAttributeGroup());
        for (Map.Entry<String, Object> category : a.getAttachedMetadata().entrySet()) {
            if (!(category.getValue() instanceof Map))
                continue;
            // The attachment element is created on the first map category, so an empty map still
            // produces an empty attachment element.
            if (t.getMetadataAttachment() == null)
                t.setMetadataAttachment(new AttributeDefinitionType.MetadataAttachment());
            for (Map.Entry<?, ?> e : ((Map<?, ?>) category.getValue()).entrySet()) {
                MetadataAttachmentType m = new MetadataAttachmentType();
                m.setCategory(category.getKey());
                m.setName(String.valueOf(e.getKey()));
                m.setValue(e.getValue() == null ? null : String.valueOf(e.getValue()));
                t.getMetadataAttachment().getMetadata().add(m);
            }
        }
        return t;
    }

    /** The entity-definition this metadata stands for. */
    public EntityDefinitionType toEntityDefinitionType() {
        // The provider instance, container capability, entity attributes and target fields are
        // always written, even when empty or null. Parameters, attribute maps and child entities
        // are written only when there is at least one. So a document read without a provider comes
        // back with an empty provider element.
        EntityDefinitionType defn = new EntityDefinitionType();
        EntityDefinitionType.EntityType type = new EntityDefinitionType.EntityType();
        type.setValue(name);
        type.setChildEntity(childEntity);
        defn.setEntityType(type);
        defn.setDescription(description);
        ProviderInstanceType provider = new ProviderInstanceType();
        provider.setProviderType(providerType);
        provider.setRepositoryInstance(repositoryInstance);
        if (!providerParameters.isEmpty()) {
            provider.setParameters(new ProviderInstanceType.Parameters());
            for (Map.Entry<String, List<String>> e : providerParameters.entrySet()) {
                ProviderInstanceType.Parameters.Parameter p = new ProviderInstanceType.Parameters.Parameter();
                p.setName(e.getKey());
                // A parameter whose value list is null is written with no values.
                if (e.getValue() != null)
                    p.getValue().addAll(e.getValue());
                provider.getParameters().getParameter().add(p);
            }
        }
        defn.setProviderInstance(provider);
        ContainerDefinitionType cont = new ContainerDefinitionType();
        cont.setContainer(container);
        defn.setContainerCapability(cont);
        defn.setEntityAttributes(new EntityDefinitionType.EntityAttributes());
        for (AttributeDefinition a : attributes.values())
            defn.getEntityAttributes().getAttribute().add(toAttributeDefinitionType(a));
        defn.setTargetFields(new EntityDefinitionType.TargetFields());
        for (FieldDefinition f : fields.values()) {
            FieldDefinitionType ft = new FieldDefinitionType();
            ft.setName(f.getName());
            ft.setType(f.getType());
            ft.setRequired(f.isRequired());
            defn.getTargetFields().getField().add(ft);
        }
        if (!attributeMap.isEmpty()) {
            defn.setAttributeMaps(new EntityDefinitionType.AttributeMaps());
            for (Map.Entry<String, String> e : attributeMap.entrySet()) {
                AttributeMapDefinitionType m = new AttributeMapDefinitionType();
                m.setEntityAttribute(e.getKey());
                m.setTargetField(e.getValue());
                defn.getAttributeMaps().getAttributeMap().add(m);
            }
        }
        if (!childEntityAttributes.isEmpty()) {
            defn.setChildEntities(new EntityDefinitionType.ChildEntities());
            for (AttributeDefinition a : childEntityAttributes.values())
                defn.getChildEntities().getEntity().add(toAttributeDefinitionType(a));
        }
        return defn;
    }

    /** This metadata as an entity-definition document. */
    public Document toDocument() throws Exception {
        // Marshals into a fresh, empty, namespace-aware DOM document. The JAXB context is built
        // again from ObjectFactory on every call, and ObjectFactory wraps the definition in its
        // root element before marshalling.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().newDocument();
        Marshaller m = JAXBContext.newInstance(ObjectFactory.class).createMarshaller();
        m.marshal(new ObjectFactory().createEntityDefinition(toEntityDefinitionType()), doc);
        return doc;
    }

    public String getName() {
        return name;
    }

    public boolean isChildEntity() {
        return childEntity;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProviderType() {
        return providerType;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public String getRepositoryInstance() {
        return repositoryInstance;
    }

    public void setRepositoryInstance(String repositoryInstance) {
        this.repositoryInstance = repositoryInstance;
    }

    public boolean isContainer() {
        return container;
    }

    public void setContainer(boolean container) {
        this.container = container;
    }

    public Map<String, List<String>> getProviderParameters() {
        return providerParameters;
    }

    public void setProviderParameters(Map<String, List<String>> providerParameters) {
        // Copies the map itself but not its value lists, which stay shared with the caller. A null
        // argument throws NullPointerException from the LinkedHashMap constructor.
        this.providerParameters = new LinkedHashMap<String, List<String>>(providerParameters);
    }

    /** The first value of a provider parameter, or null. */
    public String getProviderParameter(String name) {
        List<String> values = providerParameters.get(name);
        // {"x": ["a", "b"]} gives "a" for x; a name that is missing or maps to an empty list gives
        // null.
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public void addAttribute(AttributeDefinition attr) {
        attributes.put(attr.getName(), attr);
    }

    public AttributeDefinition removeAttribute(String attrName) {
        // Returns the removed definition or null. The attribute map entry for the same name stays
        // until removeAttributeMapping is called.
        return attributes.remove(attrName);
    }

    /** Null when the entity type has no such attribute. */
    public AttributeDefinition getAttribute(String attrName) {
        return attributes.get(attrName);
    }

    public Map<String, AttributeDefinition> getAttributes() {
        // Returns the live map, so changes made through it alter this metadata and what
        // toEntityDefinitionType writes.
        return attributes;
    }

    public void addField(FieldDefinition field) {
        fields.put(field.getName(), field);
    }

    public FieldDefinition removeField(String fieldName) {
        return fields.remove(fieldName);
    }

    public FieldDefinition getField(String fieldName) {
        return fields.get(fieldName);
    }

    public Map<String, FieldDefinition> getFields() {
        return fields;
    }

    public void addAttributeMapping(String attrName, String fieldName) {
        // Nothing checks that the attribute or the field is defined; the pair is written out as
        // given.
        attributeMap.put(attrName, fieldName);
    }

    public String removeAttributeMapping(String attrName) {
        return attributeMap.remove(attrName);
    }

    /** Attribute name to the name of the target field that stores it. */
    public Map<String, String> getAttributeMap() {
        return attributeMap;
    }

    public void addChildEntityAttribute(AttributeDefinition attr) {
        // Keyed by attribute name, so adding the same name again replaces the earlier child
        // definition in its original position.
        childEntityAttributes.put(attr.getName(), attr);
    }

    public AttributeDefinition removeChildEntityAttribute(String attrName) {
        return childEntityAttributes.remove(attrName);
    }

    public Map<String, AttributeDefinition> getChildEntityAttributes() {
        return childEntityAttributes;
    }
}
