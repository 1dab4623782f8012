package oracle.iam.platform.entitymgr;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.entitymgr.impl.EntityManagerImpl;
import oracle.iam.platform.entitymgr.spi.entity.Repository;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.EntityDefinition;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
import oracle.iam.platform.entitymgr.vo.Relation;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Generic access to the entity types the program defines (users, roles, organizations, recon
 * tables, ...): their definitions, their data through the provider each one is stored with, and
 * the relations between them. A store that lies outside this program (a directory server) is
 * reached through the capabilities of its provider.
 */
@Service(implementation = EntityManagerImpl.class)
public interface EntityManager {

    /**
     * Both lookups take an entity type name and declare NoSuchEntityException for a type that is
     * not defined.
     */
    public EntityMetadata getEntityMetadata(String entityType) throws NoSuchEntityException;

    public EntityDefinition getEntityDefinition(String entityType) throws NoSuchEntityException;

    /** The repository instance with this name, for example "OperationalDB". */
    public Repository getRepository(String repositoryName) throws NoSuchEntityException;

    /** The provider of the entity type as the given capability interface, for example Listable. */
    public Object getEntityCapability(String entityType, Class<?> capability)
            throws NoSuchEntityException, UnsupportedOperationException;

    /**
     * Works as getEntityCapability does, but for a relation type. UnsupportedOperationException is
     * declared for a provider that lacks the capability.
     */
    public Object getRelationCapability(String relationType, Class<?> capability)
            throws NoSuchEntityException, UnsupportedOperationException;

    /** The target fields that store the given attributes of the entity type. */
    public Set<String> getTargetFields(String entityType, Set<String> attributeNames)
            throws NoSuchEntityException, UnknownAttributeException;

    /** Creates the entity and returns its id. */
    public String createEntity(String entityType, HashMap<String, Object> attributes)
            throws NoSuchEntityException, UnknownAttributeException, InvalidDataTypeException,
            InvalidDataFormatException, UnsupportedOperationException;

    /**
     * Finds one entity by its id and returns the attributes in retAttrs. Like findEntities, it
     * declares UnknownAttributeException and UnsupportedOperationException, so callers must handle
     * both the attribute names and the provider's abilities.
     */
    public Entity findEntity(String entityType, String id, Set<String> retAttrs)
            throws NoSuchEntityException, UnknownAttributeException, UnsupportedOperationException;

    /**
     * The entities that match the criteria, with the attributes asked for (all when null), rows
     * startIndex to endIndex counted from 1, sorted by the attribute sortBy when it is given.
     */
    public List<Entity> findEntities(String entityType, SearchCriteria criteria, Set<String> retAttrs,
            long startIndex, long endIndex, String sortBy, Searchable.SortOrder sortOrder)
            throws NoSuchEntityException, InvalidDataTypeException, InvalidDataFormatException,
            UnknownAttributeException, UnsearchableAttributeException, UnsupportedOperationException;

    /**
     * The relations of the given type that the entity takes part in, rows startIndex to endIndex
     * counted from 1.
     */
    public List<Relation> findRelation(Entity entity, String relationType, Set<String> retAttrs, long startIndex,
            long endIndex, String sortBy, Searchable.SortOrder sortOrder)
            throws NoSuchEntityException, UnknownAttributeException, UnsupportedOperationException;

    /**
     * Removes the relations of the given type between entity1Ids[i] and entity2Ids[i]. The
     * timestamps, where given, are each pair's expected last update.
     */
    public void deleteRelations(String relationType, List<String> entity1Ids, List<String> entity2Ids,
            List<Date> timestamps) throws NoSuchEntityException, UnsupportedOperationException;
}
