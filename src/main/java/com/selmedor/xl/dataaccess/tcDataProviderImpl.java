/*
 * Adapts a tcDataBaseIntf to the tcDataProvider interface. The object given to the constructor is
 * kept in one field, and most methods forward their arguments to the same-named method on that
 * object. They return its result unchanged, and any tcDataAccessException or
 * tcClientDataAccessException it throws passes through, because nothing here catches it. Several
 * public methods are not declared by tcDataProvider and are reachable only through the concrete
 * type: connect, the buffer methods, setAutoCommit, startTransaction and isTransaction. This class
 * keeps no state of its own, so any required order of calls, such as connecting before reading, is
 * enforced, if at all, by tcDataBaseIntf.
 */
package com.selmedor.xl.dataaccess;

import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcDataBaseIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.util.HashMap;
import java.util.TimeZone;

/**
 * This class adds no locking and holds nothing but ioDataBase, so whether one instance can be
 * shared between threads depends entirely on the wrapped tcDataBaseIntf.
 */
public class tcDataProviderImpl implements tcDataProvider {
  
  /**
   * This is the sole state of the provider. It has package access and is not final, so classes in
   * com.selmedor.xl.dataaccess can read it or swap it, and later calls then go to the new object.
   */
  tcDataBaseIntf ioDataBase;

  /**
   * poDataBase must not be null. It is stored without a check, and each forwarding method
   * dereferences it, so a null only shows up later as a NullPointerException on the first call.
   */
  public tcDataProviderImpl(tcDataBaseIntf poDataBase) {
    ioDataBase = poDataBase;
  }

  /**
   * Nothing is cached, so each call asks ioDataBase again.
   */
  public boolean isConsoleAppication() {
    return ioDataBase.isConsoleAppication();
  }

  /**
   * This method is not part of tcDataProvider, so code holding only the interface type cannot
   * connect. All three strings are forwarded exactly as given.
   */
  public void connect(String psURL, String psUser, String psPword) 
        throws tcDataAccessException,
            tcClientDataAccessException {
    ioDataBase.connect(psURL, psUser, psPword);
  }

