// Stand-in for the driver's data source: hands out the connections of the data source it is given (the H2 database in Oracle mode that stands in for the Oracle database) as OracleConnections (their call statements as OracleCallableStatements, their prepared statements as OraclePreparedStatements); a statement that binds a collection with TABLE(?) or TABLE(CAST(? AS type)), the ? also as a :name, is given to H2 as UNNEST(?) with the collection's values in the column COLUMN_VALUE.
package oracle.jdbc.pool;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.ARRAY;

public class OracleDataSource implements DataSource {

    /** TABLE(?) or TABLE(CAST(? AS type)), with the alias that follows it unless that is a keyword. */
    private static final Pattern COLLECTION = Pattern.compile(
            "\\bTABLE\\s*\\(\\s*(?:CAST\\s*\\(\\s*(?:\\?|:\\w+)\\s+AS\\s+[\\w.$]+\\s*\\)|\\?|:\\w+)\\s*\\)"
            + "(?:\\s+(?!(?:WHERE|ON|JOIN|INNER|LEFT|RIGHT|CROSS|GROUP|ORDER|UNION)\\b)([A-Za-z_]\\w*))?",
            Pattern.CASE_INSENSITIVE);

    /** A parameter's place in a statement: ? or :name. */
    private static final Pattern PLACE = Pattern.compile("\\?|:\\w+");

    private final DataSource database;

    public OracleDataSource(DataSource database) {
        this.database = database;
    }

    /**
     * The statement as H2 reads it: each collection bound with TABLE becomes UNNEST.
     */
    static String toDatabaseSql(String sql) {
        if (sql == null) {
            return null;
        }
        Matcher m = COLLECTION.matcher(sql);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String alias = m.group(1) == null ? "COLLECTION_TABLE" : m.group(1);
            // H2 cannot read Oracle's TABLE(?) over a bound collection, so UNNEST stands in; its
            // one column is named COLUMN_VALUE, as in Oracle, and it is called COLLECTION_TABLE
            // when the statement gives no alias.
            m.appendReplacement(out, Matcher.quoteReplacement(" UNNEST(?) " + alias + "(COLUMN_VALUE)"));
        }
        m.appendTail(out);
        return out.toString();
    }

    public Connection getConnection() throws SQLException {
        return wrap(database.getConnection());
    }

    public Connection getConnection(String username, String password) throws SQLException {
        return wrap(database.getConnection(username, password));
    }

    private static Connection wrap(final Connection connection) {
        return (Connection) Proxy.newProxyInstance(OracleDataSource.class.getClassLoader(),
                new Class<?>[] {OracleConnection.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("unwrap") && ((Class<?>) args[0]).isInstance(proxy)) {
                        return proxy;
                    }
                    if (name.equals("isWrapperFor") && ((Class<?>) args[0]).isInstance(proxy)) {
                        return Boolean.TRUE;
                    }
                    String sql = null;
                    if ((name.equals("prepareStatement") || name.equals("prepareCall")) && args[0] instanceof String) {
                        sql = (String) args[0];
                        args[0] = toDatabaseSql(sql);
                    }
                    try {
                        Object result = method.invoke(connection, args);
                        if (name.equals("prepareStatement") && sql != null) {
                            return prepared((PreparedStatement) result, sql);
                        }
                        return name.equals("prepareCall") ? callable((CallableStatement) result) : result;
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    /** The database's prepared statement as an OraclePreparedStatement: an ARRAY bound by name goes to the place of its :name. */
    private static PreparedStatement prepared(final PreparedStatement statement, final String sql) {
        return (PreparedStatement) Proxy.newProxyInstance(OracleDataSource.class.getClassLoader(),
                new Class<?>[] {OraclePreparedStatement.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setARRAYAtName")) {
                        // the places are read only when a collection is bound by name
                        List<String> places = new ArrayList<String>();
                        Matcher m = PLACE.matcher(sql);
                        while (m.find()) {
                            places.add(m.group());
                        }
                        statement.setArray(places.indexOf(":" + args[0]) + 1, (ARRAY) args[1]);
                        return null;
                    }
                    try {
                        return method.invoke(statement, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    /** The database's call statement as an OracleCallableStatement: an ARRAY is bound as the java.sql.Array it is. */
    private static CallableStatement callable(final CallableStatement statement) {
        return (CallableStatement) Proxy.newProxyInstance(OracleDataSource.class.getClassLoader(),
                new Class<?>[] {OracleCallableStatement.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setARRAY")) {
                        statement.setArray((Integer) args[0], (ARRAY) args[1]);
                        return null;
                    }
                    try {
                        return method.invoke(statement, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    public PrintWriter getLogWriter() throws SQLException {
        return database.getLogWriter();
    }

    public void setLogWriter(PrintWriter out) throws SQLException {
        database.setLogWriter(out);
    }

    public void setLoginTimeout(int seconds) throws SQLException {
        database.setLoginTimeout(seconds);
    }

    public int getLoginTimeout() throws SQLException {
        return database.getLoginTimeout();
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return database.getParentLogger();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        return iface.isInstance(this) ? iface.cast(this) : database.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this) || database.isWrapperFor(iface);
    }
}
