package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcLinkDataObjectIntf;
import com.selmedor.xl.ejb.databeansimpl.tcRPWBean;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import oracle.iam.platform.annotations.Service;

/**
 * Stateful service with container-managed transactions, implemented by tcRPWBean. It has the same
 * shape as tcROP and also adds setPriority.
 */
@Service(cmt = true, implementation = tcRPWBean.class, stateful = true)
public abstract interface tcRPW extends tcLinkDataObjectIntf
{

   public void setKeyNames(String[] p0);
   /**
    * Relative priority changes; setPriority further down assigns a value outright.
    */
   public void increasePriority();
   public void decreasePriority();
   /**
    * Link initializer that takes an array of key names, to be used together with setKeyNames.
    */
   public void LinkDataObj_initialize(String[] p0, byte[] p1);
   public void setTableName(String p0);
   public String getTableName();
   public void setKeyName(String p0);
   public String getKeyName();
   public void initialize(String p0, byte[] p1);
   public boolean getBoolean(String p0);
   public boolean getCurrentBoolean(String p0);
   public void setBoolean(String p0, boolean p1);
   public byte getByte(String p0);
   public byte getCurrentByte(String p0);
   public void setByte(String p0, byte p1);
   public byte[] getByteArray(String p0);
   public byte[] getCurrentByteArray(String p0);
   public void setByteArray(String p0, byte[] p1);
   public java.sql.Date getDate(String p0);
   public java.sql.Date getCurrentDate(String p0);
   public void setDate(String p0, java.sql.Date p1);
   public double getDouble(String p0);
   public double getCurrentDouble(String p0);
   public void setDouble(String p0, double p1);
   public float getFloat(String p0);
   public float getCurrentFloat(String p0);
   public void setFloat(String p0, float p1);
   public int getInt(String p0);
   public int getCurrentInt(String p0);
   public void setInt(String p0, int p1);
   public long getLong(String p0);
   public long getCurrentLong(String p0);
   public void setLong(String p0, long p1);
   public short getShort(String p0);
   public short getCurrentShort(String p0);
   public void setShort(String p0, short p1);
   public String getString(String p0);
   public String getCurrentString(String p0);
   public void setString(String p0, String p1);
   public String getSqlText(String p0);
   public String getCurrentSqlText(String p0);
   public java.sql.Time getTime(String p0);
   public java.sql.Time getCurrentTime(String p0);
   public void setTime(String p0, java.sql.Time p1);
   public java.sql.Timestamp getTimestamp(String p0);
   public java.sql.Timestamp getCurrentTimestamp(String p0);
   public void setTimestamp(String p0, java.sql.Timestamp p1);
   public boolean isNull(String p0);
   public boolean isCurrentlyNull(String p0);
   public void setNull(String p0, boolean p1);
   public int getDataType(String p0);
   public boolean hasColumn(String p0);
   public tcError[] getErrors();
   public tcError[] getRejections();
   /**
    * The boolean result reports whether the save succeeded; getErrors holds the cause when it did
    * not.
    */
   public boolean save();
   public boolean delete();
   public boolean isInserting();
   public boolean isUpdating();
   public boolean isDeleting();
   public boolean hasError();
   public void loadDataSetData(tcDataSetData p0);
   public tcDataSetData extractDataSetData();
   public void setSourceSystem(String p0);
   public String getSourceSystem();
   public boolean okayToInsert();
   public boolean okayToUpdate();
   public boolean okayToDelete();
   public int getSqlOperation();
   /**
    * The only method tcRPW adds beyond tcROP. Its remote counterpart setPriorityx takes the int
    * first and the trailing String second.
    */
   public void setPriority(int p0);
}
