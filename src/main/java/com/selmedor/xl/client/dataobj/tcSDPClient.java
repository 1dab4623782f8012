/*
 * Client wrapper that obtains a tcSDP reference from bindToServer and initializes it with
 * psSdpKey, psSdcKey and a row-version array. Null keys become "" and a null array becomes an
 * empty one before the call, and an initialize failure is logged rather than thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcSDP;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcSDPClient extends tcTableDataObjClient
{
   protected tcSDP ioServerSDP;
   private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
   
   protected tcSDPClient(tcDataSet poDataSet) {
     super(poDataSet);
   }
   public tcSDPClient(tcDataSet poDataSet, String psSdpKey, String psSdcKey, byte[] poSdpRowver) {
     super(poDataSet);
     setInterface((tcSDP) bindToServer());
     if (psSdpKey == null) { psSdpKey = ""; }
     if (psSdcKey == null) { psSdcKey = ""; }
     if (poSdpRowver == null) { poSdpRowver = new byte[0]; }
     try
     {
     ioServerSDP.SDP_initialize(psSdpKey, psSdcKey, poSdpRowver);
     } 
     catch (Exception e)
     {
       logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcSDPClient/tcSDPClient",e.getMessage()),e);
     }
   }
   /**
    * Stores the typed reference and passes the same object to the superclass, so both refer to one
    * server object.
    */
   protected void setInterface(tcSDP poChild) {
      ioServerSDP = poChild;
      super.setInterface(ioServerSDP);
   }
}
