/*
 * Declares the local service contract for a table-shaped data object, whose @Service annotation
 * names tcADLBean as the implementation and sets both stateful and cmt to true. Its methods cover
 * setup through ADL_initialize or initialize, table and key names, typed column reads and writes,
 * null and data-type queries, errors and rejections, save and delete, insert, update and delete
 * state checks, bulk transfer through tcDataSetData, a source-system value and an integer SQL
 * operation. For twelve value types there is a getter, a getCurrent getter and a setter, while
 * SqlText has only getters. tcADLExtended repeats almost all of these with an appName argument.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcADLBean;
import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import oracle.iam.platform.annotations.Service;

@Service(cmt = true, stateful = true, implementation = tcADLBean.class)
public interface tcADL extends tcTableDataObjectIntf {

  /**
   * Receives the key name along with the table name, unlike the two-argument initialize below;
   * setKeyName is the only other method that takes a key name.
   */
  public abstract void ADL_initialize(String tableName, String keyName, byte[] mdClass);

  public abstract void setTableName(String tableName);

  public abstract String getTableName();

  public abstract void setKeyName(String keyName);

  public abstract String getKeyName();

  /**
   * No counterpart of this method exists in tcADLExtended, so code going through tcADLRemote can
   * only use ADL_initializex.
   */
  public abstract void initialize(String tableName, byte[] bytes);

  public abstract boolean getBoolean(String columnName);

  public abstract boolean getCurrentBoolean(String columnName);

  public abstract void setBoolean(String columnName, boolean value);

  public abstract byte getByte(String columnName);

  public abstract byte getCurrentByte(String columnName);

  public abstract void setByte(String columnName, byte value);

  public abstract byte[] getByteArray(String columnName);

  public abstract byte[] getCurrentByteArray(String columnName);

  public abstract void setByteArray(String columnName, byte[] value);

  public abstract Date getDate(String columnName);

  public abstract Date getCurrentDate(String columnName);

  public abstract void setDate(String columnName, Date value);

  public abstract double getDouble(String columnName);

  public abstract double getCurrentDouble(String columnName);

  public abstract void setDouble(String columnName, double value);

  public abstract float getFloat(String columnName);

  public abstract float getCurrentFloat(String columnName);

  public abstract void setFloat(String columnName, float value);

  public abstract int getInt(String columnName);

  public abstract int getCurrentInt(String columnName);

  public abstract void setInt(String columnName, int value);

  public abstract long getLong(String columnName);

  public abstract long getCurrentLong(String columnName);

  public abstract void setLong(String columnName, long value);

  public abstract short getShort(String columnName);

  public abstract short getCurrentShort(String columnName);

  public abstract void setShort(String columnName, short value);

  public abstract String getString(String columnName);

  public abstract String getCurrentString(String columnName);

  public abstract void setString(String columnName, String value);

  /**
   * SqlText is read-only in this interface; no setSqlText is declared.
   */
  public abstract String getSqlText(String columnName);

  public abstract String getCurrentSqlText(String columnName);

  public abstract Time getTime(String columnName);

  public abstract Time getCurrentTime(String columnName);

  public abstract void setTime(String columnName, Time value);

  public abstract Timestamp getTimestamp(String columnName);

  public abstract Timestamp getCurrentTimestamp(String columnName);

  public abstract void setTimestamp(String columnName, Timestamp value);

  /**
   * getInt, getBoolean and the other primitive getters cannot return null, so these checks are how
   * a NULL column is told apart from 0 or false.
   */
  public abstract boolean isNull(String columnName);

  public abstract boolean isCurrentlyNull(String columnName);

  public abstract void setNull(String columnName, boolean isNull);

  public abstract int getDataType(String columnName);

  public abstract boolean hasColumn(String columnName);

  public abstract tcError[] getErrors();

  public abstract tcError[] getRejections();

  /**
   * Reports only a boolean; further detail comes from getErrors, getRejections and hasError.
   */
  public abstract boolean save();

  public abstract boolean delete();

  public abstract boolean isInserting();

  public abstract boolean isUpdating();

  public abstract boolean isDeleting();

  public abstract boolean hasError();

  /**
   * Hands over the whole data set as one tcDataSetData, in contrast to the per-column accessors
   * above.
   */
  public abstract void loadDataSetData(tcDataSetData data);

  public abstract tcDataSetData extractDataSetData();

  public abstract void setSourceSystem(String sourceSystem);

  public abstract String getSourceSystem();

  public abstract boolean okayToInsert();

  public abstract boolean okayToUpdate();

  public abstract boolean okayToDelete();

  public abstract int getSqlOperation();
}
