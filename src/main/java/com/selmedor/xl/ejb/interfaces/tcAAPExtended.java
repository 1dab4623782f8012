/*
 * Repeats, one for one, every method declared in tcAAP, each renamed with an x suffix and given a
 * trailing String sessionID argument. It extends no interface, so it stands apart from tcAAP's
 * table data-object contract; tcAAPRemote exposes it to remote clients. Setup, typed column
 * access, the error arrays and save or delete all keep tcAAP's shape with the session added.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public abstract interface tcAAPExtended
{
    /**
     * Takes the table name, key name, one key value, source system and a byte payload in one call,
     * with the session last.
     */
    public abstract void AAP_initializex(String tableName, String keyName,
	    String keyValue, String sourceSystem, byte[] data, String sessionID);
    
    /**
     * deletex and savex declare no checked exceptions and return only a boolean; failure detail is
     * read back with getErrorsx, getRejectionsx and hasErrorx, passing the sessionID.
     */
    public abstract boolean deletex(String sessionID);
    
    public abstract tcDataSetData extractDataSetDatax(String sessionID);
    
    /**
     * Typed getters come in plain and Current forms. Primitive results cannot be null, so isNullx
     * and isCurrentlyNullx tell a null column from zero or false.
     */
    public abstract boolean getBooleanx(String columnName, String sessionID);
    
    public abstract byte getBytex(String columnName, String sessionID);
    
    public abstract byte[] getByteArrayx(String columnName, String sessionID);
    
    public abstract boolean getCurrentBooleanx(String columnName,
	    String sessionID);
    
    public abstract byte getCurrentBytex(String columnName, String sessionID);
    
    public abstract byte[] getCurrentByteArrayx(String columnName,
	    String sessionID);
    
    /**
     * Dates, times and timestamps here are the java.sql types.
     */
    public abstract Date getCurrentDatex(String columnName, String sessionID);
    
    public abstract double getCurrentDoublex(String columnName, String sessionID);
    
    public abstract float getCurrentFloatx(String columnName, String sessionID);
    
    public abstract int getCurrentIntx(String columnName, String sessionID);
    
    public abstract long getCurrentLongx(String columnName, String sessionID);
    
    public abstract short getCurrentShortx(String columnName, String sessionID);
    
    public abstract String getCurrentSqlTextx(String columnName, String sessionID);
    
    public abstract String getCurrentStringx(String columnName, String sessionID);
    
    public abstract Time getCurrentTimex(String columnName, String sessionID);
    
    public abstract Timestamp getCurrentTimestampx(String columnName,
	    String sessionID);
    
    /**
     * Returns an int type code for the named column.
     */
    public abstract int getDataTypex(String columnName, String sessionID);
    
    public abstract Date getDatex(String columnName, String sessionID);
    
    public abstract double getDoublex(String columnName, String sessionID);
    
    public abstract tcError[] getErrorsx(String sessionID);
    
    public abstract float getFloatx(String columnName, String sessionID);
    
    public abstract int getIntx(String columnName, String sessionID);
    
    public abstract String getKeyNamex(String sessionID);
    
    public abstract long getLongx(String columnName, String sessionID);
    
    public abstract tcError[] getRejectionsx(String sessionID);
    
    public abstract short getShortx(String columnName, String sessionID);
    
    public abstract String getSourceSystemx(String sessionID);
    
    /**
     * Returns an int whose codes are not defined in this interface.
     */
    public abstract int getSqlOperationx(String sessionID);
    
    /**
     * SqlText has getSqlTextx and getCurrentSqlTextx but no setter anywhere in this interface.
     */
    public abstract String getSqlTextx(String columnName, String sessionID);
    
    public abstract String getStringx(String columnName, String sessionID);
    
    public abstract String getTableNamex(String sessionID);
    
    public abstract Time getTimex(String columnName, String sessionID);
    
    public abstract Timestamp getTimestampx(String columnName, String sessionID);
    
    /**
     * Checks a column name before a typed accessor is used.
     */
    public abstract boolean hasColumnx(String columnName, String sessionID);
    
    public abstract boolean hasErrorx(String sessionID);
    
    /**
     * The query-string alternative to AAP_initializex.
     */
    public abstract void initializex(String query, byte[] data, String sessionID);
    
    public abstract boolean isCurrentlyNullx(String columnName, String sessionID);
    
    public abstract boolean isDeletingx(String sessionID);
    
    public abstract boolean isInsertingx(String sessionID);
    
    public abstract boolean isNullx(String columnName, String sessionID);
    
    public abstract boolean isUpdatingx(String sessionID);
    
    /**
     * Loads the whole record as a tcDataSetData; extractDataSetDatax returns it in the same form.
     */
    public abstract void loadDataSetDatax(tcDataSetData dataSetData,
	    String sessionID);
    
    public abstract boolean okayToDeletex(String sessionID);
    
    public abstract boolean okayToInsertx(String sessionID);
    
    public abstract boolean okayToUpdatex(String sessionID);
    
    public abstract boolean savex(String sessionID);
    
    /**
     * Each setter takes the column name, then the value, then the session.
     */
    public abstract void setBooleanx(String columnName, boolean value,
	    String sessionID);
    
    public abstract void setBytex(String columnName, byte value, String sessionID);
    
    public abstract void setByteArrayx(String columnName, byte[] value,
	    String sessionID);
    
    public abstract void setDatex(String columnName, Date value, String sessionID);
    
    public abstract void setDoublex(String columnName, double value,
	    String sessionID);
    
    public abstract void setFloatx(String columnName, float value, String sessionID);
    
    public abstract void setIntx(String columnName, int value, String sessionID);
    
    public abstract void setKeyNamex(String tableName, String sessionID);
    
    public abstract void setLongx(String columnName, long value, String sessionID);
    
    /**
     * Takes a flag instead of always marking the column null.
     */
    public abstract void setNullx(String columnName, boolean truth,
	    String sessionID);
    
    public abstract void setShortx(String columnName, short value, String sessionID);
    
    /**
     * Source system is set and read per session, like the table and key names.
     */
    public abstract void setSourceSystemx(String strSrcSystem, String sessionID);
    
    public abstract void setStringx(String columnName, String value,
	    String sessionID);
    
    public abstract void setTableNamex(String tableName, String sessionID);
    
    public abstract void setTimex(String columnName, Time value, String sessionID);
    
    public abstract void setTimestampx(String columnName, Timestamp value,
	    String sessionID);
}
