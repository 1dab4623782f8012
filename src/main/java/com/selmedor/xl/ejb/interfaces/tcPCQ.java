/*
 * Declares a column-by-name record contract bound through the Service annotation to tcPCQBean and
 * extending tcTableDataObjectIntf. Setup takes either PCQ_initialize with two keys or initialize
 * with one, each with a row version byte array. Typed columns are then read with get and
 * getCurrent and written with set by column name. save or delete return a boolean, alongside
 * getErrors, getRejections and hasError. The declared methods match tcObject apart from the name
 * of the two-key initializer.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The implementation bean is named fully qualified inside the annotation rather than imported.
 */
@oracle.iam.platform.annotations.Service(implementation=com.selmedor.xl.ejb.databeansimpl.tcPCQBean.class, stateful=true, cmt=true)
public interface tcPCQ extends tcTableDataObjectIntf {
	/**
	 * key1 and key2 are both Strings, so swapping them compiles; the row version follows them.
	 */
	public void PCQ_initialize(String key1, String key2,
			byte[] rowVersion);

	public void setTableName(String tableName);

	public String getTableName();

	public void setKeyName(String keyName);

	public String getKeyName();

	public void initialize(String key, byte[] rowVersion);

	/**
	 * Returns a primitive, so it cannot report a null column; isNull and isCurrentlyNull are
	 * declared for that check.
	 */
	public boolean getBoolean(String columnName);

	public boolean getCurrentBoolean(String columnName);

	public void setBoolean(String columnName, boolean value);

	public byte getByte(String columnName);

	public byte getCurrentByte(String columnName);

	public void setByte(String columnName, byte value);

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
	 * Only getters exist for SQL text.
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

	public void setNull(String columnName, boolean value);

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
	 * tcDataSetData offers a bulk path beside the per-column methods.
	 */
	public void loadDataSetData(tcDataSetData dataSetData);

	public tcDataSetData extractDataSetData();

	public void setSourceSystem(String sourceSystem);

	public String getSourceSystem();

	/**
	 * okayToInsert, okayToUpdate and okayToDelete sit apart from isInserting, isUpdating and
	 * isDeleting; both sets return booleans and take no arguments.
	 */
	public boolean okayToInsert();

	public boolean okayToUpdate();

	public boolean okayToDelete();

	public int getSqlOperation();
}
