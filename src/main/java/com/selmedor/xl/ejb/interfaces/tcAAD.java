/*
 * Declares a stateful record object addressed by column on top of the link data-object contract.
 * It is set up with key names and LinkDataObj_initialize, which takes an array of key values and a
 * byte payload, or with initialize from a query string. It is then read and written through typed
 * per-column accessors and persisted or removed with save and delete. Failure detail comes from
 * the error and rejection arrays rather than from exceptions.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcLinkDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Binds tcAADBean as the implementation, marked stateful and with cmt set to true.
 */
@oracle.iam.platform.annotations.Service(implementation=com.selmedor.xl.ejb.databeansimpl.tcAADBean.class, stateful=true, cmt=true)
public interface tcAAD extends tcLinkDataObjectIntf
{
	/**
	 * Key names come as an array, as do the key values of LinkDataObj_initialize; setKeyName below
	 * takes a single name.
	 */
	public abstract void setKeyNames(String[] keyNames);
	
	public abstract void LinkDataObj_initialize(String[] keyValues, byte[] data);
	
	public abstract void setTableName(String tableName);
	
	public abstract String getTableName();
	
	public abstract void setKeyName(String tableName);
	
	public abstract String getKeyName();
	
	public abstract void initialize(String query, byte[] data);
	
	/**
	 * Each value type has a getter, a getCurrent getter and, except SqlText, a setter, all keyed
	 * by column name. Primitive results cannot be null, so isNull and isCurrentlyNull are how a
	 * null column is told from zero or false.
	 */
	public abstract boolean getBoolean(String columnName);
	
	public abstract boolean getCurrentBoolean(String columnName);
	
	public abstract void setBoolean(String columnName, boolean value);
	
	public abstract byte getByte(String columnName);
	
	public abstract byte getCurrentByte(String columnName);
	
	public abstract void setByte(String columnName, byte value);
	
	public abstract byte[] getByteArray(String columnName);
	
	public abstract byte[] getCurrentByteArray(String columnName);
	
	public abstract void setByteArray(String columnName, byte[] value);
	
	/**
	 * These are java.sql dates, so a java.util.Date must be converted before setDate.
	 */
	public abstract Date getDate(String columnName);
	
	public abstract Date getCurrentDate(String columnName);
	
	public abstract void setDate(String columnName, Date value);
	
	public abstract double getDouble(String columnName);
	
	public abstract double getCurrentDouble(String columnName);
	
	public abstract void setDouble(String columnName, double value);
	
	public abstract float getFloat(String columnName);
	
	public abstract float getCurrentFloat(String columnName);
	
	public abstract void setFloat(String columnName, float value);
	
	public abstract int getInt(String columnName);
	
	public abstract int getCurrentInt(String columnName);
	
	public abstract void setInt(String columnName, int value);
	
	public abstract long getLong(String columnName);
	
	public abstract long getCurrentLong(String columnName);
	
	public abstract void setLong(String columnName, long value);
	
	public abstract short getShort(String columnName);
	
	public abstract short getCurrentShort(String columnName);
	
	public abstract void setShort(String columnName, short value);
	
	public abstract String getString(String columnName);
	
	public abstract String getCurrentString(String columnName);
	
	public abstract void setString(String columnName, String value);
	
	public abstract String getSqlText(String columnName);
	
	public abstract String getCurrentSqlText(String columnName);
	
	public abstract Time getTime(String columnName);
	
	public abstract Time getCurrentTime(String columnName);
	
	public abstract void setTime(String columnName, Time value);
	
	public abstract Timestamp getTimestamp(String columnName);
	
	public abstract Timestamp getCurrentTimestamp(String columnName);
	
	public abstract void setTimestamp(String columnName, Timestamp value);
	
	public abstract boolean isNull(String columnName);
	
	public abstract boolean isCurrentlyNull(String columnName);
	
	/**
	 * Takes a flag rather than always marking the column null.
	 */
	public abstract void setNull(String columnName, boolean truth);
	
	public abstract int getDataType(String columnName);
	
	/**
	 * hasColumn lets a caller test a name before using a typed accessor; getDataType reports the
	 * column type as an int code.
	 */
	public abstract boolean hasColumn(String columnName);
	
	public abstract tcError[] getErrors();
	
	public abstract tcError[] getRejections();
	
	/**
	 * save and delete declare no checked exceptions and return only a boolean, so getErrors,
	 * getRejections and hasError carry the failure detail.
	 */
	public abstract boolean save();
	
	public abstract boolean delete();
	
	public abstract boolean isInserting();
	
	public abstract boolean isUpdating();
	
	public abstract boolean isDeleting();
	
	public abstract boolean hasError();
	
	/**
	 * The whole record goes in as a tcDataSetData and comes back out through extractDataSetData.
	 */
	public abstract void loadDataSetData(tcDataSetData dataSetData);
	
	public abstract tcDataSetData extractDataSetData();
	
	public abstract void setSourceSystem(String strSrcSystem);
	
	public abstract String getSourceSystem();
	
	/**
	 * The okayTo checks return booleans, and getSqlOperation returns an int whose codes are not
	 * defined in this interface.
	 */
	public abstract boolean okayToInsert();
	
	public abstract boolean okayToUpdate();
	
	public abstract boolean okayToDelete();
	
	public abstract int getSqlOperation();
}
