/*
 * Declares a service contract for a row-like data object whose implementing class, per the
 * @Service annotation, is tcRAOBean. Each method is marked @Override and repeats a signature of
 * tcLinkDataObjectIntf, so this type can stand in for that interface. Callers address columns by
 * name through typed get, getCurrent and set methods, persist through save or delete, and read the
 * outcome through the error, rejection and operation-state methods. Complete row contents can be
 * exchanged as tcDataSetData.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcLinkDataObjectIntf;
import com.selmedor.xl.ejb.databeansimpl.tcRAOBean;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Time;
import java.sql.Timestamp;

import oracle.iam.platform.annotations.Service;

/**
 * Names tcRAOBean as the implementation class and sets the stateful and cmt flags to true.
 */
@Service(cmt = true, implementation = tcRAOBean.class, stateful = true)
public interface tcRAO extends tcLinkDataObjectIntf {

	@Override
	public void setKeyNames(String[] keyNames);

	/**
	 * Key names come as an array together with the raw bytes; initialize takes one name instead.
	 */
	@Override
	public void LinkDataObj_initialize(String[] keyNames, byte[] data);

	@Override
	public void setTableName(String tableName);

	@Override
	public String getTableName();

	@Override
	public void setKeyName(String keyName);

	@Override
	public String getKeyName();

	@Override
	public void initialize(String name, byte[] data);

	/**
	 * Every supported Java type has a get, getCurrent and set method keyed by column name.
	 */
	@Override
	public boolean getBoolean(String columnName);

	@Override
	public boolean getCurrentBoolean(String columnName);

	@Override
	public void setBoolean(String columnName, boolean value);

	@Override
	public byte getByte(String columnName);

	@Override
	public byte getCurrentByte(String columnName);

	@Override
	public void setByte(String columnName, byte value);

	@Override
	public byte[] getByteArray(String columnName);

	@Override
	public byte[] getCurrentByteArray(String columnName);

	@Override
	public void setByteArray(String columnName, byte[] value);

	@Override
	public java.sql.Date getDate(String columnName);

	@Override
	public java.sql.Date getCurrentDate(String columnName);

	@Override
	public void setDate(String columnName, java.sql.Date value);

	@Override
	public double getDouble(String columnName);

	@Override
	public double getCurrentDouble(String columnName);

	@Override
	public void setDouble(String columnName, double value);

	@Override
	public float getFloat(String columnName);

	@Override
	public float getCurrentFloat(String columnName);

	@Override
	public void setFloat(String columnName, float value);

	@Override
	public int getInt(String columnName);

	@Override
	public int getCurrentInt(String columnName);

	@Override
	public void setInt(String columnName, int value);

	@Override
	public long getLong(String columnName);

	@Override
	public long getCurrentLong(String columnName);

	@Override
	public void setLong(String columnName, long value);

	@Override
	public short getShort(String columnName);

	@Override
	public short getCurrentShort(String columnName);

	@Override
	public void setShort(String columnName, short value);

	@Override
	public String getString(String columnName);

	@Override
	public String getCurrentString(String columnName);

	@Override
	public void setString(String columnName, String value);

	/**
	 * SQL text can only be read here; this interface declares no setter for it.
	 */
	@Override
	public String getSqlText(String columnName);

	@Override
	public String getCurrentSqlText(String columnName);

	@Override
	public Time getTime(String columnName);

	@Override
	public Time getCurrentTime(String columnName);

	@Override
	public void setTime(String columnName, Time value);

	@Override
	public Timestamp getTimestamp(String columnName);

	@Override
	public Timestamp getCurrentTimestamp(String columnName);

	@Override
	public void setTimestamp(String columnName, Timestamp value);

	/**
	 * The null checks use the same get and getCurrent split as the typed readers.
	 */
	@Override
	public boolean isNull(String columnName);

	@Override
	public boolean isCurrentlyNull(String columnName);

	@Override
	public void setNull(String columnName, boolean isNull);

	@Override
	public int getDataType(String columnName);

	@Override
	public boolean hasColumn(String columnName);

	/**
	 * Errors and rejections come back as separate tcError arrays.
	 */
	@Override
	public tcError[] getErrors();

	@Override
	public tcError[] getRejections();

	/**
	 * save and delete return only a boolean; the causes of a failure are read through the error
	 * methods.
	 */
	@Override
	public boolean save();

	@Override
	public boolean delete();

	@Override
	public boolean isInserting();

	@Override
	public boolean isUpdating();

	@Override
	public boolean isDeleting();

	@Override
	public boolean hasError();

	/**
	 * These two methods move the entire row state in or out as a tcDataSetData.
	 */
	@Override
	public void loadDataSetData(tcDataSetData dataSetData);

	@Override
	public tcDataSetData extractDataSetData();

	@Override
	public void setSourceSystem(String sourceSystem);

	@Override
	public String getSourceSystem();

	/**
	 * The okayTo methods answer separately for insert, update and delete.
	 */
	@Override
	public boolean okayToInsert();

	@Override
	public boolean okayToUpdate();

	@Override
	public boolean okayToDelete();

	/**
	 * Returns the operation kind as an int; no named constants are given for it here.
	 */
	@Override
	public int getSqlOperation();
}
