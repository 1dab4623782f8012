/*
 * Gets a tcPRF interface from bindToServer and initializes it through LinkDataObj_initialize with
 * two keys and a byte array, after swapping nulls for empty values. Exceptions are logged and
 * construction continues.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcPRF;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcPRFClient
  extends tcLinkDataObjClient
{
  protected tcPRF ioServerPRF;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
  
  /**
   * Does not bind, so ioServerPRF is null until setInterface is called.
   */
  protected tcPRFClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }
  
  public tcPRFClient(tcDataSet poDataSet, String psTosKey, String psOrfKey, byte[] poPRFRowver)
  {
    super(poDataSet);
    
    setInterface((tcPRF)bindToServer());
    if (psTosKey == null) {
      psTosKey = "";
    }
    if (psOrfKey == null) {
      psOrfKey = "";
    }
    if (poPRFRowver == null) {
      poPRFRowver = new byte[0];
    }
    try
    {
      // The array holds psTosKey then psOrfKey, matching parameter order.
      ioServerPRF.LinkDataObj_initialize(new String[] { psTosKey, psOrfKey }, poPRFRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPRFClient/tcPRFClient", e.getMessage()), e);
    }
  }
  
  protected void setInterface(tcPRF poChild)
  {
    ioServerPRF = poChild;
    super.setInterface(ioServerPRF);
  }
}
