/*
 * Declares a data object whose columns are read and written by field name. Each of boolean, byte,
 * byte[], double, float, int, long, short, String and the java.sql Date, Time and Timestamp types
 * has a get, a getCurrent and a set method, while SqlText has only the two readers. Around these
 * accessors sit table and key naming, null checks, error and rejection arrays, save and delete,
 * operation queries, and tcDataSetData import and export.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcRGSBean;
import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import oracle.iam.platform.annotations.Service;

/**
 * The annotation names tcRGSBean as the implementing class and sets both its stateful and cmt
 * attributes to true.
 */
@Service(implementation = tcRGSBean.class, stateful = true, cmt = true)
public abstract interface tcRGS extends tcTableDataObjectIntf {

	public abstract void setTableName(String tableName);

	public abstract String getTableName();

	public abstract void setKeyName(String newKeyName);

	public abstract String getKeyName();

	/**
	 * fieldNames is a raw byte array rather than a String array, so this interface fixes no format
	 * for it. keyName here can also be set on its own through setKeyName.
	 */
	public abstract void initialize(String keyName, byte[] fieldNames);

	/**
	 * Primitive returns such as boolean and int cannot hold SQL NULL, so a null column has to be
	 * told apart from false or zero with isNull or isCurrentlyNull.
	 */
	public abstract boolean getBoolean(String fieldName);

	public abstract boolean getCurrentBoolean(String fieldName);

	public abstract void setBoolean(String fieldName, boolean value);

	public abstract byte getByte(String fieldName);

	public abstract byte getCurrentByte(String fieldName);

	public abstract void setByte(String fieldName, byte value);

	public abstract byte[] getByteArray(String fieldName);

	public abstract byte[] getCurrentByteArray(String fieldName);

	public abstract void setByteArray(String fieldName, byte[] value);

	/**
	 * These are the java.sql JDBC date types, not java.util.Date, so callers holding other date
	 * values must convert them first.
	 */
	public abstract Date getDate(String fieldName);

	public abstract Date getCurrentDate(String fieldName);

	public abstract void setDate(String fieldName, Date value);

	public abstract double getDouble(String fieldName);

	public abstract double getCurrentDouble(String fieldName);

	public abstract void setDouble(String fieldName, double value);

	public abstract float getFloat(String fieldName);

	public abstract float getCurrentFloat(String fieldName);

	public abstract void setFloat(String fieldName, float value);

	public abstract int getInt(String fieldName);

	public abstract int getCurrentInt(String fieldName);

	public abstract void setInt(String fieldName, int value);

	public abstract long getLong(String fieldName);

	public abstract long getCurrentLong(String fieldName);

	public abstract void setLong(String fieldName, long value);

	public abstract short getShort(String fieldName);

	public abstract short getCurrentShort(String fieldName);

	public abstract void setShort(String fieldName, short value);

	public abstract String getString(String fieldName);

	public abstract String getCurrentString(String fieldName);

	public abstract void setString(String fieldName, String value);

	/**
	 * SqlText is the only type with no setter: it can be read in both forms but not written
	 * through this interface.
	 */
	public abstract String getSqlText(String fieldName);

	public abstract String getCurrentSqlText(String fieldName);

	public abstract Time getTime(String fieldName);

	public abstract Time getCurrentTime(String fieldName);

	public abstract void setTime(String fieldName, Time value);

	public abstract Timestamp getTimestamp(String fieldName);

	public abstract Timestamp getCurrentTimestamp(String fieldName);

	public abstract void setTimestamp(String fieldName, Timestamp value);

	public abstract boolean isNull(String fieldName);

	public abstract boolean isCurrentlyNull(String fieldName);

	public abstract void setNull(String fieldName, boolean isNull);

	public abstract int getDataType(String fieldName);

	public abstract boolean hasColumn(String fieldName);

	public abstract tcError[] getErrors();

	public abstract tcError[] getRejections();

	/**
	 * save and delete return only a boolean and declare no checked exception, so the result
	 * carries nothing beyond success or failure.
	 */
	public abstract boolean save();

	public abstract boolean delete();

	public abstract boolean isInserting();

	public abstract boolean isUpdating();

	public abstract boolean isDeleting();

	public abstract boolean hasError();

	/**
	 * The object's contents move in and out as a whole through tcDataSetData.
	 */
	public abstract void loadDataSetData(tcDataSetData dataset);

	public abstract tcDataSetData extractDataSetData();

	public abstract void setSourceSystem(String systemName);

	public abstract String getSourceSystem();

	public abstract boolean okayToInsert();

	public abstract boolean okayToUpdate();

	public abstract boolean okayToDelete();

	/**
	 * The int values returned here are not defined in this interface.
	 */
	public abstract int getSqlOperation();
}
