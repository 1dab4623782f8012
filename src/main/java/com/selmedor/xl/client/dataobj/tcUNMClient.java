/*
 * Wraps a tcUNM server object and initializes it through LinkDataObj_initialize with a two-key
 * array. The array holds psMilKey first and then psUnmUndoMilKey. Each null key becomes an empty
 * string and a null row version an empty array before the call. A failure in that call is logged
 * rather than thrown, so the constructor still returns an object.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcUNM;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcUNMClient extends tcLinkDataObjClient
{
  private tcUNM ioServerUNM;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

  protected tcUNMClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }

  public tcUNMClient(tcDataSet poDataSet, String psMilKey, String psUnmUndoMilKey, byte[] poUnmRowver)
  {
    super(poDataSet);
    setInterface((tcUNM)bindToServer());
    if (psMilKey == null) {
      psMilKey = "";
    }

    if (psUnmUndoMilKey == null) {
      psUnmUndoMilKey = "";
    }

    if (poUnmRowver == null) {
      poUnmRowver = new byte[0];
    }

    try
    {
      this.ioServerUNM.LinkDataObj_initialize(new String[] { psMilKey, psUnmUndoMilKey }, poUnmRowver);
    } catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUNMClient/tcUNMClient", e.getMessage()), e);
    }
  }

  /**
   * Keeps the typed reference for this class and hands the same object to the base, so both hold
   * one server object.
   */
  protected void setInterface(tcUNM poInterface)
  {
    this.ioServerUNM = poInterface;
    super.setInterface(poInterface);
  }
}
