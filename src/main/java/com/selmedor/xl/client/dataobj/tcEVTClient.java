/*
 * Client handle for one remote tcEVT record. The public constructor binds to the server, registers
 * the stub with the base class, then initializes it with the key and row version, replacing nulls
 * with empty values. Initialization failures are only logged, so construction still completes.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcEVT;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcEVTClient
  extends tcTableDataObjClient
{
  protected tcEVT ioServerEVT;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
  
  protected tcEVTClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }
  
  public tcEVTClient(tcDataSet poDataSet, String psEvtKey, byte[] poEvtRowver)
  {
    super(poDataSet);
    
    setInterface((tcEVT)bindToServer());
    if (psEvtKey == null) {
      psEvtKey = "";
    }
    if (poEvtRowver == null) {
      poEvtRowver = new byte[0];
    }
    try
    {
      this.ioServerEVT.initialize(psEvtKey, poEvtRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEVTClient/tcEVTClient", 
        e.getMessage()), e);
    }
  }
  
  /**
   * Keeps the typed stub here and also passes it to the base class, so both levels use the same
   * object.
   */
  protected void setInterface(tcEVT poChild)
  {
    this.ioServerEVT = poChild;
    super.setInterface(this.ioServerEVT);
  }
}
