// Stand-in for the database driver's extended CallableStatement: a java.sql.CallableStatement that also takes ARRAY parameters.
package oracle.jdbc;

import java.sql.CallableStatement;
import java.sql.SQLException;

import oracle.sql.ARRAY;

public interface OracleCallableStatement extends CallableStatement {

    void setARRAY(int index, ARRAY array) throws SQLException;
}
