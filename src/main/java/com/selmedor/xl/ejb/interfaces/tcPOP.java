/*
 * Declares the operations of a service whose @Service annotation names tcPOPBean as the
 * implementation and sets stateful and cmt to true. Every data access takes a String column name.
 * Each Java type from boolean to Timestamp has a get method, a getCurrent method and, except for
 * SqlText, a set method. Table and key names go in through their setters or through the two
 * initialize methods. save and delete each return a boolean, and hasError, getErrors and
 * getRejections expose the detail behind that result.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcLinkDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;

@oracle.iam.platform.annotations.Service(implementation=com.selmedor.xl.ejb.databeansimpl.tcPOPBean.class, stateful=true, cmt=true)
public interface tcPOP extends tcLinkDataObjectIntf {

	/**
	 * Takes all key names as one array, while setKeyName takes a single String;
	 * LinkDataObj_initialize accepts an array of the same shape together with a byte array.
	 */
	public void setKeyNames(String[] keyNames);

	public void LinkDataObj_initialize(String[] keyNames, byte[] arrayOfData);

	public void setTableName(java.lang.String tableName);

	public java.lang.String getTableName();

	public void setKeyName(java.lang.String keyName);

	public java.lang.String getKeyName();

	/**
	 * The modifiers byte array is passed as given, with no length or range fixed at this level, so
	 * any meaning its bytes carry comes from the implementing bean.
	 */
	public void initialize(java.lang.String tableName,byte[] modifiers);

	/**
	 * The boolean triple sets the pattern that byte, byte array, Date, double, float, int, long,
	 * short, String, Time and Timestamp repeat: a get, a getCurrent and a set, each keyed by
	 * column name.
	 */
	public boolean getBoolean(java.lang.String column);

	public boolean getCurrentBoolean(java.lang.String column);

	public void setBoolean(java.lang.String column, boolean val);

	public byte getByte(java.lang.String column);

	public byte getCurrentByte(java.lang.String column);

	public void setByte(java.lang.String column, byte val);

	public byte[] getByteArray(java.lang.String column);

	public byte[] getCurrentByteArray(java.lang.String column);

	public void setByteArray(java.lang.String column, byte[] val);

	public java.sql.Date getDate(java.lang.String column);

	public java.sql.Date getCurrentDate(java.lang.String column);

	public void setDate(java.lang.String column, java.sql.Date val);

	public double getDouble(java.lang.String column);

	public double getCurrentDouble(java.lang.String column);

	public void setDouble(java.lang.String column, double val);

	public float getFloat(java.lang.String column);

	public float getCurrentFloat(java.lang.String column);

	public void setFloat(java.lang.String column, float val);

	public int getInt(java.lang.String column);

	public int getCurrentInt(java.lang.String column);

	public void setInt(java.lang.String column, int val);

	public long getLong(java.lang.String column);

	public long getCurrentLong(java.lang.String column);

	public void setLong(java.lang.String column, long val);

	public short getShort(java.lang.String column);

	public short getCurrentShort(java.lang.String column);

	public void setShort(java.lang.String column, short val);

	public java.lang.String getString(java.lang.String column);

	public java.lang.String getCurrentString(java.lang.String column);

	public void setString(java.lang.String column, java.lang.String val);

	/**
	 * This pair has no setSqlText counterpart, so this interface gives no way to write the value.
	 */
	public java.lang.String getSqlText(java.lang.String column);

	public java.lang.String getCurrentSqlText(java.lang.String column);

	public java.sql.Time getTime(java.lang.String column);

	public java.sql.Time getCurrentTime(java.lang.String column);

	public void setTime(java.lang.String column, java.sql.Time val);

	public java.sql.Timestamp getTimestamp(java.lang.String column);

	public java.sql.Timestamp getCurrentTimestamp(java.lang.String column);

	public void setTimestamp(java.lang.String column, java.sql.Timestamp val);

	public boolean isNull(java.lang.String column);

	public boolean isCurrentlyNull(java.lang.String column);

	/**
	 * Takes a boolean flag in place of a value, unlike the typed setters; isNull and
	 * isCurrentlyNull are the matching reads.
	 */
	public void setNull(java.lang.String column, boolean val);

	public int getDataType(java.lang.String column);

	public boolean hasColumn(java.lang.String column);

	public com.selmedor.xl.orb.dataaccess.tcError[] getErrors();

	public com.selmedor.xl.orb.dataaccess.tcError[] getRejections();

	/**
	 * The boolean results of save and delete carry no detail of their own; callers read hasError,
	 * getErrors or getRejections for that.
	 */
	public boolean save();

	public boolean delete();

	public boolean isInserting();

	public boolean isUpdating();

	public boolean isDeleting();

	public boolean hasError();

	/**
	 * Paired with extractDataSetData, which returns the same tcDataSetData type, so data can pass
	 * in or out as a single object rather than through one column call at a time.
	 */
	public void loadDataSetData(tcDataSetData disData);

	public tcDataSetData extractDataSetData();

	public void setSourceSystem(java.lang.String sourceSystem);	

	public java.lang.String getSourceSystem();

	public boolean okayToInsert();

	public boolean okayToUpdate();

	public boolean okayToDelete();

	/**
	 * Every interface method is implicitly abstract, so writing the modifier here has the same
	 * effect as omitting it on the other declarations.
	 */
	public abstract int getSqlOperation();

}
