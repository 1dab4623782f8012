/*
 * Declares the TEC object's operations: typed get, getCurrent and set methods on a String cni,
 * null checks, save and delete, status queries and tcDataSetData exchange, plus table and key name
 * accessors. It extends tcOrderItemInfoIntf and carries no @Service annotation, unlike tcSVD,
 * tcSVP, tcSVR and tcScheduleItem.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcOrderItemInfoIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

public interface tcTEC extends tcOrderItemInfoIntf
{
    /**
     * TEC_initialize takes dsi, then tni, then ssi, so the table name can be supplied here as well
     * as through setTableName; it has no key name argument, so setKeyName is the declared way to
     * give one.
     */
    public void TEC_initialize(String dsi, String tni, byte[] ssi);

    public void setTableName(String tni);

    public java.lang.String getTableName();

    public void setKeyName(String kni);

    public java.lang.String getKeyName();

    /**
     * initialize takes dsi and ssi but not tni, so it differs from TEC_initialize by the middle
     * argument.
     */
    public void initialize(String dsi, byte[] ssi);

    /**
     * Each value type except SqlText has a getter, a getCurrent getter and a setter on cni.
     */
    public boolean getBoolean(String cni);

    public boolean getCurrentBoolean(String cni);

    public void setBoolean(String cni, boolean v);

    public byte getByte(String cni);

    public byte getCurrentByte(String cni);

    public void setByte(String cni, byte v);

    public byte[] getByteArray(String cni);

    public byte[] getCurrentByteArray(String cni);

    public void setByteArray(String cni, byte[] v);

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

    public java.lang.String getString(String cni);

    public java.lang.String getCurrentString(String cni);

    public void setString(String cni, java.lang.String v);

    /**
     * getSqlText and getCurrentSqlText have no setter.
     */
    public java.lang.String getSqlText(String cni);

    public java.lang.String getCurrentSqlText(String cni);

    public java.sql.Time getTime(String cni);

    public java.sql.Time getCurrentTime(String cni);

    public void setTime(String cni, java.sql.Time v);

    public java.sql.Timestamp getTimestamp(String cni);

    public java.sql.Timestamp getCurrentTimestamp(String cni);

    public void setTimestamp(String cni, java.sql.Timestamp v);

    public boolean isNull(String cni);

    public boolean isCurrentlyNull(String cni);

    /**
     * setNull takes a boolean v.
     */
    public void setNull(String cni, boolean v);

    public int getDataType(String cni);

    public boolean hasColumn(String cni);

    public tcError[] getErrors();

    public tcError[] getRejections();

    /**
     * save and delete return a boolean, and getErrors and getRejections return tcError arrays.
     */
    public boolean save();

    public boolean delete();

    public boolean isInserting();

    public boolean isUpdating();

    public boolean isDeleting();

    public boolean hasError();

    public void loadDataSetData(tcDataSetData dsd);

    /**
     * extractDataSetData returns the tcDataSetData type that loadDataSetData accepts.
     */
    public tcDataSetData extractDataSetData();

    public void setSourceSystem(String s);

    public String getSourceSystem();

    public boolean okayToInsert();

    public boolean okayToUpdate();

    public boolean okayToDelete();

    public int getSqlOperation();
}
