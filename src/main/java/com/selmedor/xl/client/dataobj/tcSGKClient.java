/*
 * Client wrapper that obtains a tcSGK reference from bindToServer and initializes it with one key
 * and a row-version array. The two-argument constructor delegates with an empty row version, and
 * the full one replaces nulls with empty values before calling initialize, logging any failure
 * instead of throwing.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcSGK;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcSGKClient extends tcKeylessDataObjClient
{
   protected tcSGK ioServerSGK;
   private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
   
   protected tcSGKClient(tcDataSet poDataSet) {
      super(poDataSet);
   }
   public tcSGKClient(tcDataSet poDataSet, String psSgkKey) {
      // Same result as passing null for the row version: either way the server gets an empty
      // array.
      this(poDataSet, psSgkKey, new byte[0]);
   }
   public tcSGKClient(tcDataSet poDataSet, String psSgkKey, byte[] poSgkRowver) {
      super(poDataSet);
      setInterface((tcSGK) bindToServer());
      if (psSgkKey == null) { psSgkKey = ""; }
      if (poSgkRowver == null) { poSgkRowver = new byte[0]; }
      try {
        ioServerSGK.initialize(psSgkKey, poSgkRowver);
      }
      catch(Exception e) {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcSGKClient/tcSGKClient",e.getMessage()),e);
      }
   }
   protected void setInterface(tcSGK poChild) {
      ioServerSGK = poChild;
      super.setInterface(ioServerSGK);
   }
}
