/*
 * Declares the contract that the @Service annotation binds to tcERRBean, with stateful=true and
 * cmt=true, on top of tcTableDataObjectIntf. A caller sets up an instance with a table name and
 * key, either through initialize or through the table and key-name setters. It then reads and
 * writes column values by column name through typed accessors, and persists or removes the data
 * with save or delete. Outcomes come back as booleans and as tcError arrays, and the object's data
 * moves in and out as a tcDataSetData.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcERRBean;
import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;

import oracle.iam.platform.annotations.Service;

/**
 * tcERRRemote extends only tcERRExtended, not this interface, so a method added here does not
 * reach remote callers until a matching x-suffixed method is added to tcERRExtended.
 */
@Service(implementation = tcERRBean.class, stateful = true, cmt = true)
public interface tcERR extends tcTableDataObjectIntf {
	public void setTableName(java.lang.String tableName);

	public java.lang.String getTableName();

	public void setKeyName(java.lang.String keyName);

	public java.lang.String getKeyName();

	/**
	 * Table name and key are given together here, and the key arrives as a byte array; setKeyName,
	 * by contrast, takes a String key name, not a key value.
	 */
	public void initialize(java.lang.String tableName, byte[] keyValue);

	/**
	 * From here through Timestamp, each column type has a get, a getCurrent and a set form keyed
	 * by column name. The primitive getters cannot return null, so a null column has to be
	 * detected through isNull or isCurrentlyNull.
	 */
	public boolean getBoolean(java.lang.String columnName);

	public boolean getCurrentBoolean(java.lang.String columnName);

	public void setBoolean(java.lang.String columnName, boolean value);

	public byte getByte(java.lang.String columnName);

	public byte getCurrentByte(java.lang.String columnName);

	public void setByte(java.lang.String columnName, byte value);

	public byte[] getByteArray(java.lang.String columnName);

	public byte[] getCurrentByteArray(java.lang.String columnName);

	public void setByteArray(java.lang.String columnName, byte[] value);

	public java.sql.Date getDate(java.lang.String columnName);

	public java.sql.Date getCurrentDate(java.lang.String columnName);

	public void setDate(java.lang.String columnName, java.sql.Date value);

	public double getDouble(java.lang.String columnName);

	public double getCurrentDouble(java.lang.String columnName);

	public void setDouble(java.lang.String columnName, double value);

	public float getFloat(java.lang.String columnName);

	public float getCurrentFloat(java.lang.String columnName);

	public void setFloat(java.lang.String columnName, float value);

	public int getInt(java.lang.String columnName);

	public int getCurrentInt(java.lang.String columnName);

	public void setInt(java.lang.String columnName, int value);

	public long getLong(java.lang.String columnName);

	public long getCurrentLong(java.lang.String columnName);

	public void setLong(java.lang.String columnName, long value);

	public short getShort(java.lang.String columnName);

	public short getCurrentShort(java.lang.String columnName);

	public void setShort(java.lang.String columnName, short value);

	public java.lang.String getString(java.lang.String columnName);

	public java.lang.String getCurrentString(java.lang.String columnName);

	public void setString(java.lang.String columnName, java.lang.String value);

	/**
	 * SqlText is read-only in this interface: it has get and getCurrent forms but no setter.
	 */
	public java.lang.String getSqlText(java.lang.String columnName);

	public java.lang.String getCurrentSqlText(java.lang.String columnName);

	public java.sql.Time getTime(java.lang.String columnName);

	public java.sql.Time getCurrentTime(java.lang.String columnName);

	public void setTime(java.lang.String columnName, java.sql.Time value);

	public java.sql.Timestamp getTimestamp(java.lang.String columnName);

	public java.sql.Timestamp getCurrentTimestamp(java.lang.String columnName);

	public void setTimestamp(java.lang.String columnName, java.sql.Timestamp value);

	/**
	 * isNull and isCurrentlyNull pair up the same way as the get and getCurrent accessors. setNull
	 * takes a flag, so it can mark a column null or not null.
	 */
	public boolean isNull(java.lang.String columnName);

	public boolean isCurrentlyNull(java.lang.String columnName);

	public void setNull(java.lang.String columnName, boolean value);

	public int getDataType(java.lang.String columnName);

	public boolean hasColumn(java.lang.String columnName);

	/**
	 * Errors and rejections come back as two separate tcError arrays, next to the boolean results
	 * of save and delete.
	 */
	public com.selmedor.xl.orb.dataaccess.tcError[] getErrors();

	public com.selmedor.xl.orb.dataaccess.tcError[] getRejections();

	public boolean save();

	public boolean delete();

	public boolean isInserting();

	public boolean isUpdating();

	public boolean isDeleting();

	public boolean hasError();

	/**
	 * loadDataSetData and extractDataSetData exchange the object's data as a tcDataSetData, one
	 * method for each direction.
	 */
	public void loadDataSetData(com.selmedor.xl.orb.dataaccess.tcDataSetData dataSetData);

	public com.selmedor.xl.orb.dataaccess.tcDataSetData extractDataSetData();

	public void setSourceSystem(java.lang.String sourceSystem);

	public java.lang.String getSourceSystem();

	/**
	 * The okayToInsert, okayToUpdate and okayToDelete checks are declared apart from isInserting,
	 * isUpdating and isDeleting, and each returns its own boolean.
	 */
	public boolean okayToInsert();

	public boolean okayToUpdate();

	public boolean okayToDelete();

	public int getSqlOperation();
}
