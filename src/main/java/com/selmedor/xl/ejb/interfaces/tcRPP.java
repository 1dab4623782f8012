/*
 * Declares a table data object interface that extends tcTableDataObjectIntf. It has the same
 * column access, error, save, delete and data set methods as tcROP, plus its own three-argument
 * RPP_initialize. Unlike tcROP it carries no @Service annotation and declares no key-name array or
 * priority methods. Values are read and written by column name through a get, getCurrent and set
 * method for each value type.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

public abstract interface tcRPP extends tcTableDataObjectIntf
{

   /**
    * RPP_initialize takes a String, an int and a byte array in that order, where initialize takes
    * only a String key and a byte array, so callers using it must also supply the int.
    */
   public void RPP_initialize(String psRptNameKey, int pnRppSeqno, byte[] poRppRowver);
   public void setTableName(String tableName);
   public String getTableName();
   public void setKeyName(String keyName);
   public String getKeyName();
   /**
    * initialize is still declared, so an implementing class must provide both it and
    * RPP_initialize.
    */
   public void initialize(String key, byte[] rowVersion);
   public boolean getBoolean(String columnName);
   public boolean getCurrentBoolean(String columnName);
   public void setBoolean(String columnName, boolean value);
   public byte getByte(String columnName);
   public byte getCurrentByte(String columnName);
   public void setByte(String columnName, byte value);
   public byte[] getByteArray(String columnName);
   public byte[] getCurrentByteArray(String columnName);
   public void setByteArray(String columnName, byte[] value);
   /**
    * These take java.sql.Date, so a java.util.Date must be converted before it is passed to
    * setDate.
    */
   public java.sql.Date getDate(String columnName);
   public java.sql.Date getCurrentDate(String columnName);
   public void setDate(String columnName, java.sql.Date value);
   public double getDouble(String columnName);
   public double getCurrentDouble(String columnName);
   public void setDouble(String columnName, double value);
   public float getFloat(String columnName);
   public float getCurrentFloat(String columnName);
   public void setFloat(String columnName, float value);
   public int getInt(String columnName);
   public int getCurrentInt(String columnName);
   public void setInt(String columnName, int value);
   public long getLong(String columnName);
   public long getCurrentLong(String columnName);
   public void setLong(String columnName, long value);
   public short getShort(String columnName);
   public short getCurrentShort(String columnName);
   public void setShort(String columnName, short value);
   public String getString(String columnName);
   public String getCurrentString(String columnName);
   public void setString(String columnName, String value);
   /**
    * getSqlText and getCurrentSqlText return String but have no matching setter here.
    */
   public String getSqlText(String columnName);
   public String getCurrentSqlText(String columnName);
   public java.sql.Time getTime(String columnName);
   public java.sql.Time getCurrentTime(String columnName);
   public void setTime(String columnName, java.sql.Time value);
   public java.sql.Timestamp getTimestamp(String columnName);
   public java.sql.Timestamp getCurrentTimestamp(String columnName);
   public void setTimestamp(String columnName, java.sql.Timestamp value);
   /**
    * Primitive getters such as getInt cannot return null, so a column's null state is read only
    * through isNull and isCurrentlyNull.
    */
   public boolean isNull(String columnName);
   public boolean isCurrentlyNull(String columnName);
   public void setNull(String columnName, boolean nullValue);
   public int getDataType(String columnName);
   public boolean hasColumn(String columnName);
   public tcError[] getErrors();
   public tcError[] getRejections();
   public boolean save();
   public boolean delete();
   public boolean isInserting();
   public boolean isUpdating();
   public boolean isDeleting();
   public boolean hasError();
   public void loadDataSetData(tcDataSetData dataSetData);
   public tcDataSetData extractDataSetData();
   public void setSourceSystem(String sourceSystem);
   public String getSourceSystem();
   public boolean okayToInsert();
   public boolean okayToUpdate();
   public boolean okayToDelete();
   public int getSqlOperation();
}
