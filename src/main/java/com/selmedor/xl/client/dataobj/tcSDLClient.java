/*
 * Client wrapper that obtains a tcSDL reference from bindToServer and initializes it with
 * psSdlKey, psSdkKey and a row-version array. Null keys become "" and a null array becomes an
 * empty one before the call, and an initialize failure is logged rather than thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcSDL;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcSDLClient extends tcTableDataObjClient
{
   protected tcSDL ioServerSDL;
   private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
   
   /**
    * Only calls the superclass; ioServerSDL stays null until setInterface is called.
    */
   protected tcSDLClient(tcDataSet poDataSet) {
      super(poDataSet);
   }
   public tcSDLClient(tcDataSet poDataSet, String psSdlKey, String psSdkKey, byte[] poSdlRowver) {
     super(poDataSet);
     setInterface((tcSDL) bindToServer());
     if (psSdlKey == null) { psSdlKey = ""; }
     if (psSdkKey == null) { psSdkKey = ""; }
     if (poSdlRowver == null) { poSdlRowver = new byte[0]; }
     try
     {
       ioServerSDL.SDL_initialize(psSdlKey, psSdkKey, poSdlRowver);
     }
     catch (Exception e)
     {
       logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcSDLClient/tcSDLClient",e.getMessage()),e);
     }
   }
   protected void setInterface(tcSDL poChild) {
      ioServerSDL = poChild;
      super.setInterface(ioServerSDL);
   }
}
