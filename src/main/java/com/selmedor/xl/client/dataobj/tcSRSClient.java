/*
 * Client wrapper that obtains a tcSRS reference from bindToServer and initializes it as a link
 * data object keyed by two strings, psSvrKey then psSrs_SvrKey, plus a row-version array. Nulls
 * become empty values first, and a failed initialize is logged, not thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcSRS;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcSRSClient extends tcLinkDataObjClient
{
   protected tcSRS ioServerSRS;
   private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
   
   protected tcSRSClient(tcDataSet poDataSet) {
     super(poDataSet);
   }
   public tcSRSClient(tcDataSet poDataSet, String psSvrKey, String psSrs_SvrKey, byte[] poSRSRowver) {
     super(poDataSet);
     setInterface((tcSRS) bindToServer());
     if (psSvrKey == null) { psSvrKey = ""; }
     if (psSrs_SvrKey == null) { psSrs_SvrKey = ""; }
     if (poSRSRowver == null) { poSRSRowver = new byte[0]; }
     try
     {
       // Example: keys "7" and null with a null row version send {"7", ""} and an empty array.
       ioServerSRS.LinkDataObj_initialize(new String[] { psSvrKey, psSrs_SvrKey }, poSRSRowver);
     }
     catch (Exception e)
     {
       logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcSRSClient/tcSRSClient",e.getMessage()),e);
     }
   }
   protected void setInterface(tcSRS poChild) {
      ioServerSRS = poChild;
      super.setInterface(ioServerSRS);
   }
}
