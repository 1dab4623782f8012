package com.selmedor.xl.dataaccess;

import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.util.HashMap;
import java.util.TimeZone;

/**
 * tcDataProvider is the interface that all database access is to be done through when programming in
 * Java. It wraps the database connection and allows the end user to access the database that
 * Xellerate is currently running on.
 * 
 */
public interface tcDataProvider {

  /**
   * Returns whether this is a console application.
   * 
   */
  boolean isConsoleAppication();

  /**
   * Get the url to the data source being connect to.
   * 
   */
  String getURL() throws tcDataAccessException, tcClientDataAccessException;

  /**
   * Get the list of datasource to be connected.
   * 
   */
  String getMemberOfList() throws tcDataAccessException, tcClientDataAccessException;

  /**
   * Get the user id currently logged in to.
   * 
   */
  String getUser() throws tcDataAccessException, tcClientDataAccessException, tcDataSetException;

  /**
   * Add a JDBC driver to be used by this <code>tcDataProvider</code>.
   * 
   */
  void addDriver(String psDriver) throws tcDataAccessException, tcClientDataAccessException;

  /**
   * Returns whether or not the data source is open.
   * 
   */
  boolean isOpen() throws tcDataAccessException, tcClientDataAccessException;

  /**
   * Close the connection to the data source.
   * 
   */
  void close() throws tcDataAccessException, tcClientDataAccessException;

  /**
   * Run a straight SQL query with the provided the connection established in this tcDataProvider.
   * 
   */
  tcDataSetData readStatement(String psSql) throws tcDataAccessException,
      tcClientDataAccessException;

  /**
   * Run a straight SQL query with the provided the connection established in this tcDataProvider.
   * This method will only retrieve the partial data.
   */
  tcDataSetData readPartialStatement(String psSqlStmt, int pnStartIndex, int pnEndIndex)
      throws tcDataAccessException, tcClientDataAccessException;

  /**
   * Run a stored procedure with the provided the connection established in this tcDataProvider.
   * 
   */
  tcDataSetData readStoredProcedure(String storedProcedure, HashMap inParams, HashMap outParams,
      HashMap outData) throws tcDataAccessException, tcClientDataAccessException;

  /**
   * Run a stored procedure with the provided the connection established in this tcDataProvider.
   * 
   */
  tcDataSetData readStoredProcedure(int dataSource, String storedProcedure, HashMap inParams,
      HashMap outParams, HashMap outData) throws tcDataAccessException,
      tcClientDataAccessException;

  /**
   * Run a stored procedure with the provided the connection established in this tcDataProvider.
   * This method will only perform partial read.
   * 
   */
  tcDataSetData readPartialStoredProcedure(String storedProcedure, HashMap inParams,
      HashMap outParams, int startRow, int endRow, HashMap outData) throws tcDataAccessException,
      tcClientDataAccessException;

  /**
   * Run a stored procedure with the connection established in this tcDataProvider. This method will
   * only perform partial read.
   * 
   */
  tcDataSetData readPartialStoredProcedure(int dataSource, String storedProcedure,
      HashMap inParams, HashMap outParams, int startRow, int endRow, HashMap outData)
      throws tcDataAccessException, tcClientDataAccessException;

  /**
   * Runs a prepareed statement with the connection established in this tcDataProvider.
   * 
   */
  tcDataSetData readPreparedStatement(String statement, HashMap inParams)
      throws tcDataAccessException, tcClientDataAccessException;

  /**
   * Runs a prepareed statement with the connection established in this tcDataProvider.
   * 
   */
  tcDataSetData readPreparedStatement(int dataSource, String statement, HashMap inParams)
      throws tcDataAccessException, tcClientDataAccessException;

  /**
   * Runs a prepareed statement with the connection established in this tcDataProvider. This method
   * will only perform partial read.
   * 
   */
  tcDataSetData readPartialPreparedStatement(String statement, HashMap inParams, int startRow,
      int endRow) throws tcDataAccessException, tcClientDataAccessException;

  /**
   * Runs a prepareed statement with the connection established in this tcDataProvider. This method
   * will only perform partial read.
   * 
   */
  tcDataSetData readPartialPreparedStatement(int dataSource, String statement, HashMap inParams,
      int startRow, int endRow) throws tcDataAccessException, tcClientDataAccessException;

  /**
   * Write to the data source being connected to.
   * 
   */
  int writeStatement(String psSql) throws tcDataAccessException, tcClientDataAccessException;

  /**
   * Writes a prepared statement.
   * 
   */
  int writePreparedStatement(String psSql, HashMap inParams, int[] genKeyIfInsert)
      throws tcDataAccessException, tcClientDataAccessException;

