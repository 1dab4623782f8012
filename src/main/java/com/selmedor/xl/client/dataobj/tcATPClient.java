/*
 * Client wrapper that binds to a server object and records it via setInterface so parent classes
 * share it. It then initializes the object from two keys and a row-version array, with nulls
 * replaced first.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcATP;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcATPClient extends tcTableDataObjClient
{
  protected tcATP ioServerATP;
  private static Logger logger = 
    Logger.getLogger("Xellerate.JavaClient");

  protected tcATPClient(tcDataSet poDataSet) {
    super(poDataSet);
  }

  public tcATPClient(tcDataSet poDataSet, String psAtpKey, String psAdtKey, byte[] poAtpRowver)
  {
    super(poDataSet);
    // This must come before the initialize call, which goes through the field this sets.
    setInterface((tcATP)bindToServer());

    if (psAtpKey == null) {
      psAtpKey = "";
    }
    if (psAdtKey == null) {
      psAdtKey = "";
    }
    if (poAtpRowver == null) {
      poAtpRowver = new byte[0];
    }
    try
    {
      // Any exception is only logged, so the caller gets a client either way.
      this.ioServerATP.ATP_initialize(psAtpKey, psAdtKey, poAtpRowver); } catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcATPClient/" + 
        "tcATPClient", e.getMessage()), e);
    }
  }

  protected void setInterface(tcATP poChild) {
    this.ioServerATP = poChild;
    super.setInterface(this.ioServerATP);
  }
}
