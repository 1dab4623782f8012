/*
 * Client wrapper that obtains a tcSDK reference from bindToServer, initializes it with one key and
 * a row-version array, and forwards createNewVersion to it. Null inputs become empty values before
 * initialization, and each server call logs any exception instead of rethrowing it.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcSDK;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcSDKClient extends tcTableDataObjClient
{
  protected tcSDK ioServerSDK;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

  protected tcSDKClient(tcDataSet poDataSet) {
    super(poDataSet);
  }
  public tcSDKClient(tcDataSet poDataSet, String psSdkKey, byte[] poSdkRowver) {
    super(poDataSet);
    setInterface((tcSDK) bindToServer());
    if (psSdkKey == null) { psSdkKey = ""; }
    if (poSdkRowver == null) { poSdkRowver = new byte[0]; }
    try {
      ioServerSDK.initialize(psSdkKey, poSdkRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcSDKClient/tcSDKClient",e.getMessage()),e);
    }
  }
  protected void setInterface(tcSDK poChild) {
    ioServerSDK = poChild;
    super.setInterface(ioServerSDK);
  }
  /**
   * Forwards both arguments unchanged with no check on pnFormVersion or psVersionLabel here; a
   * failure shows up only in the log.
   */
  public void createNewVersion(int pnFormVersion, String psVersionLabel) {
    try {
      ioServerSDK.createNewVersion(pnFormVersion, psVersionLabel);
    }
    catch(Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcSDKClient/createNewVersion",e.getMessage()),e);
    }
  }
}
