/*
 * Gets a tcOUD interface from bindToServer and initializes it with two keys and a byte array. The
 * public constructor stores the interface, turns null inputs into empty values, then calls
 * LinkDataObj_initialize.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcOUD;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcOUDClient
  extends tcLinkDataObjClient
{
  protected tcOUD ioServerOUD;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
  
  protected tcOUDClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }
  
  public tcOUDClient(tcDataSet poDataSet, String psChildKey, String psObjectKey, byte[] poOUDRowver)
  {
    super(poDataSet);
    
    // Must come before the try block, because the initialize call goes through the field that this
    // sets.
    setInterface((tcOUD)bindToServer());
    if (psObjectKey == null) {
      psObjectKey = "";
    }
    if (psChildKey == null) {
      psChildKey = "";
    }
    if (poOUDRowver == null) {
      poOUDRowver = new byte[0];
    }
    try
    {
      // The keys go as a two-element array, child key first; any failure is only logged, so
      // construction still completes.
      ioServerOUD.LinkDataObj_initialize(new String[] { psChildKey, psObjectKey }, poOUDRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOUDClient/tcOUDClient", e.getMessage()), e);
    }
  }
  
  protected void setInterface(tcOUD poChild)
  {
    ioServerOUD = poChild;
    super.setInterface(ioServerOUD);
  }
}
