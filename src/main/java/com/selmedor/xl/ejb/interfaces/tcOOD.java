/*
 * Declares the contract for a link-style record object, extending tcLinkDataObjectIntf, with
 * tcOODBean named as its implementation by the Service annotation. Values are read and written by
 * column name through typed getter pairs and setters, and save and delete return a boolean. It
 * offers a multi-key path, setKeyNames with LinkDataObj_initialize, next to the single-key
 * setKeyName with initialize.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcLinkDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The bean class is referenced by its full name, so renaming or moving tcOODBean means editing
 * this attribute as well. stateful and cmt are both true.
 */
@oracle.iam.platform.annotations.Service(implementation=com.selmedor.xl.ejb.databeansimpl.tcOODBean.class, stateful=true, cmt=true)
public abstract interface tcOOD
  extends tcLinkDataObjectIntf
{
  /**
   * setKeyNames takes a String array, while setKeyName below takes a single String. Nothing in the
   * interface ties this array's length to the keys later passed to LinkDataObj_initialize.
   */
  public abstract void setKeyNames(String[] keyNames);
  
  /**
   * The keys arrive positionally as one array, and a single rowVersion byte array covers the whole
   * set.
   */
  public abstract void LinkDataObj_initialize(String[] keys, byte[] rowVersion);
  
  public abstract void setTableName(String tableName);
  
  public abstract String getTableName();
  
  public abstract void setKeyName(String keyName);
  
  public abstract String getKeyName();
  
  /**
   * This single-key initializer sits alongside LinkDataObj_initialize. The interface does not
   * state which one a caller should use, or whether both are called.
   */
  public abstract void initialize(String key, byte[] rowVersion);
  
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
   * No setter is declared for the SqlText form; only the two String getters exist.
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
   * Because the typed getters return primitives such as int or double, null is reported only
   * through isNull and isCurrentlyNull. setNull takes a boolean flag.
   */
  public abstract boolean isNull(String columnName);
  
  public abstract boolean isCurrentlyNull(String columnName);
  
  public abstract void setNull(String columnName, boolean value);
  
  /**
   * getDataType and getSqlOperation both return bare ints, and this interface gives no meaning for
   * their codes.
   */
  public abstract int getDataType(String columnName);
  
  public abstract boolean hasColumn(String columnName);
  
  public abstract tcError[] getErrors();
  
  public abstract tcError[] getRejections();
  
  /**
   * The only success signal from save and delete is their boolean. getErrors, getRejections and
   * hasError expose the details.
   */
  public abstract boolean save();
  
  public abstract boolean delete();
  
  public abstract boolean isInserting();
  
  public abstract boolean isUpdating();
  
  public abstract boolean isDeleting();
  
  public abstract boolean hasError();
  
  /**
   * A tcDataSetData goes in through loadDataSetData, and the same type comes out of
   * extractDataSetData.
   */
  public abstract void loadDataSetData(tcDataSetData dataSetData);
  
  public abstract tcDataSetData extractDataSetData();
  
  public abstract void setSourceSystem(String sourceSystem);
  
  public abstract String getSourceSystem();
  
  /**
   * okayToInsert, okayToUpdate and okayToDelete take no arguments and return a boolean each.
   */
  public abstract boolean okayToInsert();
  
  public abstract boolean okayToUpdate();
  
  public abstract boolean okayToDelete();
  
  public abstract int getSqlOperation();
}
