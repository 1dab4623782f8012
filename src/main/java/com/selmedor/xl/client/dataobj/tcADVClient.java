/*
 * Client wrapper that gets a server object from bindToServer and passes it up the class chain
 * through setInterface. It then initializes that object from two keys and a row-version byte
 * array.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcADV;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcADVClient extends tcTableDataObjClient
{
  protected tcADV ioServerADV;
  private static Logger logger = 
    Logger.getLogger("Xellerate.JavaClient");

  protected tcADVClient(tcDataSet poDataSet) {
    super(poDataSet);
  }

  public tcADVClient(tcDataSet poDataSet, String psAdvKey, String psAdpKey, byte[] poAdvRowver)
  {
    super(poDataSet);
    setInterface((tcADV)bindToServer());

    // Null keys are replaced with empty strings and a null row version with an empty array before
    // the remote call.
    if (psAdvKey == null) {
      psAdvKey = "";
    }
    if (psAdpKey == null) {
      psAdpKey = "";
    }
    if (poAdvRowver == null) {
      poAdvRowver = new byte[0];
    }
    try
    {
      // Exceptions are logged, not rethrown, so construction completes even if initialization
      // fails.
      this.ioServerADV.ADV_initialize(psAdvKey, psAdpKey, poAdvRowver); } catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADVClient/" + 
        "tcADVClient", e.getMessage()), e);
    }
  }

  protected void setInterface(tcADV poChild) {
    this.ioServerADV = poChild;
    super.setInterface(this.ioServerADV);
  }
}
