package oracle.iam.platform.utils;

import com.selmedor.xl.util.config.ConfigurationClient;

import oracle.iam.platform.Platform;

/**
 * Facts about where the code runs: inside the started program or not, and whether the
 * identity data lives in the database (DataProvider setting "DB", the default) or in an LDAP
 * directory ("LDAP").
 */
public class OIMEnv {

    private OIMEnv() {
    }

    public static boolean isServer() {
        // True only where the platform configuration has been loaded.
        return Platform.getConfiguration() != null;
    }

    public static boolean isLDAPDataProvider() {
        return "LDAP".equalsIgnoreCase(dataProvider());
    }

    public static boolean isDBDataProvider() {
        return "DB".equalsIgnoreCase(dataProvider());
    }

    /**
     * Read on each call and compared ignoring case. Any value other than DB or LDAP makes both
     * checks false.
     */
    private static String dataProvider() {
        return ConfigurationClient.getConfigurationClient().getString("DataProvider", "DB");
    }
}
