/*
 * Lays out a row data object contract in which every method ends with a String instanceKey
 * parameter, and most also take a columnName naming the column they read or write. Typed getters
 * come in plain and current pairs, and each type has a setter except sql text. Alongside them sit
 * null flags, save and delete, the inserting, updating and deleting queries, the okayTo checks,
 * tcError arrays, and methods that load or extract a tcDataSetData. tcORFRemote extends this
 * interface unchanged to publish these methods remotely.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface tcORFExtended {
	/**
	 * Returns only a boolean, so error detail has to come from hasErrorx, getErrorsx or
	 * getRejectionsx, called with the same instanceKey.
	 */
	public abstract boolean deletex(String instanceKey);

	public abstract tcDataSetData extractDataSetDatax(String instanceKey);

	/**
	 * Like the other scalar getters, this returns a primitive, which cannot hold null, so isNullx
	 * or isCurrentlyNullx is the declared way to tell a null column from false or zero.
	 */
	public abstract boolean getBooleanx(String columnName, String instanceKey);

	public abstract byte getBytex(String columnName, String instanceKey);

	public abstract byte[] getByteArrayx(String columnName, String instanceKey);

	/**
	 * Takes the same arguments and has the same return type as getBooleanx; every typed getter has
	 * such a current twin, and isNullx pairs with isCurrentlyNullx the same way.
	 */
	public abstract boolean getCurrentBooleanx(String columnName, String instanceKey);

	public abstract byte getCurrentBytex(String columnName, String instanceKey);

	public abstract byte[] getCurrentByteArrayx(String columnName, String instanceKey);

	public abstract Date getCurrentDatex(String columnName, String instanceKey);

	public abstract double getCurrentDoublex(String columnName, String instanceKey);

	public abstract float getCurrentFloatx(String columnName, String instanceKey);

	public abstract int getCurrentIntx(String columnName, String instanceKey);

	public abstract long getCurrentLongx(String columnName, String instanceKey);

	public abstract short getCurrentShortx(String columnName, String instanceKey);

	/**
	 * Sql text can only be read here: getSqlTextx and this method are the only ones declared for
	 * it, and both return String.
	 */
	public abstract String getCurrentSqlTextx(String columnName, String instanceKey);

	public abstract String getCurrentStringx(String columnName, String instanceKey);

	public abstract Time getCurrentTimex(String columnName, String instanceKey);

	public abstract Timestamp getCurrentTimestampx(String columnName, String instanceKey);

	public abstract int getDataTypex(String columnName, String instanceKey);

	public abstract Date getDatex(String columnName, String instanceKey);

	public abstract double getDoublex(String columnName, String instanceKey);

	public abstract tcError[] getErrorsx(String instanceKey);

	public abstract float getFloatx(String columnName, String instanceKey);

	public abstract int getIntx(String columnName, String instanceKey);

	public abstract String getKeyNamex(String instanceKey);

	public abstract long getLongx(String columnName, String instanceKey);

	public abstract tcError[] getRejectionsx(String instanceKey);

	public abstract short getShortx(String columnName, String instanceKey);

	public abstract String getSourceSystemx(String instanceKey);

	public abstract int getSqlOperationx(String instanceKey);

	public abstract String getSqlTextx(String columnName, String instanceKey);

	public abstract String getStringx(String columnName, String instanceKey);

	public abstract String getTableNamex(String instanceKey);

	public abstract Time getTimex(String columnName, String instanceKey);

	public abstract Timestamp getTimestampx(String columnName, String instanceKey);

	public abstract boolean hasColumnx(String columnName, String instanceKey);

	public abstract boolean hasErrorx(String instanceKey);

	/**
	 * Takes the row key as one string and the row version as a raw byte array, with the
	 * instanceKey last.
	 */
	public abstract void initializex(String key, byte[] rowVersion, String instanceKey);

	public abstract boolean isCurrentlyNullx(String columnName, String instanceKey);

	public abstract boolean isDeletingx(String instanceKey);

	public abstract boolean isInsertingx(String instanceKey);

	public abstract boolean isNullx(String columnName, String instanceKey);

	public abstract boolean isUpdatingx(String instanceKey);

	/**
	 * The reverse in shape of extractDataSetDatax: this one takes a tcDataSetData and returns
	 * nothing, while that one takes only the instanceKey and returns a tcDataSetData.
	 */
	public abstract void loadDataSetDatax(tcDataSetData dataSetData, String instanceKey);

	public abstract boolean okayToDeletex(String instanceKey);

	public abstract boolean okayToInsertx(String instanceKey);

	public abstract boolean okayToUpdatex(String instanceKey);

	public abstract boolean savex(String instanceKey);

	public abstract void setBooleanx(String columnName, boolean value, String instanceKey);

	public abstract void setBytex(String columnName, byte value, String instanceKey);

	public abstract void setByteArrayx(String columnName, byte[] value, String instanceKey);

	/**
	 * Date, Time and Timestamp here are the java.sql types, so a plain java.util.Date must be
	 * converted before it can be passed in.
	 */
	public abstract void setDatex(String columnName, Date value, String instanceKey);

	public abstract void setDoublex(String columnName, double value, String instanceKey);

	public abstract void setFloatx(String columnName, float value, String instanceKey);

	public abstract void setIntx(String columnName, int value, String instanceKey);

	public abstract void setKeyNamex(String keyName, String instanceKey);

	public abstract void setLongx(String columnName, long value, String instanceKey);

	/**
	 * The null state is passed as a boolean, so one method covers both true and false instead of
	 * separate set and clear calls.
	 */
	public abstract void setNullx(String columnName, boolean isNull, String instanceKey);

	public abstract void setShortx(String columnName, short value, String instanceKey);

	public abstract void setSourceSystemx(String sourceSystem, String instanceKey);

	public abstract void setStringx(String columnName, String value, String instanceKey);

	public abstract void setTableNamex(String tableName, String instanceKey);

	public abstract void setTimex(String columnName, Time value, String instanceKey);

	public abstract void setTimestampx(String columnName, Timestamp value, String instanceKey);
}
