package oracle.iam.platform.entitymgr.spi.entity;

import java.util.List;

/**
 * Capability of an entity provider to store a user's password history.
 */
public interface PasswordHistoryUpdatable {

    /**
     * The list is the whole history to keep, not only entries to add.
     */
    public DataProviderResult updatePasswordHistory(String userKey, List<String> passwordHistory);
}
