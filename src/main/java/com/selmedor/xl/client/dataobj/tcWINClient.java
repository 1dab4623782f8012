/*
 * Wraps a tcWIN server object, bound by bindToServer and initialized with one key and a row
 * version. A null key becomes an empty string and a null row version an empty array. An initialize
 * failure is logged, not thrown. The protected constructor skips binding, leaving ioServerWIN null
 * until setInterface is called.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcWIN;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcWINClient extends tcTableDataObjClient
{
  protected tcWIN ioServerWIN;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

  protected tcWINClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }

  public tcWINClient(tcDataSet poDataSet, String psWinKey, byte[] poWinRowver)
  {
    super(poDataSet);
    setInterface((tcWIN)bindToServer());
    if (psWinKey == null) {
      psWinKey = "";
    }

    if (poWinRowver == null) {
      poWinRowver = new byte[0];
    }

    try
    {
      this.ioServerWIN.initialize(psWinKey, poWinRowver);
    } catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcWINClient/tcWINClient", e.getMessage()), e);
    }
  }

  protected void setInterface(tcWIN poChild)
  {
    this.ioServerWIN = poChild;
    super.setInterface(this.ioServerWIN);
  }
}
