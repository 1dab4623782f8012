/*
 * Repeats every tcEVT operation under an x-suffixed name with a trailing String instanceId, and
 * supplies the methods tcEVTRemote exposes. All other parameters keep tcEVT's types and order, and
 * setters take the value before instanceId. The interface extends nothing, so the compiler does
 * not tie it to tcEVT, and the two method sets have to be changed together by hand.
 */
package com.selmedor.xl.ejb.interfaces;

/**
 * The abstract keyword on the interface and on each method has no effect beyond Java's defaults.
 */
public abstract interface tcEVTExtended {
	/**
	 * deletex matches tcEVT.delete for the instance named by the final instanceId argument.
	 */
	public abstract boolean deletex(java.lang.String instanceId);

	public abstract com.selmedor.xl.orb.dataaccess.tcDataSetData extractDataSetDatax(
			java.lang.String instanceId);

	/**
	 * Getters take the column name, then instanceId. Because primitive results cannot be null,
	 * null columns are found through isNullx and isCurrentlyNullx.
	 */
	public abstract boolean getBooleanx(java.lang.String columnName,
			java.lang.String instanceId);

	public abstract byte getBytex(java.lang.String columnName,
			java.lang.String instanceId);

	public abstract byte[] getByteArrayx(java.lang.String columnName,
			java.lang.String instanceId);

	/**
	 * getCurrent...x methods run alongside the get...x methods for each value type, as the
	 * getCurrent and get pairs do in tcEVT.
	 */
	public abstract boolean getCurrentBooleanx(java.lang.String columnName,
			java.lang.String instanceId);

	public abstract byte getCurrentBytex(java.lang.String columnName,
			java.lang.String instanceId);

	public abstract byte[] getCurrentByteArrayx(java.lang.String columnName,
			java.lang.String instanceId);

	public abstract java.sql.Date getCurrentDatex(java.lang.String columnName,
			java.lang.String instanceId);

	public abstract double getCurrentDoublex(java.lang.String columnName,
			java.lang.String instanceId);

	public abstract float getCurrentFloatx(java.lang.String columnName,
			java.lang.String instanceId);

	public abstract int getCurrentIntx(java.lang.String columnName,
			java.lang.String instanceId);

	public abstract long getCurrentLongx(java.lang.String columnName,
			java.lang.String instanceId);

	public abstract short getCurrentShortx(java.lang.String columnName,
			java.lang.String instanceId);

	/**
	 * SqlText appears only as the two getters, getSqlTextx and getCurrentSqlTextx, with no setter.
	 */
	public abstract java.lang.String getCurrentSqlTextx(
			java.lang.String columnName, java.lang.String instanceId);

	public abstract java.lang.String getCurrentStringx(
			java.lang.String columnName, java.lang.String instanceId);

	public abstract java.sql.Time getCurrentTimex(java.lang.String columnName,
			java.lang.String instanceId);

	public abstract java.sql.Timestamp getCurrentTimestampx(
			java.lang.String columnName, java.lang.String instanceId);

	/**
	 * getDataTypex reports the column type as an int, and no constants for it are declared here.
	 */
	public abstract int getDataTypex(java.lang.String columnName,
			java.lang.String instanceId);

	public abstract java.sql.Date getDatex(java.lang.String columnName,
			java.lang.String instanceId);

	public abstract double getDoublex(java.lang.String columnName,
			java.lang.String instanceId);

	/**
	 * getErrorsx and getRejectionsx return separate tcError arrays for one instance.
	 */
	public abstract com.selmedor.xl.orb.dataaccess.tcError[] getErrorsx(
			java.lang.String instanceId);

	public abstract float getFloatx(java.lang.String columnName,
			java.lang.String instanceId);

	public abstract int getIntx(java.lang.String columnName,
			java.lang.String instanceId);

	/**
	 * Table name, key name and source system each have x-suffixed getters and setters that take
	 * instanceId.
	 */
	public abstract java.lang.String getKeyNamex(java.lang.String instanceId);

	public abstract long getLongx(java.lang.String columnName,
			java.lang.String instanceId);

	public abstract com.selmedor.xl.orb.dataaccess.tcError[] getRejectionsx(
			java.lang.String instanceId);

