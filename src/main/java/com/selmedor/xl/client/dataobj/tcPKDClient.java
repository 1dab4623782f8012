/*
 * Gets a tcPKD interface from bindToServer and copies three keys and a byte array into the data
 * set under pkd_key, pkh_key, pkd_predecessor_pkh_key and pkd_rowver. It then hands the same
 * values to PKD_initialize. Separate try blocks let the server call run even when a data set write
 * fails.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcPKD;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcPKDClient
  extends tcTableDataObjClient
{
  protected tcPKD ioServerPKD;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
  
  protected tcPKDClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }
  
  public tcPKDClient(tcDataSet poDataSet, String psPkdKey, String psPkhKey, String psPkdPreKey, byte[] poPKDRowver)
  {
    super(poDataSet);
    
    setInterface((tcPKD)bindToServer());
    try
    {
      if (psPkdKey == null) {
        psPkdKey = "";
      }
      poDataSet.setString("pkd_key", psPkdKey);
      if (psPkhKey == null) {
        psPkhKey = "";
      }
      poDataSet.setString("pkh_key", psPkhKey);
      if (psPkdPreKey == null) {
        psPkdPreKey = "";
      }
      // The third constructor argument, psPkdPreKey, is stored under pkd_predecessor_pkh_key.
      poDataSet.setString("pkd_predecessor_pkh_key", psPkdPreKey);
      if (poPKDRowver == null) {
        poPKDRowver = new byte[0];
      }
      poDataSet.setByteArray("pkd_rowver", poPKDRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPKDClient/tcPKDClient", e.getMessage()), e);
    }
    try
    {
      // If a setString above threw, the later null defaults were skipped, so some arguments here
      // may still be null; failures are only logged.
      ioServerPKD.PKD_initialize(psPkdKey, psPkhKey, psPkdPreKey, poPKDRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPKDClient/tcPKDClient", e.getMessage()), e);
    }
  }
  
  protected void setInterface(tcPKD poChild)
  {
    ioServerPKD = poChild;
    super.setInterface(ioServerPKD);
  }
}
