/*
 * Acts as the JAXB registry for the entity schema package. It offers a no-argument create method
 * for each bound class and nested class, plus six methods that wrap a definition object in a named
 * global element. The shown bound classes carry no @XmlRootElement, so a bare instance has no
 * element name to marshal under; callers wrap it through the matching definition method.
 * Unmarshalling such a document yields a JAXBElement, and its getValue returns the bean. The QName
 * constants supply the shared namespace and the local element names that these wrappers use.
 */
package oracle.iam.platform.entitymgr.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _EntityDefinition_QNAME = new QName("http://www.oracle.com/schema/oim/entity", "entity-definition");
    private final static QName _RepositoryDefinition_QNAME = new QName("http://www.oracle.com/schema/oim/entity", "repository-definition");
    private final static QName _ProviderDefinition_QNAME = new QName("http://www.oracle.com/schema/oim/entity", "provider-definition");
    private final static QName _RelationDefinition_QNAME = new QName("http://www.oracle.com/schema/oim/entity", "relation-definition");
    private final static QName _DatatypeDefinition_QNAME = new QName("http://www.oracle.com/schema/oim/entity", "datatype-definition");
    private final static QName _DerivedDatatypeDefinition_QNAME = new QName("http://www.oracle.com/schema/oim/entity", "derived-datatype-definition");

    /**
     * The factory holds no instance state, so a single instance can serve any number of calls.
     */
    public ObjectFactory() {
    }

    /**
     * Each create method returns a new instance with every field unset; wrapper lists are created
     * later, by their getters, not here.
     */
    public RepositoryInstance createRepositoryInstance() {
        return new RepositoryInstance();
    }

    public AttributeDefinitionType createAttributeDefinitionType() {
        return new AttributeDefinitionType();
    }

    public ProviderInstanceType createProviderInstanceType() {
        return new ProviderInstanceType();
    }

    /**
     * Nested classes get their own methods, named by joining the outer and inner class names.
     */
    public ProviderInstanceType.Parameters createProviderInstanceTypeParameters() {
        return new ProviderInstanceType.Parameters();
    }

    public DerivedDatatypeDefinitionType createDerivedDatatypeDefinitionType() {
        return new DerivedDatatypeDefinitionType();
    }

    public DerivedDatatypeDefinitionType.Parameters createDerivedDatatypeDefinitionTypeParameters() {
        return new DerivedDatatypeDefinitionType.Parameters();
    }

    public RelationDefinitionType createRelationDefinitionType() {
        return new RelationDefinitionType();
    }

    public RepositoryInstance.Parameters createRepositoryInstanceParameters() {
        return new RepositoryInstance.Parameters();
    }

    public ProviderDefinitionType createProviderDefinitionType() {
        return new ProviderDefinitionType();
    }

    public RepositoryDefinitionType createRepositoryDefinitionType() {
        return new RepositoryDefinitionType();
    }

    public EntityDefinitionType createEntityDefinitionType() {
        return new EntityDefinitionType();
    }

    public EntityDefinitionType.ControlAttributes createEntityDefinitionTypeControlAttributes() {
        return new EntityDefinitionType.ControlAttributes();
    }

    public DatatypeDefinitionType createDatatypeDefinitionType() {
        return new DatatypeDefinitionType();
    }

    public ParameterDefinitionType createParameterDefinitionType() {
        return new ParameterDefinitionType();
    }

    public FieldDefinitionType createFieldDefinitionType() {
        return new FieldDefinitionType();
    }

    public AttributeMapDefinitionType createAttributeMapDefinitionType() {
        return new AttributeMapDefinitionType();
    }

    public ContainerDefinitionType createContainerDefinitionType() {
        return new ContainerDefinitionType();
    }

    public RelationEntityType createRelationEntityType() {
        return new RelationEntityType();
    }

    public MetadataAttachmentType createMetadataAttachmentType() {
        return new MetadataAttachmentType();
    }

    public AttributeDefinitionType.MetadataAttachment createAttributeDefinitionTypeMetadataAttachment() {
        return new AttributeDefinitionType.MetadataAttachment();
    }

    public ProviderInstanceType.Parameters.Parameter createProviderInstanceTypeParametersParameter() {
        return new ProviderInstanceType.Parameters.Parameter();
    }

    public DerivedDatatypeDefinitionType.Parameters.Parameter createDerivedDatatypeDefinitionTypeParametersParameter() {
        return new DerivedDatatypeDefinitionType.Parameters.Parameter();
    }

    public RelationDefinitionType.RelationAttributes createRelationDefinitionTypeRelationAttributes() {
        return new RelationDefinitionType.RelationAttributes();
    }

    public RelationDefinitionType.TargetFields createRelationDefinitionTypeTargetFields() {
        return new RelationDefinitionType.TargetFields();
    }

    public RelationDefinitionType.AttributeMaps createRelationDefinitionTypeAttributeMaps() {
        return new RelationDefinitionType.AttributeMaps();
    }

    public RepositoryInstance.Parameters.Parameter createRepositoryInstanceParametersParameter() {
        return new RepositoryInstance.Parameters.Parameter();
    }

    public ProviderDefinitionType.Type createProviderDefinitionTypeType() {
        return new ProviderDefinitionType.Type();
    }

    public ProviderDefinitionType.Parameters createProviderDefinitionTypeParameters() {
        return new ProviderDefinitionType.Parameters();
    }

    public RepositoryDefinitionType.Parameters createRepositoryDefinitionTypeParameters() {
        return new RepositoryDefinitionType.Parameters();
    }

    public EntityDefinitionType.EntityType createEntityDefinitionTypeEntityType() {
        return new EntityDefinitionType.EntityType();
    }

    public EntityDefinitionType.EntityAttributes createEntityDefinitionTypeEntityAttributes() {
        return new EntityDefinitionType.EntityAttributes();
    }

    public EntityDefinitionType.TargetFields createEntityDefinitionTypeTargetFields() {
        return new EntityDefinitionType.TargetFields();
    }

    public EntityDefinitionType.AttributeMaps createEntityDefinitionTypeAttributeMaps() {
        return new EntityDefinitionType.AttributeMaps();
    }

    public EntityDefinitionType.ChildEntities createEntityDefinitionTypeChildEntities() {
        return new EntityDefinitionType.ChildEntities();
    }

    public EntityDefinitionType.MetadataAttachment createEntityDefinitionTypeMetadataAttachment() {
        return new EntityDefinitionType.MetadataAttachment();
    }

    public EntityDefinitionType.ControlAttributes.Attribute createEntityDefinitionTypeControlAttributesAttribute() {
        return new EntityDefinitionType.ControlAttributes.Attribute();
    }

    /**
     * Wraps the bean as the global entity-definition element. The null scope marks this as a
     * top-level declaration rather than one local to another type, and the declared class tells
     * the marshaller which mapping to apply.
     */
    @XmlElementDecl(namespace = "http://www.oracle.com/schema/oim/entity", name = "entity-definition")
    public JAXBElement<EntityDefinitionType> createEntityDefinition(EntityDefinitionType value) {
        return new JAXBElement<EntityDefinitionType>(_EntityDefinition_QNAME, EntityDefinitionType.class, null, value);
    }

    /**
     * Follows the same pattern for repository-definition: the QName given to the JAXBElement names
     * the element that is written, while the annotation registers that element for unmarshalling.
     */
    @XmlElementDecl(namespace = "http://www.oracle.com/schema/oim/entity", name = "repository-definition")
    public JAXBElement<RepositoryDefinitionType> createRepositoryDefinition(RepositoryDefinitionType value) {
        return new JAXBElement<RepositoryDefinitionType>(_RepositoryDefinition_QNAME, RepositoryDefinitionType.class, null, value);
    }

    /**
     * Wraps a provider definition as the provider-definition root element, using the namespace
     * that every other declaration here shares.
     */
    @XmlElementDecl(namespace = "http://www.oracle.com/schema/oim/entity", name = "provider-definition")
    public JAXBElement<ProviderDefinitionType> createProviderDefinition(ProviderDefinitionType value) {
        return new JAXBElement<ProviderDefinitionType>(_ProviderDefinition_QNAME, ProviderDefinitionType.class, null, value);
    }

    /**
     * Wraps a relation definition as the relation-definition root element.
     */
    @XmlElementDecl(namespace = "http://www.oracle.com/schema/oim/entity", name = "relation-definition")
    public JAXBElement<RelationDefinitionType> createRelationDefinition(RelationDefinitionType value) {
        return new JAXBElement<RelationDefinitionType>(_RelationDefinition_QNAME, RelationDefinitionType.class, null, value);
    }

    /**
     * Wraps a datatype definition as the datatype-definition root element.
     */
    @XmlElementDecl(namespace = "http://www.oracle.com/schema/oim/entity", name = "datatype-definition")
    public JAXBElement<DatatypeDefinitionType> createDatatypeDefinition(DatatypeDefinitionType value) {
        return new JAXBElement<DatatypeDefinitionType>(_DatatypeDefinition_QNAME, DatatypeDefinitionType.class, null, value);
    }

    /**
     * Wraps a derived datatype definition as a separate derived-datatype-definition root element,
     * so it is not confused with the plain datatype element.
     */
    @XmlElementDecl(namespace = "http://www.oracle.com/schema/oim/entity", name = "derived-datatype-definition")
    public JAXBElement<DerivedDatatypeDefinitionType> createDerivedDatatypeDefinition(DerivedDatatypeDefinitionType value) {
        return new JAXBElement<DerivedDatatypeDefinitionType>(_DerivedDatatypeDefinition_QNAME, DerivedDatatypeDefinitionType.class, null, value);
    }

}
