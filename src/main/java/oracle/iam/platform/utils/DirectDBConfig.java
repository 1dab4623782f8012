package oracle.iam.platform.utils;

import java.util.Map;
import java.util.Properties;

import com.selmedor.xl.util.config.ConfigurationClient.ComplexSetting;

import oracle.iam.platform.config.ConnectionProperties;
import oracle.iam.platform.config.Property;
import oracle.iam.platform.config.SSLConfig;

/**
 * The settings of the program's database connection, from the DirectDB settings of xlconfig.xml:
 * url (where "${XL.HomeDir}" stands for the home folder), username, password, the pool sizes and
 * timeouts, ssl settings and, under ConnectionProperties, custom connection properties.
 */
public class DirectDBConfig {

    private final ComplexSetting settings;
    private final String url;
    private final ConnectionProperties connectionProperties = new ConnectionProperties();

    /**
     * homeDir must not be null, since String.replace throws on a null replacement.
     */
    public DirectDBConfig(ComplexSetting settings, String homeDir) {
        this.settings = settings;
        // Resolved once here, with every occurrence replaced. Example: url
        // "jdbc:h2:${XL.HomeDir}/db/oim" with homeDir "/opt/oim" gives "jdbc:h2:/opt/oim/db/oim".
        this.url = settings.getString("url", "").replace("${XL.HomeDir}", homeDir);
        // Custom properties are copied once, at construction, and each value is turned into text.
        Properties custom = settings.getComplexSetting("ConnectionProperties").getAllSettings();
        for (Map.Entry<Object, Object> e : custom.entrySet()) {
            connectionProperties.getProperty().add(new Property(e.getKey().toString(), String.valueOf(e.getValue())));
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * Unlike the url, every other setting is read from settings on each call.
     */
    public String getUsername() {
        return settings.getString("username", "");
    }

    public String getPassword() {
        return settings.getString("password", "");
    }

    /**
     * A password kept in the settings under key, e.g. the trust store password.
     */
    public String getPassword(String key) {
        return settings.getString(key, "");
    }

    public String getConnectionFactoryClassName() {
        return settings.getString("connectionFactoryClassName", null);
    }

    public String getConnectionPoolName() {
        return settings.getString("connectionPoolName", "OIMDirectDBPool");
    }

    public int getMaxConnections() {
        return settings.getInt("maxConnections", 20);
    }

    public int getMinConnections() {
        return settings.getInt("minConnections", 1);
    }

    /** Seconds a connection may stay idle in the pool. */
    public int getIdleTimeout() {
        return settings.getInt("idleTimeout", 360);
    }

    /** Seconds a connection may stay checked out. */
    public int getCheckoutTimeout() {
        return settings.getInt("checkoutTimeout", 1200);
    }

    /** How often a connection is handed out before it is replaced; 0 means no limit. */
    public int getMaxCheckout() {
        return settings.getInt("maxCheckout", 0);
    }

    public boolean isValidateConnectionOnBorrow() {
        return settings.getBoolean("validateConnectionOnBorrow", true);
    }

    public boolean isSslEnabled() {
        return settings.getBoolean("sslEnabled", false);
    }

    /**
     * The second value is the settings key that holds the trust store password, to be read with
     * getPassword(key).
     */
    public SSLConfig getSSLConfig() {
        return new SSLConfig(settings.getString("dbTrustStoreType", "JKS"),
                             settings.getString("dbTrustStorePasswordKey", "dbTrustStorePassword"));
    }

    /**
     * The same mutable object on every call, so changes made by one caller are seen by later
     * callers.
     */
    public ConnectionProperties getConnectionProperties() {
        return connectionProperties;
    }
}
