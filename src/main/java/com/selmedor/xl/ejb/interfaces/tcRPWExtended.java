package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

/**
 * Remote-facing mirror of tcRPW. Each method adds one String argument, placed last.
 */
public abstract interface tcRPWExtended
{

   /**
    * Marked abstract explicitly; in an interface this changes nothing.
    */
   public abstract int getSqlOperationx(String p0);
   /**
    * Same pattern as tcROPExtended: the original arguments come first and the extra String comes
    * last.
    */
   public void setKeyNamesx(String[] p0, String p1);
   public void increasePriorityx(String p0);
   public void decreasePriorityx(String p0);
   /**
    * Takes key names, a byte array and the trailing String, matching LinkDataObj_initialize with
    * one extra argument.
    */
   public void LinkDataObj_initializex(String[] p0, byte[] p1, String p2);
   public void setTableNamex(String p0, String p1);
   public String getTableNamex(String p0);
   public void setKeyNamex(String p0, String p1);
   public String getKeyNamex(String p0);
   public void initializex(String p0, byte[] p1, String p2);
   public boolean getBooleanx(String p0, String p1);
   public boolean getCurrentBooleanx(String p0, String p1);
   public void setBooleanx(String p0, boolean p1, String p2);
   public byte getBytex(String p0, String p1);
   public byte getCurrentBytex(String p0, String p1);
   public void setBytex(String p0, byte p1, String p2);
   public byte[] getByteArrayx(String p0, String p1);
   public byte[] getCurrentByteArrayx(String p0, String p1);
   public void setByteArrayx(String p0, byte[] p1, String p2);
   public java.sql.Date getDatex(String p0, String p1);
   public java.sql.Date getCurrentDatex(String p0, String p1);
   public void setDatex(String p0, java.sql.Date p1, String p2);
   public double getDoublex(String p0, String p1);
   public double getCurrentDoublex(String p0, String p1);
   public void setDoublex(String p0, double p1, String p2);
   public float getFloatx(String p0, String p1);
   public float getCurrentFloatx(String p0, String p1);
   public void setFloatx(String p0, float p1, String p2);
   public int getIntx(String p0, String p1);
   public int getCurrentIntx(String p0, String p1);
   public void setIntx(String p0, int p1, String p2);
   public long getLongx(String p0, String p1);
   public long getCurrentLongx(String p0, String p1);
   public void setLongx(String p0, long p1, String p2);
   public short getShortx(String p0, String p1);
   public short getCurrentShortx(String p0, String p1);
   public void setShortx(String p0, short p1, String p2);
   public String getStringx(String p0, String p1);
   public String getCurrentStringx(String p0, String p1);
   public void setStringx(String p0, String p1, String p2);
   public String getSqlTextx(String p0, String p1);
   public String getCurrentSqlTextx(String p0, String p1);
   public java.sql.Time getTimex(String p0, String p1);
   public java.sql.Time getCurrentTimex(String p0, String p1);
   public void setTimex(String p0, java.sql.Time p1, String p2);
   public java.sql.Timestamp getTimestampx(String p0, String p1);
   public java.sql.Timestamp getCurrentTimestampx(String p0, String p1);
   public void setTimestampx(String p0, java.sql.Timestamp p1, String p2);
   public boolean isNullx(String p0, String p1);
   public boolean isCurrentlyNullx(String p0, String p1);
   public void setNullx(String p0, boolean p1, String p2);
   public int getDataTypex(String p0, String p1);
   public boolean hasColumnx(String p0, String p1);
   /**
    * Methods without arguments in tcRPW take only the trailing String here.
    */
   public tcError[] getErrorsx(String p0);
   public tcError[] getRejectionsx(String p0);
   public boolean savex(String p0);
   public boolean deletex(String p0);
   public boolean isInsertingx(String p0);
   public boolean isUpdatingx(String p0);
   public boolean isDeletingx(String p0);
   public boolean hasErrorx(String p0);
   public void loadDataSetDatax(tcDataSetData p0, String p1);
   public tcDataSetData extractDataSetDatax(String p0);
   public String getSourceSystemx(String p0);
   public void setSourceSystemx(String p0, String p1);
   public boolean okayToInsertx(String p0);
   public boolean okayToUpdatex(String p0);
   public boolean okayToDeletex(String p0);
   /**
    * Counterpart of setPriority. This must be updated together with tcRPW if the priority
    * signature changes.
    */
   public void setPriorityx(int p0, String p1);
}
