/*
 * Declares a service contract for a row-like data object whose implementing class, per the
 * @Service annotation, is tcRAVBean. Every method is marked @Override, so each must match a
 * declaration in tcLinkDataObjectIntf, and the type can be used wherever that interface is
 * expected. Columns are addressed by name through typed get, getCurrent and set methods; save and
 * delete persist the row, and the error, rejection and state methods report how it went. Row
 * contents can also be exchanged as tcDataSetData.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcLinkDataObjectIntf;
import com.selmedor.xl.ejb.databeansimpl.tcRAVBean;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Time;
import java.sql.Timestamp;

import oracle.iam.platform.annotations.Service;

/**
 * Names tcRAVBean as the implementation class and sets the stateful and cmt flags to true.
 */
@Service(cmt = true, implementation = tcRAVBean.class, stateful = true)
public interface tcRAV extends tcLinkDataObjectIntf {

	@Override
	public void setKeyNames(String[] keyNames);

	/**
	 * Takes an array of key names with the raw bytes, unlike the single-name initialize.
	 */
	@Override
	public void LinkDataObj_initialize(String[] keyNames, byte[] data);

	@Override
	public void setTableName(String tableName);

	@Override
	public String getTableName();

	@Override
	public void setKeyName(String keyName);

	@Override
	public String getKeyName();

	@Override
	public void initialize(String name, byte[] data);

	/**
	 * Typed column access is declared as get, getCurrent and set methods for each Java type, keyed
	 * by column name.
	 */
	@Override
	public boolean getBoolean(String columnName);

	@Override
	public boolean getCurrentBoolean(String columnName);

	@Override
	public void setBoolean(String columnName, boolean value);

	/**
	 * Methods from here on are written public abstract, which is the same as the plain
	 * declarations above because interface methods without a body are implicitly both.
	 */
	@Override
    public abstract byte getByte(String columnName);

    @Override
	public abstract byte getCurrentByte(String columnName);

    @Override
	public abstract void setByte(String columnName, byte value);

    @Override
	public abstract byte[] getByteArray(String columnName);

    @Override
	public abstract byte[] getCurrentByteArray(String columnName);

    /**
     * The byte value[] form declares the same byte[] type as elsewhere, so it still matches the
     * interface method it overrides.
     */
    @Override
	public abstract void setByteArray(String columnName, byte value[]);

    @Override
	public abstract java.sql.Date getDate(String columnName);

    @Override
	public abstract java.sql.Date getCurrentDate(String columnName);

    @Override
	public abstract void setDate(String columnName, java.sql.Date value);

    @Override
	public abstract double getDouble(String columnName);

    @Override
	public abstract double getCurrentDouble(String columnName);

    @Override
	public abstract void setDouble(String columnName, double value);

    @Override
	public abstract float getFloat(String columnName);

    @Override
	public abstract float getCurrentFloat(String columnName);

    @Override
	public abstract void setFloat(String columnName, float value);

    @Override
	public abstract int getInt(String columnName);

    @Override
	public abstract int getCurrentInt(String columnName);

    @Override
	public abstract void setInt(String columnName, int value);

    @Override
	public abstract long getLong(String columnName);

    @Override
	public abstract long getCurrentLong(String columnName);

    @Override
	public abstract void setLong(String columnName, long value);

    @Override
	public abstract short getShort(String columnName);

    @Override
	public abstract short getCurrentShort(String columnName);

    @Override
	public abstract void setShort(String columnName, short value);

    @Override
	public abstract String getString(String columnName);

    @Override
	public abstract String getCurrentString(String columnName);

    @Override
	public abstract void setString(String columnName, String value);

    /**
     * SQL text can only be read through this interface; no setter is declared for it.
     */
    @Override
	public abstract String getSqlText(String columnName);

    @Override
	public abstract String getCurrentSqlText(String columnName);

    @Override
	public abstract Time getTime(String columnName);

    @Override
	public abstract Time getCurrentTime(String columnName);

    @Override
	public abstract void setTime(String columnName, Time value);

    @Override
	public abstract Timestamp getTimestamp(String columnName);

    @Override
	public abstract Timestamp getCurrentTimestamp(String columnName);

    @Override
	public abstract void setTimestamp(String columnName, Timestamp value);

    /**
     * The null checks follow the same get and getCurrent split as the typed readers.
     */
    @Override
	public abstract boolean isNull(String columnName);

    @Override
	public abstract boolean isCurrentlyNull(String columnName);

    /**
     * setNull takes a boolean flag rather than clearing the column outright, so passing false is
     * also a valid call.
     */
    @Override
	public abstract void setNull(String columnName, boolean isNull);

    @Override
	public abstract int getDataType(String columnName);

    @Override
	public abstract boolean hasColumn(String columnName);

    /**
     * Errors and rejections come back as separate tcError arrays.
     */
    @Override
	public abstract tcError[] getErrors();

    @Override
	public abstract tcError[] getRejections();

    /**
     * save and delete return only a boolean; the details are read afterwards through getErrors and
     * getRejections.
     */
    @Override
	public abstract boolean save();

    @Override
	public abstract boolean delete();

    /**
     * The three state flags show which kind of write is pending.
     */
    @Override
	public abstract boolean isInserting();

    @Override
	public abstract boolean isUpdating();

    @Override
	public abstract boolean isDeleting();

    @Override
	public abstract boolean hasError();

    /**
     * The whole row state can be loaded from, or extracted into, a tcDataSetData.
     */
    @Override
	public abstract void loadDataSetData(tcDataSetData dataSetData);

    @Override
	public abstract tcDataSetData extractDataSetData();

    /**
     * The source system is set and read as a plain String.
     */
    @Override
	public abstract void setSourceSystem(String sourceSystem);

    @Override
	public abstract String getSourceSystem();

    /**
     * Permission checks for the three write kinds, each returning a boolean.
     */
    @Override
	public abstract boolean okayToInsert();

    @Override
	public abstract boolean okayToUpdate();

    @Override
	public abstract boolean okayToDelete();

    /**
     * The operation kind comes back as an int, with no named values declared here.
     */
    @Override
	public abstract int getSqlOperation();
}
