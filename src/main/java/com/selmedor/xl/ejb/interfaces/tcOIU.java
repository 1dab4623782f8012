/*
 * Declares the business contract for a record object whose values are read and written by column
 * name through typed getters and setters. Callers check its state and its errors, then call save
 * or delete, and both report their outcome as a boolean. The Service annotation names tcOIUBean as
 * the implementation. The interface extends tcTableDataObjectIntf. Besides the members shared by
 * the other table-style contracts in this package, it adds OIU_initialize and three no-argument
 * instance actions that also answer with a boolean.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The implementation class is written out by its full name here. If tcOIUBean is renamed or moved,
 * this attribute must change with it, or the type no longer compiles. The stateful and cmt
 * attributes are both set to true.
 */
@oracle.iam.platform.annotations.Service(implementation=com.selmedor.xl.ejb.databeansimpl.tcOIUBean.class, stateful=true, cmt=true)
public abstract interface tcOIU
  extends tcTableDataObjectIntf
{
  /**
   * OIU_initialize has the same (String key, byte[] rowVersion) shape as initialize below. Both
   * entry points therefore take one key together with a byte-array row version.
   */
  public abstract void OIU_initialize(String key, byte[] rowVersion);
  
  /**
   * enableObjectInstance, disableObjectInstance and revokeObjectInstance take no arguments, so
   * they act on whatever state the object already holds. The interface reports their outcome only
   * through the boolean they return.
   */
  public abstract boolean enableObjectInstance();
  
  public abstract boolean disableObjectInstance();
  
  public abstract boolean revokeObjectInstance();
  
  public abstract void setTableName(String tableName);
  
  public abstract String getTableName();
  
  public abstract void setKeyName(String keyName);
  
  public abstract String getKeyName();
  
  public abstract void initialize(String key, byte[] rowVersion);
  
  /**
   * Every value type follows one pattern: getX and getCurrentX have identical signatures, and setX
   * takes the matching type. Nothing in this interface says how the two getters differ.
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
   * getSqlText and getCurrentSqlText return String, but this interface declares no matching
   * setSqlText, unlike the other typed getter pairs.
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
   * Primitive getters such as getInt or getBoolean cannot return null. isNull and isCurrentlyNull
   * are the members here that can report a null column. setNull takes a boolean flag rather than
   * only marking the column.
   */
  public abstract boolean isNull(String columnName);
  
  public abstract boolean isCurrentlyNull(String columnName);
  
  public abstract void setNull(String columnName, boolean value);
  
  /**
   * The int returned here, like the one from getSqlOperation, carries codes whose meanings this
   * interface does not define.
   */
  public abstract int getDataType(String columnName);
  
  public abstract boolean hasColumn(String columnName);
  
  public abstract tcError[] getErrors();
  
  public abstract tcError[] getRejections();
  
  /**
   * save and delete report success only as a boolean. hasError, getErrors and getRejections are
   * the members for inspecting what went wrong.
   */
  public abstract boolean save();
  
  public abstract boolean delete();
  
  public abstract boolean isInserting();
  
  public abstract boolean isUpdating();
  
  public abstract boolean isDeleting();
  
  public abstract boolean hasError();
  
  /**
   * loadDataSetData and extractDataSetData move values in and out as a tcDataSetData, the same
   * type in both directions.
   */
  public abstract void loadDataSetData(tcDataSetData dataSetData);
  
  public abstract tcDataSetData extractDataSetData();
  
  public abstract void setSourceSystem(String sourceSystem);
  
  public abstract String getSourceSystem();
  
  /**
   * The three okayTo checks take no arguments and return booleans, alongside the isInserting,
   * isUpdating and isDeleting queries above.
   */
  public abstract boolean okayToInsert();
  
  public abstract boolean okayToUpdate();
  
  public abstract boolean okayToDelete();
  
  public abstract int getSqlOperation();
}
