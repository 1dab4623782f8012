/*
 * Client wrapper that obtains a tcSPD reference from bindToServer and initializes it with one key
 * and a row-version array. A null key becomes "" and a null array an empty one first, and an
 * exception from SPD_initialize is logged rather than thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcSPD;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcSPDClient extends tcTableDataObjClient
{
   /**
    * Private, so subclasses cannot read it directly; it is set only in setInterface.
    */
   private tcSPD ioServerSPD;
   private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

   protected tcSPDClient(tcDataSet poDataSet) {
      super(poDataSet);
   }
   public tcSPDClient(tcDataSet poDataSet, String psSpdKey, byte[] poSpdRowver) {
      super(poDataSet);
      setInterface((tcSPD) bindToServer());
      if (psSpdKey == null) { psSpdKey = ""; }
      if (poSpdRowver == null) { poSpdRowver = new byte[0]; }
      try {
         ioServerSPD.SPD_initialize(psSpdKey, poSpdRowver);
      }
      catch(Exception e) {
         logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcSPDClient/tcSPDClient",e.getMessage()),e);
      }
   }
   protected void setInterface(tcSPD poInterface) {
      ioServerSPD= poInterface;
      super.setInterface(poInterface);
   }
}
