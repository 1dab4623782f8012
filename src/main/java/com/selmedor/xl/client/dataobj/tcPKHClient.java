/*
 * Gets a tcPKH interface from bindToServer, stores three keys and a byte array in the data set,
 * then passes the same values to PKH_initialize. The data set writes and the server call are in
 * separate try blocks, so a failed write does not stop the server call.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcPKH;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcPKHClient
  extends tcTableDataObjClient
{
  protected tcPKH ioServerPKH;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
  
  protected tcPKHClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }
  
  public tcPKHClient(tcDataSet poDataSet, String psPkhKey, String psParentPkgKey, String psChildPkgKey, byte[] poPKHRowver)
  {
    super(poDataSet);
    
    setInterface((tcPKH)bindToServer());
    try
    {
      if (psPkhKey == null) {
        psPkhKey = "";
      }
      poDataSet.setString("pkh_key", psPkhKey);
      if (psParentPkgKey == null) {
        psParentPkgKey = "";
      }
      // The parent key psParentPkgKey is written under pkg_key, and the child key is written under
      // pkh_child_pkg_key.
      poDataSet.setString("pkg_key", psParentPkgKey);
      if (psChildPkgKey == null) {
        psChildPkgKey = "";
      }
      poDataSet.setString("pkh_child_pkg_key", psChildPkgKey);
      if (poPKHRowver == null) {
        poPKHRowver = new byte[0];
      }
      poDataSet.setByteArray("pkh_rowver", poPKHRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPKHClient/tcPKHClient", e.getMessage()), e);
    }
    try
    {
      // If a write above throws, the remaining null checks are skipped, so later arguments may
      // arrive here as null.
      ioServerPKH.PKH_initialize(psPkhKey, psParentPkgKey, psChildPkgKey, poPKHRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPKHClient/tcPKHClient", e.getMessage()), e);
    }
  }
  
  protected void setInterface(tcPKH poChild)
  {
    ioServerPKH = poChild;
    super.setInterface(ioServerPKH);
  }
}
