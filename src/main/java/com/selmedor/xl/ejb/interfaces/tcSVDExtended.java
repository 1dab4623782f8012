/*
 * Declares the SVD operations again with an x suffix and one extra String parameter k on every
 * method, without the @Service annotation or the tcTableDataObjectIntf parent that tcSVD has.
 * tcSVDRemote extends this interface under @javax.ejb.Remote, so these signatures form the remote
 * view. Most methods take k last, but setTableNamex and setSourceSystemx take it first, and
 * because the neighbouring parameter is also a String a swapped argument still compiles.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

public interface tcSVDExtended
{
	/**
	 * SVD_initializex and initializex share the parameter list dsi, ssi, k, matching the two
	 * initializers of tcSVD with k appended.
	 */
	public void SVD_initializex(String dsi, byte[] ssi, String k);

    public void initializex(String dsi, byte[] ssi, String k);

    /**
     * k comes before tni here but after kni in setKeyNamex, so the two setters order their String
     * arguments differently.
     */
    public void setTableNamex(String k, String tni);

    public String getTableNamex(String k);

    public void setKeyNamex(String kni, String k);

    public String getKeyNamex(String k);

    /**
     * Each typed accessor takes cni first, then the value v for setters, then k, as in
     * setIntx(cni, v, k).
     */
    public boolean getBooleanx(String cni, String k);

    public boolean getCurrentBooleanx(String cni, String k);

    public void setBooleanx(String cni, boolean v, String k);

    public byte getBytex(String cni, String k);

    public byte getCurrentBytex(String cni, String k);

    public void setBytex(String cni, byte v, String k);

    public byte[] getByteArrayx(String cni, String k);

    public byte[] getCurrentByteArrayx(String cni, String k);

    public void setByteArrayx(String cni, byte[] v, String k);

    public java.sql.Date getDatex(String cni, String k);

    public java.sql.Date getCurrentDatex(String cni, String k);

    public void setDatex(String cni, java.sql.Date v, String k);

    public double getDoublex(String cni, String k);

    public double getCurrentDoublex(String cni, String k);

    public void setDoublex(String cni, double v, String k);

    public float getFloatx(String cni, String k);

    public float getCurrentFloatx(String cni, String k);

    public void setFloatx(String cni, float v, String k);

    public int getIntx(String cni, String k);

    public int getCurrentIntx(String cni, String k);

    public void setIntx(String cni, int v, String k);

    public long getLongx(String cni, String k);

    public long getCurrentLongx(String cni, String k);

    public void setLongx(String cni, long v, String k);

    public short getShortx(String cni, String k);

    public short getCurrentShortx(String cni, String k);

    public void setShortx(String cni, short v, String k);

    public java.lang.String getStringx(String cni, String k);

    public java.lang.String getCurrentStringx(String cni, String k);

    public void setStringx(String cni, java.lang.String v, String k);

    /**
     * As in tcSVD, SqlText has two getters and no setter.
     */
    public java.lang.String getSqlTextx(String cni, String k);

    public java.lang.String getCurrentSqlTextx(String cni, String k);

    public java.sql.Time getTimex(String cni, String k);

    public java.sql.Time getCurrentTimex(String cni, String k);

    public void setTimex(String cni, java.sql.Time v, String k);

    public java.sql.Timestamp getTimestampx(String cni, String k);

    public java.sql.Timestamp getCurrentTimestampx(String cni, String k);

    public void setTimestampx(String cni, java.sql.Timestamp v, String k);

    public boolean isNullx(String cni, String k);

    public boolean isCurrentlyNullx(String cni, String k);

    public void setNullx(String cni, boolean v, String k);

    public int getDataTypex(String cni, String k);

    public boolean hasColumnx(String cni, String k);

    /**
     * The status and error members take k alone and keep the return types of their tcSVD
     * counterparts.
     */
    public tcError[] getErrorsx(String k);

    public tcError[] getRejectionsx(String k);

    public boolean savex(String k);

	public boolean deletex(String k);

	public boolean isInsertingx(String k);

	public boolean isUpdatingx(String k);

	public boolean isDeletingx(String k);

	public boolean hasErrorx(String k);

	/**
	 * loadDataSetDatax takes the tcDataSetData first and k second.
	 */
	public void loadDataSetDatax(tcDataSetData dsd, String k);

	public tcDataSetData extractDataSetDatax(String k);

	/**
	 * Like setTableNamex, this setter takes k before the value s, both Strings.
	 */
	public void setSourceSystemx(String k, String s);

	public String getSourceSystemx(String k);

	public boolean okayToInsertx(String k);

	public boolean okayToUpdatex(String k);

	public boolean okayToDeletex(String k);

	public int getSqlOperationx(String k);

}
