/*
 * Client wrapper that binds to a server object and stores it as the typed interface for the whole
 * class chain. It then has that object initialize from two keys and a row-version array.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcADU;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcADUClient extends tcTableDataObjClient
{
  protected tcADU ioServerADU;
  private static Logger logger = 
    Logger.getLogger("Xellerate.JavaClient");

  protected tcADUClient(tcDataSet poDataSet) {
    super(poDataSet);
  }

  public tcADUClient(tcDataSet poDataSet, String psAduKey, String psAdtKey, byte[] poAduRowver)
  {
    super(poDataSet);
    setInterface((tcADU)bindToServer());

    // Nulls become empty strings or an empty array, so the initialize call gets non-null
    // arguments.
    if (psAduKey == null) {
      psAduKey = "";
    }
    if (psAdtKey == null) {
      psAdtKey = "";
    }
    if (poAduRowver == null) {
      poAduRowver = new byte[0];
    }
    try
    {
      // Any exception is only logged, so the constructor still returns normally.
      this.ioServerADU.ADU_initialize(psAduKey, psAdtKey, poAduRowver); } catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADUClient/" + 
        "tcADUClient", e.getMessage()), e);
    }
  }

  protected void setInterface(tcADU poChild) {
    this.ioServerADU = poChild;
    super.setInterface(this.ioServerADU);
  }
}
