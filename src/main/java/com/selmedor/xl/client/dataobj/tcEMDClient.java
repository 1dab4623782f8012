/*
 * Client handle for one remote tcEMD record. The public constructor binds to the server, registers
 * the stub with the base class, then initializes it with the key and row version, replacing nulls
 * with empty values. Initialization failures are only logged, so construction still completes.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcEMD;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcEMDClient
  extends tcTableDataObjClient
{
  protected tcEMD ioServerEMD;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
  
  protected tcEMDClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }
  
  public tcEMDClient(tcDataSet poDataSet, String psEMDKey, byte[] poEMDRowver)
  {
    super(poDataSet);
    
    setInterface((tcEMD)bindToServer());
    if (psEMDKey == null) {
      psEMDKey = "";
    }
    if (poEMDRowver == null) {
      poEMDRowver = new byte[0];
    }
    try
    {
      this.ioServerEMD.initialize(psEMDKey, poEMDRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEMDClient/tcEMDClient", e.getMessage()), e);
    }
  }
  
  /**
   * Keeps the typed stub here and also passes it to the base class, so both levels use the same
   * object.
   */
  protected void setInterface(tcEMD poChild)
  {
    this.ioServerEMD = poChild;
    super.setInterface(this.ioServerEMD);
  }
}
