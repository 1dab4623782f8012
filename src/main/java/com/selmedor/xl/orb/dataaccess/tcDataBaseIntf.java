/*
 * Declares a database access contract with the same connect, statement, transaction, metadata,
 * buffer and blob and clob operations as _tcDataBaseIntfOperations. It adds stored-procedure,
 * prepared-statement and _deref methods that take raw HashMaps. It does not extend that interface,
 * so an object of one type cannot be used as the other unless it implements both. Reads return
 * tcDataSetData, writes return int, and failures surface as tcDataAccessException.
 */
package com.selmedor.xl.orb.dataaccess;

import java.util.HashMap;

public abstract interface tcDataBaseIntf
{
  public abstract boolean isConsoleAppication();

  public abstract void registerInstance(String instanceId);

  public abstract String getInstanceId();

  public abstract String getRepositoryId();

  public abstract void connect(String url, String user, String password)
    throws tcDataAccessException;

  public abstract String getURL();

  /**
   * Declares no checked exceptions here, while the same method in _tcDataBaseIntfOperations
   * declares tcDataAccessException and tcDataSetException. Callers holding this type therefore
   * need no try block around it.
   */
  public abstract String getUser();

  public abstract String getMemberOfList();

  public abstract String getUserLogin();

  public abstract void addDriver(String driverName)
    throws tcDataAccessException;

  public abstract boolean isOpen()
    throws tcDataAccessException;

  public abstract void close()
    throws tcDataAccessException;

  public abstract tcDataSetData readStatement(String statement)
    throws tcDataAccessException;

  public abstract tcDataSetData readPartialStatement(String statement, int startRow, int endRow)
    throws tcDataAccessException;

  /**
   * The HashMap parameters are raw types, so nothing checks key or value types at compile time.
   * Input, output and type maps are passed as three separate arguments.
   */
  public abstract tcDataSetData readStoredProcedure(String procedureName, HashMap inParameters, HashMap outParameters, HashMap parameterTypes)
    throws tcDataAccessException;

  /**
   * Same as the form above with a leading int resultType; the interface fixes no values for it.
   */
  public abstract tcDataSetData readStoredProcedure(int resultType, String procedureName, HashMap inParameters, HashMap outParameters, HashMap parameterTypes)
    throws tcDataAccessException;

  /**
   * Partial forms place startRow and endRow between the output map and the type map rather than at
   * the end, so their argument order differs from readPartialStatement.
   */
  public abstract tcDataSetData readPartialStoredProcedure(String procedureName, HashMap inParameters, HashMap outParameters, int startRow, int endRow, HashMap parameterTypes)
    throws tcDataAccessException;

  public abstract tcDataSetData readPartialStoredProcedure(int resultType, String procedureName, HashMap inParameters, HashMap outParameters, int startRow, int endRow, HashMap parameterTypes)
    throws tcDataAccessException;

  public abstract int writeStatement(String statement)
    throws tcDataAccessException;

  public abstract void startTransaction(boolean userTransaction)
    throws tcDataAccessException;

  public abstract void commitTransaction()
    throws tcDataAccessException;

  public abstract void rollbackTransaction()
    throws tcDataAccessException;

  public abstract boolean isTransaction();

  public abstract boolean isUserTransaction();

  public abstract String getDatabaseProductName()
    throws tcDataAccessException;

  public abstract String getDatabaseProductVersion()
    throws tcDataAccessException;

  public abstract tcDataSetData getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
    throws tcDataAccessException;

  public abstract tcDataSetData getPrimaryKeys(String catalog, String schema, String table)
    throws tcDataAccessException;

  public abstract tcDataSetData getTablesWithoutCatalog(String schemaPattern, String tableNamePattern, String[] types)
    throws tcDataAccessException;

  public abstract tcDataSetData getTablesWithoutTypes(String catalog, String schemaPattern, String tableNamePattern)
    throws tcDataAccessException;

  public abstract tcDataSetData getTablesWithoutCatalogOrTypes(String schemaPattern, String tableNamePattern)
    throws tcDataAccessException;

  public abstract tcDataSetData getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
    throws tcDataAccessException;

  public abstract tcDataSetData getColumnsWithoutCatalog(String schemaPattern, String tableNamePattern, String columnNamePattern)
    throws tcDataAccessException;

  public abstract tcDataSetData getExportedKeys(String catalog, String schema, String table)
    throws tcDataAccessException;

  public abstract tcDataSetData getImportedKeys(String catalog, String schema, String table)
    throws tcDataAccessException;

  public abstract long getServerTime();

  public abstract String getTimeZoneId();

  public abstract tcError getError(String errorCode, String[] parameters, String[] values, String detail)
    throws tcDataAccessException;

  /**
   * The buffer methods pass no handle, just as in _tcDataBaseIntfOperations, so any buffer lives
   * in the implementation.
   */
  public abstract void createBuffer()
    throws tcDataAccessException;

  public abstract void addToBuffer(String statement)
    throws tcDataAccessException;

  public abstract int commitBuffer()
    throws tcDataAccessException;

  public abstract void setAutoCommit(boolean autoCommit)
    throws tcDataAccessException;

  public abstract void updateBlob(String statement, int columnIndex, byte[] data)
    throws tcDataAccessException;

  public abstract void updateClob(String statement, int columnIndex, String data)
    throws tcDataAccessException;

  /**
   * Present here but absent from _tcDataBaseIntfOperations.
   */
  public abstract Object _deref();

  /**
   * Prepared reads take one HashMap of parameters and no type information, while
   * writePreparedStatement also takes an int array of parameter types.
   */
  public abstract tcDataSetData readPreparedStatement(String statement, HashMap parameters)
    throws tcDataAccessException;

  /**
   * startRow and endRow come last here, as in readPartialStatement.
   */
  public abstract tcDataSetData readPartialPreparedStatement(String statement, HashMap parameters, int startRow, int endRow)
    throws tcDataAccessException;

  /**
   * Types arrive as an int array here but as a HashMap in the stored-procedure methods, so type
   * information is passed in two different shapes.
   */
  public abstract int writePreparedStatement(String statement, HashMap parameters, int[] parameterTypes)
    throws tcDataAccessException;
}
