/*
 * Wraps a tcUserProvisionObject server object on the business-object base. The client initializes
 * it with four keys and two row versions in a single UserProvisionObject_initialize call. Every
 * null key becomes an empty string and every null row version an empty array first. A failure in
 * that call is logged instead of thrown, so construction still completes.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcUserProvisionObject;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcUserProvisionObjectClient extends tcBusinessObjClient
{
  protected tcUserProvisionObject ioServerUserObject;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

  protected tcUserProvisionObjectClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }

  /**
   * Passes an empty array for both row versions, then follows the full constructor's path.
   */
  public tcUserProvisionObjectClient(tcDataSet poDataSet, String psObiKey, String psOiuKey, String psObjKey, String psUsrKey)
  {
    this(poDataSet, psObiKey, psOiuKey, psObjKey, psUsrKey, new byte[0], new byte[0]);
  }

  /**
   * psObiKey pairs with poObiRowver and psOiuKey with poOiuRowver. The arguments reach the server
   * in the order obi key, oiu key, obj key, usr key, obi row version, oiu row version.
   */
  public tcUserProvisionObjectClient(tcDataSet poDataSet, String psObiKey, String psOiuKey, String psObjKey, String psUsrKey, byte[] poObiRowver, byte[] poOiuRowver)
  {
    super(poDataSet);
    setInterface((tcUserProvisionObject)bindToServer());
    if (psObiKey == null) {
      psObiKey = "";
    }

    if (psOiuKey == null) {
      psOiuKey = "";
    }

    if (psObjKey == null) {
      psObjKey = "";
    }

    if (psUsrKey == null) {
      psUsrKey = "";
    }

    if (poObiRowver == null) {
      poObiRowver = new byte[0];
    }

    if (poOiuRowver == null) {
      poOiuRowver = new byte[0];
    }

    try
    {
      this.ioServerUserObject.UserProvisionObject_initialize(psObiKey, psOiuKey, psObjKey, psUsrKey, poObiRowver, poOiuRowver);
    }
    catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUserProvisionObjectClient/tcUserProvisionObjectClient", e.getMessage()), e);
    }
  }

  /**
   * Stores the typed reference and gives the same object to the base class, so calls through
   * either reach one server object.
   */
  protected void setInterface(tcUserProvisionObject poChild)
  {
    this.ioServerUserObject = poChild;
    super.setInterface(poChild);
  }
}
