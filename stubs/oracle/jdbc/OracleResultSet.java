// Stand-in for the database driver's extended ResultSet type: a java.sql.ResultSet.
package oracle.jdbc;

import java.sql.ResultSet;

public interface OracleResultSet extends ResultSet {
}
