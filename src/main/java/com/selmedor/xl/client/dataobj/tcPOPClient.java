/*
 * Gets a tcPOP interface from bindToServer and initializes it through LinkDataObj_initialize with
 * two keys and a byte array. Nulls become empty values first, and a failing call is only logged.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcPOP;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcPOPClient
  extends tcLinkDataObjClient
{
  protected tcPOP ioServerPOP;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
  
  protected tcPOPClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }
  
  public tcPOPClient(tcDataSet poDataSet, String psOBJKey, String psPOLKey, byte[] poPOPRowver)
  {
    super(poDataSet);
    
    setInterface((tcPOP)bindToServer());
    if (psOBJKey == null) {
      psOBJKey = "";
    }
    if (psPOLKey == null) {
      psPOLKey = "";
    }
    if (poPOPRowver == null) {
      poPOPRowver = new byte[0];
    }
    try
    {
      // The array holds psOBJKey then psPOLKey, in parameter order.
      ioServerPOP.LinkDataObj_initialize(new String[] { psOBJKey, psPOLKey }, poPOPRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPOPClient/tcPOPClient", e.getMessage()), e);
    }
  }
  
  /**
   * Keeps the typed reference for this class, while the parent receives the same object.
   */
  protected void setInterface(tcPOP poChild)
  {
    ioServerPOP = poChild;
    super.setInterface(ioServerPOP);
  }
}
