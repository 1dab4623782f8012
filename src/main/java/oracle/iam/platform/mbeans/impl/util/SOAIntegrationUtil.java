package oracle.iam.platform.mbeans.impl.util;

import java.lang.management.ManagementFactory;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServerConnection;

/**
 * The program's runtime MBean server connection and the address of the application server's
 * administration server, which the server names in the system property
 * weblogic.management.server (e.g. t3://host:7001).
 */
public class SOAIntegrationUtil {

    private static MBeanServerConnection oimRTMBeanServerConnection;

    public static synchronized MBeanServerConnection callInitOIMRTMBeanServerConnection() {
        // Created lazily under the class lock; every later call returns the same connection.
        if (oimRTMBeanServerConnection == null) {
            oimRTMBeanServerConnection = ManagementFactory.getPlatformMBeanServer();
        }
        return oimRTMBeanServerConnection;
    }

    /**
     * ADMIN_SERVER_HOST (String), ADMIN_SERVER_PORT (Integer) and ADMIN_SERVER_IS_SSL (Boolean) of
     * the administration server; empty when its address is not set.
     */
    public static Map<String, Object> discoverAdminServerDetails() {
        Map<String, Object> details = new HashMap<String, Object>();
        String url = System.getProperty("weblogic.management.server");
        // Needs "://" after at least one character; an address without it gives an empty map. A
        // malformed address throws IllegalArgumentException from URI.create.
        if (url != null && url.indexOf("://") > 0) {
            URI uri = URI.create(url.trim());
            String scheme = uri.getScheme().toLowerCase();
            details.put("ADMIN_SERVER_HOST", uri.getHost());
            if (uri.getPort() != -1) {
                details.put("ADMIN_SERVER_PORT", Integer.valueOf(uri.getPort()));
            }
            details.put("ADMIN_SERVER_IS_SSL", Boolean.valueOf(scheme.equals("https") || scheme.equals("t3s")));
        }
        return details;
    }
}
