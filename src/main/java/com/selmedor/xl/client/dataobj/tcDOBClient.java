/*
 * Client wrapper that binds to a server object and stores it as its typed interface. It asks that
 * object to initialize from one key and a row-version array, replacing nulls with empty values
 * first.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcDOB;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcDOBClient extends tcTableDataObjClient
{
  protected tcDOB ioServerDOB;
  private static Logger logger = 
    Logger.getLogger("Xellerate.JavaClient");

  protected tcDOBClient(tcDataSet poDataSet) {
    super(poDataSet);
  }

  public tcDOBClient(tcDataSet poDataSet, String psDobKey, byte[] poDobRowver)
  {
    super(poDataSet);
    setInterface((tcDOB)bindToServer());

    if (psDobKey == null) {
      psDobKey = "";
    }
    if (poDobRowver == null) {
      poDobRowver = new byte[0];
    }
    try
    {
      // Exceptions here are logged, not rethrown, so construction completes even if initialization
      // fails.
      this.ioServerDOB.initialize(psDobKey, poDobRowver); } catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDOBClient/" + 
        "tcDOBClient", e.getMessage()), e);
    }
  }

  protected void setInterface(tcDOB poChild) {
    this.ioServerDOB = poChild;
    super.setInterface(this.ioServerDOB);
  }
}
