/*
 * Declares the local service view of a link data object. It extends tcLinkDataObjectIntf and is
 * registered through @Service as stateful, with cmt set to true and tcMSGBean named as the
 * implementation. Key names can come as an array through setKeyNames and LinkDataObj_initialize,
 * while getKeyName still returns a single String, and initialize offers a table-name form as well.
 * Its declared methods match tcMSGExtended one for one, without the x suffix and the trailing
 * sInstanceId.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcLinkDataObjectIntf;
import com.selmedor.xl.ejb.databeansimpl.tcMSGBean;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import oracle.iam.platform.annotations.Service;

@Service(stateful = true, cmt = true, implementation = tcMSGBean.class)
public interface tcMSG extends tcLinkDataObjectIntf
{
	/**
	 * Array form of key-name setting, declared alongside the single-String setKeyName below.
	 */
	void setKeyNames(String[] sKeyNames);

	/**
	 * Initializer taking the key-name array and dataset bytes, with no table name argument.
	 */
	void LinkDataObj_initialize(String[] sKeyNames, byte[] dataSetByteArray);

	void setTableName(String sTableName);

	String getTableName();

	void setKeyName(String sKeyName);

	String getKeyName();

	void initialize(String sTableName, byte[] dataSetByteArray);

	boolean getBoolean(String sColumnName);

	boolean getCurrentBoolean(String sColumnName);

	void setBoolean(String sColumnName, boolean value);

	byte getByte(String sColumnName);

	byte getCurrentByte(String sColumnName);

	void setByte(String sColumnName, byte value);

	byte[] getByteArray(String sColumnName);

	byte[] getCurrentByteArray(String sColumnName);

	void setByteArray(String sColumnName, byte[] value);

	Date getDate(String sColumnName);

	Date getCurrentDate(String sColumnName);

	void setDate(String sColumnName, Date value);

	double getDouble(String sColumnName);

	double getCurrentDouble(String sColumnName);

	void setDouble(String sColumnName, double value);

	float getFloat(String sColumnName);

	float getCurrentFloat(String sColumnName);

	void setFloat(String sColumnName, float value);

	int getInt(String sColumnName);

	int getCurrentInt(String sColumnName);

	void setInt(String sColumnName, int value);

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
	 * SQL text has only the two getters, unlike every other column type here.
	 */
	String getSqlText(String columnName);

	String getCurrentSqlText(String columnName);

	Time getTime(String columnName);

	Time getCurrentTime(String columnName);

	void setTime(String columnName, Time value);

	Timestamp getTimestamp(String columnName);

	Timestamp getCurrentTimestamp(String columnName);

	void setTimestamp(String columnName, Timestamp value);

	boolean isNull(String columnName);

	boolean isCurrentlyNull(String columnName);

	void setNull(String columnName, boolean isNull);

	int getDataType(String columnName);

	boolean hasColumn(String columnName);

	tcError[] getErrors();

	tcError[] getRejections();

	/**
	 * save and delete return a boolean, and no method here declares a checked exception.
	 */
	boolean save();

	boolean delete();

	boolean isInserting();

	boolean isUpdating();

	boolean isDeleting();

	boolean hasError();

	void loadDataSetData(tcDataSetData dataSetData);

	tcDataSetData extractDataSetData();

	void setSourceSystem(String sSourceSystem);

	String getSourceSystem();

	boolean okayToInsert();

	boolean okayToUpdate();

	boolean okayToDelete();

	/**
	 * Returns the SQL operation as a bare int code, with no constants defined in this interface.
	 */
	int getSqlOperation();
}
