package oracle.iam.platform.entitymgr.spi.entity;

import java.util.List;

/**
 * A user's password history as a provider returned it; null when none is stored.
 */
public class DataProviderRetrievePasswordHistoryResult extends DataProviderResult {

    private static final long serialVersionUID = 1L;

    private final List<String> passwordHistory;

    public DataProviderRetrievePasswordHistoryResult(Status status, List<String> passwordHistory, Exception exception) {
        super(status, exception);
        this.passwordHistory = passwordHistory;
    }

    public List<String> getPasswordHistory() {
        return passwordHistory;
    }
}
