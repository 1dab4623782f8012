package oracle.iam.OIMPostConfigManager.config.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Opens database connections through one JDBC driver; one shared factory per driver class.
 */
public class ConnectionFactory {

    /**
     * Only read or written inside the synchronized getSharedFactory.
     */
    private static final Map<String, ConnectionFactory> FACTORIES = new HashMap<String, ConnectionFactory>();

    private final String driver;

    private ConnectionFactory(String driver) {
        this.driver = driver;
    }

    /**
     * The factory of the driver class, loading the driver on first use.
     */
    public static synchronized ConnectionFactory getSharedFactory(String driver) throws SQLException {
        ConnectionFactory factory = FACTORIES.get(driver);
        if (factory == null) {
            try {
                // Loading the class lets the driver register with DriverManager. A failed load
                // caches nothing, so a later call tries again.
                Class.forName(driver);
            } catch (ClassNotFoundException e) {
                throw new SQLException("JDBC driver not found: " + driver, e);
            }
            factory = new ConnectionFactory(driver);
            FACTORIES.put(driver, factory);
        }
        return factory;
    }

    public Connection createConnection(String url, Properties prop) throws SQLException {
        // DriverManager picks the driver by the URL; the driver class of this factory is not
        // passed.
        return DriverManager.getConnection(url, prop);
    }

    /**
     * Connects to the database at service (a JDBC URL) as username; a role other than null
     * (e.g. sysdba) is passed as the driver's internal_logon.
     */
    public Connection createConnection(String service, String username, String password, String role)
        throws SQLException {
        Properties prop = new Properties();
        prop.put("user", username);
        prop.put("password", password);
        // Without a role, internal_logon is left out and the login is an ordinary one.
        if (role != null) {
            prop.put("internal_logon", role);
        }
        return createConnection(service, prop);
    }
}
