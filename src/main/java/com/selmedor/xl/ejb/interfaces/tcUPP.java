package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Contract for the UPP table data object. Each column accessor takes a column name, and each typed
 * getter pairs with a getCurrent variant so the two views of a column can be compared.
 */
@oracle.iam.platform.annotations.Service(implementation=com.selmedor.xl.ejb.databeansimpl.tcUPPBean.class, stateful=true, cmt=true)
public abstract interface tcUPP extends tcTableDataObjectIntf
{
/**
 * Takes two strings and one byte buffer, where the plain initialize below takes one string and one
 * buffer. Callers must use the form the implementation expects.
 */
public abstract void UPP_initialize(String string1, String string2, byte[]
			      byteArray);
  public abstract void setTableName(String string);
  
  public abstract String getTableName();
  
  public abstract void setKeyName(String string);
  
  public abstract String getKeyName();
  
  public abstract void initialize(String string, byte[] byteArray);
  
  /**
   * getX and getCurrentX are separate methods, so a column can report two values. Code that checks
   * for changes should read both rather than assume they match.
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
   * isNull and isCurrentlyNull follow the same two-view split as the typed getters. Test nullness
   * this way, because a primitive getter cannot return null.
   */
  public abstract boolean isNull(String string);
  
  public abstract boolean isCurrentlyNull(String string);
  
  public abstract void setNull(String string, boolean bool);
  
  public abstract int getDataType(String string);
  
  public abstract boolean hasColumn(String string);
  
  public abstract tcError[] getErrors();
  
  public abstract tcError[] getRejections();
  
  /**
   * save and delete report success as a boolean. On false, getErrors and getRejections hold the
   * details.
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
  
  /**
   * The okayTo checks let an operation be tested before save or delete is called.
   */
  public abstract boolean okayToInsert();
  
  public abstract boolean okayToUpdate();
  
  public abstract boolean okayToDelete();
  
  public abstract int getSqlOperation();
}
