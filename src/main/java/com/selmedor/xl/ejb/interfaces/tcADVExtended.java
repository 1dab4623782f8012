/*
 * Mirrors tcADV for callers that reach the service through tcADVRemote. Each tcADV method has a
 * counterpart here whose name ends in x and which takes one extra String argument, instanceId, at
 * the end. The other arguments keep their tcADV order and types, and the return types match. A
 * call therefore maps back to tcADV by dropping the suffix and the last argument. Unlike tcADV,
 * this interface carries no @Service annotation and extends no other interface. Its members are
 * listed roughly alphabetically rather than in tcADV's get, getCurrent, set grouping.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public abstract interface tcADVExtended
{
  /**
   * Counterpart of ADV_initialize. parentKey, key and rowVersion come first and instanceId comes
   * last, as in every method of this interface.
   */
  public abstract void ADV_initializex(String parentKey, String key, byte[] rowVersion, String instanceId);

  /**
   * Returns the same boolean as delete in tcADV, and instanceId is its only argument.
   */
  public abstract boolean deletex(String instanceId);

  public abstract tcDataSetData extractDataSetDatax(String instanceId);

  /**
   * Typed getters take the column name first and instanceId second. A primitive result cannot show
   * a null column, so isNullx or isCurrentlyNullx is the only way here to tell.
   */
  public abstract boolean getBooleanx(String columnName, String instanceId);

  public abstract byte getBytex(String columnName, String instanceId);

  /**
   * Returns a reference type, so unlike the primitive getters it can yield null.
   */
  public abstract byte[] getByteArrayx(String columnName, String instanceId);

  public abstract boolean getCurrentBooleanx(String columnName, String instanceId);

  public abstract byte getCurrentBytex(String columnName, String instanceId);

  public abstract byte[] getCurrentByteArrayx(String columnName, String instanceId);

  public abstract Date getCurrentDatex(String columnName, String instanceId);

  public abstract double getCurrentDoublex(String columnName, String instanceId);

  public abstract float getCurrentFloatx(String columnName, String instanceId);

  public abstract int getCurrentIntx(String columnName, String instanceId);

  public abstract long getCurrentLongx(String columnName, String instanceId);

  public abstract short getCurrentShortx(String columnName, String instanceId);

  /**
   * SQL text has getSqlTextx and getCurrentSqlTextx but no setter, matching tcADV.
   */
  public abstract String getCurrentSqlTextx(String columnName, String instanceId);

  public abstract String getCurrentStringx(String columnName, String instanceId);

  public abstract Time getCurrentTimex(String columnName, String instanceId);

  public abstract Timestamp getCurrentTimestampx(String columnName, String instanceId);

  /**
   * Gives the column type as an int code.
   */
  public abstract int getDataTypex(String columnName, String instanceId);

  public abstract Date getDatex(String columnName, String instanceId);

  public abstract double getDoublex(String columnName, String instanceId);

  /**
   * getErrorsx and getRejectionsx both return tcError arrays, while hasErrorx returns only a flag.
   */
  public abstract tcError[] getErrorsx(String instanceId);

  public abstract float getFloatx(String columnName, String instanceId);

  public abstract int getIntx(String columnName, String instanceId);

  public abstract String getKeyNamex(String instanceId);

  public abstract long getLongx(String columnName, String instanceId);

  public abstract tcError[] getRejectionsx(String instanceId);

  public abstract short getShortx(String columnName, String instanceId);

  public abstract String getSourceSystemx(String instanceId);

  public abstract int getSqlOperationx(String instanceId);

  public abstract String getSqlTextx(String columnName, String instanceId);

  public abstract String getStringx(String columnName, String instanceId);

  public abstract String getTableNamex(String instanceId);

  public abstract Time getTimex(String columnName, String instanceId);

  public abstract Timestamp getTimestampx(String columnName, String instanceId);

  public abstract boolean hasColumnx(String columnName, String instanceId);

  public abstract boolean hasErrorx(String instanceId);

  /**
   * Counterpart of initialize, so it lacks the parentKey that ADV_initializex takes.
   */
  public abstract void initializex(String key, byte[] rowVersion, String instanceId);

  public abstract boolean isCurrentlyNullx(String columnName, String instanceId);

  public abstract boolean isDeletingx(String instanceId);

  public abstract boolean isInsertingx(String instanceId);

  public abstract boolean isNullx(String columnName, String instanceId);

  public abstract boolean isUpdatingx(String instanceId);

  /**
   * Takes the tcDataSetData before instanceId and returns nothing. extractDataSetDatax is the
   * matching call that returns one.
   */
  public abstract void loadDataSetDatax(tcDataSetData dataSetData, String instanceId);

  public abstract boolean okayToDeletex(String instanceId);

  public abstract boolean okayToInsertx(String instanceId);

  /**
   * The three okayTo checks take only instanceId and return boolean.
   */
  public abstract boolean okayToUpdatex(String instanceId);

  public abstract boolean savex(String instanceId);

  /**
   * Setters take the column name, then the value, then instanceId. Each value type matches its
   * paired getter's return type.
   */
  public abstract void setBooleanx(String columnName, boolean value, String instanceId);

  public abstract void setBytex(String columnName, byte value, String instanceId);

  public abstract void setByteArrayx(String columnName, byte[] value, String instanceId);

  public abstract void setDatex(String columnName, Date value, String instanceId);

  public abstract void setDoublex(String columnName, double value, String instanceId);

  public abstract void setFloatx(String columnName, float value, String instanceId);

  public abstract void setIntx(String columnName, int value, String instanceId);

  public abstract void setKeyNamex(String keyName, String instanceId);

  public abstract void setLongx(String columnName, long value, String instanceId);

  /**
   * Its boolean is a flag, not a column value, although it sits where the typed setters place
   * their values.
   */
  public abstract void setNullx(String columnName, boolean value, String instanceId);

  public abstract void setShortx(String columnName, short value, String instanceId);

  public abstract void setSourceSystemx(String sourceSystem, String instanceId);

  public abstract void setStringx(String columnName, String value, String instanceId);

  public abstract void setTableNamex(String tableName, String instanceId);

  public abstract void setTimex(String columnName, Time value, String instanceId);

  public abstract void setTimestampx(String columnName, Timestamp value, String instanceId);
}
