/*
 * Gets a tcPCQ interface from bindToServer and calls PCQ_initialize with two string keys and a
 * byte array, after turning nulls into empty values. Failures during initialization are logged
 * rather than thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcPCQ;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcPCQClient
  extends tcTableDataObjClient
{
  protected tcPCQ ioServerPCQ;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
  
  /**
   * Leaves ioServerPCQ null until setInterface is called.
   */
  protected tcPCQClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }
  
  public tcPCQClient(tcDataSet poDataSet, String psPcqKey, String psUsrKey, byte[] poPcqRowver)
  {
    super(poDataSet);
    
    setInterface((tcPCQ)bindToServer());
    if (psPcqKey == null) {
      psPcqKey = "";
    }
    if (psUsrKey == null) {
      psUsrKey = "";
    }
    if (poPcqRowver == null) {
      poPcqRowver = new byte[0];
    }
    try
    {
      // psPcqKey goes first, then psUsrKey, matching the constructor's parameter order.
      ioServerPCQ.PCQ_initialize(psPcqKey, psUsrKey, poPcqRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPCQClient/tcPCQClient", e.getMessage()), e);
    }
  }
  
  protected void setInterface(tcPCQ poChild)
  {
    ioServerPCQ = poChild;
    super.setInterface(poChild);
  }
}
