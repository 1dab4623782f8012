/*
 * Client wrapper that obtains a tcSRE reference from bindToServer, initializes it with psSreKey,
 * psSdkKey and a row-version array, and forwards two ordering calls. Nulls become empty values
 * before initialization, and every server call logs any exception rather than throwing it.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcSRE;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcSREClient extends tcTableDataObjClient
{
  protected tcSRE ioServerSRE;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

  protected tcSREClient(tcDataSet poDataSet) {
    super(poDataSet);
  }
  public tcSREClient(tcDataSet poDataSet, String psSreKey, String psSdkKey, byte[] poSreRowver) {
    super(poDataSet);
    setInterface((tcSRE) bindToServer());
    if (psSreKey == null) { psSreKey = ""; }
    if (psSdkKey == null) { psSdkKey = ""; }
    if (poSreRowver == null) { poSreRowver = new byte[0]; }
    try
    {
    ioServerSRE.SRE_initialize(psSreKey, psSdkKey, poSreRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcSREClient/tcSREClient",e.getMessage()),e);
    }
   }
   protected void setInterface(tcSRE poChild) {
      ioServerSRE = poChild;
      super.setInterface(ioServerSRE);
   }
   /**
    * Forwards to the server's decreaseOrder; nothing is returned, and a failure appears only in
    * the log.
    */
   public void decreaseOrder() {
    try
    {
      ioServerSRE.decreaseOrder();
    }
    catch (Exception e)
    {
     logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcSREClient/decreaseOrder",e.getMessage()),e);
    }
   }
   /**
    * Forwards to the server's increaseOrder, the counterpart of decreaseOrder.
    */
   public void increasepriority() {
     try
     {
       ioServerSRE.increaseOrder();
     }
     catch (Exception e)
     {
     logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcSREClient/increasepriority",e.getMessage()),e);
     }
   }
}
