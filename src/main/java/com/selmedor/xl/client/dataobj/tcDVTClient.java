/*
 * Client wrapper for a link data object. It binds to a server object, stores it through
 * setInterface, and initializes it from a two-key array and a row-version array.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcDVT;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcDVTClient extends tcLinkDataObjClient
{
  protected tcDVT ioServerDVT;
  private static Logger logger = 
    Logger.getLogger("Xellerate.JavaClient");

  protected tcDVTClient(tcDataSet poDataSet) {
    super(poDataSet);
  }

  public tcDVTClient(tcDataSet poDataSet, String psDobKey, String psEvtKey, byte[] poDvtRowver)
  {
    super(poDataSet);
    setInterface((tcDVT)bindToServer());

    // Null keys become empty strings and a null row version an empty array before the remote call.
    if (psDobKey == null)
      psDobKey = "";
    if (psEvtKey == null)
      psEvtKey = "";
    if (poDvtRowver == null) {
      poDvtRowver = new byte[0];
    }
    try
    {
      // The DOB key is first in the key array and the EVT key second.
      this.ioServerDVT.LinkDataObj_initialize(new String[] { psDobKey, psEvtKey }, poDvtRowver);
    }
    catch (Exception e) {
      // Exceptions are logged only, so construction still completes.
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDVTClient/" + 
        "tcDVTClient", e.getMessage()), e);
    }
  }

  protected void setInterface(tcDVT poChild) {
    this.ioServerDVT = poChild;
    super.setInterface(this.ioServerDVT);
  }
}