  /**
   * Writes a prepared statement to the data source being connected to.
   * 
   */
  int writePreparedStatement(int dataSource, String psSql, HashMap inParams, int[] genKeyIfInsert)
      throws tcDataAccessException, tcClientDataAccessException;

  /**
   * Gets the name of the database connected to.
   * 
   */
  String getDatabaseProductName() throws tcDataAccessException, tcClientDataAccessException;

  /**
   * Gets the version of the database connected to.
   * 
   */
  String getDatabaseProductVersion() throws tcDataAccessException, tcClientDataAccessException;

  /**
   * Returns the table information for a catalog given a filter string.
   * 
   */
  tcDataSetData getTables(String psCatalog, String psSchemaPattern, String psTableNamePattern,
      String[] psTypes) throws tcDataAccessException, tcClientDataAccessException;

  /**
   * Returns the primary key information for the database.
   * 
   */
  tcDataSetData getPrimaryKeys(String psCatalog, String psSchemaPattern, String psTableNamePattern)
      throws tcDataAccessException, tcClientDataAccessException;

  /**
   * Returns the column information for the database.
   * 
   */
  /**
   * Returns the foreign keys of a table: the primary key columns they refer to.
   * 
   */
  tcDataSetData getImportedKeys(String psCatalog, String psSchemaPattern, String psTableName)
      throws tcDataAccessException, tcClientDataAccessException;

  tcDataSetData getColumns(String psCatalog, String psSchemaPattern, String psTableNamePattern,
      String psColumnNamePattern) throws tcDataAccessException, tcClientDataAccessException;

  /**
   * Returns the current server epoch Time in millisecs.
   * 
   */
  long getServerTime() throws tcClientDataAccessException;

  /**
   * Returns the time zone of the current data source.
   * 
   */
  TimeZone getTimeZone() throws tcClientDataAccessException;

  /**
   * Returns the error for the given code.
   * 
   */
  tcError getError(String psCode) throws tcDataAccessException, tcClientDataAccessException;

  /**
   * Returns the error for the given code and detail text.
   * 
   */
  tcError getError(String psCode, String psDetail) throws tcDataAccessException,
      tcClientDataAccessException;

  /**
   * Returns the error for the given code, filled in with the description and remedy parameters.
   * 
   */
  tcError getError(String psCode, String[] poDescriptionParams, String[] poRemedyParams)
      throws tcDataAccessException, tcClientDataAccessException;

  /**
   * Returns the error for the given code, filled in with the description and remedy parameters and
   * the detail text.
   * 
   */
  tcError getError(String psCode, String[] poDescriptionParams, String[] poRemedyParams,
      String psDetail) throws tcDataAccessException, tcClientDataAccessException;

  /**
   * Returns the login of the user this data provider acts for.
   * 
   */
  String getUserLogin() throws tcDataAccessException, tcClientDataAccessException;
  /**
   * Returns whether the caller started the current transaction itself, in which case commit and
   * rollback are left to it.
   * 
   */
  boolean isUserTransaction() throws tcClientDataAccessException;
  /**
   * Commits the current transaction.
   * 
   */
  void commitTransaction() throws tcDataAccessException, tcClientDataAccessException;
  /**
   * Rolls back the current transaction.
   * 
   */
  void rollbackTransaction() throws tcDataAccessException, tcClientDataAccessException;
  /**
   * Writes a character large object: psSql selects the row holding it.
   * 
   */
  void updateClob(String psSql, int pnColumn, String psValue) throws tcDataAccessException,
      tcClientDataAccessException;
  /**
   * Writes a binary large object: psSql selects the row holding it.
   * 
   */
  void updateBlob(String psSql, int pnColumn, byte[] paoValue) throws tcDataAccessException,
      tcClientDataAccessException;
  /**
   * Stand-alone int constants declared in the interface; they are implicitly public static final.
   */
  int DEFAULT = 1;
  int REPORTING = 2;

  /**
   * Used to indicate that the column is NOT nullable.
   */
  int columnNoNulls = 0;

  /**
   * Used to indicate that the column is nullable.
   */
  int columnNullable = 1;

  /**
   * Used to indicate that the nullability of the column is unknown.
   */
  int columnNullableUnknown = 2;

  /**
   * Returns the number of rows for the given query.
   * 
   */
  public int getRowCount(String psQuery, tcDataSetData poDataSetData) throws tcDataAccessException;

  /**
   * Reads the rows from pnStart to pnEnd of the given query.
   * 
   */
  public tcDataSetData readData(String psSql, tcDataSetData poDataSetData, int pnStart, int pnEnd,
      int pnJoinClause) throws tcDataAccessException;
}
