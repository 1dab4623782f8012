/*
 * Decides whether a connection is unusable by running a one-row probe query on it; any failure,
 * including an Error, is logged and reported as broken.
 */
package com.selmedor.xl.dataaccess;

import com.bitmechanic.sql.ConnectionValidator;
import com.selmedor.util.logging.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class tcDBConnectionValidator implements ConnectionValidator {

   
    private static Logger logger = Logger.getLogger("Xellerate.Database");
    
    /**
     * Relies on Oracle's single-row DUAL table.
     */
    private String query = "select 1 from dual";
    
    // Runs a trivial query; any failure marks the connection as broken.
    public boolean connectionIsBroken (Connection conn, SQLException e) {
        try {
            PreparedStatement stmt = conn.prepareStatement(query);
          	ResultSet rs = stmt.executeQuery();
            // Only reaching this point matters; the row's value is never read.
            if (rs.next()){
            }
            rs.close();
            stmt.close();
            return false;
        }
        catch (Throwable t) {
          	logger.error(t.toString());
            return true;
        }
    }

}
