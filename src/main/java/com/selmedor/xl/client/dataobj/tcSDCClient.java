/*
 * Client wrapper that obtains a tcSDC reference from bindToServer and initializes it with
 * psSdcKey, psSdkKey and a row-version array, in that order, after replacing nulls with empty
 * values. An exception from the initialize call is logged, not thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcSDC;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcSDCClient extends tcTableDataObjClient
{
   protected tcSDC ioServerSDC;
   private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
   
   protected tcSDCClient(tcDataSet poDataSet) {
      super(poDataSet);
   }
   public tcSDCClient(tcDataSet poDataSet, String psSdcKey, String psSdkKey, byte[] poSdcRowver) {
     super(poDataSet);
     setInterface((tcSDC) bindToServer());
     if (psSdcKey == null) { psSdcKey = ""; }
     if (psSdkKey == null) { psSdkKey = ""; }
     if (poSdcRowver == null) { poSdcRowver = new byte[0]; }
     try
     {
       ioServerSDC.SDC_initialize(psSdcKey, psSdkKey, poSdcRowver);
     }
     catch (Exception e)
     {
       logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcSDCClient/tcSDCClient",e.getMessage()),e);
     }
   }
   /**
    * Hands the same reference to the superclass, so this typed field and the superclass refer to
    * one server object.
    */
   protected void setInterface(tcSDC poChild) {
      ioServerSDC = poChild;
      super.setInterface(ioServerSDC);
   }
}
