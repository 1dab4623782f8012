/*
 * Declares the local business contract for a service implemented by tcOBJBean, on top of whatever
 * tcTableDataObjectIntf adds. Its methods cover setup (OBJ_initialize, initialize,
 * configureReconProfile), table and key naming, typed reads and writes by column name, save and
 * delete, and queries for errors, rejections, source system and operation state. No method returns
 * a handle. A value set by one call can therefore only be seen by later calls on the same service
 * instance.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import oracle.iam.platform.annotations.Service;

/**
 * The annotation names tcOBJBean as the implementation and sets cmt and stateful to true. tcODF,
 * tcODV and tcOIO set the same two flags with their own beans.
 */
@Service(cmt = true, implementation = com.selmedor.xl.ejb.databeansimpl.tcOBJBean.class, stateful = true)
public abstract interface tcOBJ
  extends tcTableDataObjectIntf
{
  /**
   * Takes the same parameter types as initialize below, a String named sSQLLike and a byte array.
   * Nothing in this interface makes either call depend on the other.
   */
  public abstract void OBJ_initialize(String sSQLLike, byte[] p_Buffer);
  
  /**
   * This is the only method in tcOBJ with a throws clause. It declares plain Exception, so every
   * caller must catch or redeclare a checked exception.
   */
  public abstract void configureReconProfile()
    throws Exception;
  
  public abstract void setTableName(String tableName);
  
  public abstract String getTableName();
  
  public abstract void setKeyName(String keyName);
  
  public abstract String getKeyName();
  
  public abstract void initialize(String sSQLLike, byte[] p_Buffer);
  
  /**
   * Each of boolean, byte, byte[], Date, double, float, int, long, short, String, Time and
   * Timestamp has a get, a getCurrent and a set method keyed by column name. SqlText has only the
   * two getters.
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
  
  /**
   * A primitive int cannot be null. To tell a null column from zero, a caller has to ask isNull or
   * isCurrentlyNull, not this return value.
   */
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
  
  public abstract String getSqlText(String columnName);
  
  public abstract String getCurrentSqlText(String columnName);
  
  public abstract Time getTime(String columnName);
  
  public abstract Time getCurrentTime(String columnName);
  
  public abstract void setTime(String columnName, Time value);
  
  public abstract Timestamp getTimestamp(String columnName);
  
  public abstract Timestamp getCurrentTimestamp(String columnName);
  
  public abstract void setTimestamp(String columnName, Timestamp value);
  
  public abstract boolean isNull(String columnName);
  
  public abstract boolean isCurrentlyNull(String columnName);
  
  /**
   * Takes a boolean flag rather than a column value. Null is switched on or off per column instead
   * of being passed to a typed setter.
   */
  public abstract void setNull(String columnName, boolean value);
  
  public abstract int getDataType(String columnName);
  
  public abstract boolean hasColumn(String columnName);
  
  public abstract tcError[] getErrors();
  
  public abstract tcError[] getRejections();
  
  public abstract boolean save();
  
  public abstract boolean delete();
  
  public abstract boolean isInserting();
  
  public abstract boolean isUpdating();
  
  public abstract boolean isDeleting();
  
  public abstract boolean hasError();
  
  public abstract void loadDataSetData(tcDataSetData data);
  
  public abstract tcDataSetData extractDataSetData();
  
  public abstract void setSourceSystem(String sourcesystem);
  
  public abstract String getSourceSystem();
  
  public abstract boolean okayToInsert();
  
  public abstract boolean okayToUpdate();
  
  public abstract boolean okayToDelete();
  
  /**
   * Returns a bare int, and no constants for it are declared here. isInserting, isUpdating and
   * isDeleting are the boolean queries alongside it.
   */
  public abstract int getSqlOperation();
}
