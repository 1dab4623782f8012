/*
 * Lists a remote-facing variant of the tcRAO operations. Each method takes the name of a tcRAO
 * method with an x suffix and its parameters plus a final String sourceSystem. Unlike the other
 * Extended interfaces it imports no java.sql types and writes java.sql.Date, Time and Timestamp in
 * full wherever they appear. It extends nothing, so it is not a tcRAO or a tcLinkDataObjectIntf by
 * type, and its methods need their own implementations. tcRAORemote builds on it.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

/**
 * The abstract modifier on the interface and on each method changes nothing, since interfaces and
 * their body-less methods are already abstract and public.
 */
public abstract interface tcRAOExtended {

	/**
	 * Takes the key-name array, raw bytes and source system in one call.
	 */
	public abstract void LinkDataObj_initializex(String[] keyNames, byte[] data, String sourceSystem);

	public abstract boolean deletex(String sourceSystem);

	public abstract tcDataSetData extractDataSetDatax(String sourceSystem);

	/**
	 * Readers take the column name followed by the source system; both are Strings, so a reversed
	 * call still compiles.
	 */
	public abstract boolean getBooleanx(String columnName, String sourceSystem);

	public abstract byte getBytex(String columnName, String sourceSystem);

	public abstract byte[] getByteArrayx(String columnName, String sourceSystem);

	/**
	 * The getCurrent readers have the same parameter shape as the plain readers.
	 */
	public abstract boolean getCurrentBooleanx(String columnName, String sourceSystem);

	public abstract byte getCurrentBytex(String columnName, String sourceSystem);

	public abstract byte[] getCurrentByteArrayx(String columnName, String sourceSystem);

	public abstract java.sql.Date getCurrentDatex(String columnName, String sourceSystem);

	public abstract double getCurrentDoublex(String columnName, String sourceSystem);

	public abstract float getCurrentFloatx(String columnName, String sourceSystem);

	public abstract int getCurrentIntx(String columnName, String sourceSystem);

	public abstract long getCurrentLongx(String columnName, String sourceSystem);

	public abstract short getCurrentShortx(String columnName, String sourceSystem);

	public abstract String getCurrentSqlTextx(String columnName, String sourceSystem);

	public abstract String getCurrentStringx(String columnName, String sourceSystem);

	/**
	 * The fully qualified java.sql.Time works without an import, and this file has none for
	 * java.sql.
	 */
	public abstract java.sql.Time getCurrentTimex(String columnName, String sourceSystem);

	public abstract java.sql.Timestamp getCurrentTimestampx(String columnName, String sourceSystem);

	public abstract int getDataTypex(String columnName, String sourceSystem);

	public abstract java.sql.Date getDatex(String columnName, String sourceSystem);

	public abstract double getDoublex(String columnName, String sourceSystem);

	public abstract tcError[] getErrorsx(String sourceSystem);

	public abstract float getFloatx(String columnName, String sourceSystem);

	public abstract int getIntx(String columnName, String sourceSystem);

	public abstract String getKeyNamex(String sourceSystem);

	public abstract long getLongx(String columnName, String sourceSystem);

	public abstract tcError[] getRejectionsx(String sourceSystem);

	public abstract short getShortx(String columnName, String sourceSystem);

	/**
	 * Like every method in this interface, the source-system reader takes a sourceSystem argument.
	 */
	public abstract String getSourceSystemx(String sourceSystem);

	public abstract int getSqlOperationx(String sourceSystem);

	public abstract String getSqlTextx(String columnName, String sourceSystem);

	public abstract String getStringx(String columnName, String sourceSystem);

	public abstract String getTableNamex(String sourceSystem);

	public abstract java.sql.Time getTimex(String columnName, String sourceSystem);

	public abstract java.sql.Timestamp getTimestampx(String columnName, String sourceSystem);

	public abstract boolean hasColumnx(String columnName, String sourceSystem);

	public abstract boolean hasErrorx(String sourceSystem);

	/**
	 * The single-name counterpart of LinkDataObj_initializex, taking the bytes and source system
	 * as well.
	 */
	public abstract void initializex(String name, byte[] data, String sourceSystem);

	public abstract boolean isCurrentlyNullx(String columnName, String sourceSystem);

	public abstract boolean isDeletingx(String sourceSystem);

	public abstract boolean isInsertingx(String sourceSystem);

	public abstract boolean isNullx(String columnName, String sourceSystem);

	public abstract boolean isUpdatingx(String sourceSystem);

	/**
	 * The tcDataSetData goes first and the source system last, as in the other bulk methods.
	 */
	public abstract void loadDataSetDatax(tcDataSetData dataSetData, String sourceSystem);

	public abstract boolean okayToDeletex(String sourceSystem);

	public abstract boolean okayToInsertx(String sourceSystem);

	public abstract boolean okayToUpdatex(String sourceSystem);

	public abstract boolean savex(String sourceSystem);

	/**
	 * In the setters the value comes between the column name and the trailing source system.
	 */
	public abstract void setBooleanx(String columnName, boolean value, String sourceSystem);

	public abstract void setBytex(String columnName, byte value, String sourceSystem);

	public abstract void setByteArrayx(String columnName, byte[] value, String sourceSystem);

	public abstract void setDatex(String columnName, java.sql.Date value, String sourceSystem);

	public abstract void setDoublex(String columnName, double value, String sourceSystem);

	public abstract void setFloatx(String columnName, float value, String sourceSystem);

	public abstract void setIntx(String columnName, int value, String sourceSystem);

	public abstract void setKeyNamex(String keyName, String sourceSystem);

	/**
	 * Passes the key names as an array, whereas setKeyNamex takes a single String.
	 */
	public abstract void setKeyNamesx(String[] keyNames, String sourceSystem);

	public abstract void setLongx(String columnName, long value, String sourceSystem);

	public abstract void setNullx(String columnName, boolean isNull, String sourceSystem);

	public abstract void setShortx(String columnName, short value, String sourceSystem);

	/**
	 * Both arguments are Strings, the new value first and the source system second, so the
	 * compiler cannot catch them being passed in the wrong order.
	 */
	public abstract void setSourceSystemx(String value, String sourceSystem);

	/**
	 * Column, value and source system are three consecutive Strings, so argument order has to be
	 * checked at each call site.
	 */
	public abstract void setStringx(String columnName, String value, String sourceSystem);

	public abstract void setTableNamex(String tableName, String sourceSystem);

	public abstract void setTimex(String columnName, java.sql.Time value, String sourceSystem);

	/**
	 * Timestamp is written in full here as well, matching the file's use of qualified java.sql
	 * names.
	 */
	public abstract void setTimestampx(String columnName, java.sql.Timestamp value, String sourceSystem);

}
