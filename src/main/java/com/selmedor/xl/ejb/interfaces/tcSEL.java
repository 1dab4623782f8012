/*
 * Declares a column-keyed data object as a platform service whose implementation class is
 * tcSELBean, with the Service annotation setting cmt and stateful to true. Values are read and
 * written by column name through typed get, getCurrent and set triples, and save or delete return
 * a boolean. SEL_initialize takes the key name, table name, random id and parent bytes in one
 * call, the same values that setKeyName, setTableName and initialize take separately. Each method
 * here has a twin in tcSELExtended with an x suffix and an extra instanceId argument.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcSELBean;
import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import oracle.iam.platform.annotations.Service;

/**
 * The annotation names tcSELBean as the implementation, so renaming that bean class means changing
 * this line too.
 */
@Service(implementation = tcSELBean.class, cmt = true, stateful = true)
public interface tcSEL extends tcTableDataObjectIntf {

	/**
	 * Parameters come in the order key name, table name, random id, then the parent data set as
	 * raw bytes.
	 */
	public void SEL_initialize(String keyName, String tableName, String randomId, byte[] parentDataSet);

    public void setTableName(String tableName);

    public String getTableName();

    public void setKeyName(String keyName);

    public String getKeyName();

    public void initialize(String randomId, byte[] parentDataSet);

    /**
     * A primitive getter cannot return null, so isNull must be checked to tell a null column from
     * false or zero.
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
     * SQL text has only the two getters; no setter is declared.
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
     * loadDataSetData and extractDataSetData move a whole tcDataSetData in and out in one call.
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
