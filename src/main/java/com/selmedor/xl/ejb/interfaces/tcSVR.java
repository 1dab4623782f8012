/*
 * Declares the SVR object's operations: reading and writing typed values addressed by a String
 * cni, null handling, save and delete with their status queries, and tcDataSetData load and
 * extract. The @Service annotation makes tcSVRBean the implementation class with stateful and cmt
 * set to true, and the interface extends tcTableDataObjectIntf. tcSVRExtended repeats each method
 * with an x suffix and an extra String k, and tcSVRRemote exposes it as a remote interface through
 * @javax.ejb.Remote.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import oracle.iam.platform.annotations.Service;

// =============================================================================
// SVR Object.
// =============================================================================
@Service(stateful = true, cmt = true, implementation = com.selmedor.xl.ejb.databeansimpl.tcSVRBean.class)

public interface tcSVR extends com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf
{
	// Initializes the SVR prior to any updates, loads, deletes, and undoes.
	public void SVR_initialize(java.lang.String dsi, byte[] ssi);

	/**
	 * SVR_initialize has no table or key name parameter, so these setters and getters are where
	 * this interface carries them.
	 */
	public void setTableName(java.lang.String tni);

	public java.lang.String getTableName();

	public void setKeyName(java.lang.String kni);

	public java.lang.String getKeyName();

	/**
	 * initialize repeats the dsi and ssi parameters of SVR_initialize; nothing in the declarations
	 * orders one before the other.
	 */
	public void initialize(java.lang.String dsi, byte[] ssi);

	/**
	 * For every value type but SqlText there is a getter, a getCurrent getter and a setter on cni,
	 * for example getInt, getCurrentInt and setInt(cni, v).
	 */
	public boolean getBoolean(java.lang.String cni);

	public boolean getCurrentBoolean(java.lang.String cni);

	public void setBoolean(java.lang.String cni, boolean v);

	public byte getByte(java.lang.String cni);

	public byte getCurrentByte(java.lang.String cni);

	public void setByte(java.lang.String cni, byte v);

	public byte[] getByteArray(java.lang.String cni);

	public byte[] getCurrentByteArray(java.lang.String cni);

	public void setByteArray(java.lang.String cni, byte[] v);

	public java.sql.Date getDate(java.lang.String cni);

	public java.sql.Date getCurrentDate(java.lang.String cni);

	public void setDate(java.lang.String cni, java.sql.Date v);

	public double getDouble(java.lang.String cni);

	public double getCurrentDouble(java.lang.String cni);

	public void setDouble(java.lang.String cni, double v);

	public float getFloat(java.lang.String cni);

	public float getCurrentFloat(java.lang.String cni);

	public void setFloat(java.lang.String cni, float v);

	public int getInt(java.lang.String cni);

	public int getCurrentInt(java.lang.String cni);

	public void setInt(java.lang.String cni, int v);

	public long getLong(java.lang.String cni);

	public long getCurrentLong(java.lang.String cni);

	public void setLong(java.lang.String cni, long v);

	public short getShort(java.lang.String cni);

	public short getCurrentShort(java.lang.String cni);

	public void setShort(java.lang.String cni, short v);

	public java.lang.String getString(java.lang.String cni);

	public java.lang.String getCurrentString(java.lang.String cni);

	public void setString(java.lang.String cni, java.lang.String v);

	/**
	 * getSqlText and getCurrentSqlText have no matching setter in this interface.
	 */
	public java.lang.String getSqlText(java.lang.String cni);

	public java.lang.String getCurrentSqlText(java.lang.String cni);

	public java.sql.Time getTime(java.lang.String cni);

	public java.sql.Time getCurrentTime(java.lang.String cni);

	public void setTime(java.lang.String cni, java.sql.Time v);

	public java.sql.Timestamp getTimestamp(java.lang.String cni);

	public java.sql.Timestamp getCurrentTimestamp(java.lang.String cni);

	public void setTimestamp(java.lang.String cni, java.sql.Timestamp v);

	/**
	 * isNull and isCurrentlyNull follow the same getter pair pattern, and setNull takes a boolean
	 * v.
	 */
	public boolean isNull(java.lang.String cni);

	public boolean isCurrentlyNull(java.lang.String cni);

	public void setNull(java.lang.String cni, boolean v);

	public int getDataType(java.lang.String cni);

	public boolean hasColumn(java.lang.String cni);

	public tcError[] getErrors();

	public tcError[] getRejections();

	/**
	 * save and delete each return a boolean; getErrors and getRejections return the tcError
	 * arrays.
	 */
	public boolean save();

	public boolean delete();

	public boolean isInserting();

	public boolean isUpdating();

	public boolean isDeleting();

	public boolean hasError();

	/**
	 * loadDataSetData and extractDataSetData are the only members here that take or return
	 * tcDataSetData.
	 */
	public void loadDataSetData(tcDataSetData dsd);

	public tcDataSetData extractDataSetData();

	public void setSourceSystem(String s);

	public String getSourceSystem();

	public boolean okayToInsert();

	public boolean okayToUpdate();

	public boolean okayToDelete();

	public int getSqlOperation();
}
