/*
 * Declares a stateful service contract, implemented by tcARSBean on top of tcTableDataObjectIntf,
 * for typed column access keyed by column name. Each value type pairs a plain getter and a
 * getCurrent getter with a setter. SQL text is the exception, with getters only. Null state has
 * the same three-way split: isNull, isCurrentlyNull and setNull. Changes are committed through
 * boolean-returning save and delete, and the tcError arrays come from separate calls.
 * tcARSExtended carries the same members, each with a trailing instanceId.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcARSBean;
import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import oracle.iam.platform.annotations.Service;

@Service(
		stateful = true,
		cmt = true,
		implementation = tcARSBean.class
)
public interface tcARS extends tcTableDataObjectIntf {
	/**
	 * Differs from initialize only by the leading parentKey argument.
	 */
	public void ARS_initialize(String parentKey, String key, byte[] rowVersion);

	public void setTableName(String tableName);

	public String getTableName();

	public void setKeyName(String keyName);

	public String getKeyName();

	public void initialize(String key, byte[] rowVersion);

	/**
	 * No accessor here declares a checked exception.
	 */
	public boolean getBoolean(String columnName);

	public boolean getCurrentBoolean(String columnName);

	public void setBoolean(String columnName, boolean value);

	public byte getByte(String columnName);

	public byte getCurrentByte(String columnName);

	public void setByte(String columnName, byte value);

	/**
	 * Returns a reference type, so null is possible here, unlike with the primitive getters.
	 */
	public byte[] getByteArray(String columnName);

	public byte[] getCurrentByteArray(String columnName);

	public void setByteArray(String columnName, byte[] value);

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
	 * Readable in both forms, but there is no setSqlText.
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
	 * The boolean argument is a flag rather than a column value.
	 */
	public void setNull(String columnName, boolean value);

	/**
	 * Returns the type as an int code.
	 */
	public int getDataType(String columnName);

	public boolean hasColumn(String columnName);

	public tcError[] getErrors();

	public tcError[] getRejections();

	/**
	 * Returns only a boolean. Use getErrors, getRejections or hasError for more.
	 */
	public boolean save();

	public boolean delete();

	public boolean isInserting();

	public boolean isUpdating();

	public boolean isDeleting();

	public boolean hasError();

	/**
	 * The tcDataSetData pair is the only use of that type in this interface.
	 */
	public void loadDataSetData(tcDataSetData dataSetData);

	public tcDataSetData extractDataSetData();

	public void setSourceSystem(String sourceSystem);

	public String getSourceSystem();

	/**
	 * Takes no arguments and returns boolean, apart from the isInserting family of flags.
	 */
	public boolean okayToInsert();

	public boolean okayToUpdate();

	public boolean okayToDelete();

	/**
	 * Returns the SQL operation as an int.
	 */
	public int getSqlOperation();
}
