/*
 * Gets a tcPOL interface from bindToServer and initializes it with one key and a byte array,
 * replacing nulls with an empty string or a zero-length array.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcPOL;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcPOLClient
  extends tcTableDataObjClient
{
  protected tcPOL ioServerPOL;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
  
  protected tcPOLClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }
  
  public tcPOLClient(tcDataSet poDataSet, String psPOLKey, byte[] poPOLRowver)
  {
    super(poDataSet);
    
    // Sets ioServerPOL, which the initialize call below depends on.
    setInterface((tcPOL)bindToServer());
    if (psPOLKey == null) {
      psPOLKey = "";
    }
    if (poPOLRowver == null) {
      poPOLRowver = new byte[0];
    }
    try
    {
      // If this call fails, the failure is logged and the object is still returned to the caller.
      ioServerPOL.initialize(psPOLKey, poPOLRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPOLClient/tcPOLClient", e.getMessage()), e);
    }
  }
  
  protected void setInterface(tcPOL poChild)
  {
    ioServerPOL = poChild;
    super.setInterface(ioServerPOL);
  }
}
