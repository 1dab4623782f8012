/*
 * Client wrapper for a link data object. It binds to a server object, stores it through
 * setInterface, and initializes it from a two-key array plus a row-version array.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcDAV;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcDAVClient extends tcLinkDataObjClient
{
  protected tcDAV ioServerDAV;
  private static Logger logger = 
    Logger.getLogger("Xellerate.JavaClient");

  protected tcDAVClient(tcDataSet poDataSet) {
    super(poDataSet);
  }

  public tcDAVClient(tcDataSet poDataSet, String psDobKey, String psAdvKey, byte[] poDavRowver)
  {
    super(poDataSet);
    setInterface((tcDAV)bindToServer());

    // Null keys become empty strings and a null row version an empty array before the remote call.
    if (psAdvKey == null)
      psAdvKey = "";
    if (psDobKey == null)
      psDobKey = "";
    if (poDavRowver == null) {
      poDavRowver = new byte[0];
    }
    try
    {
      // The array holds the DOB key first, then the ADV key.
      this.ioServerDAV.LinkDataObj_initialize(new String[] { psDobKey, psAdvKey }, poDavRowver);
    }
    catch (Exception e) {
      // Exceptions are logged only, so the constructor returns normally.
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDAVClient/" + 
        "tcDAVClient", e.getMessage()), e);
    }
  }

  protected void setInterface(tcDAV poChild) {
    this.ioServerDAV = poChild;
    super.setInterface(this.ioServerDAV);
  }
}
