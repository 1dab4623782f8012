// Stand-in for the connection pool's PoolDataSource: a javax.sql.DataSource that pools connections to the configured JDBC URL.
package oracle.ucp.jdbc;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

public interface PoolDataSource extends DataSource {

    void setConnectionFactoryClassName(String className) throws SQLException;

    void setURL(String url) throws SQLException;

    void setUser(String user) throws SQLException;

    void setPassword(String password) throws SQLException;

    void setConnectionPoolName(String name) throws SQLException;

    void setConnectionProperties(Properties props) throws SQLException;

    void setConnectionProperty(String name, String value) throws SQLException;

    void setMaxPoolSize(int size) throws SQLException;

    void setMinPoolSize(int size) throws SQLException;

    void setMaxIdleTime(int seconds) throws SQLException;

    void setTimeToLiveConnectionTimeout(int seconds) throws SQLException;

    void setMaxConnectionReuseCount(int count) throws SQLException;

    void setValidateConnectionOnBorrow(boolean validate) throws SQLException;
}
