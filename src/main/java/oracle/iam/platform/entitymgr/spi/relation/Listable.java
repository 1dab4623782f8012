package oracle.iam.platform.entitymgr.spi.relation;

import java.util.HashMap;

/**
 * Capability of a relation provider to list, page by page, the entities related to one entity.
 */
public interface Listable {

    public RelationshipNavigateResult list(String entityId, int count, HashMap<String, Object> controls);

    /**
     * hasNext takes no entity: the pending results are kept by the provider between calls.
     */
    public boolean hasNext();
}
