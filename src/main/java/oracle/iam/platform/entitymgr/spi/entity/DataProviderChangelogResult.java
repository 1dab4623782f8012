/*
 * Pairs the changelog entries of one delta or delete detection with the cookie that marks where
 * the next detection should resume.
 */
package oracle.iam.platform.entitymgr.spi.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The changelog entries a delta or delete detection returned, and the changelog position to go on
 * from.
 */
public class DataProviderChangelogResult extends DataProviderResult {

    private static final long serialVersionUID = 1L;

    private final List<DataProviderChangelog> resultSet;
    private final String lastChangeLogCookie;

    public DataProviderChangelogResult(Status status, List<DataProviderChangelog> resultSet,
            String lastChangeLogCookie, Exception exception) {
        super(status, exception);
        // A null list becomes an empty one, so a run that found no changes still yields an
        // iterable result set.
        this.resultSet = resultSet != null ? resultSet : new ArrayList<DataProviderChangelog>();
        // The cookie is kept as given, null included; it is the value to pass back as
        // lastChangeLogCookie on the next call.
        this.lastChangeLogCookie = lastChangeLogCookie;
    }

    public List<DataProviderChangelog> getResultSet() {
        return resultSet;
    }

    public String getLastChangeLogCookie() {
        return lastChangeLogCookie;
    }
}
