/*
 * Client wrapper for a tcRequestObject reference obtained from bindToServer. Constructors keep the
 * typed reference via setInterface and initialize it with three keys and two row-version arrays.
 * Each action method forwards one call to the server object and logs any exception instead of
 * throwing it, so the log is the only sign of failure.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRequestObject;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRequestObjectClient extends tcBusinessObjClient
{
  /**
   * Set by setInterface; protected so subclasses can call tcRequestObject methods without a cast.
   */
  protected tcRequestObject ioServerRequestObject;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
  
  protected tcRequestObjectClient(tcDataSet poDataSet) {
    super(poDataSet);
  }
  public tcRequestObjectClient(tcDataSet poDataSet, String psReqKey, String psObjKey, String psObiKey) {
    // Both row versions start as empty arrays; the full constructor does the work.
    this(poDataSet, psReqKey, psObjKey, psObiKey, new byte[0], new byte[0]);
  }
  public tcRequestObjectClient(tcDataSet poDataSet, String psReqKey, String psObjKey, String psObiKey, byte[] poRqoRowver, byte[] poObiRowver)
  {
    super(poDataSet);
    // Must come before the initialize call: ioServerRequestObject stays null until setInterface
    // runs, and the resulting exception would only be logged.
    setInterface((tcRequestObject) bindToServer());
    if (psReqKey == null) {
      psReqKey = "";
    }
    if (psObjKey == null) {
      psObjKey = ""; 
    }
    if (psObiKey == null) {
      psObiKey = ""; 
    }
    if (poRqoRowver == null) {
      poRqoRowver = new byte[0];
    }
    if (poObiRowver == null) {
      poObiRowver = new byte[0];
    }
    try {
      ioServerRequestObject.RequestObject_initialize(psReqKey, psObjKey, psObiKey, poRqoRowver, poObiRowver);
    }
    catch(Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcRequestObjectClient/tcRequestObjectClient",e.getMessage()),e);
    }
  }
  protected void setInterface(tcRequestObject poChild) {
    ioServerRequestObject = poChild;
    super.setInterface(poChild);
  }
  public void triggerObject() {
    try {
      ioServerRequestObject.triggerObject();
    }
    catch(Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcRequestObjectClient/triggerObject",e.getMessage()),e);
    }
  }
  /**
   * Reaches the server through the inherited ioServerDataObject field cast to tcRequestObject; a
   * failed cast or remote error is caught and logged like the other actions.
   */
  public void approve() {
    try {
      ((tcRequestObject) ioServerDataObject).approve();
    }
    catch(Exception e)
    {
     logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcRequestObjectClient/approve",e.getMessage()),e);
    }
  }
  public void daemonTriggerObject() {
    try {
      ((tcRequestObject) ioServerDataObject).daemonTriggerObject();
    }
    catch(Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcRequestObjectClient/daemonTriggerObject",e.getMessage()),e);
    }
  }
}
