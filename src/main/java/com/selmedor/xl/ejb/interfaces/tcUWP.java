/*
 * Declares the column-access contract for a link record object named tcUWP, extending
 * tcLinkDataObjectIntf. The imported Service annotation binds it to tcUWPBean with cmt and
 * stateful set to true. It has the same methods as tcUSC and tcUSI: array and single-key setup,
 * and typed get, getCurrent and set accessors by column name. These also cover null tests, save
 * and delete, error arrays and tcDataSetData transfer. tcUWPExtended mirrors each of these methods
 * with an added session id.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcLinkDataObjectIntf;
import com.selmedor.xl.ejb.databeansimpl.tcUWPBean;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import oracle.iam.platform.annotations.Service;

/**
 * Attribute order in a Java annotation does not matter; the values match the fully qualified form
 * used in the other annotated interfaces.
 */
@Service(cmt = true, stateful = true, implementation = tcUWPBean.class)
public interface tcUWP extends tcLinkDataObjectIntf {
	public abstract void setKeyNames(String[] keyNames);

	/**
	 * The array is named keyNames here where sibling interfaces say keyValues. Java matches
	 * methods by name and parameter types only, so implementations are unaffected.
	 */
	public abstract void LinkDataObj_initialize(String[] keyNames, byte[] buffer);

	public abstract void setTableName(String tableName);

	public abstract String getTableName();

	public abstract void setKeyName(String keyName);

	public abstract String getKeyName();

	/**
	 * The parameter names sourceSystem and metadata do not change the signature, which is still
	 * initialize(String, byte[]).
	 */
	public abstract void initialize(String sourceSystem, byte[] metadata);

	/**
	 * Methods without the abstract keyword are still public and abstract, as every non-default,
	 * non-static interface method is.
	 */
	public boolean getBoolean(String columnName);

	public boolean getCurrentBoolean(String columnName);

	public abstract void setBoolean(String columnName, boolean value);

	public byte getByte(String columnName);

	public byte getCurrentByte(String columnName);

	public abstract void setByte(String columnName, byte value);

	public byte[] getByteArray(String columnName);

	public byte[] getCurrentByteArray(String columnName);

	public abstract void setByteArray(String columnName, byte[] value);

	public Date getDate(String columnName);

	public Date getCurrentDate(String columnName);

	public abstract void setDate(String columnName, Date value);

	public double getDouble(String columnName);

	public double getCurrentDouble(String columnName);

	public abstract void setDouble(String columnName, double value);

	public float getFloat(String columnName);

	public float getCurrentFloat(String columnName);

	public abstract void setFloat(String columnName, float value);

	/**
	 * int and the other primitive results cannot be null, so isNull and isCurrentlyNull are the
	 * way to see a null column.
	 */
	public int getInt(String columnName);

	public int getCurrentInt(String columnName);

	public abstract void setInt(String columnName, int value);

	public long getLong(String columnName);

	public long getCurrentLong(String columnName);

	public abstract void setLong(String columnName, long value);

	public short getShort(String columnName);

	public short getCurrentShort(String columnName);

	public abstract void setShort(String columnName, short value);

	public String getString(String columnName);

	public String getCurrentString(String columnName);

	public abstract void setString(String columnName, String value);

	public String getSqlText(String columnName);

	public String getCurrentSqlText(String columnName);

	public Time getTime(String columnName);

	public Time getCurrentTime(String columnName);

	public abstract void setTime(String columnName, Time value);

	public Timestamp getTimestamp(String columnName);

	public Timestamp getCurrentTimestamp(String columnName);

	public abstract void setTimestamp(String columnName, Timestamp value);

	public boolean isNull(String columnName);

	public boolean isCurrentlyNull(String columnName);

	public abstract void setNull(String columnName, boolean value);

	public int getDataType(String columnName);

	public boolean hasColumn(String columnName);

	public abstract tcError[] getErrors();

	public abstract tcError[] getRejections();

	public abstract boolean save();

	public abstract boolean delete();

	public abstract boolean isInserting();

	public abstract boolean isUpdating();

	public abstract boolean isDeleting();

	public boolean hasError();

	public void loadDataSetData(tcDataSetData dataSetData);

	public tcDataSetData extractDataSetData();

	public void setSourceSystem(String sourceSystem);

	public String getSourceSystem();

	public boolean okayToInsert();

	public boolean okayToUpdate();

	public boolean okayToDelete();

	public abstract int getSqlOperation();
}
