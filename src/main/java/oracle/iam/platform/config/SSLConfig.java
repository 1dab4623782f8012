package oracle.iam.platform.config;

/**
 * The trust store settings of SSL connections to the database.
 */
public class SSLConfig {

    private final String dbTrustStoreType;
    /**
     * A lookup key, not the trust store password itself; the password is fetched under it.
     */
    private final String dbTrustStorePasswordKey;

    public SSLConfig(String dbTrustStoreType, String dbTrustStorePasswordKey) {
        this.dbTrustStoreType = dbTrustStoreType;
        this.dbTrustStorePasswordKey = dbTrustStorePasswordKey;
    }

    public String getDBTrustStoreType() {
        return dbTrustStoreType;
    }

    /** The key under which the trust store password is kept (see DirectDBConfig.getPassword(String)). */
    public String getDBTrustStorePasswordKey() {
        return dbTrustStorePasswordKey;
    }
}
