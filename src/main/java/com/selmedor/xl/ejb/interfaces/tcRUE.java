/*
 * Declares the local stateful service contract for one tcRUE data object and names tcRUEBean as
 * its implementation. Set-up goes through RUE_initialize or initialize, which take a table name
 * and a byte array, or through setTableName and setKeyName. Column values are then read and
 * written by name. Save, delete and the status queries act on the object as a whole. Calls such as
 * getTableName, getErrors and save take no arguments, so they answer from state kept in the same
 * instance between calls.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcRUEBean;
import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import oracle.iam.platform.annotations.Service;

/**
 * The annotation sets cmt and stateful to true and names tcRUEBean as the implementation class;
 * stateful matters because the no-argument getters depend on earlier calls on the same instance.
 */
@Service(cmt = true, stateful= true, implementation = tcRUEBean.class)
public interface tcRUE extends tcTableDataObjectIntf {
    /**
     * Differs from initialize below only by the extra keyName argument.
     */
    void RUE_initialize(String tableName, String keyName, byte[] data);
    /**
     * increaseSequence and decreaseSequence take no arguments and return nothing, so any value
     * they change stays inside the instance and cannot be read through this interface.
     */
    void increaseSequence();
    void decreaseSequence();
    void setTableName(String tableName);
    String getTableName();
    void setKeyName(String keyName);
    String getKeyName();
    void initialize(String tableName, byte[] data);
    /**
     * Each of the twelve value types, from boolean to Timestamp, has the same trio keyed by column
     * name: get, getCurrent and set.
     */
    boolean getBoolean(String columnName);
    boolean getCurrentBoolean(String columnName);
    void setBoolean(String columnName, boolean value);
    byte getByte(String columnName);
    byte getCurrentByte(String columnName);
    void setByte(String columnName, byte value);
    byte[] getByteArray(String columnName);
    byte[] getCurrentByteArray(String columnName);
    void setByteArray(String columnName, byte[] value);
    /**
     * Date, Time and Timestamp come from java.sql, not java.util, so a caller holding a
     * java.util.Date must convert it before calling setDate.
     */
    Date getDate(String columnName);

    Date getCurrentDate(String columnName);

    void setDate(String columnName, Date value);

    double getDouble(String columnName);

    double getCurrentDouble(String columnName);

    void setDouble(String columnName, double value);

    float getFloat(String columnName);

    float getCurrentFloat(String columnName);

    void setFloat(String columnName, float value);

    /**
     * Primitive returns such as int, long and double cannot carry null, so a null column can be
     * told apart from zero or false only through isNull or isCurrentlyNull.
     */
    int getInt(String columnName);

    int getCurrentInt(String columnName);

    void setInt(String columnName, int value);

    long getLong(String columnName);

    long getCurrentLong(String columnName);

    void setLong(String columnName, long value);

    short getShort(String columnName);

    short getCurrentShort(String columnName);

    void setShort(String columnName, short value);

    String getString(String columnName);

    String getCurrentString(String columnName);

    void setString(String columnName, String value);

    /**
     * SqlText has only get and getCurrent forms; no setter is declared for it.
     */
    String getSqlText(String columnName);

    String getCurrentSqlText(String columnName);

    Time getTime(String columnName);

    Time getCurrentTime(String columnName);

    void setTime(String columnName, Time value);

    Timestamp getTimestamp(String columnName);

    Timestamp getCurrentTimestamp(String columnName);

    void setTimestamp(String columnName, Timestamp value);

    boolean isNull(String columnName);

    boolean isCurrentlyNull(String columnName);

    /**
     * Takes a boolean flag, so one call covers both marking and unmarking a column as null.
     */
    void setNull(String columnName, boolean isNull);

    int getDataType(String columnName);

    boolean hasColumn(String columnName);

    tcError[] getErrors();

    tcError[] getRejections();

    /**
     * save and delete report only a boolean; hasError, getErrors and getRejections are separate
     * calls on the same instance.
     */
    boolean save();

    boolean delete();

    boolean isInserting();

    boolean isUpdating();

    boolean isDeleting();

    boolean hasError();

    /**
     * The load and extract pair exchanges state as tcDataSetData, the same type in both
     * directions.
     */
    void loadDataSetData(tcDataSetData dataSetData);

    tcDataSetData extractDataSetData();

    void setSourceSystem(String sourceSystem);

    String getSourceSystem();

    boolean okayToInsert();

    boolean okayToUpdate();

    boolean okayToDelete();

    /**
     * Gives the operation as an int, alongside the boolean isInserting, isUpdating and isDeleting
     * checks.
     */
    int getSqlOperation();
}
