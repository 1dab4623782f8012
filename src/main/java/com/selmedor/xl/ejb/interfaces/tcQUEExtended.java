/*
 * Mirrors each method declared in tcQUE with an x suffix and one extra String, serializedContext,
 * so the remote side gets the caller's platform context on every call. Return types and the other
 * parameters match their tcQUE counterparts.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

public interface tcQUEExtended {
  /**
   * Argument order differs by method. The three name setters, for table, key and source system,
   * take the context first and the value second, while every other method takes the context last.
   * Both are Strings, so a swapped pair still compiles.
   */
  public void setTableNamex(String serializedContext, String value);
  public String getTableNamex(String serializedContext);
  public void setKeyNamex(String serializedContext, String value);
  public String getKeyNamex(String serializedContext);
  /**
   * Keeps the table name and key bytes first, as in tcQUE, and adds the context at the end.
   */
  public void initializex(String tableName, byte[] keyData, String serializedContext);
  /**
   * Column getters take two Strings, column name and then context, so the compiler cannot catch a
   * reversed pair.
   */
  public boolean getBooleanx(String columnName, String serializedContext);
  public boolean getCurrentBooleanx(String columnName, String serializedContext);
  public void setBooleanx(String columnName, boolean value, String serializedContext);
  public byte getBytex(String columnName, String serializedContext);
  public byte getCurrentBytex(String columnName, String serializedContext);
  public void setBytex(String columnName, byte value, String serializedContext);
  public byte[] getByteArrayx(String columnName, String serializedContext);
  public byte[] getCurrentByteArrayx(String columnName, String serializedContext);
  public void setByteArrayx(String columnName, byte[] value, String serializedContext);
  public java.sql.Date getDatex(String columnName, String serializedContext);
  public java.sql.Date getCurrentDatex(String columnName, String serializedContext);
  public void setDatex(String columnName, java.sql.Date value, String serializedContext);
  public double getDoublex(String columnName, String serializedContext);
  public double getCurrentDoublex(String columnName, String serializedContext);
  public void setDoublex(String columnName, double value, String serializedContext);
  public float getFloatx(String columnName, String serializedContext);
  public float getCurrentFloatx(String columnName, String serializedContext);
  public void setFloatx(String columnName, float value, String serializedContext);
  public int getIntx(String columnName, String serializedContext);
  public int getCurrentIntx(String columnName, String serializedContext);
  public void setIntx(String columnName, int value, String serializedContext);
  public long getLongx(String columnName, String serializedContext);
  public long getCurrentLongx(String columnName, String serializedContext);
  public void setLongx(String columnName, long value, String serializedContext);
  public short getShortx(String columnName, String serializedContext);
  public short getCurrentShortx(String columnName, String serializedContext);
  public void setShortx(String columnName, short value, String serializedContext);
  public String getStringx(String columnName, String serializedContext);
  public String getCurrentStringx(String columnName, String serializedContext);
  /**
   * Here three Strings sit side by side, in the order column name, value, context.
   */
  public void setStringx(String columnName, String value, String serializedContext);
  public String getSqlTextx(String columnName, String serializedContext);
  public String getCurrentSqlTextx(String columnName, String serializedContext);
  public java.sql.Time getTimex(String columnName, String serializedContext);
  public java.sql.Time getCurrentTimex(String columnName, String serializedContext);
  public void setTimex(String columnName, java.sql.Time value, String serializedContext);
  public java.sql.Timestamp getTimestampx(String columnName, String serializedContext);
  public java.sql.Timestamp getCurrentTimestampx(String columnName, String serializedContext);
  public void setTimestampx(String columnName, java.sql.Timestamp value, String serializedContext);
  public boolean isNullx(String columnName, String serializedContext);
  public boolean isCurrentlyNullx(String columnName, String serializedContext);
  public void setNullx(String columnName, boolean isNull, String serializedContext);
  public int getDataTypex(String columnName, String serializedContext);
  public boolean hasColumnx(String columnName, String serializedContext);
  /**
   * Methods with no tcQUE argument take the context as their only parameter.
   */
  public tcError[] getErrorsx(String serializedContext);
  public tcError[] getRejectionsx(String serializedContext);
  public boolean savex(String serializedContext);
  public boolean deletex(String serializedContext);
  public boolean isInsertingx(String serializedContext);
  public boolean isUpdatingx(String serializedContext);
  public boolean isDeletingx(String serializedContext);
  public boolean hasErrorx(String serializedContext);
  /**
   * Sends a whole tcDataSetData together with the context in one call, in place of one call per
   * column.
   */
  public void loadDataSetDatax(tcDataSetData dataSetData, String serializedContext);
  public tcDataSetData extractDataSetDatax(String serializedContext);
  /**
   * Like setTableNamex and setKeyNamex, it takes the context first and the value second, the
   * reverse of setStringx.
   */
  public void setSourceSystemx(String serializedContext, String value);
  public String getSourceSystemx(String serializedContext);
  public boolean okayToInsertx(String serializedContext);
  public boolean okayToUpdatex(String serializedContext);
  public boolean okayToDeletex(String serializedContext);
  public int getSqlOperationx(String serializedContext);
}