	public abstract short getShortx(java.lang.String columnName,
			java.lang.String instanceId);

	public abstract java.lang.String getSourceSystemx(
			java.lang.String instanceId);

	public abstract int getSqlOperationx(java.lang.String instanceId);

	public abstract java.lang.String getSqlTextx(java.lang.String columnName,
			java.lang.String instanceId);

	public abstract java.lang.String getStringx(java.lang.String columnName,
			java.lang.String instanceId);

	public abstract java.lang.String getTableNamex(java.lang.String instanceId);

	public abstract java.sql.Time getTimex(java.lang.String columnName,
			java.lang.String instanceId);

	public abstract java.sql.Timestamp getTimestampx(
			java.lang.String columnName, java.lang.String instanceId);

	public abstract boolean hasColumnx(java.lang.String columnName,
			java.lang.String instanceId);

	public abstract boolean hasErrorx(java.lang.String instanceId);

	/**
	 * initializex keeps the order of tcEVT.initialize, a table name then a byte-array key, and
	 * appends instanceId.
	 */
	public abstract void initializex(java.lang.String tableName,
			byte[] keyValue, java.lang.String instanceId);

	public abstract boolean isCurrentlyNullx(java.lang.String columnName,
			java.lang.String instanceId);

	public abstract boolean isDeletingx(java.lang.String instanceId);

	public abstract boolean isInsertingx(java.lang.String instanceId);

	public abstract boolean isNullx(java.lang.String columnName,
			java.lang.String instanceId);

	public abstract boolean isUpdatingx(java.lang.String instanceId);

	/**
	 * loadDataSetDatax and extractDataSetDatax carry a tcDataSetData into and out of the named
	 * instance.
	 */
	public abstract void loadDataSetDatax(
			com.selmedor.xl.orb.dataaccess.tcDataSetData dataSetData,
			java.lang.String instanceId);

	/**
	 * The okayTo...x methods mirror tcEVT's okayToInsert, okayToUpdate and okayToDelete.
	 */
	public abstract boolean okayToDeletex(java.lang.String instanceId);

	public abstract boolean okayToInsertx(java.lang.String instanceId);

	public abstract boolean okayToUpdatex(java.lang.String instanceId);

	public abstract boolean savex(java.lang.String instanceId);

	/**
	 * Each setter takes column name, value and instanceId in that order.
	 */
	public abstract void setBooleanx(java.lang.String columnName,
			boolean value, java.lang.String instanceId);

	public abstract void setBytex(java.lang.String columnName,
			byte value, java.lang.String instanceId);

	public abstract void setByteArrayx(java.lang.String columnName,
			byte[] value, java.lang.String instanceId);

	public abstract void setDatex(java.lang.String columnName,
			java.sql.Date value, java.lang.String instanceId);

	public abstract void setDoublex(java.lang.String columnName,
			double value, java.lang.String instanceId);

	public abstract void setFloatx(java.lang.String columnName,
			float value, java.lang.String instanceId);

	public abstract void setIntx(java.lang.String columnName, int value,
			java.lang.String instanceId);

	/**
	 * setKeyNamex names the key column, while the key value itself enters through initializex as
	 * bytes.
	 */
	public abstract void setKeyNamex(java.lang.String keyName,
			java.lang.String instanceId);

	public abstract void setLongx(java.lang.String columnName, long value,
			java.lang.String instanceId);

	/**
	 * setNullx takes a boolean, so it both sets and clears the null state.
	 */
	public abstract void setNullx(java.lang.String columnName,
			boolean value, java.lang.String instanceId);

	public abstract void setShortx(java.lang.String columnName,
			short value, java.lang.String instanceId);

	public abstract void setSourceSystemx(java.lang.String sourceSystem,
			java.lang.String instanceId);

	public abstract void setStringx(java.lang.String columnName,
			java.lang.String value, java.lang.String instanceId);

	public abstract void setTableNamex(java.lang.String tableName,
			java.lang.String instanceId);

	public abstract void setTimex(java.lang.String columnName,
			java.sql.Time value, java.lang.String instanceId);

	public abstract void setTimestampx(java.lang.String columnName,
			java.sql.Timestamp value, java.lang.String instanceId);
}
