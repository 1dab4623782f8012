/*
 * Client wrapper that binds to a server object and keeps a typed reference that setInterface also
 * hands to its parent. It then asks the object to initialize from two keys and a row-version
 * array.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcARS;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcARSClient extends tcTableDataObjClient
{
  protected tcARS ioServerARS;
  private static Logger logger = 
    Logger.getLogger("Xellerate.JavaClient");

  protected tcARSClient(tcDataSet poDataSet) {
    super(poDataSet);
  }

  public tcARSClient(tcDataSet poDataSet, String psARSKey, String psAdpKey, byte[] poARSRowver)
  {
    super(poDataSet);
    setInterface((tcARS)bindToServer());

    // Each null argument becomes an empty string or empty array, so ARS_initialize never receives
    // null.
    if (psARSKey == null) {
      psARSKey = "";
    }
    if (psAdpKey == null) {
      psAdpKey = "";
    }
    if (poARSRowver == null) {
      poARSRowver = new byte[0];
    }
    try
    {
      // A failure here is logged and swallowed, leaving a constructed client behind.
      this.ioServerARS.ARS_initialize(psARSKey, psAdpKey, poARSRowver); } catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcARSClient/" + 
        "tcARSClient", e.getMessage()), e);
    }
  }

  protected void setInterface(tcARS poChild) {
    this.ioServerARS = poChild;
    super.setInterface(this.ioServerARS);
  }
}
