/*
 * Lists a second, remote-facing variant of the tcQUG operations. Each method has the name of a
 * tcQUG method with an x suffix and the same parameters followed by a trailing String
 * sourceSystem, so every call carries its source system explicitly. The interface extends nothing,
 * so it is not related to tcQUG or tcLinkDataObjectIntf by type, and an implementing class has to
 * supply these methods on its own. tcQUGRemote is the only type shown that builds on it.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Time;
import java.sql.Timestamp;

/**
 * The abstract modifier has no effect, since every Java interface is already abstract.
 */
public abstract interface tcQUGExtended {

	/**
	 * The key names, bytes and source system are all passed in one call.
	 */
	public void LinkDataObj_initializex(String[] keyNames, byte[] data, String sourceSystem);

	public boolean deletex(String sourceSystem);

	public tcDataSetData extractDataSetDatax(String sourceSystem);

	/**
	 * Typed readers follow, each taking the column name first and the source system last; both are
	 * Strings, so swapping them still compiles.
	 */
	public boolean getBooleanx(String columnName, String sourceSystem);

	public byte getBytex(String columnName, String sourceSystem);

	public byte[] getByteArrayx(String columnName, String sourceSystem);

	/**
	 * The getCurrent readers mirror the plain readers with the same two-String parameter list.
	 */
	public boolean getCurrentBooleanx(String columnName, String sourceSystem);

	public byte getCurrentBytex(String columnName, String sourceSystem);

	public byte[] getCurrentByteArrayx(String columnName, String sourceSystem);

	public java.sql.Date getCurrentDatex(String columnName, String sourceSystem);

	public double getCurrentDoublex(String columnName, String sourceSystem);

	public float getCurrentFloatx(String columnName, String sourceSystem);

	public int getCurrentIntx(String columnName, String sourceSystem);

	public long getCurrentLongx(String columnName, String sourceSystem);

	public short getCurrentShortx(String columnName, String sourceSystem);

	public String getCurrentSqlTextx(String columnName, String sourceSystem);

	public String getCurrentStringx(String columnName, String sourceSystem);

	public java.sql.Time getCurrentTimex(String columnName, String sourceSystem);

	public Timestamp getCurrentTimestampx(String columnName, String sourceSystem);

	public int getDataTypex(String columnName, String sourceSystem);

	public java.sql.Date getDatex(String columnName, String sourceSystem);

	public double getDoublex(String columnName, String sourceSystem);

	public tcError[] getErrorsx(String sourceSystem);

	public float getFloatx(String columnName, String sourceSystem);

	public int getIntx(String columnName, String sourceSystem);

	public String getKeyNamex(String sourceSystem);

	public long getLongx(String columnName, String sourceSystem);

	public tcError[] getRejectionsx(String sourceSystem);

	public short getShortx(String columnName, String sourceSystem);

	/**
	 * Even the source-system getter takes a sourceSystem argument, as every method in this
	 * interface does.
	 */
	public String getSourceSystemx(String sourceSystem);

	public int getSqlOperationx(String sourceSystem);

	public String getSqlTextx(String columnName, String sourceSystem);

	public String getStringx(String columnName, String sourceSystem);

	public String getTableNamex(String sourceSystem);

	public Time getTimex(String columnName, String sourceSystem);

	public Timestamp getTimestampx(String columnName, String sourceSystem);

	public boolean hasColumnx(String columnName, String sourceSystem);

	public boolean hasErrorx(String sourceSystem);

	/**
	 * Takes a single name with the bytes, unlike LinkDataObj_initializex, which takes an array of
	 * key names.
	 */
	public void initializex(String name, byte[] data, String sourceSystem);

	public boolean isCurrentlyNullx(String columnName, String sourceSystem);

	public boolean isDeletingx(String sourceSystem);

	public boolean isInsertingx(String sourceSystem);

	public boolean isNullx(String columnName, String sourceSystem);

	public boolean isUpdatingx(String sourceSystem);

	public void loadDataSetDatax(tcDataSetData dataSetData, String sourceSystem);

	public boolean okayToDeletex(String sourceSystem);

	public boolean okayToInsertx(String sourceSystem);

	public boolean okayToUpdatex(String sourceSystem);

	public boolean savex(String sourceSystem);

	/**
	 * Setters put the value between the column name and the source system.
	 */
	public void setBooleanx(String columnName, boolean value, String sourceSystem);

	public void setBytex(String columnName, byte value, String sourceSystem);

	public void setByteArrayx(String columnName, byte[] value, String sourceSystem);

	public void setDatex(String columnName, java.sql.Date value, String sourceSystem);

	public void setDoublex(String columnName, double value, String sourceSystem);

	public void setFloatx(String columnName, float value, String sourceSystem);

	public void setIntx(String columnName, int value, String sourceSystem);

	public void setKeyNamex(String keyName, String sourceSystem);

	public void setKeyNamesx(String[] keyNames, String sourceSystem);

	public void setLongx(String columnName, long value, String sourceSystem);

	public void setNullx(String columnName, boolean isNull, String sourceSystem);

	public void setShortx(String columnName, short value, String sourceSystem);

	/**
	 * Both parameters are Strings, with the new value first and the source system second; the
	 * compiler cannot catch the two being passed in the wrong order.
	 */
	public void setSourceSystemx(String value, String sourceSystem);

	/**
	 * Three String parameters in a row (column, value, source system), so argument order has to be
	 * checked by hand at each call site.
	 */
	public void setStringx(String columnName, String value, String sourceSystem);

	public void setTableNamex(String tableName, String sourceSystem);

	public void setTimex(String columnName, Time value, String sourceSystem);

	public void setTimestampx(String columnName, Timestamp value, String sourceSystem);

}