  public String getURL() throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.getURL();
  }

  public String getMemberOfList() 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.getMemberOfList();
  }

  /**
   * This declares fewer exceptions than the interface method, which omits tcDataSetException. Java
   * allows an implementation to narrow its throws clause, so callers using the concrete type need
   * not catch it.
   */
  public String getUser() 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.getUser();
  }

  /**
   * Handling of a repeated or unknown driver name is left to ioDataBase, because nothing is
   * checked here.
   */
  public void addDriver(String psDriver) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    ioDataBase.addDriver(psDriver);
  }

  public boolean isOpen() 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.isOpen();
  }

  /**
   * Nothing is cleared here. The provider still refers to the same ioDataBase afterwards, so later
   * calls still reach that object and it decides how to respond.
   */
  public void close() 
    throws tcDataAccessException,
      tcClientDataAccessException {
    ioDataBase.close();
  }

  /**
   * psSql is neither checked nor altered, so a null or empty string reaches ioDataBase unchanged.
   */
  public tcDataSetData readStatement(String psSql) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.readStatement(psSql);
  }

  /**
   * Both indices are forwarded unchanged. What happens when they are reversed or exceed the row
   * count is decided by ioDataBase.
   */
  public tcDataSetData readPartialStatement(String psSqlStmt, 
                                          int pnStartIndex, 
                                            int pnEndIndex) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.readPartialStatement(psSqlStmt, pnStartIndex, pnEndIndex);
  }

  /**
   * The caller's own map objects are handed on, not copies made here. Any entries the callee
   * writes into outParams or outData are therefore in the caller's maps.
   */
  public tcDataSetData readStoredProcedure(String storedProcedure, 
                                           HashMap inParams, 
                                           HashMap outParams, 
                                           HashMap outData) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.readStoredProcedure(storedProcedure, 
                                         inParams, 
                                         outParams, 
                                         outData);
  }

  public tcDataSetData readPreparedStatement(String statement, 
                                             HashMap inParams) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.readPreparedStatement(statement, inParams);
  }

  public tcDataSetData readPreparedStatement(int dataSource, 
                                             String statement,
                                             HashMap inParams) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.readPreparedStatement(statement, inParams);
  }

  /**
   * This overload forwards dataSource together with the other four arguments.
   */
  public tcDataSetData readStoredProcedure(int dataSource, 
                                           String storedProcedure, 
                                           HashMap inParams, 
                                           HashMap outParams, 
                                           HashMap outData) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.readStoredProcedure(dataSource, 
                                         storedProcedure, 
                                         inParams, 
                                         outParams, 
                                         outData);
  }

  /**
   * The arguments are forwarded in the same order as they arrive, with startRow and endRow before
   * outData.
   */
  public tcDataSetData readPartialStoredProcedure(String storedProcedure, 
                                                  HashMap inParams, 
                                                  HashMap outParams, 
                                                  int startRow, 
                                                    int endRow, 
                                                  HashMap outData) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.readPartialStoredProcedure(storedProcedure, 
                                                inParams, 
                                                outParams, 
                                                startRow, 
                                                endRow,
                                                outData);
  }

  public tcDataSetData readPartialStoredProcedure(int dataSource, 
                                                String storedProcedure,
                                                               HashMap inParams, 
                                                               HashMap outParams, 
                                                 int startRow, 
                                                                 int endRow, 
                                               HashMap outData) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    // The dataSource argument is passed on, as in readStoredProcedure.
    return ioDataBase.readPartialStoredProcedure(dataSource,
                                                storedProcedure,
                                                inParams, 
                                                outParams, 
                                                startRow, 
                                                endRow,
                                                outData);
  }

  public tcDataSetData readPartialPreparedStatement(String statement, 
                                                    HashMap inParams, 
                                                    int startRow, 
                                                    int endRow) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.readPartialPreparedStatement(statement, 
                                                  inParams, 
                                                  startRow, 
                                                  endRow);
  }

  public tcDataSetData readPartialPreparedStatement(int dataSource, 
                                                    String statement,
                                               HashMap inParams, 
                                               int startRow, 
                                               int endRow) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.readPartialPreparedStatement(statement, 
                                                  inParams, 
                                                  startRow, 
                                                  endRow);
  }

  /**
   * The int result comes straight from ioDataBase and is not adjusted here.
   */
  public int writeStatement(String psSql) throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.writeStatement(psSql);
  }

  /**
   * The genKeyIfInsert array object itself is passed on, so anything the callee stores in its
   * elements is visible to the caller.
   */
  public int writePreparedStatement(String psSql, 
                                    HashMap inParams, 
                                    int[] genKeyIfInsert) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.writePreparedStatement(psSql, 
                                            inParams, 
                                            genKeyIfInsert);
  }

  public int writePreparedStatement(int dataSource, 
                                    String psSql, 
                                    HashMap inParams, 
                                     int[] genKeyIfInsert) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.writePreparedStatement(psSql, 
                                            inParams, 
                                            genKeyIfInsert);
  }

  public java.lang.String getDatabaseProductName() 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.getDatabaseProductName();
  }

  public java.lang.String getDatabaseProductVersion() 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.getDatabaseProductVersion();
  }

  /**
   * The psTypes array and the pattern strings are forwarded unchanged, including nulls.
   */
  public tcDataSetData getTables(String psCatalog, 
                                 String psSchemaPattern, 
                                 String psTableNamePattern,
                             String[] psTypes) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.getTables(psCatalog, 
                               psSchemaPattern, 
                               psTableNamePattern,
                               psTypes);
  }

  public tcDataSetData getPrimaryKeys(String psCatalog, 
                                      String psSchemaPattern, 
                                      String psTableNamePattern) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.getPrimaryKeys(psCatalog, 
                                    psSchemaPattern, 
                                    psTableNamePattern);
  }

  public tcDataSetData getImportedKeys(String psCatalog, 
                                       String psSchemaPattern, 
                                       String psTableName) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.getImportedKeys(psCatalog, psSchemaPattern, psTableName);
  }

  public tcDataSetData getColumns(String psCatalog, 
                                  String psSchemaPattern, 
                                  String psTableNamePattern,
                           String psColumnNamePattern) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.getColumns(psCatalog, 
                                psSchemaPattern, 
                                psTableNamePattern,
                                psColumnNamePattern);
  }

  public long getServerTime() 
    throws tcClientDataAccessException {
    return ioDataBase.getServerTime ();
  }

  /**
   * ioDataBase supplies only a zone ID string, which TimeZone.getTimeZone turns into a TimeZone.
   * For example, "America/New_York" yields that zone, while an ID TimeZone does not recognise
   * yields GMT rather than an error.
   */
  public TimeZone getTimeZone() 
    throws tcClientDataAccessException {
    return TimeZone.getTimeZone(ioDataBase.getTimeZoneId());
  }

  /**
   * The missing arguments are filled with two empty arrays and an empty detail, so every getError
   * overload ends in the single four-argument ioDataBase.getError. For example, getError(psCode)
   * becomes getError(psCode, {}, {}, "").
   */
  public tcError getError(String psCode) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.getError(psCode, new String[0], new String[0], "");
  }

  /**
   * The detail is kept, and both parameter arrays default to empty.
   */
  public tcError getError(String psCode,
                         String psDetail) 
    throws tcDataAccessException,
      tcClientDataAccessException {

    return ioDataBase.getError(psCode, new String[0], new String[0], psDetail);
  }

  /**
   * The caller's arrays are used and the detail defaults to "".
   */
  public tcError getError(String psCode,
                       String[] poDescriptionParams,
                       String[] poRemedyParams) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.getError(psCode, 
                               poDescriptionParams, 
                               poRemedyParams, 
                               "");
  }

  /**
   * This is the one overload that passes every caller value through without filling any default.
   */
  public tcError getError(String psCode,
                          String[] poDescriptionParams,
                          String[] poRemedyParams,
                          String psDetail) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.getError(psCode, 
                               poDescriptionParams, 
                               poRemedyParams,
                               psDetail);
  }

  /**
   * The three buffer methods keep no buffer here; createBuffer, addToBuffer and commitBuffer all
   * act on state inside ioDataBase.
   */
  public void createBuffer() 
    throws tcDataAccessException,
      tcClientDataAccessException {
    ioDataBase.createBuffer();
  }

  public void addToBuffer(String psSql) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    ioDataBase.addToBuffer(psSql);
  }

  /**
   * The int returned by ioDataBase is passed back as is.
   */
  public int commitBuffer() 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.commitBuffer();
  }

  public java.lang.String getUserLogin() 
    throws tcDataAccessException,
      tcClientDataAccessException {
    return ioDataBase.getUserLogin();
  }

  /**
   * This method is not declared by tcDataProvider. The flag is forwarded unchanged.
   */
  public void setAutoCommit(boolean pbEnabled) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    ioDataBase.setAutoCommit(pbEnabled);
  }

  public void updateClob(String psSql, 
                         int pnColumn, 
                         String psValue) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    ioDataBase.updateClob(psSql, pnColumn, psValue);
  }

  public void updateBlob(String psSql, 
                         int pnColumn, 
                         byte[] paoValue) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    ioDataBase.updateBlob(psSql, pnColumn, paoValue);
  }

  /**
   * The flag is forwarded unchanged. Because this class stores no transaction state, isTransaction
   * and isUserTransaction report only what ioDataBase reports.
   */
  public void startTransaction(boolean pbUserTransaction) 
    throws tcDataAccessException,
      tcClientDataAccessException {
    ioDataBase.startTransaction(pbUserTransaction);
  }

  /**
   * commitTransaction and rollbackTransaction take no arguments and act on whatever transaction
   * ioDataBase currently holds.
   */
  public void commitTransaction() 
    throws tcDataAccessException,
      tcClientDataAccessException {
    ioDataBase.commitTransaction();
  }

  public void rollbackTransaction() 
    throws tcDataAccessException,    
      tcClientDataAccessException {
    ioDataBase.rollbackTransaction();
  }

  /**
   * This method is not part of tcDataProvider, so it is only reachable through the concrete type.
   */
  public boolean isTransaction() 
    throws tcClientDataAccessException {
    return ioDataBase.isTransaction();
  }

  public boolean isUserTransaction() 
    throws tcClientDataAccessException {
    return  ioDataBase.isUserTransaction();
  }

  public int getRowCount(String psQuery, tcDataSetData poDataSetData)
      throws tcDataAccessException {
    return 0;
  }
  
  public tcDataSetData readData(String psSql, 
                                tcDataSetData poDataSetData,
                                int pnStart,
                                int pnEnd,
                                int pnJoinClause) 
      throws tcDataAccessException {

    return null;
  }
}
