// Stand-in for the bitmechanic JDBC pool's ConnectionValidator: tells the pool whether a connection is broken.
package com.bitmechanic.sql;

import java.sql.Connection;
import java.sql.SQLException;

public interface ConnectionValidator {

    boolean connectionIsBroken(Connection conn, SQLException e);
}
