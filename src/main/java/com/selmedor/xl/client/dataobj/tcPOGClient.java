/*
 * Gets a tcPOG interface from bindToServer and initializes it through LinkDataObj_initialize with
 * two keys and a byte array, each null replaced by an empty value. Exceptions from the call are
 * logged, not rethrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcPOG;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcPOGClient
  extends tcLinkDataObjClient
{
  protected tcPOG ioServerPOG;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
  
  /**
   * Does not bind, so ioServerPOG stays null until setInterface is called.
   */
  protected tcPOGClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }
  
  public tcPOGClient(tcDataSet poDataSet, String psPolKey, String psUgpKey, byte[] poPogRowver)
  {
    super(poDataSet);
    
    setInterface((tcPOG)bindToServer());
    if (psPolKey == null) {
      psPolKey = "";
    }
    if (psUgpKey == null) {
      psUgpKey = "";
    }
    if (poPogRowver == null) {
      poPogRowver = new byte[0];
    }
    try
    {
      // The keys are sent in parameter order, psPolKey then psUgpKey.
      ioServerPOG.LinkDataObj_initialize(new String[] { psPolKey, psUgpKey }, poPogRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPOGClient/tcPOGClient", e.getMessage()), e);
    }
  }
  
  protected void setInterface(tcPOG poChild)
  {
    ioServerPOG = poChild;
    super.setInterface(ioServerPOG);
  }
}
