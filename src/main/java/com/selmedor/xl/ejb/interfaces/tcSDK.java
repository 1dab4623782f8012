/*
 * Declares the local service contract tcSDKBean implements, building on tcTableDataObjectIntf, for
 * reading and writing values addressed by column name. Each column type gets a get, a getCurrent
 * and a set method, and null state, data type and column existence have their own queries. save
 * and delete return a boolean, while getErrors and getRejections return tcError arrays. State can
 * also move in and out as one tcDataSetData object. tcSDKExtended repeats every method here under
 * an x-suffixed name with a trailing instanceId argument.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcSDKBean;
import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import oracle.iam.platform.annotations.Service;

/**
 * The annotation sets cmt and stateful to true and names tcSDKBean as the implementation class, so
 * renaming or moving that bean means editing this attribute and the import above.
 */
@Service(cmt=true, stateful=true, implementation=tcSDKBean.class)
public abstract interface tcSDK extends tcTableDataObjectIntf
{
  /**
   * createNewVersion takes an int version and a String name; tcSDL, tcSDP and tcSEC declare no
   * such method.
   */
  public abstract void createNewVersion(int version, String name);
  
  /**
   * No method in this interface declares a checked exception, so apart from the boolean from save
   * and delete, the tcError arrays from getErrors and getRejections are where the contract exposes
   * problem details.
   */
  public abstract boolean save();
  
  public abstract void setTableName(String tableName);
  
  public abstract String getTableName();
  
  public abstract void setKeyName(String keyName);
  
  public abstract String getKeyName();
  
  /**
   * initialize takes the key as a String and the row version as a raw byte array; tcSDL and tcSDP
   * add a second initialize form that also takes a parent key.
   */
  public abstract void initialize(String key, byte[] rowVersion);
  
  /**
   * Every column type follows the same three-method pattern, getX, getCurrentX and setX, all keyed
   * by column name; getX and getCurrentX share a signature, so adding a type means adding all
   * three.
   */
  public abstract boolean getBoolean(String columnName);
  
  public abstract boolean getCurrentBoolean(String columnName);
  
  public abstract void setBoolean(String columnName, boolean value);
  
  public abstract byte getByte(String columnName);
  
  public abstract byte getCurrentByte(String columnName);
  
  public abstract void setByte(String columnName, byte value);
  
  /**
   * setByteArray takes no offset or length, so the whole array passed is the value.
   */
  public abstract byte[] getByteArray(String columnName);
  
  public abstract byte[] getCurrentByteArray(String columnName);
  
  public abstract void setByteArray(String columnName, byte[] value);
  
  /**
   * Date here is java.sql.Date, not java.util.Date, so a caller holding a java.util.Date d
   * converts it first, for example new java.sql.Date(d.getTime()).
   */
  public abstract Date getDate(String columnName);
  
  public abstract Date getCurrentDate(String columnName);
  
  public abstract void setDate(String columnName, Date value);
  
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
   * SQL text columns have only getSqlText and getCurrentSqlText; there is no setSqlText, so this
   * interface cannot write them.
   */
  public abstract String getSqlText(String columnName);
  
  public abstract String getCurrentSqlText(String columnName);
  
  public abstract Time getTime(String columnName);
  
  public abstract Time getCurrentTime(String columnName);
  
  public abstract void setTime(String columnName, Time value);
  
  /**
   * Timestamp keeps fractional seconds down to nanoseconds, which Time and Date do not carry.
   */
  public abstract Timestamp getTimestamp(String columnName);
  
  public abstract Timestamp getCurrentTimestamp(String columnName);
  
  public abstract void setTimestamp(String columnName, Timestamp value);
  
  /**
   * Primitive getters such as getInt or getBoolean cannot return null, so a 0 or false may stand
   * for a null column; isNull and isCurrentlyNull mirror the get and getCurrent split for that
   * check.
   */
  public abstract boolean isNull(String columnName);
  
  public abstract boolean isCurrentlyNull(String columnName);
  
  /**
   * setNull takes a boolean flag rather than only marking a column null.
   */
  public abstract void setNull(String columnName, boolean isNull);
  
  /**
   * getDataType returns the column type as an int code, and hasColumn tests a name before a typed
   * accessor is called.
   */
  public abstract int getDataType(String columnName);
  
  public abstract boolean hasColumn(String columnName);
  
  public abstract tcError[] getErrors();
  
  public abstract tcError[] getRejections();
  
  public abstract boolean delete();
  
  /**
   * The operation state is exposed twice, as the three booleans isInserting, isUpdating and
   * isDeleting and as the single int from getSqlOperation.
   */
  public abstract boolean isInserting();
  
  public abstract boolean isUpdating();
  
  public abstract boolean isDeleting();
  
  public abstract boolean hasError();
  
  /**
   * loadDataSetData and extractDataSetData move the state in and out as one tcDataSetData.
   */
  public abstract void loadDataSetData(tcDataSetData dataSetData);
  
  public abstract tcDataSetData extractDataSetData();
  
  public abstract void setSourceSystem(String sourceSystem);
  
  public abstract String getSourceSystem();
  
  /**
   * okayToInsert, okayToUpdate and okayToDelete take no arguments and each returns a boolean, one
   * for each operation isInserting, isUpdating and isDeleting report.
   */
  public abstract boolean okayToInsert();
  
  public abstract boolean okayToUpdate();
  
  public abstract boolean okayToDelete();
  
  public abstract int getSqlOperation();
}
