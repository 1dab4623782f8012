/*
 * Declares a data object service over table columns, bound by the platform Service annotation to
 * tcDAVBean. Callers work with table and key names and with two initializers, one taking an array
 * of key values and one a single key value, each with one row version. Columns are read through
 * typed getters, each paired with a Current-named twin, and written through typed setters and
 * setNull. Data sets pass through loadDataSetData and extractDataSetData, while save, delete and
 * the okayTo checks return booleans.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcDAVBean;
import com.selmedor.xl.ejb.databeansimpl.tcLinkDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import oracle.iam.platform.annotations.Service;

/**
 * The annotation names tcDAVBean as the implementation and sets stateful and cmt to true. The
 * interface extends tcLinkDataObjectIntf.
 */
@Service(stateful=true, cmt=true, implementation=tcDAVBean.class)
public abstract interface tcDAV extends tcLinkDataObjectIntf
{
  /**
   * setKeyNames takes an array while setKeyName takes one name, in parallel with
   * LinkDataObj_initialize taking an array of key values and initialize taking one.
   */
  public abstract void setKeyNames(String[] keyNames);

  /**
   * A single rowVersion covers the whole keyValues array rather than one per key.
   */
  public abstract void LinkDataObj_initialize(String[] keyValues, byte[] rowVersion);

  public abstract void setTableName(String tableName);

  public abstract String getTableName();

  public abstract void setKeyName(String keyName);

  public abstract String getKeyName();

  public abstract void initialize(String keyValue, byte[] rowVersion);

  /**
   * Each getter has a Current-named twin of the same signature, so picking the wrong one compiles
   * without warning.
   */
  public abstract boolean getBoolean(String columnName);

  public abstract boolean getCurrentBoolean(String columnName);

  public abstract void setBoolean(String columnName, boolean value);

  public abstract byte getByte(String columnName);

  public abstract byte getCurrentByte(String columnName);

  public abstract void setByte(String columnName, byte value);

  public abstract byte[] getByteArray(String columnName);

  public abstract byte[] getCurrentByteArray(String columnName);

  public abstract void setByteArray(String columnName, byte[] value);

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
   * getSqlText and getCurrentSqlText have no matching setter in this interface.
   */
  public abstract String getSqlText(String columnName);

  public abstract String getCurrentSqlText(String columnName);

  /**
   * These are java.sql Date, Timestamp and Time per the imports, and setDate, setTimestamp and
   * setTime take the same types.
   */
  public abstract Date getDate(String columnName);

  public abstract Timestamp getTimestamp(String columnName);

  public abstract Time getTime(String columnName);

  public abstract Date getCurrentDate(String columnName);

  public abstract Timestamp getCurrentTimestamp(String columnName);

  public abstract Time getCurrentTime(String columnName);

  public abstract boolean isNull(String columnName);

  public abstract boolean isCurrentlyNull(String columnName);

  public abstract boolean hasColumn(String columnName);

  public abstract void setDate(String columnName, Date value);

  /**
   * setNull takes a boolean instead of a column value.
   */
  public abstract void setNull(String columnName, boolean value);

  public abstract int getDataType(String columnName);

  /**
   * No method here declares a throws clause. Declared outcomes come through getErrors,
   * getRejections, hasError and the boolean results of save and delete.
   */
  public abstract tcError[] getErrors();

  public abstract String getSourceSystem();

  public abstract boolean hasError();

  public abstract void loadDataSetData(tcDataSetData dataSetData);

  public abstract tcDataSetData extractDataSetData();

  public abstract tcError[] getRejections();

  public abstract boolean isDeleting();

  public abstract boolean isInserting();

  public abstract boolean isUpdating();

  public abstract boolean okayToDelete();

  public abstract boolean okayToInsert();

  public abstract boolean okayToUpdate();

  public abstract boolean save();

  public abstract int getSqlOperation();

  public abstract void setSourceSystem(String sourceSystem);

  public abstract void setTimestamp(String columnName, Timestamp value);

  public abstract void setTime(String columnName, Time value);

  public abstract boolean delete();
}
