/*
 * Declares a table data object contract, and the Service annotation names tcPackageInstanceBean as
 * its implementation, with stateful and cmt set to true. No method carries a row identifier, so a
 * sequence of calls addresses the instance the caller holds. Typed values are read in a plain and
 * a current form and written through set methods. save and delete return booleans, and tcError
 * arrays are read separately.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Same table data object contract as tcPWR, with an extra factory method.
 */
@oracle.iam.platform.annotations.Service(implementation=com.selmedor.xl.ejb.databeansimpl.tcPackageInstanceBean.class, stateful=true, cmt=true)
public interface tcPackageInstance extends tcTableDataObjectIntf
{  
	/**
	 * Takes no arguments and returns a String; it is the one member that tcPWR does not have.
	 */
	String getNewPackageInstance();

	void setTableName(String tableName);

	String getTableName();

	void setKeyName(String columnName);

	String getKeyName();

	/**
	 * Takes a table name and byte array, as in tcPWR, rather than the key-name form used by tcPWT.
	 */
	void initialize(String tableName, byte[] data);

	/**
	 * Each value type has a get, a getCurrent and a set method.
	 */
	boolean getBoolean(String columnName);

	boolean getCurrentBoolean(String columnName);

	void setBoolean(String columnName, boolean value);

	byte getByte(String columnName);

	byte getCurrentByte(String columnName);

	void setByte(String columnName, byte value);

	byte[] getByteArray(String columnName);

	byte[] getCurrentByteArray(String columnName);

	void setByteArray(String columnName, byte[] value);

	Date getDate(String columnName);

	Date getCurrentDate(String columnName);

	void setDate(String columnName, Date value);

	double getDouble(String columnName);

	double getCurrentDouble(String columnName);

	void setDouble(String columnName, double value);

	float getFloat(String columnName);

	float getCurrentFloat(String columnName);

	void setFloat(String columnName, float value);

	int getInt(String columnName);

	int getCurrentInt(String columnName);

	void setInt(String columnName, int value);

	long getLong(String columnName);

	long getCurrentLong(String columnName);

	void setLong(String columnName, long value);

	short getShort(String columnName);

	short getCurrentShort(String columnName);

	void setShort(String columnName, short value);

	String getString(String columnName);

	String getCurrentString(String columnName);

	void setString(String columnName, String value);

	/**
	 * SQL text is the one typed value with only readers and no setter.
	 */
	String getSqlText(String columnName);

	String getCurrentSqlText(String columnName);

	Time getTime(String columnName);

	Time getCurrentTime(String columnName);

	void setTime(String columnName, Time value);

	Timestamp getTimestamp(String columnName);

	Timestamp getCurrentTimestamp(String columnName);

	void setTimestamp(String columnName, Timestamp value);

	/**
	 * isNull and isCurrentlyNull mirror the plain and current readers, and setNull takes a boolean
	 * flag instead of a value.
	 */
	boolean isNull(String columnName);

	boolean isCurrentlyNull(String columnName);

	void setNull(String columnName, boolean value);

	int getDataType(String columnName);

	boolean hasColumn(String columnName);

	/**
	 * getErrors and getRejections both return tcError arrays, while hasError returns only a
	 * boolean.
	 */
	tcError[] getErrors();

	tcError[] getRejections();

	/**
	 * save and delete report their outcome as a boolean only.
	 */
	boolean save();

	boolean delete();

	boolean isInserting();

	boolean isUpdating();

	boolean isDeleting();

	boolean hasError();

	/**
	 * loadDataSetData takes a whole tcDataSetData and extractDataSetData returns one.
	 */
	void loadDataSetData(tcDataSetData dataSetData);

	tcDataSetData extractDataSetData();

	void setSourceSystem(String sourceSystem);

	String getSourceSystem();

	boolean okayToInsert();

	boolean okayToUpdate();

	boolean okayToDelete();

	/**
	 * Gives the SQL operation as an int, beside the boolean isInserting, isUpdating and isDeleting
	 * checks.
	 */
	int getSqlOperation();
}
