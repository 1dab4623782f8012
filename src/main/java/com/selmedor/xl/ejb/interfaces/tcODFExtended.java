/*
 * Declares the transaction-qualified form of tcODF. Each method is a tcODF method with an x suffix
 * added to its name and a String transactionID appended as the last parameter; the other
 * parameters and the return type stay the same. Unlike tcOBJExtended, it has no
 * configureReconProfilex, and none of its methods declares a checked exception. It extends nothing
 * and reaches EJB clients through tcODFRemote.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public abstract interface tcODFExtended
{
  /**
   * Returns boolean, like delete in tcODF. The transactionID is its only argument.
   */
  public abstract boolean deletex(String transactionID);
  
  public abstract tcDataSetData extractDataSetDatax(String transactionID);
  
  /**
   * The getters keep the column name first and the transactionID last, for both the get and the
   * getCurrent forms.
   */
  public abstract boolean getBooleanx(String columnName, String transactionID);
  
  public abstract byte getBytex(String columnName, String transactionID);
  
  public abstract byte[] getByteArrayx(String columnName, String transactionID);
  
  public abstract boolean getCurrentBooleanx(String columnName, String transactionID);
  
  public abstract byte getCurrentBytex(String columnName, String transactionID);
  
  public abstract byte[] getCurrentByteArrayx(String columnName, String transactionID);
  
  public abstract Date getCurrentDatex(String columnName, String transactionID);
  
  public abstract double getCurrentDoublex(String columnName, String transactionID);
  
  public abstract float getCurrentFloatx(String columnName, String transactionID);
  
  public abstract int getCurrentIntx(String columnName, String transactionID);
  
  public abstract long getCurrentLongx(String columnName, String transactionID);
  
  public abstract short getCurrentShortx(String columnName, String transactionID);
  
  public abstract String getCurrentSqlTextx(String columnName, String transactionID);
  
  public abstract String getCurrentStringx(String columnName, String transactionID);
  
  public abstract Time getCurrentTimex(String columnName, String transactionID);
  
  public abstract Timestamp getCurrentTimestampx(String columnName, String transactionID);
  
  /**
   * Returns the same bare int as getDataType, and no type constants are declared here.
   */
  public abstract int getDataTypex(String columnName, String transactionID);
  
  public abstract Date getDatex(String columnName, String transactionID);
  
  public abstract double getDoublex(String columnName, String transactionID);
  
  /**
   * getErrorsx and getRejectionsx return tcError arrays. hasErrorx gives the matching boolean.
   */
  public abstract tcError[] getErrorsx(String transactionID);
  
  public abstract float getFloatx(String columnName, String transactionID);
  
  public abstract int getIntx(String columnName, String transactionID);
  
  /**
   * getKeyNamex, getSourceSystemx, getSqlOperationx and getTableNamex take only the transactionID,
   * because the tcODF versions take no arguments.
   */
  public abstract String getKeyNamex(String transactionID);
  
  public abstract long getLongx(String columnName, String transactionID);
  
  public abstract tcError[] getRejectionsx(String transactionID);
  
  public abstract short getShortx(String columnName, String transactionID);
  
  public abstract String getSourceSystemx(String transactionID);
  
  public abstract int getSqlOperationx(String transactionID);
  
  /**
   * There is no setSqlTextx, just as tcODF has no setSqlText.
   */
  public abstract String getSqlTextx(String columnName, String transactionID);
  
  public abstract String getStringx(String columnName, String transactionID);
  
  public abstract String getTableNamex(String transactionID);
  
  public abstract Time getTimex(String columnName, String transactionID);
  
  public abstract Timestamp getTimestampx(String columnName, String transactionID);
  
  public abstract boolean hasColumnx(String columnName, String transactionID);
  
  public abstract boolean hasErrorx(String transactionID);
  
  /**
   * This is the only setup method here. Its parameter order, sSQLLike, p_Buffer and then
   * transactionID, matches initializex in tcOBJExtended.
   */
  public abstract void initializex(String sSQLLike, byte[] p_Buffer, String transactionID);
  
  public abstract boolean isCurrentlyNullx(String columnName, String transactionID);
  
  public abstract boolean isDeletingx(String transactionID);
  
  public abstract boolean isInsertingx(String transactionID);
  
  public abstract boolean isNullx(String columnName, String transactionID);
  
  public abstract boolean isUpdatingx(String transactionID);
  
  /**
   * Sends a tcDataSetData in, while extractDataSetDatax returns one. Both end with the
   * transactionID.
   */
  public abstract void loadDataSetDatax(tcDataSetData data, String transactionID);
  
  public abstract boolean okayToDeletex(String transactionID);
  
  public abstract boolean okayToInsertx(String transactionID);
  
  public abstract boolean okayToUpdatex(String transactionID);
  
  /**
   * Returns boolean, like save in tcODF.
   */
  public abstract boolean savex(String transactionID);
  
  /**
   * Every setter takes the column name, the value, then the transactionID. For setStringx both of
   * the last two parameters are Strings, so swapping them still compiles.
   */
  public abstract void setBooleanx(String columnName, boolean value, String transactionID);
  
  public abstract void setBytex(String columnName, byte value, String transactionID);
  
  public abstract void setByteArrayx(String columnName, byte[] value, String transactionID);
  
  public abstract void setDatex(String columnName, Date value, String transactionID);
  
  public abstract void setDoublex(String columnName, double value, String transactionID);
  
  public abstract void setFloatx(String columnName, float value, String transactionID);
  
  public abstract void setIntx(String columnName, int value, String transactionID);
  
  public abstract void setKeyNamex(String keyName, String transactionID);
  
  public abstract void setLongx(String columnName, long value, String transactionID);
  
  /**
   * Keeps the boolean flag form of setNull, followed by the transactionID.
   */
  public abstract void setNullx(String columnName, boolean value, String transactionID);
  
  public abstract void setShortx(String columnName, short value, String transactionID);
  
  public abstract void setSourceSystemx(String sourceSystem, String transactionID);
  
  public abstract void setStringx(String columnName, String value, String transactionID);
  
  /**
   * Takes the table name first and the transactionID second, like setKeyNamex and
   * setSourceSystemx.
   */
  public abstract void setTableNamex(String tableName, String transactionID);
  
  public abstract void setTimex(String columnName, Time value, String transactionID);
  
  /**
   * Takes a Timestamp value plus the trailing transactionID, mirroring setTimestamp.
   */
  public abstract void setTimestampx(String columnName, Timestamp value, String transactionID);
}
