package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcLinkDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Link data object contract for USG. It adds priority handling on top of the usual column
 * accessors.
 */
@oracle.iam.platform.annotations.Service(implementation=com.selmedor.xl.ejb.databeansimpl.tcUSGBean.class, stateful=true, cmt=true)
public abstract interface tcUSG extends tcLinkDataObjectIntf
{
  /**
   * increasePriority, decreasePriority and setPriority all change the priority of this link. They
   * may shift other rows unless dontUpdatePriorities is called first.
   */
  public abstract void increasePriority();
  
  public abstract void decreasePriority();
  
  public abstract void setPriority(int i);
  
  /**
   * Call this before save to keep the priorities of other rows unchanged. It must come before the
   * save that would otherwise adjust them.
   */
  public abstract void dontUpdatePriorities();
  
  /**
   * Sets the key names that LinkDataObj_initialize's key value array must match in order and
   * length.
   */
  public abstract void setKeyNames(String[] strArray);
  
  public abstract void LinkDataObj_initialize(String[] strArray, byte[] byteArray);
  
  public abstract void setTableName(String string);
  
  public abstract String getTableName();
  
  public abstract void setKeyName(String string);
  
  public abstract String getKeyName();
  
  public abstract void initialize(String string, byte[] byteArray);
  
  /**
   * getX and getCurrentX give two views of a column. Compare them to see whether a value changed.
   */
  public abstract boolean getBoolean(String string);
  
  public abstract boolean getCurrentBoolean(String string);
  
  public abstract void setBoolean(String string, boolean b);
  
  public abstract byte getByte(String string);
  
  public abstract byte getCurrentByte(String string);
  
  public abstract void setByte(String string, byte b);
  
  public abstract byte[] getByteArray(String string);
  
  public abstract byte[] getCurrentByteArray(String string);
  
  public abstract void setByteArray(String string, byte[] byteArray);
  
  public abstract Date getDate(String string);
  
  public abstract Date getCurrentDate(String string);
  
  public abstract void setDate(String string, Date Date);
  
  public abstract double getDouble(String string);
  
  public abstract double getCurrentDouble(String string);
  
  public abstract void setDouble(String string, double d);
  
  public abstract float getFloat(String string);
  
  public abstract float getCurrentFloat(String string);
  
  public abstract void setFloat(String string, float f);
  
  public abstract int getInt(String string);
  
  public abstract int getCurrentInt(String string);
  
  public abstract void setInt(String string, int i);
  
  public abstract long getLong(String string);
  
  public abstract long getCurrentLong(String string);
  
  public abstract void setLong(String string, long l);
  
  public abstract short getShort(String string);
  
  public abstract short getCurrentShort(String string);
  
  public abstract void setShort(String string, short s);
  
  public abstract String getString(String string);
  
  public abstract String getCurrentString(String string);
  
  public abstract void setString(String string1, String string2);
  
  public abstract String getSqlText(String string);
  
  public abstract String getCurrentSqlText(String string);
  
  public abstract Time getTime(String string);
  
  public abstract Time getCurrentTime(String string);
  
  public abstract void setTime(String string, Time Time);
  
  public abstract Timestamp getTimestamp(String string);
  
  public abstract Timestamp getCurrentTimestamp(String string);
  
  public abstract void setTimestamp(String string, Timestamp Timestamp);
  
  /**
   * Use isNull rather than a primitive getter's 0 or false to detect a null column.
   */
  public abstract boolean isNull(String string);
  
  public abstract boolean isCurrentlyNull(String string);
  
  public abstract void setNull(String string, boolean bool);
  
  public abstract int getDataType(String string);
  
  public abstract boolean hasColumn(String string);
  
  public abstract tcError[] getErrors();
  
  public abstract tcError[] getRejections();
  
  /**
   * On a false result, read getErrors and getRejections for the cause.
   */
  public abstract boolean save();
  
  public abstract boolean delete();
  
  public abstract boolean isInserting();
  
  public abstract boolean isUpdating();
  
  public abstract boolean isDeleting();
  
  public abstract boolean hasError();
  
  public abstract void loadDataSetData(tcDataSetData dataSetData);
  
  public abstract tcDataSetData extractDataSetData();
  
  public abstract void setSourceSystem(String string);
  
  public abstract String getSourceSystem();
  
  public abstract boolean okayToInsert();
  
  public abstract boolean okayToUpdate();
  
  public abstract boolean okayToDelete();
  
  public abstract int getSqlOperation();
}
