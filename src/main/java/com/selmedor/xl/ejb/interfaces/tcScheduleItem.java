/*
 * Declares the schedule item operations: an initializer, escalate, table name lookup, and the same
 * typed cni accessors, null checks, save and delete, status queries and tcDataSetData exchange as
 * the table data interfaces. The @Service annotation names tcScheduleItemBean as the
 * implementation with stateful and cmt set to true, and the interface extends
 * tcBusinessObjectIntf. It has no setTableName, setKeyName or two-argument initialize.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcBusinessObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

@oracle.iam.platform.annotations.Service(implementation=com.selmedor.xl.ejb.databeansimpl.tcScheduleItemBean.class, stateful=true, cmt=true)
public interface tcScheduleItem extends tcBusinessObjectIntf
{
    /**
     * ScheduleItem_initialize takes three Strings, dsi, osi and ptsi, then two byte arrays, ssi
     * and lsi; arguments of the same type can be swapped without a compile error, so callers must
     * keep this order.
     */
    public void ScheduleItem_initialize(String dsi, String osi, String ptsi, byte[] ssi, byte[] lsi);
    /**
     * escalate takes no arguments and returns nothing.
     */
    public void escalate();
    /**
     * getTableNames returns a String array, while the table data interfaces return one table name.
     */
    public String[] getTableNames();
    public boolean getBoolean(String cni);
    public boolean getCurrentBoolean(String cni);
    public void setBoolean(String cni, boolean v);
    public byte getByte(String cni);
    public byte getCurrentByte(String cni);
    public void setByte(String cni, byte v);
    public byte[] getByteArray(String cni);
    public byte[] getCurrentByteArray(String cni);
    /**
     * byte v[] is the same byte[] type that getByteArray returns.
     */
    public void setByteArray(String cni, byte v[]);
    public java.sql.Date getDate(String cni);
    public java.sql.Date getCurrentDate(String cni);
    public void setDate(String cni, java.sql.Date v);
    public double getDouble(String cni);
    public double getCurrentDouble(String cni);
    public void setDouble(String cni, double v);
    public float getFloat(String cni);
    public float getCurrentFloat(String cni);
    public void setFloat(String cni, float v);
    public int getInt(String cni);
    public int getCurrentInt(String cni);
    public void setInt(String cni, int v);
    public long getLong(String cni);
    public long getCurrentLong(String cni);
    public void setLong(String cni, long v);
    public short getShort(String cni);
    public short getCurrentShort(String cni);
    public void setShort(String cni, short v);
    public String getString(String cni);
    public String getCurrentString(String cni);
    public void setString(String cni, String v);
    /**
     * SqlText has getters but no setter.
     */
    public String getSqlText(String cni);
    public String getCurrentSqlText(String cni);
    public java.sql.Time getTime(String cni);
    public java.sql.Time getCurrentTime(String cni);
    public void setTime(String cni, java.sql.Time v);
    public java.sql.Timestamp getTimestamp(String cni);
    public java.sql.Timestamp getCurrentTimestamp(String cni);
    public void setTimestamp(String cni, java.sql.Timestamp v);
    public boolean isNull(String cni);
    public boolean isCurrentlyNull(String cni);
    /**
     * setNull takes a boolean v, not a typed value.
     */
    public void setNull(String cni, boolean v);
    public int getDataType(String cni);
    public boolean hasColumn(String cni);
    public tcError[] getErrors();
    public tcError[] getRejections();
    public boolean save();
    public boolean delete();
    public boolean isInserting();
    public boolean isUpdating();
    public boolean isDeleting();
    public boolean hasError();
    public void loadDataSetData(tcDataSetData dsd);
    public tcDataSetData extractDataSetData();
    public void setSourceSystem(String s);
    public String getSourceSystem();
    public boolean okayToInsert();
    public boolean okayToUpdate();
    public boolean okayToDelete();
    public int getSqlOperation();
}
