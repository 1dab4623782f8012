/*
 * Runs and prepares JDBC statements with debug logging of the SQL, and caches the database user
 * name in a static field shared by all callers. Each execute or prepare method fills that cache
 * through getSchemaName, which reads connection metadata only while the cache is null, so the
 * first user name read is kept. stripSysadm uses the cached name to reject SQL that names sysadm
 * or that schema.
 */
package com.selmedor.xl.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class JDBCUtils {
	private static Logger dbLogger = Logger.getLogger("Xellerate.Database");
    /**
     * Cached database user name; the assignments here never reset it once it is non-null.
     */
    private static String mSchemaName = null;
    /**
     * Pattern derived from mSchemaName, e.g. app becomes " APP."; it keeps its last value when
     * mSchemaName is null.
     */
    static String uSchemaName = null;

    //Rejects SQL that qualifies names with the sysadm schema or the current user's schema
    public static String stripSysadm (String sql) throws SQLException {
    	String uSQL = sql;
    	boolean bSysadmFound = false;
    	if (mSchemaName != null) {
    		uSchemaName = " "+mSchemaName.toUpperCase() + ".";
    	}
    	// Only the all-lowercase and all-uppercase spellings are matched here.
    	if (sql.indexOf("sysadm.") > -1 || sql.indexOf("SYSADM.") > -1) {
            dbLogger.debug("* * * * Schema name sysadm found in query: "+sql);
            throw new SQLException("* * * * Schema name sysadm found in query: "+sql);
    	} else {
	    	// Until an execute or prepare method has filled mSchemaName, only the sysadm check
	    	// applies.
	    	if (uSchemaName == null) {
	            return sql;
	        } else {
		        // Both case forms are tried, e.g. " APP." and " app.", so "select * from app.t" is
		        // rejected.
		        if (sql.indexOf(uSchemaName) > -1 || sql.indexOf(uSchemaName.toLowerCase()) > -1) {
		            dbLogger.debug("* * * * User schema ("+uSchemaName+") found in query: "+sql);
		            throw new SQLException("* * * * User schema ("+uSchemaName+") found in query: "+sql);
		        } else {
		            return sql;                	
		        }
	    	}
    	}
    }
    
	 public static ResultSet executeQuery(Statement stmt, String sqlStmt) throws SQLException {
		 // Assigning the result back leaves a cached name unchanged and fills an empty cache from
		 // this statement's connection.
		 mSchemaName = getSchemaName(stmt);
		 dbLogger.debug(sqlStmt);
		 try {
			 return stmt.executeQuery(sqlStmt);
		 } catch (SQLException ex) {
			 dbLogger.error(sqlStmt, ex);
			 throw ex;
		 } 
	 }

	 public static int executeUpdate(Statement stmt, String sqlStmt) throws java.sql.SQLException {
		 mSchemaName = getSchemaName(stmt);
		 dbLogger.debug(sqlStmt);
		 try {
			 return stmt.executeUpdate(sqlStmt);
		 } catch (SQLException ex) {
			 dbLogger.error(sqlStmt, ex);
			 throw ex;
		 } 
	 }

	 public static PreparedStatement prepareStatement(Connection conn, String sqlStmt) throws SQLException {
		 mSchemaName = getSchemaName(conn);
		 dbLogger.debug(sqlStmt);
         return conn.prepareStatement(sqlStmt);
	 }
	 
	 public static CallableStatement prepareCall(Connection conn, String sqlStmt) throws SQLException {
		 mSchemaName = getSchemaName(conn);
		 dbLogger.debug(sqlStmt);
	     return conn.prepareCall(sqlStmt);
	 }

	 public static String getSchemaName(Connection conn) {
		 if (mSchemaName == null) {
			 try {
				 mSchemaName = conn.getMetaData().getUserName();
			 } catch (SQLException e) {
				 // The error is logged and swallowed, so null is returned and the next call
				 // retries the metadata lookup.
				 dbLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "JDBCUtils/getSchemaName", e.getMessage()), e);
			 }
		 }
		 return mSchemaName;
	 }
	 
	 public static String getSchemaName(Statement stmt) {
		 if (mSchemaName == null) {
			 try {
				 mSchemaName = stmt.getConnection().getMetaData().getUserName();
			 } catch (SQLException e) {
				 dbLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "JDBCUtils/getSchemaName", e.getMessage()), e);
			 }
		 }
		 return mSchemaName;
	 }
	 
}
