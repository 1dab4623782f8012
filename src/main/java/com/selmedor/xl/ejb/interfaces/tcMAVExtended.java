/*
 * Declares data-object operations in which every method ends with a String sInstanceId argument,
 * after any column name or value arguments. A record can be loaded from an array of key names or a
 * table name plus serialized dataset bytes, or as a tcDataSetData object. Columns are read and
 * written through get, getCurrent and set methods per Java type, with null flags, a type-code
 * query and a column check. save and delete act on the record, and error, rejection,
 * operation-state and okayTo queries report on it. tcMAVRemote exposes these methods remotely, and
 * tcMSGExtended declares the same set.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public abstract interface tcMAVExtended
{
  /**
   * Initializer taking an array of key names instead of one table name; setKeyNamesx accepts the
   * same array form on its own.
   */
  public abstract void LinkDataObj_initializex(String[] sKeyNames, byte[] dataSetByteArray, String sInstanceId);

  /**
   * Initializer keyed by one table name; both initializers take the dataset as raw bytes, whereas
   * loadDataSetDatax takes a tcDataSetData object.
   */
  public abstract void initializex(String sTableName, byte[] dataSetByteArray, String sInstanceId);

  /**
   * Each column type repeats this get, getCurrent, set trio by column name, for boolean, byte,
   * byte[], java.sql Date, double, float, int, long, short, String, Time and Timestamp.
   */
  public abstract boolean getBooleanx(String sColumnName, String sInstanceId);

  public abstract boolean getCurrentBooleanx(String sColumnName, String sInstanceId);

  public abstract void setBooleanx(String sColumnName, boolean value, String sInstanceId);

  public abstract byte getBytex(String sColumnName, String sInstanceId);

  public abstract byte getCurrentBytex(String sColumnName, String sInstanceId);

  public abstract void setBytex(String sColumnName, byte value, String sInstanceId);

  public abstract byte[] getByteArrayx(String sColumnName, String sInstanceId);

  public abstract byte[] getCurrentByteArrayx(String sColumnName, String sInstanceId);

  public abstract void setByteArrayx(String sColumnName, byte[] value, String sInstanceId);

  public abstract Date getDatex(String sColumnName, String sInstanceId);

  public abstract Date getCurrentDatex(String sColumnName, String sInstanceId);

  public abstract void setDatex(String sColumnName, Date value, String sInstanceId);

  public abstract double getDoublex(String sColumnName, String sInstanceId);

  public abstract double getCurrentDoublex(String sColumnName, String sInstanceId);

  public abstract void setDoublex(String sColumnName, double value, String sInstanceId);

  public abstract float getFloatx(String sColumnName, String sInstanceId);

  public abstract float getCurrentFloatx(String sColumnName, String sInstanceId);

  public abstract void setFloatx(String sColumnName, float value, String sInstanceId);

  public abstract int getIntx(String sColumnName, String sInstanceId);

  public abstract int getCurrentIntx(String sColumnName, String sInstanceId);

  public abstract void setIntx(String sColumnName, int value, String sInstanceId);

  public abstract long getLongx(String sColumnName, String sInstanceId);

  public abstract long getCurrentLongx(String sColumnName, String sInstanceId);

  public abstract void setLongx(String sColumnName, long value, String sInstanceId);

  public abstract short getShortx(String sColumnName, String sInstanceId);

  public abstract short getCurrentShortx(String sColumnName, String sInstanceId);

  public abstract void setShortx(String sColumnName, short value, String sInstanceId);

  public abstract String getStringx(String sColumnName, String sInstanceId);

  public abstract String getCurrentStringx(String sColumnName, String sInstanceId);

  public abstract void setStringx(String sColumnName, String value, String sInstanceId);

  /**
   * SQL text has the two getters only; no matching setter is declared, so it cannot be written
   * through this interface.
   */
  public abstract String getSqlTextx(String sColumnName, String sInstanceId);

  public abstract String getCurrentSqlTextx(String sColumnName, String sInstanceId);

  public abstract Time getTimex(String sColumnName, String sInstanceId);

  public abstract Time getCurrentTimex(String sColumnName, String sInstanceId);

  public abstract void setTimex(String sColumnName, Time value, String sInstanceId);

  public abstract Timestamp getTimestampx(String sColumnName, String sInstanceId);

  public abstract Timestamp getCurrentTimestampx(String sColumnName, String sInstanceId);

  public abstract void setTimestampx(String sColumnName, Timestamp value, String sInstanceId);

  /**
   * Null state has its own pair of queries and a setter that takes an explicit boolean flag
   * instead of a value.
   */
  public abstract boolean isNullx(String sColumnName, String sInstanceId);

  public abstract boolean isCurrentlyNullx(String sColumnName, String sInstanceId);

  public abstract void setNullx(String sColumnName, boolean isNull, String sInstanceId);

  public abstract int getDataTypex(String sColumnName, String sInstanceId);

  /**
   * hasColumnx lets a caller test a column name before passing it to the typed accessors.
   */
  public abstract boolean hasColumnx(String sColumnName, String sInstanceId);

  /**
   * Errors and rejections come back as separate tcError arrays, with hasErrorx as a distinct
   * boolean query.
   */
  public abstract tcError[] getErrorsx(String sInstanceId);

  public abstract tcError[] getRejectionsx(String sInstanceId);

  /**
   * savex and deletex return only a boolean outcome, and no method in this interface declares a
   * checked exception.
   */
  public abstract boolean savex(String sInstanceId);

  public abstract boolean deletex(String sInstanceId);

  public abstract boolean isInsertingx(String sInstanceId);

  public abstract boolean isUpdatingx(String sInstanceId);

  public abstract boolean isDeletingx(String sInstanceId);

  public abstract boolean hasErrorx(String sInstanceId);

  public abstract void loadDataSetDatax(tcDataSetData dataSetData, String sInstanceId);

  /**
   * Returns the record as a tcDataSetData, the same type loadDataSetDatax accepts.
   */
  public abstract tcDataSetData extractDataSetDatax(String sInstanceId);

  /**
   * Key names can be set singly or as an array, but this getter returns one String.
   */
  public abstract String getKeyNamex(String sInstanceId);

  public abstract void setKeyNamex(String sKeyName, String sInstanceId);

  public abstract void setKeyNamesx(String[] sKeyNames, String sInstanceId);

  public abstract String getTableNamex(String sInstanceId);

  public abstract void setTableNamex(String sTableName, String sInstanceId);

  public abstract void setSourceSystemx(String sSourceSystem, String sInstanceId);

  public abstract String getSourceSystemx(String sInstanceId);

  /**
   * One okayTo check per write operation, each returning a boolean for the given instance id.
   */
  public abstract boolean okayToInsertx(String sInstanceId);

  public abstract boolean okayToUpdatex(String sInstanceId);

  public abstract boolean okayToDeletex(String sInstanceId);

  /**
   * The SQL operation comes back as a bare int code; this interface declares no constants for its
   * values.
   */
  public abstract int getSqlOperationx(String sInstanceId);
}
