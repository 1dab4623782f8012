/*
 * Mirrors every operation of tcRPW under the same name with an x suffix, each taking one extra
 * String parameter, instanceId, as its last argument. It extends no interface, so callers of
 * tcRPWRemote see only the methods listed here and none inherited through tcLinkDataObjectIntf.
 * Its members match tcROPExtended apart from setPriorityx. A method added to tcRPW without an x
 * counterpart here stays off the remote view.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

public abstract interface tcRPWExtended
{

   /**
    * The explicit abstract modifier has no effect, since every bodiless interface method is
    * implicitly abstract, and the same holds for the interface's abstract keyword.
    */
   public abstract int getSqlOperationx(String instanceId);
   /**
    * Apart from the trailing instanceId, each parameter keeps the type and order of its tcRPW
    * counterpart; for example setKeyNames(String[]) becomes setKeyNamesx(String[], String).
    */
   public void setKeyNamesx(String[] keyNames, String instanceId);
   public void increasePriorityx(String instanceId);
   public void decreasePriorityx(String instanceId);
   /**
    * Takes key values, a byte array and the trailing String, matching LinkDataObj_initialize with
    * one extra argument.
    */
   public void LinkDataObj_initializex(String[] keyValues, byte[] rowVersion, String instanceId);
   public void setTableNamex(String tableName, String instanceId);
   public String getTableNamex(String instanceId);
   public void setKeyNamex(String keyName, String instanceId);
   public String getKeyNamex(String instanceId);
   public void initializex(String key, byte[] rowVersion, String instanceId);
   /**
    * Column access keeps the get, getCurrent and set triple per value type, with instanceId after
    * the column name and, for setters, after the value, as in setBooleanx(columnName, value,
    * instanceId).
    */
   public boolean getBooleanx(String columnName, String instanceId);
   public boolean getCurrentBooleanx(String columnName, String instanceId);
   public void setBooleanx(String columnName, boolean value, String instanceId);
   public byte getBytex(String columnName, String instanceId);
   public byte getCurrentBytex(String columnName, String instanceId);
   public void setBytex(String columnName, byte value, String instanceId);
   public byte[] getByteArrayx(String columnName, String instanceId);
   public byte[] getCurrentByteArrayx(String columnName, String instanceId);
   public void setByteArrayx(String columnName, byte[] value, String instanceId);
   public java.sql.Date getDatex(String columnName, String instanceId);
   public java.sql.Date getCurrentDatex(String columnName, String instanceId);
   public void setDatex(String columnName, java.sql.Date value, String instanceId);
   public double getDoublex(String columnName, String instanceId);
   public double getCurrentDoublex(String columnName, String instanceId);
   public void setDoublex(String columnName, double value, String instanceId);
   public float getFloatx(String columnName, String instanceId);
   public float getCurrentFloatx(String columnName, String instanceId);
   public void setFloatx(String columnName, float value, String instanceId);
   public int getIntx(String columnName, String instanceId);
   public int getCurrentIntx(String columnName, String instanceId);
   public void setIntx(String columnName, int value, String instanceId);
   public long getLongx(String columnName, String instanceId);
   public long getCurrentLongx(String columnName, String instanceId);
   public void setLongx(String columnName, long value, String instanceId);
   public short getShortx(String columnName, String instanceId);
   public short getCurrentShortx(String columnName, String instanceId);
   public void setShortx(String columnName, short value, String instanceId);
   public String getStringx(String columnName, String instanceId);
   public String getCurrentStringx(String columnName, String instanceId);
   public void setStringx(String columnName, String value, String instanceId);
   public String getSqlTextx(String columnName, String instanceId);
   public String getCurrentSqlTextx(String columnName, String instanceId);
   public java.sql.Time getTimex(String columnName, String instanceId);
   public java.sql.Time getCurrentTimex(String columnName, String instanceId);
   public void setTimex(String columnName, java.sql.Time value, String instanceId);
   public java.sql.Timestamp getTimestampx(String columnName, String instanceId);
   public java.sql.Timestamp getCurrentTimestampx(String columnName, String instanceId);
   public void setTimestampx(String columnName, java.sql.Timestamp value, String instanceId);
   /**
    * The primitive getters cannot return null, so null state is read only through isNullx and
    * isCurrentlyNullx.
    */
   public boolean isNullx(String columnName, String instanceId);
   public boolean isCurrentlyNullx(String columnName, String instanceId);
   public void setNullx(String columnName, boolean nullValue, String instanceId);
   public int getDataTypex(String columnName, String instanceId);
   public boolean hasColumnx(String columnName, String instanceId);
   public tcError[] getErrorsx(String instanceId);
   public tcError[] getRejectionsx(String instanceId);
   public boolean savex(String instanceId);
   public boolean deletex(String instanceId);
   public boolean isInsertingx(String instanceId);
   public boolean isUpdatingx(String instanceId);
   public boolean isDeletingx(String instanceId);
   public boolean hasErrorx(String instanceId);
   public void loadDataSetDatax(tcDataSetData dataSetData, String instanceId);
   public tcDataSetData extractDataSetDatax(String instanceId);
   /**
    * The source-system pair is declared getter first, the reverse of tcRPW's order; declaration
    * order in an interface has no effect on callers.
    */
   public String getSourceSystemx(String instanceId);
   public void setSourceSystemx(String sourceSystem, String instanceId);
   public boolean okayToInsertx(String instanceId);
   public boolean okayToUpdatex(String instanceId);
   public boolean okayToDeletex(String instanceId);
   /**
    * setPriorityx keeps the int first and instanceId last; it is the one method here with no
    * counterpart in tcROPExtended.
    */
   public void setPriorityx(int pnPriority, String instanceId);
}
