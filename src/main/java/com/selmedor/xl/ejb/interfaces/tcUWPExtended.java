/*
 * Declares a session-scoped counterpart of the tcUWP contract. Each method takes a tcUWP method's
 * name plus a trailing x and keeps that method's parameters and result. It then adds a final
 * String session_Id. It does not extend tcUWP or tcLinkDataObjectIntf, so an object of one type
 * can serve as the other only if it implements both. tcUWPRemote is the only interface shown that
 * extends it.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The abstract modifier is redundant; the methods omit it and are abstract anyway.
 */
public abstract interface tcUWPExtended{

    /**
     * The key array is named keyValues here and keyNames in tcUWP; only the types String[] and
     * byte[] have to line up.
     */
    public void LinkDataObj_initializex(String[] keyValues, byte[] nameValueData, String session_Id);

    public boolean deletex(String session_Id);

    public tcDataSetData extractDataSetDatax(String session_Id);

    /**
     * The column argument is named keyName in these accessors, though it stands where tcUWP takes
     * columnName.
     */
    public boolean getBooleanx(String keyName, String session_Id);

    public byte getBytex(String keyName, String session_Id);

    public byte[] getByteArrayx(String keyName, String session_Id);

    public boolean getCurrentBooleanx(String keyName, String session_Id);

    public byte getCurrentBytex(String keyName, String session_Id);

    public byte[] getCurrentByteArrayx(String keyName, String session_Id);

    public Date getCurrentDatex(String keyName, String session_Id);

    public double getCurrentDoublex(String keyName, String session_Id);

    public float getCurrentFloatx(String keyName, String session_Id);

    public int getCurrentIntx(String keyName, String session_Id);

    public long getCurrentLongx(String keyName, String session_Id);

    public short getCurrentShortx(String keyName, String session_Id);

    public String getCurrentSqlTextx(String keyName, String session_Id);

    public String getCurrentStringx(String keyName, String session_Id);

    public Time getCurrentTimex(String keyName, String session_Id);

    public Timestamp getCurrentTimestampx(String keyName, String session_Id);

    public int getDataTypex(String keyName, String session_Id);

    /**
     * getDatex, getTimex and getTimestampx return the java.sql types from the imports, the same
     * classes tcUWP uses.
     */
    public Date getDatex(String keyName, String session_Id);

    public double getDoublex(String keyName, String session_Id);

    public tcError[] getErrorsx(String session_Id);

    public float getFloatx(String keyName, String session_Id);

    public int getIntx(String keyName, String session_Id);

    public String getKeyNamex(String session_Id);

    public long getLongx(String keyName, String session_Id);

    public tcError[] getRejectionsx(String session_Id);

    public short getShortx(String keyName, String session_Id);

    public String getSourceSystemx(String session_Id);

    public int getSqlOperationx(String session_Id);

    public String getSqlTextx(String keyName, String session_Id);

    public String getStringx(String keyName, String session_Id);

    public String getTableNamex(String session_Id);

    public Time getTimex(String keyName, String session_Id);

    public Timestamp getTimestampx(String keyName, String session_Id);

    public boolean hasColumnx(String keyName, String session_Id);

    public boolean hasErrorx(String session_Id);

    public void initializex(String sourceSystem, byte[] metadata, String session_Id);

    public boolean isCurrentlyNullx(String keyName, String session_Id);

    public boolean isDeletingx(String session_Id);

    public boolean isInsertingx(String session_Id);

    public boolean isNullx(String keyName, String session_Id);

    public boolean isUpdatingx(String session_Id);

    public void loadDataSetDatax(tcDataSetData dataSetData, String session_Id);

    public boolean okayToDeletex(String session_Id);

    public boolean okayToInsertx(String session_Id);

    public boolean okayToUpdatex(String session_Id);

    /**
     * savex and deletex return only a boolean; tcError details are read through getErrorsx and
     * getRejectionsx.
     */
    public boolean savex(String session_Id);

    public void setBooleanx(String keyName, boolean value, String session_Id);

    public void setBytex(String keyName, byte value, String session_Id);

    public void setByteArrayx(String keyName, byte[] value, String session_Id);

    public void setDatex(String keyName, Date value, String session_Id);

    public void setDoublex(String keyName, double value, String session_Id);

    public void setFloatx(String keyName, float value, String session_Id);

    public void setIntx(String keyName, int value, String session_Id);

    public void setKeyNamex(String keyName, String session_Id);

    /**
     * Sets the key as a String array, while setKeyNamex above takes a single String.
     */
    public void setKeyNamesx(String[] keyNames, String session_Id);

    public void setLongx(String keyName, long value, String session_Id);

    /**
     * The boolean is named value here, matching tcUWP.setNull, while the table interfaces call it
     * nullValue.
     */
    public void setNullx(String keyName, boolean value, String session_Id);

    public void setShortx(String keyName, short value, String session_Id);

    public void setSourceSystemx(String sourceSystem, String session_Id);

    public void setStringx(String keyName, String value, String session_Id);

    public void setTableNamex(String tableName, String session_Id);

    public void setTimex(String keyName, Time value, String session_Id);

    public void setTimestampx(String keyName, Timestamp value, String session_Id);

}
