/*
 * Client wrapper that obtains a tcSCH reference from bindToServer, initializes it with one key and
 * a row-version array, and exposes two read calls for the server's original values. The
 * constructor and both getters catch any exception from the server call and log it; the getters
 * then return null, so callers must treat null as a failed lookup.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcSCH;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcSCHClient extends tcTableDataObjClient
{
   protected tcSCH ioServerSCH;
   private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
   
   protected tcSCHClient(tcDataSet poDataSet) {
      super(poDataSet);
   }
   public tcSCHClient(tcDataSet poDataSet, String psSchKey, byte[] poSchRowver) {
      super(poDataSet);
      setInterface((tcSCH) bindToServer());
      // Null inputs become "" and an empty array, so the server never receives null for them.
      if (psSchKey == null) { psSchKey = ""; }
      if (poSchRowver == null) { poSchRowver = new byte[0]; }
      try {
         ioServerSCH.initialize(psSchKey, poSchRowver);
      }
      catch(Exception e) {
         logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcSCHClient/tcSCHClient",e.getMessage()),e);
      }
   }
   public String getOriginalSchDataInSqlFormat() {
      try {
         return ioServerSCH.getOriginalSchData();
      }
      catch(Exception e) {
         logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcSCHClient/getOriginalSchDataInSqlFormat",e.getMessage()),e);
      }
      // Reached only when the server call threw; null is the failure marker.
      return null;
   }
   public String getOriginalSchStatus() {
      try {
         return ioServerSCH.getOriginalSchStatus();
      }
      catch(Exception e) {
         logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcSCHClient/getOriginalSchStatus",e.getMessage()),e);
      }
      return null;
   }
   protected void setInterface(tcSCH poChild) {
      ioServerSCH = poChild;
      super.setInterface(poChild);
   }
}
