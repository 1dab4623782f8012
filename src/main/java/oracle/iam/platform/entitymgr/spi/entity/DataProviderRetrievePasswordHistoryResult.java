package oracle.iam.platform.entitymgr.spi.entity;

import java.util.List;

/**
 * A user's password history as a provider returned it; null when none is stored. Beside each entry,
 * the key its source hashed it with for an entry migrated from another installation (null for the
 * others).
 */
public class DataProviderRetrievePasswordHistoryResult extends DataProviderResult {

    private static final long serialVersionUID = 1L;

    private final List<String> passwordHistory;
    private final List<String> oldUserKeys;

    public DataProviderRetrievePasswordHistoryResult(Status status, List<String> passwordHistory, List<String> oldUserKeys,
            Exception exception) {
        super(status, exception);
        // Both lists are stored as given and may be null. Entry i of oldUserKeys belongs to entry
        // i of the history.
        this.passwordHistory = passwordHistory;
        this.oldUserKeys = oldUserKeys;
    }

    public List<String> getPasswordHistory() {
        return passwordHistory;
    }

    public List<String> getOldUserKeys() {
        return oldUserKeys;
    }
}
