/*
 * Repeats every tcPUG operation under a name with an x suffix, adding a String Provider argument
 * as the last parameter of each method and keeping all other parameters and return types. The
 * interface has no superinterface and no annotation. tcPUGRemote extends it under @Remote, so
 * these are the methods EJB remote clients call. Every method, including the plain getters,
 * requires the Provider argument, and nothing declared here limits its value.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface tcPUGExtended  {

	/**
	 * Takes the key-name array and byte array of LinkDataObj_initialize, with Provider added at
	 * the end.
	 */
	public void LinkDataObj_initializex(String[] keyNames, byte[] arrayOfData, String Provider); 

	public void setTableNamex(String tableName, String Provider);

	public String getTableNamex(String Provider);

	public void setKeyNamex(String keyName, String Provider);

	public String getKeyNamex(String Provider);

	/**
	 * Because tcPUGRemote exposes this remotely, the modifiers array is copied under EJB remote
	 * semantics, and changes the bean makes to it are not visible to the caller.
	 */
	public void initializex(String tableName, byte[] modifiers, String Provider);

	/**
	 * Each supported type repeats this get, getCurrent and set triple with the column name first
	 * and Provider last.
	 */
	public boolean getBooleanx(String column, String Provider);

	public boolean getCurrentBooleanx(String column, String Provider);

	public void setBooleanx(String column, boolean val, String Provider);

	public byte getBytex(String column, String Provider);

	public byte getCurrentBytex(String column, String Provider);

	public void setBytex(String column, byte val, String Provider);

	public byte[] getByteArrayx(String column, String Provider);

	public byte[] getCurrentByteArrayx(String column, String Provider);

	public void setByteArrayx(String column, byte[] val, String Provider);

	public Date getDatex(String column, String Provider);

	public Date getCurrentDatex(String column, String Provider);

	public void setDatex(String column, Date val, String Provider);

	public double getDoublex(String column, String Provider);

	public double getCurrentDoublex(String column, String Provider);

	public void setDoublex(String column, double val, String Provider);

	public float getFloatx(String column, String Provider);

	public float getCurrentFloatx(String column, String Provider);

	public void setFloatx(String column, float val, String Provider);

	public int getIntx(String column, String Provider);

	public int getCurrentIntx(String column, String Provider);

	public void setIntx(String column, int val, String Provider);

	public long getLongx(String column, String Provider);

	public long getCurrentLongx(String column, String Provider);

	public void setLongx(String column, long val, String Provider);

	public short getShortx(String column, String Provider);

	public short getCurrentShortx(String column, String Provider);

	public void setShortx(String column, short val, String Provider);

	public String getStringx(String column, String Provider);

	public String getCurrentStringx(String column, String Provider);

	public void setStringx(String column, String val, String Provider);

	public String getSqlTextx(String column, String Provider);

	public String getCurrentSqlTextx(String column, String Provider);

	public Time getTimex(String column, String Provider);

	public Time getCurrentTimex(String column, String Provider);

	public void setTimex(String column, Time val, String Provider);

	public Timestamp getTimestampx(String column, String Provider);

	public Timestamp getCurrentTimestampx(String column, String Provider);

	public void setTimestampx(String column, Timestamp val, String Provider);

	public boolean isNullx(String column, String Provider);

	public boolean isCurrentlyNullx(String column, String Provider);

	/**
	 * The boolean in the middle is a null flag, not a column value.
	 */
	public void setNullx(String column, boolean val, String Provider);

	public int getDataTypex(String column, String Provider);

	public boolean hasColumnx(String column, String Provider);

	public com.selmedor.xl.orb.dataaccess.tcError[] getErrorsx(String Provider);

	public com.selmedor.xl.orb.dataaccess.tcError[] getRejectionsx(String Provider);

	/**
	 * The boolean from savex or deletex is explained by hasErrorx, getErrorsx and getRejectionsx,
	 * each also taking Provider.
	 */
	public boolean savex(String Provider);

	public boolean deletex(String Provider);

	public boolean isInsertingx(String Provider);

	public boolean isUpdatingx(String Provider);

	public boolean isDeletingx(String Provider);

	public boolean hasErrorx(String Provider);

	/**
	 * When called through tcPUGRemote, the tcDataSetData argument is copied, so the caller and the
	 * bean each work on their own instance.
	 */
	public void loadDataSetDatax(tcDataSetData disData, String Provider);

	public tcDataSetData extractDataSetDatax(String Provider);

	public void setSourceSystemx(java.lang.String sourceSystem, String Provider);

	public java.lang.String getSourceSystemx(String Provider);

	public boolean okayToInsertx(String Provider);

	public boolean okayToUpdatex(String Provider);

	public boolean okayToDeletex(String Provider);

	/**
	 * No abstract modifier here, unlike getSqlOperation in tcPUG; the two declarations have the
	 * same effect.
	 */
	public int getSqlOperationx(String Provider);

	/**
	 * Placed last here though first in tcPUG; declaration order in an interface does not matter to
	 * callers.
	 */
	public void setKeyNamesx(String[] keyNames, String Provider);

}
