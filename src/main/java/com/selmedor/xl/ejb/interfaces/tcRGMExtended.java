/*
 * Mirrors tcRGM method for method, adding a trailing instanceId string so each call names the
 * instance it acts on. It keeps both the key-array initializer and the single-key one, and both
 * key-name setters. Typed column accessors, null handling, save and delete, error queries and
 * tcDataSetData transfer follow.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface tcRGMExtended
{
    /**
     * Key-array initializer matching LinkDataObj_initialize in tcRGM, with the instanceId last.
     */
    public void LinkDataObj_initializex(String[] keys, byte[] rowVersion, String instanceId);

    public void initializex(String key, byte[] rowVersion, String instanceId);

    public void setKeyNamex(String keyName, String instanceId);

    /**
     * Array form of setKeyNamex; only a single-name getter is declared further down.
     */
    public void setKeyNamesx(String[] keyNames, String instanceId);

    public void setTableNamex(String tableName, String instanceId);

    /**
     * Each column type below repeats this get, getCurrent and set trio, addressed by column name
     * plus instanceId.
     */
    public boolean getBooleanx(String columnName, String instanceId);

    public boolean getCurrentBooleanx(String columnName, String instanceId);

    public void setBooleanx(String columnName, boolean value, String instanceId);

    public byte getBytex(String columnName, String instanceId);

    public byte getCurrentBytex(String columnName, String instanceId);

    public void setBytex(String columnName, byte value, String instanceId);

    public byte[] getByteArrayx(String columnName, String instanceId);

    public byte[] getCurrentByteArrayx(String columnName, String instanceId);

    /**
     * byte value[] declares the same type as byte[].
     */
    public void setByteArrayx(String columnName, byte value[], String instanceId);

    public Date getDatex(String columnName, String instanceId);

    public Date getCurrentDatex(String columnName, String instanceId);

    public void setDatex(String columnName, Date value, String instanceId);

    public double getDoublex(String columnName, String instanceId);

    public double getCurrentDoublex(String columnName, String instanceId);

    public void setDoublex(String columnName, double value, String instanceId);

    public float getFloatx(String columnName, String instanceId);

    public float getCurrentFloatx(String columnName, String instanceId);

    public void setFloatx(String columnName, float value, String instanceId);

    public int getIntx(String columnName, String instanceId);

    public int getCurrentIntx(String columnName, String instanceId);

    public void setIntx(String columnName, int value, String instanceId);

    public long getLongx(String columnName, String instanceId);

    public long getCurrentLongx(String columnName, String instanceId);

    public void setLongx(String columnName, long value, String instanceId);

    public short getShortx(String columnName, String instanceId);

    public short getCurrentShortx(String columnName, String instanceId);

    public void setShortx(String columnName, short value, String instanceId);

    public String getStringx(String columnName, String instanceId);

    public String getCurrentStringx(String columnName, String instanceId);

    public void setStringx(String columnName, String value, String instanceId);

    /**
     * SqlText has readers only, with no setter.
     */
    public String getSqlTextx(String columnName, String instanceId);

    public String getCurrentSqlTextx(String columnName, String instanceId);

    public Time getTimex(String columnName, String instanceId);

    public Time getCurrentTimex(String columnName, String instanceId);

    public void setTimex(String columnName, Time value, String instanceId);

    public Timestamp getTimestampx(String columnName, String instanceId);

    public Timestamp getCurrentTimestampx(String columnName, String instanceId);

    public void setTimestampx(String columnName, Timestamp value, String instanceId);

    /**
     * Primitive getters cannot return null, so nullness has its own read pair and setter.
     */
    public boolean isNullx(String columnName, String instanceId);

    public boolean isCurrentlyNullx(String columnName, String instanceId);

    public void setNullx(String columnName, boolean isNull, String instanceId);

    /**
     * Returns an int type code whose values are not defined here.
     */
    public int getDataTypex(String columnName, String instanceId);

    public boolean hasColumnx(String columnName, String instanceId);

    public tcError[] getErrorsx(String instanceId);

    public tcError[] getRejectionsx(String instanceId);

    /**
     * Each returns only a boolean; getErrorsx and getRejectionsx return the tcError details.
     */
    public boolean savex(String instanceId);

    public boolean deletex(String instanceId);

    /**
     * The operation is exposed as these three booleans and as the int from getSqlOperationx.
     */
    public boolean isInsertingx(String instanceId);

    public boolean isUpdatingx(String instanceId);

    public boolean isDeletingx(String instanceId);

    public boolean hasErrorx(String instanceId);

    /**
     * Bulk load and extract of the object's data as a tcDataSetData.
     */
    public void loadDataSetDatax(tcDataSetData dataSetData, String instanceId);

    public tcDataSetData extractDataSetDatax(String instanceId);

    public void setSourceSystemx(String sourceSystem, String instanceId);

    public String getSourceSystemx(String instanceId);

    public boolean okayToInsertx(String instanceId);

    public boolean okayToUpdatex(String instanceId);

    public boolean okayToDeletex(String instanceId);

    public int getSqlOperationx(String instanceId);

    /**
     * Read-backs for the table name and the single key name.
     */
    public String getTableNamex(String instanceId);

    public String getKeyNamex(String instanceId);
}
