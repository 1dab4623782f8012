/*
 * Declares the tcDEP operations in keyed form, each method ending in x and taking the tcDEP
 * arguments plus a trailing String instanceKey. It extends nothing, so it is not a tcDEP, and
 * tcDEPRemote exposes it remotely. LinkDataObj_initializex takes an array of key values and
 * initializex takes one, each with a single row version. Typed getters pair with Current-named
 * twins, while setters, setNullx, savex, deletex and the okayTo checks complete the set.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public abstract interface tcDEPExtended
{
  /**
   * instanceKey comes after keyValues and rowVersion and is a separate argument from the key
   * values.
   */
  public abstract void LinkDataObj_initializex(String[] keyValues, byte[] rowVersion, String instanceKey);

  public abstract String getTableNamex(String instanceKey);

  public abstract String getKeyNamex(String instanceKey);

  /**
   * setTableNamex and setKeyNamex take the name then instanceKey, two Strings that compile if
   * swapped.
   */
  public abstract void setTableNamex(String tableName, String instanceKey);

  public abstract void setKeyNamex(String keyName, String instanceKey);

  /**
   * setKeyNamesx takes an array beside the single-name setKeyNamex.
   */
  public abstract void setKeyNamesx(String[] keyNames, String instanceKey);

  public abstract void initializex(String keyValue, byte[] rowVersion, String instanceKey);

  public abstract boolean deletex(String instanceKey);

  public abstract tcDataSetData extractDataSetDatax(String instanceKey);

  /**
   * Getter pairs take columnName then instanceKey, both Strings, so swapped arguments still
   * compile.
   */
  public abstract boolean getBooleanx(String columnName, String instanceKey);

  public abstract boolean getCurrentBooleanx(String columnName, String instanceKey);

  public abstract byte getBytex(String columnName, String instanceKey);

  public abstract byte getCurrentBytex(String columnName, String instanceKey);

  public abstract byte[] getByteArrayx(String columnName, String instanceKey);

  public abstract byte[] getCurrentByteArrayx(String columnName, String instanceKey);

  public abstract double getDoublex(String columnName, String instanceKey);

  public abstract double getCurrentDoublex(String columnName, String instanceKey);

  public abstract float getFloatx(String columnName, String instanceKey);

  public abstract float getCurrentFloatx(String columnName, String instanceKey);

  public abstract int getIntx(String columnName, String instanceKey);

  public abstract int getCurrentIntx(String columnName, String instanceKey);

  public abstract long getLongx(String columnName, String instanceKey);

  public abstract long getCurrentLongx(String columnName, String instanceKey);

  public abstract short getShortx(String columnName, String instanceKey);

  public abstract short getCurrentShortx(String columnName, String instanceKey);

  public abstract String getStringx(String columnName, String instanceKey);

  public abstract String getCurrentStringx(String columnName, String instanceKey);

  /**
   * No setter matches the SqlText getters here.
   */
  public abstract String getSqlTextx(String columnName, String instanceKey);

  public abstract String getCurrentSqlTextx(String columnName, String instanceKey);

  public abstract Date getDatex(String columnName, String instanceKey);

  public abstract Timestamp getTimestampx(String columnName, String instanceKey);

  public abstract Time getTimex(String columnName, String instanceKey);

  public abstract Date getCurrentDatex(String columnName, String instanceKey);

  public abstract Timestamp getCurrentTimestampx(String columnName, String instanceKey);

  public abstract Time getCurrentTimex(String columnName, String instanceKey);

  public abstract boolean isNullx(String columnName, String instanceKey);

  public abstract boolean isCurrentlyNullx(String columnName, String instanceKey);

  public abstract boolean hasColumnx(String columnName, String instanceKey);

  public abstract void setBooleanx(String columnName, boolean value, String instanceKey);

  public abstract void setBytex(String columnName, byte value, String instanceKey);

  public abstract void setByteArrayx(String columnName, byte[] value, String instanceKey);

  public abstract void setDoublex(String columnName, double value, String instanceKey);

  public abstract void setFloatx(String columnName, float value, String instanceKey);

  public abstract void setIntx(String columnName, int value, String instanceKey);

  public abstract void setLongx(String columnName, long value, String instanceKey);

  public abstract void setShortx(String columnName, short value, String instanceKey);

  /**
   * setStringx takes three Strings in the order columnName, value, instanceKey, and a swap
   * compiles.
   */
  public abstract void setStringx(String columnName, String value, String instanceKey);

  public abstract void setDatex(String columnName, Date value, String instanceKey);

  /**
   * setNullx takes a boolean in place of a column value.
   */
  public abstract void setNullx(String columnName, boolean value, String instanceKey);

  public abstract int getDataTypex(String columnName, String instanceKey);

  /**
   * Errors and rejections come back as separate tcError arrays, and hasErrorx covers only errors.
   */
  public abstract tcError[] getErrorsx(String instanceKey);

  public abstract String getSourceSystemx(String instanceKey);

  public abstract boolean hasErrorx(String instanceKey);

  public abstract void loadDataSetDatax(tcDataSetData dataSetData, String instanceKey);

  public abstract tcError[] getRejectionsx(String instanceKey);

  public abstract boolean isDeletingx(String instanceKey);

  public abstract boolean isInsertingx(String instanceKey);

  public abstract boolean isUpdatingx(String instanceKey);

  public abstract boolean okayToDeletex(String instanceKey);

  public abstract boolean okayToInsertx(String instanceKey);

  public abstract boolean okayToUpdatex(String instanceKey);

  /**
   * savex returns a boolean and declares no exceptions, as deletex does.
   */
  public abstract boolean savex(String instanceKey);

  public abstract int getSqlOperationx(String instanceKey);

  public abstract void setSourceSystemx(String sourceSystem, String instanceKey);

  public abstract void setTimestampx(String columnName, Timestamp value, String instanceKey);

  public abstract void setTimex(String columnName, Time value, String instanceKey);
}
