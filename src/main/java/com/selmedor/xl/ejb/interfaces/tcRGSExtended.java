/*
 * Mirrors every tcRGS operation one for one: each is renamed with a trailing x and takes an extra
 * String hashKey as its last parameter. For tcRGS methods that have no arguments, hashKey becomes
 * the only parameter. The interface extends nothing, so it carries no tcTableDataObjectIntf
 * members. No method here records a key for later calls, so each call has to supply its key
 * itself.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public abstract interface tcRGSExtended {
	/**
	 * The tcRGS argument order is kept and the key is appended. For example, setBooleanx(field,
	 * value, key) matches setBoolean(field, value) with the key added at the end.
	 */
	public abstract void setTableNamex(String tableName, String hashKey);

	public abstract String getTableNamex(String hashKey);

	public abstract void setKeyNamex(String newKeyName, String hashKey);

	public abstract String getKeyNamex(String hashKey);

	/**
	 * Takes the same key name and byte-array field list as tcRGS.initialize, plus the key.
	 */
	public abstract void initializex(String keyName, byte[] fieldNames,
			String hashKey);

	/**
	 * Primitive returns cannot hold SQL NULL, so a null column is told apart from false or zero
	 * through isNullx or isCurrentlyNullx with the same hashKey.
	 */
	public abstract boolean getBooleanx(String fieldName, String hashKey);

	public abstract boolean getCurrentBooleanx(String fieldName, String hashKey);

	public abstract void setBooleanx(String fieldName, boolean value,
			String hashKey);

	public abstract byte getBytex(String fieldName, String hashKey);

	public abstract byte getCurrentBytex(String fieldName, String hashKey);

	public abstract void setBytex(String fieldName, byte value, String hashKey);

	public abstract byte[] getByteArrayx(String fieldName, String hashKey);

	public abstract byte[] getCurrentByteArrayx(String fieldName, String hashKey);

	public abstract void setByteArrayx(String fieldName, byte[] value,
			String hashKey);

	/**
	 * Date, Time and Timestamp here are the java.sql JDBC types.
	 */
	public abstract Date getDatex(String fieldName, String hashKey);

	public abstract Date getCurrentDatex(String fieldName, String hashKey);

	public abstract void setDatex(String fieldName, Date value, String hashKey);

	public abstract double getDoublex(String fieldName, String hashKey);

	public abstract double getCurrentDoublex(String fieldName, String hashKey);

	public abstract void setDoublex(String fieldName, double value,
			String hashKey);

	public abstract float getFloatx(String fieldName, String hashKey);

	public abstract float getCurrentFloatx(String fieldName, String hashKey);

	public abstract void setFloatx(String fieldName, float value, String hashKey);

	public abstract int getIntx(String fieldName, String hashKey);

	public abstract int getCurrentIntx(String fieldName, String hashKey);

	public abstract void setIntx(String fieldName, int value, String hashKey);

	public abstract long getLongx(String fieldName, String hashKey);

	public abstract long getCurrentLongx(String fieldName, String hashKey);

	public abstract void setLongx(String fieldName, long value, String hashKey);

	public abstract short getShortx(String fieldName, String hashKey);

	public abstract short getCurrentShortx(String fieldName, String hashKey);

	public abstract void setShortx(String fieldName, short value, String hashKey);

	public abstract String getStringx(String fieldName, String hashKey);

	public abstract String getCurrentStringx(String fieldName, String hashKey);

	public abstract void setStringx(String fieldName, String value,
			String hashKey);

	/**
	 * As in tcRGS, SqlText has only the two readers and no setter.
	 */
	public abstract String getSqlTextx(String fieldName, String hashKey);

	public abstract String getCurrentSqlTextx(String fieldName, String hashKey);

	public abstract Time getTimex(String fieldName, String hashKey);

	public abstract Time getCurrentTimex(String fieldName, String hashKey);

	public abstract void setTimex(String fieldName, Time value, String hashKey);

	public abstract Timestamp getTimestampx(String fieldName, String hashKey);

	public abstract Timestamp getCurrentTimestampx(String fieldName,
			String hashKey);

	public abstract void setTimestampx(String fieldName, Timestamp value,
			String hashKey);

	public abstract boolean isNullx(String fieldName, String hashKey);

	public abstract boolean isCurrentlyNullx(String fieldName, String hashKey);

	/**
	 * The null state is set through a boolean flag, with the key still last.
	 */
	public abstract void setNullx(String fieldName, boolean isNull,
			String hashKey);

	/**
	 * Reports the column type as an int code whose values this interface does not define.
	 */
	public abstract int getDataTypex(String fieldName, String hashKey);

	public abstract boolean hasColumnx(String fieldName, String hashKey);

	/**
	 * Like the other argument-less operations that follow, this takes hashKey as its sole
	 * parameter.
	 */
	public abstract tcError[] getErrorsx(String hashKey);

	public abstract tcError[] getRejectionsx(String hashKey);

	/**
	 * savex and deletex return only a boolean and declare no checked exception.
	 */
	public abstract boolean savex(String hashKey);

	public abstract boolean deletex(String hashKey);

	public abstract boolean isInsertingx(String hashKey);

	public abstract boolean isUpdatingx(String hashKey);

	public abstract boolean isDeletingx(String hashKey);

	public abstract boolean hasErrorx(String hashKey);

	/**
	 * The dataset comes first and the key second, matching the trailing-key rule.
	 */
	public abstract void loadDataSetDatax(tcDataSetData dataset, String hashKey);

	public abstract tcDataSetData extractDataSetDatax(String hashKey);

	public abstract void setSourceSystemx(String systemName, String hashKey);

	public abstract String getSourceSystemx(String hashKey);

	public abstract boolean okayToInsertx(String hashKey);

	public abstract boolean okayToUpdatex(String hashKey);

	public abstract boolean okayToDeletex(String hashKey);

	/**
	 * Returns an int whose values are not defined here.
	 */
	public abstract int getSqlOperationx(String hashKey);
}
