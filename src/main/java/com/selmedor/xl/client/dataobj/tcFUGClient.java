/*
 * Client handle for one remote tcFUG link record identified by two keys. The public constructor
 * binds to the server, registers the stub with the link base class, then initializes it with both
 * keys and a row version, replacing nulls with empty values. Initialization failures are only
 * logged.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcFUG;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcFUGClient
  extends tcLinkDataObjClient
{
  protected tcFUG ioServerFUG;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
  
  protected tcFUGClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }
  
  public tcFUGClient(tcDataSet poDataSet, String psSdkKey, String psUgpKey, byte[] poFUGRowver)
  {
    super(poDataSet);
    
    setInterface((tcFUG)bindToServer());
    if (psSdkKey == null) {
      psSdkKey = "";
    }
    if (psUgpKey == null) {
      psUgpKey = "";
    }
    if (poFUGRowver == null) {
      poFUGRowver = new byte[0];
    }
    try
    {
      // Key order matters: the sdk key goes first and the ugp key second in the array the server
      // receives.
      this.ioServerFUG.LinkDataObj_initialize(new String[] { psSdkKey, psUgpKey }, 
        poFUGRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcFUGClient/tcFUGClient", 
        e.getMessage()), e);
    }
  }
  
  protected void setInterface(tcFUG poChild)
  {
    this.ioServerFUG = poChild;
    super.setInterface(this.ioServerFUG);
  }
}
