/*
 * Gets a tcObject interface from bindToServer and calls Object_initialize with two string keys and
 * a byte array, after replacing any null with an empty string or a zero-length array. The parent
 * here is tcObjectItemInfoClient, not a link client.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcObject;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcObjectClient
  extends tcObjectItemInfoClient
{
  protected tcObject ioServerObject;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
  
  protected tcObjectClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }
  
  public tcObjectClient(tcDataSet poDataSet, String psObiKey, String psObject_key, byte[] paoRowver)
  {
    super(poDataSet);
    
    // The cast throws ClassCastException if bindToServer returns an object of another type.
    setInterface((tcObject)bindToServer());
    if (psObiKey == null) {
      psObiKey = "";
    }
    if (psObject_key == null) {
      psObject_key = "";
    }
    if (paoRowver == null) {
      paoRowver = new byte[0];
    }
    try
    {
      // Exceptions are logged and swallowed, and the object is still constructed.
      ioServerObject.Object_initialize(psObiKey, psObject_key, paoRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcObjectClient/tcObjectClient", e.getMessage()), e);
    }
  }
  
  protected void setInterface(tcObject poInterface)
  {
    ioServerObject = poInterface;
    super.setInterface(ioServerObject);
  }
}
