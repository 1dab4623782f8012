// Stand-in for the database driver's extended PreparedStatement: a java.sql.PreparedStatement that also takes ARRAY parameters by name.
package oracle.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sql.ARRAY;

public interface OraclePreparedStatement extends PreparedStatement {

    void setARRAYAtName(String name, ARRAY array) throws SQLException;
}
