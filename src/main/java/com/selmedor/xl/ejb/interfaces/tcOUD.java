/*
 * Declares a column-by-name record contract, and the annotation sets tcOUDBean as its
 * implementation. A caller sets the object up through initialize with one key, or
 * LinkDataObj_initialize with a key array; both also take a row version byte array. It then reads
 * and writes typed columns by name and calls save or delete. Both return a boolean, and getErrors,
 * getRejections and hasError are the declared ways to see what went wrong. The method set is the
 * same as tcOUG's, in a different order.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcLinkDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The implementation class is written fully qualified instead of imported, so renaming or moving
 * the bean class means editing this attribute; stateful and cmt are both set to true.
 */
@oracle.iam.platform.annotations.Service(implementation=com.selmedor.xl.ejb.databeansimpl.tcOUDBean.class, stateful=true, cmt=true)
public interface tcOUD extends tcLinkDataObjectIntf {
	public String getTableName();

	public String getKeyName();

	public void initialize(String key, byte[] rowVersion);

	/**
	 * Primitive return types cannot carry null, so a null column cannot be told apart from false
	 * here; isNull and isCurrentlyNull exist for that check.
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

	/**
	 * Takes java.sql.Date, so a java.util.Date must be converted before it is passed in.
	 */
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
	 * SQL text has only the two getters; no setter is declared for it.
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

	public void loadDataSetData(tcDataSetData dataSetData);

	public tcDataSetData extractDataSetData();

	public void setSourceSystem(String sourceSystem);

	public String getSourceSystem();

	public boolean okayToInsert();

	public boolean okayToUpdate();

	public boolean okayToDelete();

	public int getSqlOperation();

	public void setKeyNames(String[] keyNames);

	public void LinkDataObj_initialize(String[] keys,
			byte[] rowVersion);

	public void setTableName(String tableName);

	public void setKeyName(String keyName);
}
