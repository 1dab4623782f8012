/*
 * Client wrapper for a link data object. It binds to a server object, stores it through
 * setInterface, and initializes it from a two-key array and a row-version array.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcDEP;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcDEPClient extends tcLinkDataObjClient
{
  protected tcDEP ioServerDEP;
  private static Logger logger = 
    Logger.getLogger("Xellerate.JavaClient");

  protected tcDEPClient(tcDataSet poDataSet) {
    super(poDataSet);
  }

  /**
   * This passes an empty row-version array, the same value a null would be turned into by the full
   * constructor.
   */
  public tcDEPClient(tcDataSet poDataSet, String psDepKey, String psMilKey)
  {
    this(poDataSet, psDepKey, psMilKey, new byte[0]);
  }

  public tcDEPClient(tcDataSet poDataSet, String psDepKey, String psMilKey, byte[] poDepRowver)
  {
    super(poDataSet);
    setInterface((tcDEP)bindToServer());

    // Null keys become empty strings and a null row version an empty array.
    if (psDepKey == null)
      psDepKey = "";
    if (psMilKey == null)
      psMilKey = "";
    if (poDepRowver == null) {
      poDepRowver = new byte[0];
    }
    try
    {
      // The DEP key comes first in the key array and the MIL key second; failures below are only
      // logged.
      this.ioServerDEP.LinkDataObj_initialize(new String[] { psDepKey, psMilKey }, poDepRowver);
    }
    catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDEPClient/" + 
        "tcDEPClient", e.getMessage()), e);
    }
  }

  protected void setInterface(tcDEP poChild) {
    this.ioServerDEP = poChild;
    super.setInterface(this.ioServerDEP);
  }
}
