/*
 * Declares a row-style data object whose every method ends in x and takes a String instanceKey as
 * its last argument. Columns are read through typed getters, each paired with a Current-named twin
 * of the same signature, and written through typed setters and setNullx. Whole data sets move in
 * and out through loadDataSetDatax and extractDataSetDatax as tcDataSetData. The insert, update
 * and delete checks, savex, deletex and the error and rejection queries sit beside them. Unlike
 * tcDAVExtended and tcDOBExtended, it has no table or key name setters, is initialized with two
 * key values and two row versions, and reports its table names as an array.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public abstract interface tcAtomicProcessExtended
{
  /**
   * Keys and row versions pair by position: firstKeyValue goes with firstRowVersion and
   * secondKeyValue with secondRowVersion. Swapping two arguments of the same type still compiles,
   * so the order must be kept by hand.
   */
  public abstract void AtomicProcess_initializex(String firstKeyValue, String secondKeyValue, byte[] firstRowVersion, byte[] secondRowVersion, String instanceKey);

  public abstract void setSourceSystemx(String sourceSystem, String instanceKey);

  public abstract boolean deletex(String instanceKey);

  public abstract tcDataSetData extractDataSetDatax(String instanceKey);

  /**
   * getBooleanx and getCurrentBooleanx share one signature, so the compiler cannot catch a call to
   * the wrong one. Every typed getter pair below works the same way.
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
   * getSqlTextx and its Current twin return String like getStringx, but no setter with SqlText in
   * its name is declared here.
   */
  public abstract String getSqlTextx(String columnName, String instanceKey);

  public abstract String getCurrentSqlTextx(String columnName, String instanceKey);

  /**
   * Date, Time and Timestamp are the java.sql types per the imports, not java.util.Date, and the
   * matching setters take the same types.
   */
  public abstract Date getDatex(String columnName, String instanceKey);

  public abstract Timestamp getTimestampx(String columnName, String instanceKey);

  public abstract Time getTimex(String columnName, String instanceKey);

  public abstract Date getCurrentDatex(String columnName, String instanceKey);

  public abstract Timestamp getCurrentTimestampx(String columnName, String instanceKey);

  public abstract Time getCurrentTimex(String columnName, String instanceKey);

  public abstract boolean isNullx(String columnName, String instanceKey);

  public abstract boolean isCurrentlyNullx(String columnName, String instanceKey);

  public abstract boolean hasColumnx(String columnName, String instanceKey);

  /**
   * Setters have no Current-named twins and return void, so a write gives the caller no result to
   * check.
   */
  public abstract void setBooleanx(String columnName, boolean value, String instanceKey);

  public abstract void setBytex(String columnName, byte value, String instanceKey);

  public abstract void setByteArrayx(String columnName, byte[] value, String instanceKey);

  public abstract void setDoublex(String columnName, double value, String instanceKey);

  public abstract void setFloatx(String columnName, float value, String instanceKey);

  public abstract void setIntx(String columnName, int value, String instanceKey);

  public abstract void setLongx(String columnName, long value, String instanceKey);

  public abstract void setShortx(String columnName, short value, String instanceKey);

  public abstract void setStringx(String columnName, String value, String instanceKey);

  public abstract void setDatex(String columnName, Date value, String instanceKey);

  /**
   * setNullx takes a boolean instead of a typed column value; isNullx and isCurrentlyNullx are the
   * boolean queries that go with it.
   */
  public abstract void setNullx(String columnName, boolean value, String instanceKey);

  /**
   * The column type comes back as a plain int, and no constants naming its values are declared
   * here.
   */
  public abstract int getDataTypex(String columnName, String instanceKey);

  public abstract tcError[] getErrorsx(String instanceKey);

  public abstract String getSourceSystemx(String instanceKey);

  public abstract String[] getTableNamesx(String instanceKey);

  public abstract boolean hasErrorx(String instanceKey);

  public abstract void loadDataSetDatax(tcDataSetData dataSetData, String instanceKey);

  /**
   * Rejections are fetched apart from getErrorsx, both as tcError arrays, and hasErrorx has no
   * counterpart for rejections.
   */
  public abstract tcError[] getRejectionsx(String instanceKey);

  /**
   * The isDeleting, isInserting and isUpdating queries and the okayTo checks take only instanceKey
   * and return boolean. getSqlOperationx gives the operation as an int.
   */
  public abstract boolean isDeletingx(String instanceKey);

  public abstract boolean isInsertingx(String instanceKey);

  public abstract boolean isUpdatingx(String instanceKey);

  public abstract boolean okayToDeletex(String instanceKey);

  public abstract boolean okayToInsertx(String instanceKey);

  public abstract boolean okayToUpdatex(String instanceKey);

  /**
   * No method here declares a throws clause, so savex and deletex report their declared outcome
   * only as a boolean.
   */
  public abstract boolean savex(String instanceKey);

  public abstract int getSqlOperationx(String instanceKey);

  /**
   * setTimestampx and setTimex follow the same column, value, instanceKey order as the other
   * setters.
   */
  public abstract void setTimestampx(String columnName, Timestamp value, String instanceKey);

  public abstract void setTimex(String columnName, Time value, String instanceKey);
}
