package oracle.iam.platform.utils.portability;

import com.selmedor.xl.util.config.ConfigurationClient;

/**
 * Tells which application server the program runs in: the system property OIM.AppServerType,
 * else the appServerName setting of xlconfig.xml.
 */
public class OIMPlatformFactory {

    private OIMPlatformFactory() {
    }

    /**
     * Each call returns a new instance, holding the server name as read at that moment.
     */
    public static OIMPlatform getInstance() {
        return new OIMPlatform(appServerName());
    }

    /**
     * The comparison ignores case, and the name is read again on every call.
     */
    public static boolean isWebSphere() {
        return "websphere".equalsIgnoreCase(appServerName());
    }

    private static String appServerName() {
        // The system property wins. The configured value is read only when the property is unset,
        // and it defaults to "jboss".
        String name = System.getProperty("OIM.AppServerType");
        return name != null ? name : ConfigurationClient.getConfigurationClient().getString("appServerName", "jboss");
    }
}
