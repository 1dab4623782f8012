/*
 * Declares a stateful service implemented by tcQUEBean, with methods keyed by column name. The
 * methods fall into groups: table and key naming, setup from a table name and key bytes, and typed
 * get, getCurrent and set methods per column. The rest cover null and type queries, save and
 * delete, tcError lists and state flags, and bulk transfer through tcDataSetData.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcQUEBean;
import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import oracle.iam.platform.annotations.Service;

/**
 * Interface for tcQUEBean
 */
@Service(cmt=true, implementation=tcQUEBean.class, stateful=true)
public interface tcQUE extends tcTableDataObjectIntf {

	public abstract void setTableName(String tableName);

	public abstract String getTableName();

	public abstract void setKeyName(String keyName);

	public abstract String getKeyName();

  /**
   * Takes the table name again next to setTableName; the key comes in as raw bytes.
   */
  public abstract void initialize(String tableName, byte[] keyData);

  /**
   * Each supported Java type has the same three methods, all keyed by column name: a plain getter,
   * a Current getter and a setter. Date, Time and Timestamp use the java.sql types.
   */
  public abstract boolean getBoolean(String columnName);

  public abstract boolean getCurrentBoolean(String columnName);

  public abstract void setBoolean(String columnName, boolean value);

  public abstract byte getByte(String columnName);

  public abstract byte getCurrentByte(String columnName);

  public abstract void setByte(String columnName, byte value);

  public abstract byte[] getByteArray(String columnName);

  public abstract byte[] getCurrentByteArray(String columnName);

  public abstract void setByteArray(String columnName, byte[] value);

  public abstract java.sql.Date getDate(String columnName);

  public abstract java.sql.Date getCurrentDate(String columnName);

  public abstract void setDate(String columnName, java.sql.Date value);

  public abstract double getDouble(String columnName);

  public abstract double getCurrentDouble(String columnName);

  public abstract void setDouble(String columnName, double value);

  public abstract float getFloat(String columnName);

  public abstract float getCurrentFloat(String columnName);

  public abstract void setFloat(String columnName, float value);

  public abstract int getInt(String columnName);

  public abstract int getCurrentInt(String columnName);

  public abstract void setInt(String columnName, int value);

  public abstract long getLong(String columnName);

  public abstract long getCurrentLong(String columnName);

  public abstract void setLong(String columnName, long value);

  public abstract short getShort(String columnName);

  public abstract short getCurrentShort(String columnName);

  public abstract void setShort(String columnName, short value);

  public abstract String getString(String columnName);

  public abstract String getCurrentString(String columnName);

  public abstract void setString(String columnName, String value);

  /**
   * SQL text has both getter forms but no setter in this interface.
   */
  public abstract String getSqlText(String columnName);

  public abstract String getCurrentSqlText(String columnName);

  public abstract java.sql.Time getTime(String columnName);

  public abstract java.sql.Time getCurrentTime(String columnName);

  public abstract void setTime(String columnName, java.sql.Time value);

  public abstract java.sql.Timestamp getTimestamp(String columnName);

  public abstract java.sql.Timestamp getCurrentTimestamp(String columnName);

  public abstract void setTimestamp(String columnName, java.sql.Timestamp value);

  /**
   * Null state follows the same three-method pattern, with setNull taking a flag instead of a
   * value.
   */
  public abstract boolean isNull(String columnName);

  public abstract boolean isCurrentlyNull(String columnName);

  public abstract void setNull(String columnName, boolean isNull);

  /**
   * Reports the column type as an int code.
   */
  public abstract int getDataType(String columnName);

  public abstract boolean hasColumn(String columnName);

  public abstract tcError[] getErrors();

  public abstract tcError[] getRejections();

  /**
   * save and delete return only a boolean; any tcError arrays are read separately through
   * getErrors and getRejections.
   */
  public abstract boolean save();

  public abstract boolean delete();

  public abstract boolean isInserting();

  public abstract boolean isUpdating();

  public abstract boolean isDeleting();

  public abstract boolean hasError();

  public abstract void loadDataSetData(tcDataSetData dataSetData);

  /**
   * Declared without abstract, but interface methods are implicitly abstract, so it behaves like
   * its neighbours.
   */
  public tcDataSetData extractDataSetData();

  public abstract void setSourceSystem(String newValue);

  public abstract String getSourceSystem();

  public abstract boolean okayToInsert();

  public abstract boolean okayToUpdate();

  public abstract boolean okayToDelete();

  /**
   * Gives the operation as an int code, next to the isInserting, isUpdating and isDeleting flags.
   */
  public abstract int getSqlOperation();

}
