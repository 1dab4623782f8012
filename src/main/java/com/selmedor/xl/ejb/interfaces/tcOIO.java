/*
 * Declares the local business contract for a service implemented by tcOIOBean, extending
 * tcTableDataObjectIntf like tcOBJ and tcODF. On top of the shared members (table and key naming,
 * initialize, typed get, getCurrent and set methods by column name, null flags, save, delete and
 * the error queries), it adds OIO_initialize, which takes an objectClass String and a reconData
 * byte array. It also adds enableObjectInstance, disableObjectInstance and revokeObjectInstance.
 * These three take no arguments, so they can work only from what earlier calls on the same
 * instance supplied or from fixed data.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Uses the fully qualified annotation name, and the attributes appear in a different order. The
 * values match the other services: stateful and cmt true, with tcOIOBean as the implementation.
 */
@oracle.iam.platform.annotations.Service(implementation=com.selmedor.xl.ejb.databeansimpl.tcOIOBean.class, stateful=true, cmt=true)
public abstract interface tcOIO
  extends tcTableDataObjectIntf
{
  /**
   * Has the same parameter types as initialize, a String and a byte array, but the parameters are
   * named objectClass and reconData.
   */
  public abstract void OIO_initialize(String objectClass, byte[] reconData);
  
  /**
   * enableObjectInstance, disableObjectInstance and revokeObjectInstance each return boolean and
   * declare no checked exception. The boolean is the only outcome they return directly.
   */
  public abstract boolean enableObjectInstance();
  
  public abstract boolean disableObjectInstance();
  
  public abstract boolean revokeObjectInstance();
  
  public abstract void setTableName(String new_TableName);
  
  public abstract String getTableName();
  
  public abstract void setKeyName(String new_KeyName);
  
  public abstract String getKeyName();
  
  /**
   * The SQL-like string setup, kept alongside OIO_initialize. No method in tcOIO declares a
   * checked exception.
   */
  public abstract void initialize(String sSQLLike, byte[] p_Buffer);
  
  /**
   * The typed accessors follow the same get, getCurrent and set pattern by column name as in the
   * other services.
   */
  public abstract boolean getBoolean(String new_ColumnName);
  
  public abstract boolean getCurrentBoolean(String new_ColumnName);
  
  public abstract void setBoolean(String new_ColumnName, boolean new_Value);
  
  public abstract byte getByte(String new_ColumnName);
  
  public abstract byte getCurrentByte(String new_ColumnName);
  
  public abstract void setByte(String new_ColumnName, byte new_Value);
  
  public abstract byte[] getByteArray(String new_ColumnName);
  
  public abstract byte[] getCurrentByteArray(String new_ColumnName);
  
  public abstract void setByteArray(String new_ColumnName, byte[] new_Value);
  
  public abstract Date getDate(String new_ColumnName);
  
  public abstract Date getCurrentDate(String new_ColumnName);
  
  public abstract void setDate(String new_ColumnName, Date new_Value);
  
  public abstract double getDouble(String new_ColumnName);
  
  public abstract double getCurrentDouble(String new_ColumnName);
  
  public abstract void setDouble(String new_ColumnName, double new_Value);
  
  public abstract float getFloat(String new_ColumnName);
  
  public abstract float getCurrentFloat(String new_ColumnName);
  
  public abstract void setFloat(String new_ColumnName, float new_Value);
  
  /**
   * Returns a primitive that cannot be null. isNull and isCurrentlyNull are the checks for a null
   * column.
   */
  public abstract int getInt(String new_ColumnName);
  
  public abstract int getCurrentInt(String new_ColumnName);
  
  public abstract void setInt(String new_ColumnName, int new_Value);
  
  public abstract long getLong(String new_ColumnName);
  
  public abstract long getCurrentLong(String new_ColumnName);
  
  public abstract void setLong(String new_ColumnName, long new_Value);
  
  public abstract short getShort(String new_ColumnName);
  
  public abstract short getCurrentShort(String new_ColumnName);
  
  public abstract void setShort(String new_ColumnName, short new_Value);
  
  public abstract String getString(String new_ColumnName);
  
  public abstract String getCurrentString(String new_ColumnName);
  
  public abstract void setString(String new_ColumnName, String new_Value);
  
  /**
   * Two getters with no setSqlText partner.
   */
  public abstract String getSqlText(String new_ColumnName);
  
  public abstract String getCurrentSqlText(String new_ColumnName);
  
  public abstract Time getTime(String new_ColumnName);
  
  public abstract Time getCurrentTime(String new_ColumnName);
  
  public abstract void setTime(String new_ColumnName, Time new_Value);
  
  public abstract Timestamp getTimestamp(String new_ColumnName);
  
  public abstract Timestamp getCurrentTimestamp(String new_ColumnName);
  
  public abstract void setTimestamp(String new_ColumnName, Timestamp new_Value);
  
  public abstract boolean isNull(String new_ColumnName);
  
  public abstract boolean isCurrentlyNull(String new_ColumnName);
  
  /**
   * Takes a boolean flag, so null can be set for primitive columns whose typed setters cannot
   * accept it.
   */
  public abstract void setNull(String new_ColumnName, boolean new_Value);
  
  public abstract int getDataType(String new_ColumnName);
  
  public abstract boolean hasColumn(String new_ColumnName);
  
  public abstract tcError[] getErrors();
  
  public abstract tcError[] getRejections();
  
  /**
   * save and delete return boolean. getErrors, getRejections and hasError are the other outcome
   * queries.
   */
  public abstract boolean save();
  
  public abstract boolean delete();
  
  public abstract boolean isInserting();
  
  public abstract boolean isUpdating();
  
  public abstract boolean isDeleting();
  
  public abstract boolean hasError();
  
  /**
   * loadDataSetData takes a tcDataSetData, while extractDataSetData returns one.
   */
  public abstract void loadDataSetData(tcDataSetData data);
  
  public abstract tcDataSetData extractDataSetData();
  
  public abstract void setSourceSystem(String sourcesystem);
  
  public abstract String getSourceSystem();
  
  /**
   * okayToInsert, okayToUpdate and okayToDelete are boolean queries that take no arguments.
   */
  public abstract boolean okayToInsert();
  
  public abstract boolean okayToUpdate();
  
  public abstract boolean okayToDelete();
  
  /**
   * Returns a bare int with no constants declared here, next to isInserting, isUpdating and
   * isDeleting.
   */
  public abstract int getSqlOperation();
}
