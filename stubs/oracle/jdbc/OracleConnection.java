// Stand-in for the database driver's extended Connection type: a java.sql.Connection.
package oracle.jdbc;

import java.sql.Connection;

public interface OracleConnection extends Connection {
}
