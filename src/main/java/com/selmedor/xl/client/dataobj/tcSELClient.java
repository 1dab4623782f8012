/*
 * Client wrapper that obtains a tcSEL reference from bindToServer and initializes it with three
 * keys and a row-version array. Each null key becomes "" and a null array becomes an empty one
 * before the call, and an exception from initialization is logged rather than thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcSEL;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcSELClient extends tcTableDataObjClient
{
   protected tcSEL ioServerSEL;
   private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
   
   protected tcSELClient(tcDataSet poDataSet) {
      super(poDataSet);
   }
   public tcSELClient(tcDataSet poDataSet, String psSelKey, String psUgpKey, String psDobKey, byte[] poSelRowver) {
     super(poDataSet);
     setInterface((tcSEL) bindToServer());
     if (psSelKey == null) { psSelKey = ""; }
     if (psUgpKey == null) { psUgpKey = ""; }
     if (psDobKey == null) { psDobKey = ""; }
     if (poSelRowver == null) { poSelRowver = new byte[0]; }
     try
     {
       // Keys go in parameter order psSelKey, psUgpKey, psDobKey, followed by the row version.
       ioServerSEL.SEL_initialize(psSelKey, psUgpKey, psDobKey, poSelRowver);
     }
     catch (Exception e)
     {
       logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcSELClient/tcSELClient",e.getMessage()),e);
     }
     
   }
   protected void setInterface(tcSEL poChild) {
      ioServerSEL = poChild;
      super.setInterface(ioServerSEL);
   }
  
}
