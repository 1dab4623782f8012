/*
 * Declares a data object whose fields are read and written by column name. Each supported column
 * type has a get, a getCurrent and a set method, and there are null and type queries, boolean save
 * and delete, separate error and rejection arrays, tcDataSetData load and extract, and insert,
 * update and delete state queries. It extends tcTableDataObjectIntf. Its method set is tcSTA's
 * plus SRE_initialize, increaseOrder and decreaseOrder.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcSREBean;
import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import oracle.iam.platform.annotations.Service;

/**
 * The annotation names tcSREBean as the implementing class and sets stateful and cmt to true, so a
 * replacement class must be named here. tcSRERemote extends tcSREExtended and not this interface,
 * so remote callers get these operations only in their instanceId-taking form.
 */
@Service(stateful = true, implementation = tcSREBean.class, cmt = true)
public interface tcSRE
  extends tcTableDataObjectIntf
{
  /**
   * Takes two String keys with the byte[] data, while initialize takes one. Both entry points are
   * declared, so an implementation has to provide each.
   */
  public abstract void SRE_initialize(String key1, String key2, byte[] data);
  
  /**
   * Both order methods take no argument and return nothing, so any effect can only be seen through
   * later reads.
   */
  public abstract void increaseOrder();
  
  public abstract void decreaseOrder();
  
  public abstract void setTableName(String tableName);
  
  public abstract String getTableName();
  
  public abstract void setKeyName(String keyName);
  
  public abstract String getKeyName();
  
  public abstract void initialize(String key, byte[] data);
  
  /**
   * From boolean through Timestamp, each type comes as a get, getCurrent and set trio keyed by a
   * String column name. The parameter is called rawColumnName for int, long, short, String and SQL
   * text, but the type is the same String.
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
   * SQL text can only be read here: getSqlText and getCurrentSqlText have no matching set method.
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
   * Primitive getters such as getInt have no null value to return, so isNull and isCurrentlyNull
   * are how a null column is told apart. setNull takes the flag as a boolean.
   */
  public abstract boolean isNull(String columnName);
  
  public abstract boolean isCurrentlyNull(String columnName);
  
  public abstract void setNull(String columnName, boolean value);
  
  /**
   * The column type comes back as an int code. hasColumn gives a name check that does not go
   * through the typed accessors.
   */
  public abstract int getDataType(String columnName);
  
  public abstract boolean hasColumn(String columnName);
  
  public abstract tcError[] getErrors();
  
  public abstract tcError[] getRejections();
  
  /**
   * save and delete declare no checked exceptions and report only a boolean, so callers must check
   * the result and read getErrors or getRejections for detail.
   */
  public abstract boolean save();
  
  public abstract boolean delete();
  
  /**
   * These three boolean flags sit beside getSqlOperation, which reports the operation as one int.
   */
  public abstract boolean isInserting();
  
  public abstract boolean isUpdating();
  
  public abstract boolean isDeleting();
  
  public abstract boolean hasError();
  
  /**
   * The object's data goes in and out as a single tcDataSetData value.
   */
  public abstract void loadDataSetData(tcDataSetData dataSetData);
  
  public abstract tcDataSetData extractDataSetData();
  
  public abstract void setSourceSystem(String sourceSystem);
  
  public abstract String getSourceSystem();
  
  /**
   * Each okayTo query takes no argument and answers for one operation as a boolean.
   */
  public abstract boolean okayToInsert();
  
  public abstract boolean okayToUpdate();
  
  public abstract boolean okayToDelete();
  
  public abstract int getSqlOperation();
}
