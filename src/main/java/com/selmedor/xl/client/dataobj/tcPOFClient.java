/*
 * Gets a tcPOF interface from bindToServer and initializes it with four keys and a byte array,
 * after replacing nulls with empty values. Only pol_key is copied into the data set, and that
 * happens before the server call.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcPOF;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcPOFClient
  extends tcTableDataObjClient
{
  protected tcPOF ioServerPOF;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
  
  protected tcPOFClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }
  
  public tcPOFClient(tcDataSet poDataSet, String psPOFKey, String psPOLKey, String psOBJKey, String psSDKKey, byte[] poPOFRowver)
  {
    super(poDataSet);
    
    setInterface((tcPOF)bindToServer());
    if (psPOFKey == null) {
      psPOFKey = "";
    }
    if (psPOLKey == null) {
      psPOLKey = "";
    }
    if (psOBJKey == null) {
      psOBJKey = "";
    }
    if (psSDKKey == null) {
      psSDKKey = "";
    }
    if (poPOFRowver == null) {
      poPOFRowver = new byte[0];
    }
    try
    {
      // Runs after every null default, so the server call below always gets non-null arguments
      // even if this write fails.
      poDataSet.setString("pol_key", psPOLKey);
    }
    catch (Exception e)
    {
      // Logged at info level with a fixed message; the exception itself is not recorded.
      logger.info("tcPOFClient. Error setting pol_key");
    }
    try
    {
      ioServerPOF.POF_initialize(psPOFKey, psPOLKey, psOBJKey, psSDKKey, poPOFRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPOFClient/tcPOFClient", e.getMessage()), e);
    }
  }
  
  protected void setInterface(tcPOF poChild)
  {
    ioServerPOF = poChild;
    super.setInterface(ioServerPOF);
  }
}
