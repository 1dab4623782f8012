/*
 * Gets a tcOUG interface from bindToServer and initializes it with two keys and a byte array. The
 * public constructor stores the interface, turns null inputs into empty values, then calls
 * LinkDataObj_initialize.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcOUG;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcOUGClient
  extends tcLinkDataObjClient
{
  protected tcOUG ioServerOUG;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
  
  /**
   * Does not bind, so ioServerOUG stays null until setInterface is called.
   */
  protected tcOUGClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }
  
  public tcOUGClient(tcDataSet poDataSet, String psObjKey, String psUgpKey, byte[] poOUGRowver)
  {
    super(poDataSet);
    
    setInterface((tcOUG)bindToServer());
    if (psObjKey == null) {
      psObjKey = "";
    }
    if (psUgpKey == null) {
      psUgpKey = "";
    }
    if (poOUGRowver == null) {
      poOUGRowver = new byte[0];
    }
    try
    {
      // The array order is psObjKey then psUgpKey; a thrown exception is logged, not rethrown.
      ioServerOUG.LinkDataObj_initialize(new String[] { psObjKey, psUgpKey }, poOUGRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOUGClient/tcOUGClient", e.getMessage()), e);
    }
  }
  
  protected void setInterface(tcOUG poChild)
  {
    ioServerOUG = poChild;
    super.setInterface(ioServerOUG);
  }
}
