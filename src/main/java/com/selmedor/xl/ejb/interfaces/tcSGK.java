/*
 * Declares a column-keyed data object as a platform service implemented by tcSGKBean, with cmt and
 * stateful set to true in the Service annotation. Unlike tcSEL and tcSPD it extends
 * tcKeylessDataObjectIntf and has no prefixed initializer, and its initialize takes the table name
 * with the parent bytes instead of a random id. Columns are read and written by name through typed
 * get, getCurrent and set triples, and save or delete return a boolean. tcSGKExtended repeats each
 * method with an x suffix and an instanceId argument.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcKeylessDataObjectIntf;
import com.selmedor.xl.ejb.databeansimpl.tcSGKBean;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import oracle.iam.platform.annotations.Service;

/**
 * The annotation names tcSGKBean as the implementation, so that class must keep providing every
 * method declared here.
 */
@Service(implementation = tcSGKBean.class, cmt = true, stateful = true)
public interface tcSGK extends tcKeylessDataObjectIntf {

	public void setTableName(String tableName);

    public String getTableName();

    public void setKeyName(String keyName);

    public String getKeyName();

    /**
     * The first argument is a table name, so the parameter order differs from the random-id
     * initializers in tcSEL and tcSPD.
     */
    public void initialize(String tableName, byte[] parentDataSet);

    /**
     * Primitive getters like this one cannot return null; isNull tells a null column apart from
     * false.
     */
    public boolean getBoolean(String columnName);

    public boolean getCurrentBoolean(String columnName);

    public void setBoolean(String columnName, boolean value);

    public byte getByte(String columnName);

    public byte getCurrentByte(String columnName);

    public void setByte(String columnName, byte value);

    public byte[] getByteArray(String columnName);

    public byte[] getCurrentByteArray(String columnName);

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
     * SQL text is only readable; no setter is declared.
     */
    public String getSqlText(String columnName);

    public String getCurrentSqlText(String columnName);

    public Time getTime(String columnName);

    public Time getCurrentTime(String columnName);

    public void setTime(String columnName, Time value);

    public Timestamp getTimestamp(String columnName);

    public Timestamp getCurrentTimestamp(String columnName);

    public void setTimestamp(String columnName, Timestamp value);

    public boolean isNull(String columnName);

    public boolean isCurrentlyNull(String columnName);

    /**
     * setNull takes the wanted null state as a boolean.
     */
    public void setNull(String columnName, boolean isNull);

    public int getDataType(String columnName);

    public boolean hasColumn(String columnName);

    public tcError[] getErrors();

    public tcError[] getRejections();

    public boolean save();

    public boolean delete();

    public boolean isInserting();

    public boolean isUpdating();

    public boolean isDeleting();

    public boolean hasError();

    /**
     * Whole data sets pass in and out as tcDataSetData in single calls.
     */
    public void loadDataSetData(tcDataSetData dataSet);

    public tcDataSetData extractDataSetData();

    public void setSourceSystem(String sourceSystem);

    public String getSourceSystem();

    public boolean okayToInsert();

    public boolean okayToUpdate();

    public boolean okayToDelete();

    public int getSqlOperation();
}
