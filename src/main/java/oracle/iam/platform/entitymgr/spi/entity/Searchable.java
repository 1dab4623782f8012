package oracle.iam.platform.entitymgr.spi.entity;

import java.util.HashMap;
import java.util.Set;

import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Capability of an entity provider to search its entities.
 */
public interface Searchable {

    /**
     * This is the direction for sortBy. The LDAP relation provider passes null for both.
     */
    public static enum SortOrder {
        ASCENDING, DESCENDING
    }

    /**
     * Returns the entities that match, with the attributes asked for, rows startIndex to endIndex
     * (counted from 1) in the order given.
     */
    public DataProviderSearchResult search(SearchCriteria criteria, Set<String> retAttrs, long startIndex,
            long endIndex, String sortBy, SortOrder sortOrder, HashMap<String, Object> controls);
}
