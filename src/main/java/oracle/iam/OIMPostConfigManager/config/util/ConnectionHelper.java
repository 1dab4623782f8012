/*
 * Static helpers that open a JDBC connection by fetching the shared ConnectionFactory for a driver
 * name and delegating to it. One form takes a URL with Properties, the other a service, user name,
 * password and optional role.
 */
package oracle.iam.OIMPostConfigManager.config.util;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public class ConnectionHelper {       
    public static Connection getConnection(String driver,
                                           String url, Properties prop) throws SQLException {
        ConnectionFactory f =
            ConnectionFactory.getSharedFactory(driver);
        return f.createConnection(url, prop);
    }

    /**
     * Delegates to the five-argument form with a null role. SQLException from the factory
     * propagates to the caller.
     */
    public static Connection getConnection(String driver,
                                           String service, String username,
                                           String password) 
                                    throws SQLException {

        return getConnection(driver, service, username, password, null);
    }

    public static Connection getConnection(String driver,
                                           String service, String username,
                                           String password, String role) 
                                    throws SQLException {

        ConnectionFactory f =
            ConnectionFactory.getSharedFactory(driver);
        return f.createConnection(service, username, password, role);
    }

}
