/*
 * Mirrors every tcMST member as a method of the same name plus an x suffix, with one extra String
 * sessionId as its last parameter and the other parameters and return types unchanged. It does not
 * extend tcMST or tcLinkDataObjectIntf, so an instance of this type cannot be passed where either
 * of those is expected. Methods are listed alphabetically rather than in tcMST's grouping, so a
 * counterpart is found by name. tcMSTRemote is the type that exposes this set to remote callers.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public abstract interface tcMSTExtended
{
  /**
   * Keeps the key-names array and the key-values byte array in the same order as the local
   * LinkDataObj_initialize, with the session id appended.
   */
  public abstract void LinkDataObj_initializex(String[] keyNames, byte[] keyValues, String sessionId);

  /**
   * The boolean carries no detail; the members here typed to return tcError arrays are getErrorsx
   * and getRejectionsx.
   */
  public abstract boolean deletex(String sessionId);

  public abstract tcDataSetData extractDataSetDatax(String sessionId);

  /**
   * Every column accessor takes the column name first and the session id last. Both are Strings,
   * so swapping them compiles without error and can only go wrong at runtime.
   */
  public abstract boolean getBooleanx(String columnName, String sessionId);

  public abstract byte getBytex(String columnName, String sessionId);

  public abstract byte[] getByteArrayx(String columnName, String sessionId);

  public abstract boolean getCurrentBooleanx(String columnName, String sessionId);

  public abstract byte getCurrentBytex(String columnName, String sessionId);

  public abstract byte[] getCurrentByteArrayx(String columnName, String sessionId);

  public abstract Date getCurrentDatex(String columnName, String sessionId);

  public abstract double getCurrentDoublex(String columnName, String sessionId);

  public abstract float getCurrentFloatx(String columnName, String sessionId);

  public abstract int getCurrentIntx(String columnName, String sessionId);

  public abstract long getCurrentLongx(String columnName, String sessionId);

  public abstract short getCurrentShortx(String columnName, String sessionId);

  /**
   * Like getSqlTextx, this reader has no setSqlTextx partner in the interface.
   */
  public abstract String getCurrentSqlTextx(String columnName, String sessionId);

  public abstract String getCurrentStringx(String columnName, String sessionId);

  public abstract Time getCurrentTimex(String columnName, String sessionId);

  public abstract Timestamp getCurrentTimestampx(String columnName, String sessionId);

  public abstract int getDataTypex(String columnName, String sessionId);

  public abstract Date getDatex(String columnName, String sessionId);

  public abstract double getDoublex(String columnName, String sessionId);

  public abstract tcError[] getErrorsx(String sessionId);

  public abstract float getFloatx(String columnName, String sessionId);

  public abstract int getIntx(String columnName, String sessionId);

  public abstract String getKeyNamex(String sessionId);

  public abstract long getLongx(String columnName, String sessionId);

  public abstract tcError[] getRejectionsx(String sessionId);

  public abstract short getShortx(String columnName, String sessionId);

  public abstract String getSourceSystemx(String sessionId);

  public abstract int getSqlOperationx(String sessionId);

  public abstract String getSqlTextx(String columnName, String sessionId);

  public abstract String getStringx(String columnName, String sessionId);

  public abstract String getTableNamex(String sessionId);

  public abstract Time getTimex(String columnName, String sessionId);

  public abstract Timestamp getTimestampx(String columnName, String sessionId);

  public abstract boolean hasColumnx(String columnName, String sessionId);

  public abstract boolean hasErrorx(String sessionId);

  /**
   * The key is a single String here, unlike the array form of LinkDataObj_initializex.
   */
  public abstract void initializex(String key, byte[] rowVersion, String sessionId);

  public abstract boolean isCurrentlyNullx(String columnName, String sessionId);

  public abstract boolean isDeletingx(String sessionId);

  public abstract boolean isInsertingx(String sessionId);

  public abstract boolean isNullx(String columnName, String sessionId);

  public abstract boolean isUpdatingx(String sessionId);

  /**
   * Takes a whole tcDataSetData, the same type extractDataSetDatax returns, so the result of one
   * call can be handed to the other.
   */
  public abstract void loadDataSetDatax(tcDataSetData dataSetData, String sessionId);

  public abstract boolean okayToDeletex(String sessionId);

  public abstract boolean okayToInsertx(String sessionId);

  public abstract boolean okayToUpdatex(String sessionId);

  public abstract boolean savex(String sessionId);

  /**
   * Every setter places the value between the column name and the session id. For setStringx that
   * makes three String parameters in a row, which the compiler cannot tell apart.
   */
  public abstract void setBooleanx(String columnName, boolean value, String sessionId);

  public abstract void setBytex(String columnName, byte value, String sessionId);

  public abstract void setByteArrayx(String columnName, byte[] value, String sessionId);

  public abstract void setDatex(String columnName, Date value, String sessionId);

  public abstract void setDoublex(String columnName, double value, String sessionId);

  public abstract void setFloatx(String columnName, float value, String sessionId);

  public abstract void setIntx(String columnName, int value, String sessionId);

  /**
   * Takes one key name, while setKeyNamesx below takes an array; both are carried over from the
   * local interface.
   */
  public abstract void setKeyNamex(String keyName, String sessionId);

  public abstract void setKeyNamesx(String[] names, String sessionId);

  public abstract void setLongx(String columnName, long value, String sessionId);

  public abstract void setNullx(String columnName, boolean isNull, String sessionId);

  public abstract void setShortx(String columnName, short value, String sessionId);

  public abstract void setSourceSystemx(String sourceSystem, String sessionId);

  public abstract void setStringx(String columnName, String value, String sessionId);

  public abstract void setTableNamex(String tableName, String sessionId);

  public abstract void setTimex(String columnName, Time value, String sessionId);

  public abstract void setTimestampx(String columnName, Timestamp value, String sessionId);
}
