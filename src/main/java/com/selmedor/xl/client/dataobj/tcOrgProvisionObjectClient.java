/*
 * Gets a tcOrgProvisionObject interface from bindToServer and initializes it with four string keys
 * and two byte arrays. The short constructor delegates to the full one with two zero-length
 * arrays. The full one stores the interface, replaces nulls with empty values, then calls
 * OrgProvisionObject_initialize. It is the only client here that extends tcBusinessObjClient.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcOrgProvisionObject;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcOrgProvisionObjectClient
  extends tcBusinessObjClient
{
  protected tcOrgProvisionObject ioServerOrgObject;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
  
  protected tcOrgProvisionObjectClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }
  
  public tcOrgProvisionObjectClient(tcDataSet poDataSet, String psObiKey, String psOioKey, String psObjKey, String psActKey)
  {
    // Null keys passed here are still replaced with empty strings by the full constructor.
    this(poDataSet, psObiKey, psOioKey, psObjKey, psActKey, new byte[0], new byte[0]);
  }
  
  public tcOrgProvisionObjectClient(tcDataSet poDataSet, String psObiKey, String psOioKey, String psObjKey, String psActKey, byte[] poObiRowver, byte[] poOioRowver)
  {
    super(poDataSet);
    
    setInterface((tcOrgProvisionObject)bindToServer());
    if (psObiKey == null) {
      psObiKey = "";
    }
    if (psOioKey == null) {
      psOioKey = "";
    }
    if (psObjKey == null) {
      psObjKey = "";
    }
    if (psActKey == null) {
      psActKey = "";
    }
    if (poObiRowver == null) {
      poObiRowver = new byte[0];
    }
    if (poOioRowver == null) {
      poOioRowver = new byte[0];
    }
    try
    {
      // The argument order is the four keys, then the two arrays; failures are only logged.
      ioServerOrgObject.OrgProvisionObject_initialize(psObiKey, psOioKey, psObjKey, psActKey, poObiRowver, poOioRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOrgProvisionObjectClient/tcOrgProvisionObjectClient", e.getMessage()), e);
    }
  }
  
  /**
   * Passes poChild itself to the parent, which is the same reference just stored in the field.
   */
  protected void setInterface(tcOrgProvisionObject poChild)
  {
    ioServerOrgObject = poChild;
    super.setInterface(poChild);
  }
}
