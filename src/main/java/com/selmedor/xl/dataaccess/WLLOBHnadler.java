/*
 * Writes a whole byte array or string into an existing Oracle BLOB or CLOB column. Each method
 * runs the caller's query and takes the LOB from the first row. It writes through the WebLogic
 * Oracle thin LOB wrapper's output stream and flushes that stream. The statement, stream and
 * connection are closed in the finally block whether the write succeeded or failed, and errors
 * from those closes are discarded.
 */
package com.selmedor.xl.dataaccess;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.util.JDBCUtils;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.OracleResultSet;

import weblogic.jdbc.vendor.oracle.OracleThinBlob;
import weblogic.jdbc.vendor.oracle.OracleThinClob;

/**
 * Writes LOB values through the WebLogic Oracle thin LOB wrappers.
 * Both methods close the passed connection when done.
 */
public class WLLOBHnadler {


    private static Logger logger = Logger.getLogger("Xellerate.Database");
	


    /**
     * psSql must return at least one row holding a BLOB in column pnColumn, which is a 1-based
     * JDBC index. With no rows, rs.next() returns false and the getBlob call then fails with
     * SQLException.
     */
    public static void updateBlob(Connection ioConnection,String psSql, int pnColumn,byte paoValue[]) throws SQLException, IOException {
		
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","WLLOBHnadler/updateBlob"));
	
			
		OracleResultSet resultSet = null;
		Statement statement = null;
		tcDataSetData retval = null;
		OutputStream outputstream = null;
		
		try {
			statement = ioConnection.createStatement();
			ResultSet rs = JDBCUtils.executeQuery(statement, psSql);
			rs.next();
			Blob bl = rs.getBlob(pnColumn);
			// The cast needs the driver to hand back WebLogic's Oracle thin Blob wrapper; any
			// other Blob implementation raises ClassCastException here.
			outputstream = ((OracleThinBlob)bl).getBinaryOutputStream();
			outputstream.write(paoValue);
			outputstream.flush();
			
		}
		finally {
			// Each close sits in its own try and ignores errors, so a failing close neither
			// replaces the exception already in flight nor skips the closes after it. Closing the
			// statement also closes the result set it produced.
			if (statement != null) {
				try {
					statement.close();
				} catch (java.lang.Exception ex) {
				}
			}
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (java.lang.Exception ex) {
				}
			}
			if (outputstream != null) {
				try {
					outputstream.close();
				} catch (java.lang.Exception ex) {
				}
			}
			if (ioConnection != null) {
				try {
					ioConnection.close();
				} catch (java.lang.Exception ex) {
				}
			}
		}

		
		// Reached only when no exception was thrown, since exceptions leave the method after the
		// finally block.
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","WLLOBHnadler/updateBlob"));

		
    }
    
    /**
     * Follows the same sequence as updateBlob but for character data: the whole string goes
     * through the CLOB's character stream. The same first-row, column-index and wrapper-cast
     * requirements apply.
     */
    public static void updateClob(Connection ioConnection,String psSql, int pnColumn,String psValue) throws SQLException, IOException {
		
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
			    									  	"WLLOBHnadler/updateClob"));
	
			
		OracleResultSet resultSet = null;
		Statement statement = null;
		tcDataSetData retval = null;
		Writer writer = null;
		
		try {
			statement = ioConnection.createStatement();
			ResultSet rs = JDBCUtils.executeQuery(statement, psSql);
			rs.next();
			Clob cl = rs.getClob(pnColumn);
			writer = ((OracleThinClob)cl).getCharacterOutputStream();
			writer.write(psValue);
			writer.flush();
			
		}
		finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (java.lang.Exception ex) {
				}
			}
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (java.lang.Exception ex) {
				}
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (java.lang.Exception ex) {
				}
			}
			if (ioConnection != null) {
				try {
					ioConnection.close();
				} catch (java.lang.Exception ex) {
				}
			}
		}

		
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
											  	"WLLOBHnadler/updateClob"));

		
    }

}
