/*
 * Repeats every tcEMD operation with an x suffix and a trailing String context argument, as the
 * contract tcEMDRemote exposes. It matches tcDVTExtended method for method, except that it has no
 * setKeyNamesx and no LinkDataObj_initializex. No method declares a checked exception, so an
 * implementation cannot throw one through these signatures.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface tcEMDExtended {


	/**
	 * The type is a plain int code, so the signature does not limit which values appear.
	 */
	public int getDataTypex(String columnName, String context) ;

	public String getStringx(String columnName, String context) ;

	public byte[] getByteArrayx(String columnName, String context) ;

	public byte getBytex(String columnName, String context) ;

	public short getShortx(String columnName, String context) ;

	/**
	 * A primitive int cannot hold null; nullness comes from isNullx with the same arguments.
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

	public String getCurrentStringx(String columnName, String context) ;

	public byte[] getCurrentByteArrayx(String columnName, String context) ;

	public byte getCurrentBytex(String columnName, String context) ;

	public int getCurrentIntx(String columnName, String context) ;

	public long getCurrentLongx(String columnName, String context) ;

	public float getCurrentFloatx(String columnName, String context) ;

	public double getCurrentDoublex(String columnName, String context) ;

	public boolean getCurrentBooleanx(String columnName, String context) ;

	public java.sql.Date getCurrentDatex(String columnName, String context) ;

	public java.sql.Time getCurrentTimex(String columnName, String context) ;

	public java.sql.Timestamp getCurrentTimestampx(String columnName, String context) ;

	/**
	 * Listed apart from the other current getters but shaped the same; order inside an interface
	 * has no effect.
	 */
	public short getCurrentShortx(String columnName, String context);
	
	public boolean isCurrentlyNullx(String columnName, String context) ;

	public String getSqlTextx(String columnName, String context) ;

	public String getCurrentSqlTextx(String columnName, String context) ;

	public boolean hasColumnx(String columnName, String context) ;

	public String getKeyNamex(String context) ;

	public String getTableNamex(String context) ;

	public void setTableNamex(String tableName, String context) ;

	public void setKeyNamex(String keyName, String context) ;

	/**
	 * Takes a single table name with the byte array, with no array-taking sibling here.
	 */
	public void initializex(String tableName, byte data[], String context) ;

	public boolean hasErrorx(String context) ;

	public tcError[] getErrorsx(String context) ;

	public tcError[] getRejectionsx(String context) ;

	/**
	 * The outcome is a boolean; detail comes from getErrorsx or getRejectionsx.
	 */
	public boolean savex(String context) ;

	public boolean deletex(String context) ;

	public boolean isInsertingx(String context) ;

	public boolean isUpdatingx(String context) ;

	public boolean isDeletingx(String context) ;

	public void loadDataSetDatax(tcDataSetData dataSetData, String context) ;

	public com.selmedor.xl.orb.dataaccess.tcDataSetData extractDataSetDatax(String context) ;

	public void setSourceSystemx(String sourceSystem, String context) ;

	public String getSourceSystemx(String context) ;

	public boolean okayToInsertx(String context) ;

	public boolean okayToUpdatex(String context) ;

	public boolean okayToDeletex(String context) ;

	public int getSqlOperationx(String context) ;

	/**
	 * These setters omit public, which changes nothing because interface methods are implicitly
	 * public.
	 */
	void setStringx(String columnName, String value, String context);

	void setByteArrayx(String columnName, byte value[], String context);

	void setBytex(String columnName, byte value, String context);

	void setShortx(String columnName, short value, String context);

	void setIntx(String columnName, int value, String context);

	void setLongx(String columnName, long value, String context);

	void setFloatx(String columnName, float value, String context);

	void setDoublex(String columnName, double value, String context);

	void setBooleanx(String columnName, boolean value, String context);

	void setDatex(String columnName, Date value, String context);

	void setTimex(String columnName, Time value, String context);

	void setTimestampx(String columnName, Timestamp value, String context);

	/**
	 * value is a boolean flag rather than column data, unlike the setters above.
	 */
	void setNullx(String columnName, boolean value, String context);


}
