/*
 * Declares a row data object whose dedicated OSH_initialize has the same parameters as the generic
 * initialize: one key string and a byte array row version. Its other members are table and key
 * names, typed column reads in plain and current pairs, typed writes, a boolean-driven null flag,
 * save and delete returning booleans, the inserting, updating and deleting queries, the okayTo
 * checks, tcError arrays, and loading or extracting a tcDataSetData.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Stateful service with container-managed transactions, implemented by tcOSHBean, over the same
 * table data object contract as tcORR and tcOST.
 */
@oracle.iam.platform.annotations.Service(implementation=com.selmedor.xl.ejb.databeansimpl.tcOSHBean.class, stateful=true, cmt=true)
public abstract interface tcOSH
  extends tcTableDataObjectIntf
{
  /**
   * Has exactly the parameter list of initialize below, so the signatures alone do not tell the
   * two apart; what each does is set in tcOSHBean.
   */
  public abstract void OSH_initialize(String key, byte[] rowVersion);
  
  public abstract void setTableName(String tableName);
  
  public abstract String getTableName();
  
  public abstract void setKeyName(String keyName);
  
  public abstract String getKeyName();
  
  public abstract void initialize(String key, byte[] rowVersion);
  
  /**
   * Returns a primitive that cannot be null, so isNull or isCurrentlyNull is the declared way to
   * tell a null column from false.
   */
  public abstract boolean getBoolean(String columnName);
  
  /**
   * Takes the same argument and returns the same type as getBoolean; every typed getter here has a
   * current twin.
   */
  public abstract boolean getCurrentBoolean(String columnName);
  
  public abstract void setBoolean(String columnName, boolean value);
  
  public abstract byte getByte(String columnName);
  
  public abstract byte getCurrentByte(String columnName);
  
  public abstract void setByte(String columnName, byte value);
  
  public abstract byte[] getByteArray(String columnName);
  
  public abstract byte[] getCurrentByteArray(String columnName);
  
  public abstract void setByteArray(String columnName, byte[] value);
  
  /**
   * The java.sql.Date type is used throughout, so a java.util.Date has to be converted before it
   * is passed to setDate.
   */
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
   * Sql text can only be read: only this method and getCurrentSqlText are declared for it.
   */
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
   * The null state is passed as a boolean, so one method serves both values.
   */
  public abstract void setNull(String columnName, boolean isNull);
  
  public abstract int getDataType(String columnName);
  
  public abstract boolean hasColumn(String columnName);
  
  public abstract tcError[] getErrors();
  
  public abstract tcError[] getRejections();
  
  /**
   * Returns only a boolean; the reasons for a false result are exposed through hasError, getErrors
   * and getRejections.
   */
  public abstract boolean save();
  
  public abstract boolean delete();
  
  public abstract boolean isInserting();
  
  public abstract boolean isUpdating();
  
  public abstract boolean isDeleting();
  
  public abstract boolean hasError();
  
  /**
   * Accepts a whole tcDataSetData, while extractDataSetData returns one without taking any
   * argument.
   */
  public abstract void loadDataSetData(tcDataSetData dataSetData);
  
  public abstract tcDataSetData extractDataSetData();
  
  public abstract void setSourceSystem(String sourceSystem);
  
  public abstract String getSourceSystem();
  
  public abstract boolean okayToInsert();
  
  public abstract boolean okayToUpdate();
  
  public abstract boolean okayToDelete();
  
  public abstract int getSqlOperation();
}
