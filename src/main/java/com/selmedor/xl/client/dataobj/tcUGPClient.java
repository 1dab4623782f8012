/*
 * Wraps a tcUGP server object bound through bindToServer and initializes it with one key and a row
 * version. The constructor runs super, bindToServer, setInterface and then initialize. A null key
 * becomes an empty string and a null row version an empty array. An exception from initialize is
 * only logged, so construction still completes. The protected one-argument constructor skips
 * binding, leaving ioServerUGP null until setInterface is called.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcUGP;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcUGPClient extends tcTableDataObjClient
{
  protected tcUGP ioServerUGP;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

  protected tcUGPClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }

  public tcUGPClient(tcDataSet poDataSet, String psUgpKey)
  {
    this(poDataSet, psUgpKey, new byte[0]);
  }

  public tcUGPClient(tcDataSet poDataSet, String psUgpKey, byte[] poUgpRowver)
  {
    super(poDataSet);
    setInterface((tcUGP)bindToServer());
    if (psUgpKey == null) {
      psUgpKey = "";
    }

    if (poUgpRowver == null) {
      poUgpRowver = new byte[0];
    }

    try
    {
      this.ioServerUGP.initialize(psUgpKey, poUgpRowver);
    } catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUGPClient/tcUGPClient", e.getMessage()), e);
    }
  }

  protected void setInterface(tcUGP poChild)
  {
    this.ioServerUGP = poChild;
    super.setInterface(this.ioServerUGP);
  }
}
