/*
 * Declares database access operations: connecting with a URL, user and password, read statements
 * returning tcDataSetData and write statements returning int. It also covers transaction control,
 * metadata queries, statement buffering and blob and clob updates, and most data methods declare
 * tcDataAccessException. No connection, transaction or buffer handle is passed between calls, so
 * any such state they share is kept by the implementing object. This interface has no _deref, and
 * its getUser declares tcDataAccessException and tcDataSetException, unlike the one in
 * tcDataBaseIntf.
 */
package com.selmedor.xl.orb.dataaccess;

import com.selmedor.xl.dataaccess.tcDataSetException;

public abstract interface _tcDataBaseIntfOperations
{
  public abstract boolean isConsoleAppication();

  public abstract void registerInstance(String instanceId);

  public abstract String getInstanceId();

  public abstract String getRepositoryId();

  public abstract void connect(String url, String user, String password)
    throws tcDataAccessException;

  public abstract String getURL();

  public abstract String getUser()
    throws tcDataAccessException, tcDataSetException;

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

  /**
   * startRow and endRow are ints with no stated base or inclusiveness. The tcDataSetData result
   * has inStartRow and inEndRow fields of the same type.
   */
  public abstract tcDataSetData readPartialStatement(String statement, int startRow, int endRow)
    throws tcDataAccessException;

  public abstract int writeStatement(String statement)
    throws tcDataAccessException;

  /**
   * commitTransaction and rollbackTransaction take no arguments, so they can only act on
   * transaction state held by the implementation. The boolean given here has a matching
   * isUserTransaction query.
   */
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

  /**
   * Parameters follow the order of java.sql.DatabaseMetaData.getTables. The three variants below
   * drop the catalog, the types or both.
   */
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

  /**
   * Returns a single tcError, the type tcUtilityIntf.getErrors returns in arrays, built from a
   * code, two String arrays and a detail string.
   */
  public abstract tcError getError(String errorCode, String[] parameters, String[] values, String detail)
    throws tcDataAccessException;

  /**
   * createBuffer, addToBuffer and commitBuffer share no handle, so the buffer is implementation
   * state. Like writeStatement, commitBuffer returns an int.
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
}
