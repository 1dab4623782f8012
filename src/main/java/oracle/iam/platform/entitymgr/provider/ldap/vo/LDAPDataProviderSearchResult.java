package oracle.iam.platform.entitymgr.provider.ldap.vo;

import java.util.List;

import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;

/**
 * A page of a directory search, with the paged-results cookie that fetches the next page.
 */
public class LDAPDataProviderSearchResult extends DataProviderSearchResult {

    private static final long serialVersionUID = 1L;

    /**
     * The array is stored as given, and getCookie returns that same array.
     */
    private final byte[] cookie;

    public LDAPDataProviderSearchResult(Status status, List<DataProviderResult> resultSet, byte[] cookie) {
        this(status, resultSet, cookie, null);
    }

    public LDAPDataProviderSearchResult(Status status, List<DataProviderResult> resultSet, byte[] cookie,
            Exception exception) {
        super(status, resultSet, exception);
        this.cookie = cookie;
    }

    /** The entries of the page; none (null) when the search failed. */
    @Override
    public List<DataProviderResult> getResultSet() {
        // A failure returns null, not the base class's empty list, so callers check the status
        // before iterating.
        return Status.FAILURE == getStatus() ? null : super.getResultSet();
    }

    public byte[] getCookie() {
        return cookie;
    }
}
