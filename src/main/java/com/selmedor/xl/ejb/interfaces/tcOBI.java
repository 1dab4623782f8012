/*
 * Declares the local contract of a stateful data object implemented by tcOBIBean, built on
 * tcTableDataObjectIntf rather than tcLinkDataObjectIntf, which tcMST, tcOBA and tcOBD extend. It
 * has no setKeyNames or LinkDataObj_initialize; instead OBI_initialize takes the same single key
 * and row version as initialize. The remaining members match tcMST: typed column access by name,
 * save and delete, and state queries.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The annotation uses fully qualified names for Service and tcOBIBean and sets stateful and cmt.
 */
@oracle.iam.platform.annotations.Service(implementation=com.selmedor.xl.ejb.databeansimpl.tcOBIBean.class, stateful=true, cmt=true)
public abstract interface tcOBI
extends tcTableDataObjectIntf
{
  /**
   * Same parameter list as initialize below; the interface alone does not say how the two differ.
   */
  void OBI_initialize(String key, byte[] rowVersion);
  void setTableName(String tableName);
  String getTableName();
  void setKeyName(String keyName);
  String getKeyName();
  void initialize(String key, byte[] rowVersion);
  /**
   * Each column type from here on has a getX, getCurrentX and setX trio keyed by column name,
   * except SQL text, which has no setter.
   */
  boolean getBoolean(String columnName);
  boolean getCurrentBoolean(String columnName);
  void setBoolean(String columnName, boolean value);
  byte getByte(String columnName);
  byte getCurrentByte(String columnName);
  void setByte(String columnName, byte value);
  byte[] getByteArray(String columnName);
  byte[] getCurrentByteArray(String columnName);
  void setByteArray(String columnName, byte[] value);
  Date getDate(String columnName);
  Date getCurrentDate(String columnName);
  void setDate(String columnName, Date value);
  double getDouble(String columnName);
  double getCurrentDouble(String columnName);
  void setDouble(String columnName, double value);
  float getFloat(String columnName);
  float getCurrentFloat(String columnName);
  void setFloat(String columnName, float value);
  int getInt(String columnName);
  int getCurrentInt(String columnName);
  void setInt(String columnName, int value);
  long getLong(String columnName);
  long getCurrentLong(String columnName);
  void setLong(String columnName, long value);
  short getShort(String columnName);
  short getCurrentShort(String columnName);
  void setShort(String columnName, short value);
  String getString(String columnName);
  String getCurrentString(String columnName);
  void setString(String columnName, String value);
  String getSqlText(String columnName);
  String getCurrentSqlText(String columnName);
  Time getTime(String columnName);
  Time getCurrentTime(String columnName);
  void setTime(String columnName, Time value);
  Timestamp getTimestamp(String columnName);
  Timestamp getCurrentTimestamp(String columnName);
  void setTimestamp(String columnName, Timestamp value);
  /**
   * Primitive readers cannot return null, so a column's null state is read through this query.
   */
  boolean isNull(String columnName);
  boolean isCurrentlyNull(String columnName);
  void setNull(String columnName, boolean isNull);
  int getDataType(String columnName);
  boolean hasColumn(String columnName);
  tcError[] getErrors();
  tcError[] getRejections();
  boolean save();
  boolean delete();
  boolean isInserting();
  boolean isUpdating();
  boolean isDeleting();
  boolean hasError();
  void loadDataSetData(tcDataSetData dataSetData);
  tcDataSetData extractDataSetData();
  void setSourceSystem(String sourceSystem);
  String getSourceSystem();
  boolean okayToInsert();
  boolean okayToUpdate();
  boolean okayToDelete();
  int getSqlOperation();
}
