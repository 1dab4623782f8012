/*
 * Declares the operations of a service whose @Service annotation names tcROPBean as its
 * implementation class, with both the stateful and cmt flags set to true. It extends
 * tcLinkDataObjectIntf and redeclares the shared data object methods: table and key name
 * accessors, column access by name, errors, save, delete and data set transfer. To these it adds
 * setKeyNames, increasePriority, decreasePriority and the array-keyed LinkDataObj_initialize.
 * tcROPExtended mirrors every method here under the same name with an x suffix and one trailing
 * String argument.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcLinkDataObjectIntf;
import com.selmedor.xl.ejb.databeansimpl.tcROPBean;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import oracle.iam.platform.annotations.Service;

/**
 * The implementation element holds the class literal tcROPBean, so renaming or moving that class
 * means editing this annotation and its import as well.
 */
@Service(cmt = true, implementation = tcROPBean.class, stateful = true)
public abstract interface tcROP extends tcLinkDataObjectIntf
{

   /**
    * setKeyNames takes the names as an array, while setKeyName below takes a single String, so
    * both forms must be supplied by any implementing class.
    */
   public void setKeyNames(String[] keyNames);
   public void increasePriority();
   public void decreasePriority();
   /**
    * Initializer specific to link objects; it takes an array of key values where initialize takes a
    * single key, and it shares the same byte array argument.
    */
   public void LinkDataObj_initialize(String[] keyValues, byte[] rowVersion);
   public void setTableName(String tableName);
   public String getTableName();
   public void setKeyName(String keyName);
   public String getKeyName();
   public void initialize(String key, byte[] rowVersion);
   /**
    * Every value type follows the same get, getCurrent and set triple keyed by column name, and
    * twelve types use it, from getBoolean down to getTimestamp.
    */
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
    * These take java.sql.Date rather than java.util.Date, so a java.util.Date value must be
    * converted before it can be passed to setDate.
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
    * getSqlText and getCurrentSqlText return String but have no matching setter in this interface.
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
    * Primitive getters such as getInt cannot return null, so among these methods only isNull and
    * isCurrentlyNull report whether a column is null.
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
   /**
    * loadDataSetData and extractDataSetData are the only methods here that pass a whole
    * tcDataSetData rather than one column at a time.
    */
   public void loadDataSetData(tcDataSetData dataSetData);
   public tcDataSetData extractDataSetData();
   public void setSourceSystem(String sourceSystem);
   public String getSourceSystem();
   public boolean okayToInsert();
   public boolean okayToUpdate();
   public boolean okayToDelete();
   public int getSqlOperation();
}
