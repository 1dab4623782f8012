/*
 * Declares the local service view of a table data object that carries an extra boolean
 * create-default-statuses flag. It extends tcTableDataObjectIntf and is registered through
 * @Service as stateful, with cmt set to true and tcMILBean named as the implementation.
 * MIL_initialize takes table name, key name and dataset bytes, while initialize takes only the
 * table name and bytes. Its declared methods match tcMILExtended one for one, without the x suffix
 * and the trailing sInstanceId.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcMILBean;
import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import oracle.iam.platform.annotations.Service;

@Service(stateful = true, cmt = true, implementation = tcMILBean.class)
public interface tcMIL extends tcTableDataObjectIntf
{
	/**
	 * Takes no source system argument; setSourceSystem is declared separately for that value.
	 */
	void MIL_initialize(String sTableName, String sKeyName, byte[] dataSetByteArray);

	/**
	 * Getter for the boolean create-default-statuses flag, paired with the setter below.
	 */
	boolean isCreateDefaultStatuses();

	void setCreateDefaultStatuses(boolean createDefaultStatuses);

	void setTableName(String sTableName);

	String getTableName();

	void setKeyName(String sKeyName);

	String getKeyName();

	/**
	 * Shorter initializer without a key name; setKeyName is the separate route for it.
	 */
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
