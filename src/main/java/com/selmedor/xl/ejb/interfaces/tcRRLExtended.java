/*
 * Declares the whole tcRRL contract again for remote use: each operation reappears with an x
 * suffix and one more String argument, the caller, while parameter and return types stay the same.
 * Unlike tcRRL it extends nothing and has no Service annotation; tcRRLRemote is the interface that
 * exposes it remotely. The caller is always the last parameter, so each method lines up with its
 * tcRRL twin once that argument is dropped, e.g. getIntx("STATUS", c) corresponds to
 * getInt("STATUS").
 */
package com.selmedor.xl.ejb.interfaces;

public interface tcRRLExtended {
	/**
	 * The source system is read and written as a plain string, tagged like every call here with
	 * the caller.
	 */
	public java.lang.String getSourceSystemx(java.lang.String caller);

	public void setSourceSystemx(java.lang.String sourceSystem, java.lang.String caller);
	/**
	 * The table and key name accessors come first here, in a different order from tcRRL; the order
	 * of members in an interface has no effect.
	 */
	public void setTableNamex(java.lang.String tableName, java.lang.String caller);
	public java.lang.String getTableNamex(java.lang.String caller);
	public void setKeyNamex(java.lang.String keyName, java.lang.String caller);
	public java.lang.String getKeyNamex(java.lang.String caller);
	/**
	 * The parameters are named associatedKey and conId, where tcRRL.initialize names them key and
	 * data; Java matches arguments by position, so the first is still the key string and the
	 * second the raw bytes.
	 */
	public void initializex(java.lang.String associatedKey, byte[] conId, java.lang.String caller);
	/**
	 * Typed column access keeps the current-value reader, reader and setter of tcRRL, with the
	 * caller after the column name, or after the value for setters.
	 */
	public boolean getCurrentBooleanx(java.lang.String columnName, java.lang.String caller);
	public boolean getBooleanx(java.lang.String columnName, java.lang.String caller);
	public void setBooleanx(java.lang.String columnName, boolean value, java.lang.String caller);
	public byte getCurrentBytex(java.lang.String columnName, java.lang.String caller);
	public byte getBytex(java.lang.String columnName, java.lang.String caller);

	public void setBytex(java.lang.String columnName, byte value, java.lang.String caller);
	public byte[] getCurrentByteArrayx(java.lang.String columnName, java.lang.String caller);
	public byte[] getByteArrayx(java.lang.String columnName, java.lang.String caller);
	public void setByteArrayx(java.lang.String columnName, byte[] value, java.lang.String caller) ;
	/**
	 * This declaration is split over two lines but is the same Date reader as the rest;
	 * java.sql.Date is written in full because this file has no imports.
	 */
	public
	java.sql.Date getCurrentDatex(java.lang.String columnName, java.lang.String caller);
	public java.sql.Date getDatex(java.lang.String columnName, java.lang.String caller);
	public void setDatex(java.lang.String columnName, java.sql.Date value, java.lang.String caller);
	public double getCurrentDoublex(java.lang.String columnName, java.lang.String caller);
	public double getDoublex(java.lang.String columnName, java.lang.String caller);
	public void setDoublex(java.lang.String columnName, double value, java.lang.String caller);
	public float getCurrentFloatx(java.lang.String columnName, java.lang.String caller);
	public float getFloatx(java.lang.String columnName, java.lang.String caller);
	public void setFloatx(java.lang.String columnName, float value, java.lang.String caller);
	public int getCurrentIntx(java.lang.String columnName, java.lang.String caller);
	public int getIntx(java.lang.String columnName, java.lang.String caller);
	public void setIntx(java.lang.String columnName, int value, java.lang.String caller);
	public long getCurrentLongx(java.lang.String columnName, java.lang.String caller);
	public long getLongx(java.lang.String columnName, java.lang.String caller);
	public void setLongx(java.lang.String columnName, long value, java.lang.String caller);
	public short getCurrentShortx(java.lang.String columnName, java.lang.String caller);
	public short getShortx(java.lang.String columnName, java.lang.String caller);
	public void setShortx(java.lang.String columnName, short value, java.lang.String caller);
	public java.lang.String getCurrentStringx(java.lang.String columnName, java.lang.String caller);
	public java.lang.String getStringx(java.lang.String columnName, java.lang.String caller);
	public void setStringx(java.lang.String columnName, java.lang.String value, java.lang.String caller);
	/**
	 * The plain and current SQL text readers take the column name and the caller and pair the same
	 * way as the typed readers.
	 */
	public java.lang.String getSqlTextx(java.lang.String columnName, java.lang.String caller);
	public java.lang.String getCurrentSqlTextx(java.lang.String columnName, java.lang.String caller);
	public java.sql.Time getCurrentTimex(java.lang.String columnName, java.lang.String caller);
	public java.sql.Time getTimex(java.lang.String columnName, java.lang.String caller);
	public void setTimex(java.lang.String columnName, java.sql.Time value, java.lang.String caller);
	public java.sql.Timestamp getCurrentTimestampx(java.lang.String columnName, java.lang.String caller);
	public java.sql.Timestamp getTimestampx(java.lang.String columnName, java.lang.String caller);
	public void setTimestampx(java.lang.String columnName, java.sql.Timestamp value, java.lang.String caller);
	/**
	 * Null state has two readers and one writer, setNullx, whose boolean either marks the column
	 * null or clears that mark.
	 */
	public boolean isNullx(java.lang.String columnName, java.lang.String caller);
	public boolean isCurrentlyNullx(java.lang.String columnName, java.lang.String caller);
	public void setNullx(java.lang.String columnName, boolean isNull, java.lang.String caller);
	/**
	 * getDataTypex returns a bare int whose codes are not defined here; hasColumnx lets a caller
	 * test a name before using it in the typed calls.
	 */
	public int getDataTypex(java.lang.String columnName, java.lang.String caller);
	public boolean hasColumnx(java.lang.String columnName, java.lang.String caller);
	/**
	 * Errors and rejections come back as separate tcError arrays, the same type the local
	 * interface returns.
	 */
	public com.selmedor.xl.orb.dataaccess.tcError[] getErrorsx(java.lang.String caller);
	public com.selmedor.xl.orb.dataaccess.tcError[] getRejectionsx(java.lang.String caller);
	/**
	 * savex and deletex declare no checked exceptions, so callers learn of failure from the
	 * boolean result and the error arrays, not from a throws clause.
	 */
	public boolean savex(java.lang.String caller);
	public boolean deletex(java.lang.String caller);
	/**
	 * The three is-flags and hasErrorx take only the caller, so they report state already held by
	 * the instance.
	 */
	public boolean isInsertingx(java.lang.String caller);
	public boolean isUpdatingx(java.lang.String caller);
	public boolean isDeletingx(java.lang.String caller);
	public boolean hasErrorx(java.lang.String caller);
	/**
	 * A whole tcDataSetData is passed in or returned in a single call.
	 */
	public void loadDataSetDatax(com.selmedor.xl.orb.dataaccess.tcDataSetData dataSetData, java.lang.String caller);
	public com.selmedor.xl.orb.dataaccess.tcDataSetData extractDataSetDatax(java.lang.String caller);
	/**
	 * The okay-to checks take only the caller, so they can judge only the held state, not new
	 * arguments.
	 */
	public boolean okayToInsertx(java.lang.String caller);
	public boolean okayToUpdatex(java.lang.String caller);
	public boolean okayToDeletex(java.lang.String caller);
	/**
	 * Returns the same bare int as tcRRL.getSqlOperation, with the caller added.
	 */
	public int getSqlOperationx(java.lang.String caller) ;
}
