/*
 * Declares the local stateful service contract for a tcRUG object and names tcRUGBean as its
 * implementation. It extends tcLinkDataObjectIntf instead of tcTableDataObjectIntf. Besides a
 * single key name, it accepts an array of key names through setKeyNames or LinkDataObj_initialize.
 * Its typed column accessors, save, delete and status queries match tcRUE. Getters without
 * arguments answer from state set earlier on the same instance.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcLinkDataObjectIntf;
import com.selmedor.xl.ejb.databeansimpl.tcRUGBean;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import oracle.iam.platform.annotations.Service;

/**
 * cmt and stateful are set as for tcRUE; the no-argument getters need the instance to keep state
 * between calls.
 */
@Service(cmt = true, stateful= true, implementation = tcRUGBean.class)
public interface tcRUG extends tcLinkDataObjectIntf {

    /**
     * Takes several key names as a String array, while setKeyName below takes one; both are
     * declared separately.
     */
    void setKeyNames(String[] keyNames);

    /**
     * Takes key names and data but no table name; initialize takes a table name and data instead.
     */
    void LinkDataObj_initialize(String[] keyNames, byte[] data);

    void setTableName(String table);

    String getTableName();

    void setKeyName(String keyName);

    String getKeyName();

    void initialize(String tableName, byte[] data);

    /**
     * As in tcRUE, each of the twelve value types has a get, getCurrent and set trio keyed by
     * column name.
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
     * int, long, short and the other primitive getters cannot return null; isNull and
     * isCurrentlyNull are the way to detect a null column.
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
     * SqlText is read-only here: only get and getCurrent forms exist.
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

    void setNull(String columnName, boolean isNull);

    int getDataType(String columnName);

    boolean hasColumn(String columnName);

    tcError[] getErrors();

    tcError[] getRejections();

    /**
     * save and delete return only a boolean; hasError, getErrors and getRejections are queried
     * separately on the same instance.
     */
    boolean save();

    boolean delete();

    boolean isInserting();

    boolean isUpdating();

    boolean isDeleting();

    boolean hasError();

    void loadDataSetData(tcDataSetData datasetdata);

    tcDataSetData extractDataSetData();

    void setSourceSystem(String sourceSystem);

    String getSourceSystem();

    boolean okayToInsert();

    boolean okayToUpdate();

    boolean okayToDelete();

    /**
     * Gives the operation as an int in addition to the three boolean isInserting, isUpdating and
     * isDeleting checks.
     */
    int getSqlOperation();
}
