/*
 * Gets a tcPKG interface from bindToServer and initializes it with one key and a byte array, each
 * replaced by an empty value when null.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcPKG;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcPKGClient
  extends tcTableDataObjClient
{
  protected tcPKG ioServerPKG;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
  
  /**
   * Does not bind, so ioServerPKG stays null until setInterface is called.
   */
  protected tcPKGClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }
  
  public tcPKGClient(tcDataSet poDataSet, String psPkgKey, byte[] poPkgRowver)
  {
    super(poDataSet);
    
    setInterface((tcPKG)bindToServer());
    if (psPkgKey == null) {
      psPkgKey = "";
    }
    if (poPkgRowver == null) {
      poPkgRowver = new byte[0];
    }
    try
    {
      // Calls the plain initialize method rather than a type-prefixed one; any exception is logged
      // and construction continues.
      ioServerPKG.initialize(psPkgKey, poPkgRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPKGClient/tcPKGClient", e.getMessage()), e);
    }
  }
  
  protected void setInterface(tcPKG poChild)
  {
    ioServerPKG = poChild;
    super.setInterface(ioServerPKG);
  }
}
