/*
 * Client handle for one remote tcERR record. The public constructor binds to the server, registers
 * the stub with the base class, then initializes it with the key and row version, replacing nulls
 * with empty values. Initialization failures are only logged, so construction still completes.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcERR;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcERRClient
  extends tcTableDataObjClient
{
  protected tcERR ioServerERR;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
  
  protected tcERRClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }
  
  public tcERRClient(tcDataSet poDataSet, String psErrKey, byte[] poErrRowver)
  {
    super(poDataSet);
    
    setInterface((tcERR)bindToServer());
    if (psErrKey == null) {
      psErrKey = "";
    }
    if (poErrRowver == null) {
      poErrRowver = new byte[0];
    }
    try
    {
      this.ioServerERR.initialize(psErrKey, poErrRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcERRClient/tcERRClient", 
        e.getMessage()), e);
    }
  }
  
  /**
   * Keeps the typed stub here and also passes it to the base class, so both levels use the same
   * object.
   */
  protected void setInterface(tcERR poChild)
  {
    this.ioServerERR = poChild;
    super.setInterface(this.ioServerERR);
  }
}
