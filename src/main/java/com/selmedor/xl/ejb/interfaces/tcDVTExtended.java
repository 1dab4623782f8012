/*
 * Declares typed access to named columns, where every method ends with a String context argument.
 * For each value type there is a setter and two reads with identical parameters, such as
 * getStringx and getCurrentStringx. Around these sit table and key naming, initialization from a
 * byte array, boolean save and delete, error and rejection arrays, and bulk load and extract
 * through tcDataSetData. No method declares a checked exception, so an implementation cannot throw
 * one through these signatures. tcDVTRemote publishes this contract unchanged as an EJB remote
 * interface.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface tcDVTExtended{

	/**
	 * The type comes back as a plain int rather than an enum, so nothing in this signature limits
	 * which codes a caller may see.
	 */
	public int getDataTypex(String columnName, String context) ;

	public void setStringx(String columnName, String value, String context) ;

	/**
	 * byte value[] is the C-style spelling of byte[]; both name the same array type.
	 */
	public void setByteArrayx(String columnName, byte value[], String context) ;

	public void setBytex(String columnName, byte value, String context) ;

	public void setShortx(String columnName, short value, String context) ;

	public void setIntx(String columnName, int value, String context) ;

	public void setLongx(String columnName, long value, String context) ;

	public void setFloatx(String columnName, float value, String context) ;

	public void setDoublex(String columnName, double value, String context) ;

	public void setBooleanx(String columnName, boolean value, String context) ;

	/**
	 * Date here is java.sql.Date, which the imports bring in instead of java.util.Date; the
	 * getters below name the same type fully qualified.
	 */
	public void setDatex(String columnName, Date value, String context) ;

	public void setTimex(String columnName, Time value, String context) ;

	public void setTimestampx(String columnName, Timestamp value, String context) ;

	/**
	 * Unlike the other setters, the value is a boolean flag rather than column data, so it does
	 * not depend on the column's type.
	 */
	public void setNullx(String columnName, boolean value, String context) ;

	public String getStringx(String columnName, String context) ;

	public byte[] getByteArrayx(String columnName, String context) ;

	public byte getBytex(String columnName, String context) ;

	public short getShortx(String columnName, String context) ;

	/**
	 * A primitive int return cannot hold null, so any nullness has to be read through the separate
	 * boolean isNullx with the same arguments.
	 */
	public int getIntx(String columnName, String context) ;

	public long getLongx(String columnName, String context) ;

	public float getFloatx(String columnName, String context) ;

	public double getDoublex(String columnName, String context) ;

	public boolean getBooleanx(String columnName, String context) ;

	public java.sql.Date getDatex(String columnName, String context) ;

	public java.sql.Time getTimex(String columnName, String context) ;

	public java.sql.Timestamp getTimestampx(String columnName, String context) ;

	public boolean isNullx(String columnName, String context) ;

	/**
	 * Has exactly the parameters and return type of getStringx. The same pairing runs through
	 * every value type and ends with getSqlTextx and getCurrentSqlTextx.
	 */
	public String getCurrentStringx(String columnName, String context) ;

	public byte[] getCurrentByteArrayx(String columnName, String context) ;

	public byte getCurrentBytex(String columnName, String context) ;

	public short getCurrentShortx(String columnName, String context) ;

	public int getCurrentIntx(String columnName, String context) ;

	public long getCurrentLongx(String columnName, String context) ;

	public float getCurrentFloatx(String columnName, String context) ;

	public double getCurrentDoublex(String columnName, String context) ;

	public boolean getCurrentBooleanx(String columnName, String context) ;

	public java.sql.Date getCurrentDatex(String columnName, String context) ;

	public java.sql.Time getCurrentTimex(String columnName, String context) ;

	public java.sql.Timestamp getCurrentTimestampx(String columnName, String context) ;

	public boolean isCurrentlyNullx(String columnName, String context) ;

	public String getSqlTextx(String columnName, String context) ;

	public String getCurrentSqlTextx(String columnName, String context) ;

	public boolean hasColumnx(String columnName, String context) ;

	public String getKeyNamex(String context) ;

	public String getTableNamex(String context) ;

	public void setTableNamex(String tableName, String context) ;

	public void setKeyNamex(String keyName, String context) ;

	/**
	 * Takes an array where setKeyNamex takes one name, yet getKeyNamex still returns a single
	 * String.
	 */
	public void setKeyNamesx(String keyNames[], String context) ;

	public void initializex(String tableName, byte data[], String context) ;

	/**
	 * Takes an array of table names with one shared byte array, where initializex takes a single
	 * table name.
	 */
	public void LinkDataObj_initializex(String tableNames[], byte data[], String context) ;

	public boolean hasErrorx(String context) ;

	public tcError[] getErrorsx(String context) ;

	public tcError[] getRejectionsx(String context) ;

	/**
	 * The outcome is only a boolean; the detail has to come from getErrorsx or getRejectionsx,
	 * which return tcError arrays separately.
	 */
	public boolean savex(String context) ;

	public boolean deletex(String context) ;

	public boolean isInsertingx(String context) ;

	public boolean isUpdatingx(String context) ;

	public boolean isDeletingx(String context) ;

	/**
	 * This call and extractDataSetDatax move a whole tcDataSetData in and out, next to the
	 * per-column calls above.
	 */
	public void loadDataSetDatax(tcDataSetData dataSetData, String context) ;

	public com.selmedor.xl.orb.dataaccess.tcDataSetData extractDataSetDatax(String context) ;

	public void setSourceSystemx(String sourceSystem, String context) ;

	public String getSourceSystemx(String context) ;

	public boolean okayToInsertx(String context) ;

	public boolean okayToUpdatex(String context) ;

	public boolean okayToDeletex(String context) ;

	/**
	 * The operation is an int code, read beside the three boolean isInsertingx, isUpdatingx and
	 * isDeletingx queries.
	 */
	public int getSqlOperationx(String context) ;

}
