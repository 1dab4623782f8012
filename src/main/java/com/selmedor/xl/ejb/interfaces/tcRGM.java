/*
 * Declares the local contract of a service implemented by tcRGMBean and extending
 * tcLinkDataObjectIntf, with no instanceId on any method. An instance is initialized from an array
 * of keys or a single key plus row-version bytes. Key column names can be given as an array or
 * singly. It then reads and writes typed column values by name, checks nulls and errors, and saves
 * or deletes.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcLinkDataObjectIntf;
import com.selmedor.xl.ejb.databeansimpl.tcRGMBean;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import oracle.iam.platform.annotations.Service;

/**
 * The annotation names tcRGMBean as the implementation and sets cmt and stateful to true.
 */
@Service(implementation = tcRGMBean.class, cmt = true, stateful = true)
public interface tcRGM extends tcLinkDataObjectIntf
{



    /**
     * Array form of setKeyName; getKeyName below returns one String, and no getter returns this
     * array.
     */
    public void setKeyNames(String[] keyNames);

    /**
     * Multi-key initializer taking the keys as an array, in contrast to the one-key initialize
     * below.
     */
    public void LinkDataObj_initialize(String[] keys, byte[] rowVersion);

    public void setTableName(String tableName);

    public String getTableName();

    public void setKeyName(String keyName);

    public String getKeyName();

    public void initialize(String key, byte[] rowVersion);

    /**
     * Each column type from here on has a get, a getCurrent and a set method, keyed by column
     * name.
     */
    public boolean getBoolean(String columnName);

    public boolean getCurrentBoolean(String columnName);

    public void setBoolean(String columnName, boolean value);

    public byte getByte(String columnName);

    public byte getCurrentByte(String columnName);

    public void setByte(String columnName, byte value);

    public byte[] getByteArray(String columnName);

    public byte[] getCurrentByteArray(String columnName);

    /**
     * byte value[] is the same parameter type as byte[].
     */
    public void setByteArray(String columnName, byte value[]);

    public Date getDate(String columnName);

    public Date getCurrentDate(String columnName);

    public void setDate(String columnName, Date value);

    public double getDouble(String columnName);

    public double getCurrentDouble(String columnName);

    public void setDouble(String columnName, double value);

    public float getFloat(String columnName);

    public float getCurrentFloat(String columnName);

    public void setFloat(String columnName, float value);

    public int getInt(String columnName);

    public int getCurrentInt(String columnName);

    public void setInt(String columnName, int value);

    public long getLong(String columnName);

    public long getCurrentLong(String columnName);

    public void setLong(String columnName, long value);

    public short getShort(String columnName);

    public short getCurrentShort(String columnName);

    public void setShort(String columnName, short value);

    public String getString(String columnName);

    public String getCurrentString(String columnName);

    public void setString(String columnName, String value);

    /**
     * Only readers are declared for SqlText; no setter exists.
     */
    public String getSqlText(String columnName);

    public String getCurrentSqlText(String columnName);

    public Time getTime(String columnName);

    public Time getCurrentTime(String columnName);

    public void setTime(String columnName, Time value);

    public Timestamp getTimestamp(String columnName);

    public Timestamp getCurrentTimestamp(String columnName);

    public void setTimestamp(String columnName, Timestamp value);

    /**
     * Primitive getters cannot return null, so nullness is read here and written by setNull.
     */
    public boolean isNull(String columnName);

    public boolean isCurrentlyNull(String columnName);

    public void setNull(String columnName, boolean isNull);

    /**
     * The column type is an int code that this interface does not define.
     */
    public int getDataType(String columnName);

    public boolean hasColumn(String columnName);

    public tcError[] getErrors();

    public tcError[] getRejections();

    /**
     * Success is reported as a boolean; getErrors and getRejections carry the details.
     */
    public boolean save();

    public boolean delete();

    /**
     * These booleans and the int from getSqlOperation give the same operation in two forms.
     */
    public boolean isInserting();

    public boolean isUpdating();

    public boolean isDeleting();

    public boolean hasError();

    /**
     * Whole-object transfer through tcDataSetData, separate from the per-column accessors.
     */
    public void loadDataSetData(tcDataSetData dataSetData);

    public tcDataSetData extractDataSetData();

    public void setSourceSystem(String sourceSystem);

    public String getSourceSystem();

    public boolean okayToInsert();

    public boolean okayToUpdate();

    public boolean okayToDelete();

    public int getSqlOperation();
}
