/*
 * Wraps a tcUWP server object and initializes it through LinkDataObj_initialize with the array
 * psWinKey, psUgpKey and a row version. Null keys become empty strings and a null row version an
 * empty array. An exception from the call is logged, so the constructor still completes. The
 * protected constructor leaves ioServerUWP null until setInterface runs.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcUWP;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcUWPClient extends tcLinkDataObjClient
{
  protected tcUWP ioServerUWP;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

  protected tcUWPClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }

  public tcUWPClient(tcDataSet poDataSet, String psWinKey, String psUgpKey, byte[] poUwpRowver)
  {
    super(poDataSet);
    setInterface((tcUWP)bindToServer());
    if (psWinKey == null) {
      psWinKey = "";
    }

    if (psUgpKey == null) {
      psUgpKey = "";
    }

    if (poUwpRowver == null) {
      poUwpRowver = new byte[0];
    }

    try
    {
      this.ioServerUWP.LinkDataObj_initialize(new String[] { psWinKey, psUgpKey }, poUwpRowver);
    } catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUWPClient/tcUWPClient", e.getMessage()), e);
    }
  }

  /**
   * Stores the typed reference and passes the same object to the base, so both refer to one server
   * object.
   */
  protected void setInterface(tcUWP poChild)
  {
    this.ioServerUWP = poChild;
    super.setInterface(this.ioServerUWP);
  }
}
