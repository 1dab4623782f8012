package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Table data object contract for USR. It is keyed by a single key name and has no multi-key
 * initializer.
 */
@oracle.iam.platform.annotations.Service(implementation=com.selmedor.xl.ejb.databeansimpl.tcUSRBean.class, stateful=true, cmt=true)
public abstract interface tcUSR extends tcTableDataObjectIntf
{
  public abstract void setTableName(String string);
  
  public abstract String getTableName();
  
  public abstract void setKeyName(String string);
  
  public abstract String getKeyName();
  
  /**
   * Takes one string and a byte buffer.
   */
  public abstract void initialize(String string, byte[] byteArray);
  
  /**
   * getX and getCurrentX return separate views of a column, so compare them to detect edits.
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
   * A null column reads as 0 or false from the primitive getters. Use isNull to tell them apart.
   */
  public abstract boolean isNull(String string);
  
  public abstract boolean isCurrentlyNull(String string);
  
  public abstract void setNull(String string, boolean bool);
  
  public abstract int getDataType(String string);
  
  public abstract boolean hasColumn(String string);
  
  public abstract tcError[] getErrors();
  
  public abstract tcError[] getRejections();
  
  /**
   * When save or delete returns false, the reasons are in getErrors and getRejections.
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
   * Lets callers test insert, update and delete permission before the operation itself.
   */
  public abstract boolean okayToInsert();
  
  public abstract boolean okayToUpdate();
  
  public abstract boolean okayToDelete();
  
  public abstract int getSqlOperation();
}
