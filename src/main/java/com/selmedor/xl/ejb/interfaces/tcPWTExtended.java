/*
 * Declares the handle-keyed counterpart of tcPWT, exposed remotely by tcPWTRemote. Each tcPWT
 * method appears with an x added to its name and a trailing String handle. Its members are those
 * of tcPWRExtended plus PWT_initializex, which places a key name between the table name and the
 * byte array. Every parameter and return type is a primitive, an array, a java.sql time type,
 * tcDataSetData or tcError.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface tcPWTExtended
{
	/**
	 * Parameters come in the order table name, key name, byte array, handle; the tcPWT method it
	 * mirrors names the second parameter columnName.
	 */
	public abstract void PWT_initializex(String tableName, String keyName, byte[] data, String handle);

	/**
	 * Returns only a boolean, and tcError detail comes from getErrorsx or getRejectionsx with the
	 * same handle.
	 */
	public abstract boolean deletex(String handle);

	/**
	 * Returns a whole tcDataSetData, the counterpart of loadDataSetDatax.
	 */
	public abstract tcDataSetData extractDataSetDatax(String handle);

	public abstract boolean getBooleanx(String columnName, String handle);

	public abstract byte getBytex(String columnName, String handle);

	public abstract byte[] getByteArrayx(String columnName, String handle);

	/**
	 * Each getCurrent…x reader has a plain get…x partner of the same type, and only the plain
	 * names have set…x writers.
	 */
	public abstract boolean getCurrentBooleanx(String columnName, String handle);

	public abstract byte getCurrentBytex(String columnName, String handle);

	public abstract byte[] getCurrentByteArrayx(String columnName, String handle);

	public abstract Date getCurrentDatex(String columnName, String handle);

	public abstract double getCurrentDoublex(String columnName, String handle);

	public abstract float getCurrentFloatx(String columnName, String handle);

	public abstract int getCurrentIntx(String columnName, String handle);

	public abstract long getCurrentLongx(String columnName, String handle);

	public abstract short getCurrentShortx(String columnName, String handle);

	public abstract String getCurrentSqlTextx(String columnName, String handle);

	public abstract String getCurrentStringx(String columnName, String handle);

	public abstract Time getCurrentTimex(String columnName, String handle);

	public abstract Timestamp getCurrentTimestampx(String columnName, String handle);

	/**
	 * Reports a column's type as an int code.
	 */
	public abstract int getDataTypex(String columnName, String handle);

	public abstract Date getDatex(String columnName, String handle);

	public abstract double getDoublex(String columnName, String handle);

	public abstract tcError[] getErrorsx(String handle);

	public abstract float getFloatx(String columnName, String handle);

	public abstract int getIntx(String columnName, String handle);

	/**
	 * Returns the single key name that setKeyNamex sets.
	 */
	public abstract String getKeyNamex(String handle);

	public abstract long getLongx(String columnName, String handle);

	public abstract tcError[] getRejectionsx(String handle);

	public abstract short getShortx(String columnName, String handle);

	public abstract String getSourceSystemx(String handle);

	/**
	 * Gives the SQL operation as an int, beside the boolean isDeletingx, isInsertingx and
	 * isUpdatingx checks.
	 */
	public abstract int getSqlOperationx(String handle);

	/**
	 * SQL text has plain and current readers but no setter.
	 */
	public abstract String getSqlTextx(String columnName, String handle);

	public abstract String getStringx(String columnName, String handle);

	public abstract String getTableNamex(String handle);

	public abstract Time getTimex(String columnName, String handle);

	public abstract Timestamp getTimestampx(String columnName, String handle);

	public abstract boolean hasColumnx(String columnName, String handle);

	public abstract boolean hasErrorx(String handle);

	/**
	 * Takes a table name here, while tcPWT.initialize names this position keyName.
	 */
	public abstract void initializex(String tableName, byte[] data, String handle);

	/**
	 * The current and plain null checks mirror the typed readers.
	 */
	public abstract boolean isCurrentlyNullx(String columnName, String handle);

	public abstract boolean isDeletingx(String handle);

	public abstract boolean isInsertingx(String handle);

	public abstract boolean isNullx(String columnName, String handle);

	public abstract boolean isUpdatingx(String handle);

	public abstract void loadDataSetDatax(tcDataSetData dataSetData, String handle);

	/**
	 * Each okayTo…x check returns a boolean for one kind of write.
	 */
	public abstract boolean okayToDeletex(String handle);

	public abstract boolean okayToInsertx(String handle);

	public abstract boolean okayToUpdatex(String handle);

	/**
	 * Reports its outcome as a boolean only.
	 */
	public abstract boolean savex(String handle);

	public abstract void setBooleanx(String columnName, boolean value,
			String handle);

	public abstract void setBytex(String columnName, byte value,
			String handle);

	public abstract void setByteArrayx(String columnName, byte[] value, String handle);

	public abstract void setDatex(String columnName, Date value,
			String handle);

	public abstract void setDoublex(String columnName, double value,
			String handle);

	public abstract void setFloatx(String columnName, float value,
			String handle);

	public abstract void setIntx(String columnName, int value,
			String handle);

	public abstract void setKeyNamex(String columnName, String handle);

	public abstract void setLongx(String columnName, long value,
			String handle);

	/**
	 * Takes a boolean flag instead of a value, so null state is set apart from the typed setters.
	 */
	public abstract void setNullx(String columnName, boolean value,
			String handle);

	public abstract void setShortx(String columnName, short value,
			String handle);

	public abstract void setSourceSystemx(String sourceSystem, String handle);

	public abstract void setStringx(String columnName, String value,
			String handle);

	/**
	 * Sets the table name as a String, read back through getTableNamex.
	 */
	public abstract void setTableNamex(String tableName, String handle);

	public abstract void setTimex(String columnName, Time value,
			String handle);

	public abstract void setTimestampx(String columnName, Timestamp value,
			String handle);
}
