/*
 * Declares the local stateful service contract for a tcRUL object on top of tcTableDataObjectIntf
 * and names tcRULBean as its implementation. It has the typed column accessors, save, delete and
 * status queries of tcRUE. For set-up it offers only initialize, with no RUE_initialize and no
 * sequence methods. Getters without arguments, such as getTableName and getErrors, depend on state
 * left by earlier calls on the same instance. Every declaration repeats public abstract, which
 * Java already implies for interfaces and their methods, so the modifiers change nothing.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcRULBean;
import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import oracle.iam.platform.annotations.Service;

/**
 * cmt and stateful are set to true as in tcRUE, with tcRULBean as the implementation.
 */
@Service(cmt = true, stateful= true, implementation = tcRULBean.class)
public abstract interface tcRUL extends tcTableDataObjectIntf {

    /**
     * Here the key name is set only through setKeyName, since initialize below takes a table name
     * but no key name.
     */
    public abstract void setTableName(String tableName);

    public abstract String getTableName();

    public abstract void setKeyName(String keyName);

    public abstract String getKeyName();

    /**
     * Takes a table name and data; it is the single set-up call declared in this interface.
     */
    public abstract void initialize(String tableName, byte[] data);

    /**
     * Each of the twelve value types has get, getCurrent and set methods keyed by column name.
     */
    public abstract boolean getBoolean(String columnName);

    public abstract boolean getCurrentBoolean(String columnName);

    public abstract void setBoolean(String columnName, boolean value);

    public abstract byte getByte(String columnName);

    public abstract byte getCurrentByte(String columnName);

    public abstract void setByte(String columnName, byte value);

    public abstract byte[] getByteArray(String columnName);

    public abstract byte[] getCurrentByteArray(String columnName);

    public abstract void setByteArray(String columnName, byte[] value);

    /**
     * Date, Time and Timestamp are java.sql types, so java.util.Date values must be converted
     * before setDate.
     */
    public abstract Date getDate(String columnName);

    public abstract Date getCurrentDate(String columnName);

    public abstract void setDate(String columnName, Date value);

    public abstract double getDouble(String columnName);

    public abstract double getCurrentDouble(String columnName);

    public abstract void setDouble(String columnName, double value);

    public abstract float getFloat(String columnName);

    public abstract float getCurrentFloat(String columnName);

    public abstract void setFloat(String columnName, float value);

    /**
     * Primitive getters such as getInt cannot return null; isNull and isCurrentlyNull are the way
     * to see a null column.
     */
    public abstract int getInt(String columnName);

    public abstract int getCurrentInt(String columnName);

    public abstract void setInt(String columnName, int value);

    public abstract long getLong(String columnName);

    public abstract long getCurrentLong(String columnName);

    public abstract void setLong(String columnName, long value);

    public abstract short getShort(String columnName);

    public abstract short getCurrentShort(String columnName);

    public abstract void setShort(String columnName, short value);

    public abstract String getString(String columnName);

    public abstract String getCurrentString(String columnName);

    public abstract void setString(String columnName, String value);

    /**
     * Only get and getCurrent forms exist for SqlText; no setter is declared.
     */
    public abstract String getSqlText(String columnName);

    public abstract String getCurrentSqlText(String columnName);

    public abstract Time getTime(String columnName);

    public abstract Time getCurrentTime(String columnName);

    public abstract void setTime(String columnName, Time value);

    public abstract Timestamp getTimestamp(String columnName);

    public abstract Timestamp getCurrentTimestamp(String columnName);

    public abstract void setTimestamp(String columnName, Timestamp value);

    public abstract boolean isNull(String columnName);

    public abstract boolean isCurrentlyNull(String columnName);

    public abstract void setNull(String columnName, boolean isNull);

    public abstract int getDataType(String columnName);

    public abstract boolean hasColumn(String columnName);

    public abstract tcError[] getErrors();

    public abstract tcError[] getRejections();

    /**
     * save and delete return a boolean; hasError, getErrors and getRejections are separate calls
     * on the same instance.
     */
    public abstract boolean save();

    public abstract boolean delete();

    public abstract boolean isInserting();

    public abstract boolean isUpdating();

    public abstract boolean isDeleting();

    public abstract boolean hasError();

    public abstract void loadDataSetData(tcDataSetData datasetdata);

    public abstract tcDataSetData extractDataSetData();

    public abstract void setSourceSystem(String sourceSystem);

    public abstract String getSourceSystem();

    public abstract boolean okayToInsert();

    public abstract boolean okayToUpdate();

    public abstract boolean okayToDelete();

    /**
     * Gives the operation as an int, alongside the isInserting, isUpdating and isDeleting checks.
     */
    public abstract int getSqlOperation();
}
