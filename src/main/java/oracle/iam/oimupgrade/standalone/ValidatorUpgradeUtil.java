package oracle.iam.oimupgrade.standalone;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Connection;
import java.util.Map;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

/**
 * Checks the inputs of the upgrade tools before they are used.
 */
public class ValidatorUpgradeUtil {

    /**
     * In milliseconds: a TCP connect waits at most 10 seconds.
     */
    private static final int CONNECT_TIMEOUT = 10000;

    /**
     * True when a connection to the schema can be opened with the given details.
     */
    public static boolean validateSchemaDetails(String userName, String password, String url, Logger logger) {
        if (userName == null || password == null || url == null) {
            WriteLog.writeMessage(logger, ODLLevel.SEVERE, "Schema user, password or URL is missing");
            return false;
        }
        // The test connection closes at once. Any exception, including runtime ones, is logged and
        // gives false.
        try (Connection connection = UpgradeUtil.getConnection(userName, password, url)) {
            return connection != null;
        } catch (Exception e) {
            WriteLog.writeMessage(logger, ODLLevel.SEVERE,
                                  "Not able to connect to the schema " + userName + " at " + url + " : " + e.getMessage());
            return false;
        }
    }

    /**
     * The upgrade runs on WebLogic (WLS) or WebSphere (WAS).
     */
    public static boolean validateServerType(String serverType) {
        // Case is ignored, and null gives false.
        return "WLS".equalsIgnoreCase(serverType) || "WAS".equalsIgnoreCase(serverType);
    }

    /**
     * True when the admin server answers at host:port and the credentials are given.
     */
    public static boolean validateWeblogicDetails(String host, String port, String userName, String password,
                                                  String protocol, Logger logger) {
        return validateServer("Admin", host, port, userName, password, protocol, logger);
    }

    /**
     * True when the SOA server answers at host:port and the credentials are given.
     */
    public static boolean validateSOAServerDetails(String host, String port, String userName, String password,
                                                   String protocol, Logger logger) {
        return validateServer("SOA", host, port, userName, password, protocol, logger);
    }

    private static boolean validateServer(String server, String host, String port, String userName, String password,
                                          String protocol, Logger logger) {
        if (host == null || port == null || userName == null || password == null) {
            WriteLog.writeMessage(logger, ODLLevel.SEVERE, server + " server host, port, user or password is missing");
            return false;
        }
        try (Socket socket = new Socket()) {
            // Only a TCP connect is made, and the credentials and protocol are not checked. A
            // non-numeric or out-of-range port throws here and gives false.
            socket.connect(new InetSocketAddress(host, Integer.parseInt(port.trim())), CONNECT_TIMEOUT);
            WriteLog.writeMessage(logger, ODLLevel.INFO, server + " server reached at " + protocol + "://" + host + ":" + port);
            return true;
        } catch (Exception e) {
            WriteLog.writeMessage(logger, ODLLevel.SEVERE,
                                  server + " server not reachable at " + host + ":" + port + " : " + e.getMessage());
            return false;
        }
    }

    public static boolean validateDirectory(String directory) {
        // Null, a missing path or a plain file gives false.
        return directory != null && new File(directory).isDirectory();
    }

    /**
     * A release is written as five numbers, e.g. 11.1.2.2.0.
     */
    public static boolean validateTargetVersion(String targetVersion) {
        return targetVersion != null && targetVersion.trim().matches("\\d+(\\.\\d+){4}");
    }

    /**
     * The namespace upgrade runs when the upgrade properties ask for it (oim_ps1_namespace_patch).
     */
    public static boolean performNamespaceUpgrade(Map<String, String> upgradeParams) {
        // Only "true" in any case enables it, and a missing key gives false.
        return "true".equalsIgnoreCase(upgradeParams.get("oim_ps1_namespace_patch"));
    }
}
