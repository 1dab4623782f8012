package oracle.iam.platform.entitymgr.spi.entity;

/**
 * Capability of an entity provider to return a user's password history.
 */
public interface PasswordHistoryRetrievable {

    /**
     * The user is named by its key as a string.
     */
    public DataProviderRetrievePasswordHistoryResult retrievePasswordHistory(String userKey);
}
