/*
 * Declares a data object read and written by column name. It has a get, getCurrent and set trio
 * per column type, null and type queries, boolean save and delete, separate error and rejection
 * arrays, tcDataSetData load and extract, and insert, update and delete state queries. It extends
 * tcTableDataObjectIntf and is initialized with a single key and byte[] data. Its methods are
 * tcSRE's minus SRE_initialize, increaseOrder and decreaseOrder.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcSTABean;
import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import oracle.iam.platform.annotations.Service;

/**
 * Names tcSTABean as the implementing class and sets stateful and cmt to true. tcSTARemote extends
 * tcSTAExtended, not this interface, so remote callers use the instanceId forms.
 */
@Service(stateful = true, implementation = tcSTABean.class, cmt = true)
public interface tcSTA
  extends tcTableDataObjectIntf
{
  public abstract void setTableName(String tableName);
  
  public abstract String getTableName();
  
  public abstract void setKeyName(String keyName);
  
  public abstract String getKeyName();
  
  /**
   * The only initializer here takes one String key and the byte[] data.
   */
  public abstract void initialize(String key, byte[] data);
  
  /**
   * Every type from boolean to Timestamp has get, getCurrent and set, keyed by a String column
   * name. The parameter is called rawColumnName for int through SQL text, with the same type.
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
  
  public abstract Date getDate(String columnName);
  
  public abstract Date getCurrentDate(String columnName);
  
  public abstract void setDate(String columnName, Date value);
  
  public abstract double getDouble(String columnName);
  
  public abstract double getCurrentDouble(String columnName);
  
  public abstract void setDouble(String columnName, double value);
  
  public abstract float getFloat(String columnName);
  
  public abstract float getCurrentFloat(String columnName);
  
  public abstract void setFloat(String columnName, float value);
  
  public abstract int getInt(String rawColumnName);
  
  public abstract int getCurrentInt(String rawColumnName);
  
  public abstract void setInt(String rawColumnName, int value);
  
  public abstract long getLong(String rawColumnName);
  
  public abstract long getCurrentLong(String rawColumnName);
  
  public abstract void setLong(String rawColumnName, long value);
  
  public abstract short getShort(String rawColumnName);
  
  public abstract short getCurrentShort(String rawColumnName);
  
  public abstract void setShort(String rawColumnName, short value);
  
  public abstract String getString(String rawColumnName);
  
  public abstract String getCurrentString(String rawColumnName);
  
  public abstract void setString(String rawColumnName, String value);
  
  /**
   * SQL text has two readers and no setter.
   */
  public abstract String getSqlText(String rawColumnName);
  
  public abstract String getCurrentSqlText(String rawColumnName);
  
  public abstract Time getTime(String columnName);
  
  public abstract Time getCurrentTime(String columnName);
  
  public abstract void setTime(String columnName, Time value);
  
  public abstract Timestamp getTimestamp(String columnName);
  
  public abstract Timestamp getCurrentTimestamp(String columnName);
  
  public abstract void setTimestamp(String columnName, Timestamp value);
  
  /**
   * Primitive getters have no null value, so nullness is read and set through these methods with a
   * boolean flag.
   */
  public abstract boolean isNull(String columnName);
  
  public abstract boolean isCurrentlyNull(String columnName);
  
  public abstract void setNull(String columnName, boolean value);
  
  /**
   * The data type is an int code, and hasColumn gives a name check before typed access.
   */
  public abstract int getDataType(String columnName);
  
  public abstract boolean hasColumn(String columnName);
  
  /**
   * Two separate tcError arrays: one for errors, one for rejections.
   */
  public abstract tcError[] getErrors();
  
  public abstract tcError[] getRejections();
  
  /**
   * The outcome is only a boolean with no checked exceptions, so it must be tested.
   */
  public abstract boolean save();
  
  public abstract boolean delete();
  
  /**
   * Three flags beside the int from getSqlOperation.
   */
  public abstract boolean isInserting();
  
  public abstract boolean isUpdating();
  
  public abstract boolean isDeleting();
  
  public abstract boolean hasError();
  
  /**
   * The whole data set moves as one tcDataSetData in each direction.
   */
  public abstract void loadDataSetData(tcDataSetData dataSetData);
  
  public abstract tcDataSetData extractDataSetData();
  
  public abstract void setSourceSystem(String sourceSystem);
  
  public abstract String getSourceSystem();
  
  /**
   * The okayTo queries take no argument; each returns a boolean for one operation.
   */
  public abstract boolean okayToInsert();
  
  public abstract boolean okayToUpdate();
  
  public abstract boolean okayToDelete();
  
  public abstract int getSqlOperation();
}
