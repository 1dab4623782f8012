package oracle.iam.platform.entitymgr.spi.entity;

import java.util.HashMap;
import java.util.List;

import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.SchemaRetrieveException;
import oracle.iam.platform.entitymgr.SchemaUpdateException;
import oracle.iam.platform.entitymgr.UnsupportedOperationException;
import oracle.iam.platform.entitymgr.vo.ConnectivityException;
import oracle.iam.platform.entitymgr.vo.Schema;
import oracle.iam.platform.entitymgr.vo.SchemaModification;

/**
 * A store that entity providers keep their data in: it hands out and takes back connections and
 * reads and changes the schema of the entity types it holds.
 */
public interface Repository {

    /** What updateSchema does to an entity type. */
    public static enum SchemaOperation {
        /**
         * Selects whether updateSchema adds, changes or removes the entity type.
         */
        Add, Modify, Remove
    }

    public void initialize(HashMap<String, Object> attributes);

    /**
     * Each store hands out its own connection type as an Object, and providers cast it. Every
     * connection taken goes back through returnConnection.
     */
    public Object getConnection() throws ConnectivityException;

    public void returnConnection(Object connection, boolean status) throws ConnectivityException;

    public List<String> getEntityTypes() throws SchemaRetrieveException, UnsupportedOperationException;

    public Schema getSchema(String entityType) throws NoSuchEntityException, SchemaRetrieveException,
            UnsupportedOperationException;

    /**
     * The changes are applied to the one entity type named, according to op.
     */
    public void updateSchema(String entityType, SchemaOperation op, List<SchemaModification> changes)
            throws NoSuchEntityException, SchemaUpdateException, UnsupportedOperationException;
}
