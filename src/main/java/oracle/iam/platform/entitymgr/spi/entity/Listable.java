package oracle.iam.platform.entitymgr.spi.entity;

import java.util.HashMap;
import java.util.Set;

/**
 * Capability of an entity provider to list all its entities page by page; the controls carry the
 * search base and filter on the first call and the paging cookie on the next ones.
 */
public interface Listable {

    public DataProviderSearchResult list(int count, HashMap<String, Object> controls, Set<String> retAttrs);

    /**
     * hasNext takes the controls because the paging cookie is carried in them, not kept by the
     * provider.
     */
    public boolean hasNext(HashMap<String, Object> controls);
}
