/*
 * Wraps the entries of one search or list call, together with the base status and error.
 */
package oracle.iam.platform.entitymgr.spi.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The entities a provider's search or list returned.
 */
public class DataProviderSearchResult extends DataProviderResult {

    private static final long serialVersionUID = 1L;

    private final List<DataProviderResult> resultSet;

    public DataProviderSearchResult(Status status, List<DataProviderResult> resultSet, Exception exception) {
        super(status, exception);
        // A null list becomes an empty one; entries are typed as the base result, so reading an id
        // or attributes means casting each one to the subclass that carries them.
        this.resultSet = resultSet != null ? resultSet : new ArrayList<DataProviderResult>();
    }

    public List<DataProviderResult> getResultSet() {
        return resultSet;
    }
}
