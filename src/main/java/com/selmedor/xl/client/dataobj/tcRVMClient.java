/*
 * Client wrapper that obtains a tcRVM reference from bindToServer and initializes it for one
 * record. The public constructor binds, stores the typed reference through setInterface, replaces
 * null inputs with empty values, then calls the server; a failure in that call is logged, not
 * thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRVM;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRVMClient extends tcLinkDataObjClient
{
   private tcRVM ioServerRVM;
   private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
   protected tcRVMClient(tcDataSet poDataSet) {
      super(poDataSet);
   }
   public tcRVMClient(tcDataSet poDataSet, String psMilKey, String psRVMRecoveryMilKey, byte[] poRVMRowver) {
      super(poDataSet);
      setInterface((tcRVM) bindToServer());
      if (psMilKey == null) { psMilKey = ""; }
      if (psRVMRecoveryMilKey == null) { psRVMRecoveryMilKey = ""; }
      if (poRVMRowver == null) { poRVMRowver = new byte[0]; }
      try {
         // Keys travel as an array in fixed order: psMilKey first, psRVMRecoveryMilKey second.
         ioServerRVM.LinkDataObj_initialize(new String[] { psMilKey, psRVMRecoveryMilKey }, poRVMRowver);
      }
      catch(Exception e) {
         logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcRVMClient/tcRVMClient",e.getMessage()),e);
      }
   }
   protected void setInterface(tcRVM poInterface) {
      ioServerRVM= poInterface;
      super.setInterface(poInterface);
   }
}
