/*
 * Declares a handle-free table data object contract, and the Service annotation names tcPWTBean as
 * its implementation, with stateful and cmt set to true. Its typed get, getCurrent and set
 * methods, save, delete and status checks match tcPWR. The setup methods differ: initialize takes
 * a key name with the byte array, and PWT_initialize takes a table name, a column name and the
 * byte array together. No method carries an identifier, so calls address the instance the caller
 * holds.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcPWTBean;
import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import oracle.iam.platform.annotations.Service;

@Service(implementation = tcPWTBean.class, cmt = true, stateful = true)
public interface tcPWT 
extends tcTableDataObjectIntf
{
	/**
	 * The only method here that takes both a table name and a column name along with the byte
	 * array; its handle form in tcPWTExtended names the second parameter keyName.
	 */
	void PWT_initialize(String tableName, String columnName, byte[] data);

	void setTableName(String tableName);

	String getTableName();

	void setKeyName(String columnName);

	String getKeyName();

	/**
	 * Its first parameter is named keyName, while tcPWTExtended.initializex takes tableName in
	 * that position.
	 */
	void initialize(String keyName, byte[] data);

	/**
	 * Each value type has a get, a getCurrent and a set method, except SQL text, which can only be
	 * read.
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

	String getSqlText(String columnName);

	String getCurrentSqlText(String columnName);

	Time getTime(String columnName);

	Time getCurrentTime(String columnName);

	void setTime(String columnName, Time value);

	Timestamp getTimestamp(String columnName);

	Timestamp getCurrentTimestamp(String columnName);

	void setTimestamp(String columnName, Timestamp value);

	/**
	 * isNull and isCurrentlyNull follow the plain and current split, and setNull takes a boolean
	 * flag instead of a value.
	 */
	boolean isNull(String columnName);

	boolean isCurrentlyNull(String columnName);

	void setNull(String columnName, boolean value);

	int getDataType(String columnName);

	boolean hasColumn(String columnName);

	tcError[] getErrors();

	tcError[] getRejections();

	/**
	 * save and delete return booleans, and the tcError arrays are read through getErrors and
	 * getRejections.
	 */
	boolean save();

	boolean delete();

	boolean isInserting();

	boolean isUpdating();

	boolean isDeleting();

	boolean hasError();

	/**
	 * loadDataSetData and extractDataSetData pass a whole tcDataSetData in and out respectively.
	 */
	void loadDataSetData(tcDataSetData dataSetData);

	tcDataSetData extractDataSetData();

	void setSourceSystem(String sourceSystem);

	String getSourceSystem();

	/**
	 * The three okayTo checks each return a boolean, matching the isInserting, isUpdating and
	 * isDeleting checks by name.
	 */
	boolean okayToInsert();

	boolean okayToUpdate();

	boolean okayToDelete();

	int getSqlOperation();
}
