/*
 * Declares the SVP object's operations: typed get, getCurrent and set methods keyed by a String
 * cni, null checks, save and delete, status queries and tcDataSetData exchange. The @Service
 * annotation names tcSVPBean as the implementation with stateful and cmt set to true, and the
 * interface extends tcTableDataObjectIntf. Its method list matches tcSVD and tcSVR apart from the
 * SVP_initialize name.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

@oracle.iam.platform.annotations.Service(implementation=com.selmedor.xl.ejb.databeansimpl.tcSVPBean.class, stateful=true, cmt=true)
public interface tcSVP extends tcTableDataObjectIntf
{
    // Initializes the SVP prior to any updates, loads, deletes, and undoes.
    public void SVP_initialize(String dsi, byte[] ssi);

    /**
     * SVP_initialize takes only dsi and ssi, so the table and key names are set through these
     * setters rather than the initializer.
     */
    public void setTableName(String tni);

    public String getTableName();

    public void setKeyName(String kni);

    public String getKeyName();

    /**
     * initialize has the same String and byte[] parameters as SVP_initialize.
     */
    public void initialize(String dsi, byte[] ssi);

    /**
     * The getter and getCurrent getter of each type return the same type and take only cni;
     * setters add the value v.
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
     * SqlText is the one value type here with no setter.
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
     * setNull takes a boolean v instead of a typed value.
     */
    public void setNull(String cni, boolean v);

    public int getDataType(String cni);

    public boolean hasColumn(String cni);

    public tcError[] getErrors();

    public tcError[] getRejections();

    /**
     * save and delete return a boolean; getErrors and getRejections return separate tcError
     * arrays.
     */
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

    /**
     * The three okayTo methods pair by name with isInserting, isUpdating and isDeleting, each
     * returning boolean.
     */
    public boolean okayToInsert();

    public boolean okayToUpdate();

    public boolean okayToDelete();

    public int getSqlOperation();
}
