/*
 * Declares the row contract of a stateful service. It sets a table and key name, initializes from
 * key values plus a rowVersion byte array, and exposes each column by name through get, getCurrent
 * and set methods for each Java type. Writes go through save and delete, and problems come back as
 * tcError arrays from getErrors and getRejections. A whole record moves in and out as
 * tcDataSetData through loadDataSetData and extractDataSetData.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Binds the interface to tcPDFBean as its implementation, with stateful and cmt both set to true;
 * because the bean is named by class literal, renaming or moving it breaks this line at compile
 * time.
 */
@oracle.iam.platform.annotations.Service(implementation=com.selmedor.xl.ejb.databeansimpl.tcPDFBean.class, stateful=true, cmt=true)
public abstract interface tcPDF
  extends tcTableDataObjectIntf
{
  /**
   * Takes three key strings, where initialize below takes a single key; both forms also accept the
   * rowVersion byte array.
   */
  public abstract void PDF_initialize(String key1, String key2, String key3, byte[] rowVersion);
  
  /**
   * Table name and key name are plain String setter and getter pairs.
   */
  public abstract void setTableName(String tableName);
  
  public abstract String getTableName();
  
  public abstract void setKeyName(String keyName);
  
  public abstract String getKeyName();
  
  public abstract void initialize(String key, byte[] rowVersion);
  
  /**
   * Returns a primitive boolean, so it cannot report a null column; isNull is the method here that
   * does. The same holds for every numeric getter below.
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
  
  /**
   * Takes java.sql.Date, not java.util.Date; a caller holding a java.util.Date d converts it
   * first, for example with new java.sql.Date(d.getTime()).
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
   * SQL text can only be read: getSqlText and getCurrentSqlText have no matching setter, unlike
   * every other column type in this interface.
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
   * Follows the same get/getCurrent split as the typed getters, and setNull takes the null flag as
   * an explicit boolean.
   */
  public abstract boolean isNull(String columnName);
  
  public abstract boolean isCurrentlyNull(String columnName);
  
  public abstract void setNull(String columnName, boolean value);
  
  /**
   * Reports the column type as an int; hasColumn answers first whether the name exists at all.
   */
  public abstract int getDataType(String columnName);
  
  public abstract boolean hasColumn(String columnName);
  
  /**
   * Problems are split into two tcError arrays, errors and rejections, while hasError gives a
   * single boolean.
   */
  public abstract tcError[] getErrors();
  
  public abstract tcError[] getRejections();
  
  /**
   * Both save and delete return a boolean, and isInserting, isUpdating, isDeleting and
   * getSqlOperation describe the operation state as three flags and one int.
   */
  public abstract boolean save();
  
  public abstract boolean delete();
  
  public abstract boolean isInserting();
  
  public abstract boolean isUpdating();
  
  public abstract boolean isDeleting();
  
  public abstract boolean hasError();
  
  /**
   * loadDataSetData and extractDataSetData move the record as tcDataSetData in opposite
   * directions.
   */
  public abstract void loadDataSetData(tcDataSetData dataSetData);
  
  public abstract tcDataSetData extractDataSetData();
  
  public abstract void setSourceSystem(String sourceSystem);
  
  public abstract String getSourceSystem();
  
  /**
   * The okayToInsert, okayToUpdate and okayToDelete checks line up one-to-one with the
   * isInserting, isUpdating and isDeleting flags.
   */
  public abstract boolean okayToInsert();
  
  public abstract boolean okayToUpdate();
  
  public abstract boolean okayToDelete();
  
  public abstract int getSqlOperation();
}
