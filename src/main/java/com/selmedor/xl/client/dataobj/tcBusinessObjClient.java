/*
 * Abstract base that keeps a server business-object reference and forwards getTableNames to it.
 * Subclasses pass in their bound server object through setInterface, which also hands it to
 * tcDataObjClient.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.databeansimpl.tcBusinessObjectIntf;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.rmi.RemoteException;

public abstract class tcBusinessObjClient extends tcDataObjClient
{
  protected tcBusinessObjectIntf ioServerBusinessObj;
  private static Logger logger = 
    Logger.getLogger("Xellerate.JavaClient");

  protected tcBusinessObjClient(tcDataSet poDataSet) {
    super(poDataSet);
  }

  /**
   * This logs and then returns null if the remote call throws RemoteException, and
   * ioServerBusinessObj must already be set.
   */
  public String[] getTableNames() {
    try {
      return this.ioServerBusinessObj.getTableNames(); } catch (RemoteException e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcBusinessObjClient/" + 
        "getTableNames", e.getMessage()), e);
    }return null;
  }

  protected void setInterface(tcBusinessObjectIntf poChild) {
    this.ioServerBusinessObj = poChild;
    super.setInterface(this.ioServerBusinessObj);
  }
}
