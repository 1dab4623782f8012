/*
 * Client wrapper that obtains a tcSTA reference from bindToServer and initializes it with one key
 * and a row-version array. A null key becomes "" and a null array an empty one before the call,
 * and an exception from initialize is logged rather than thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcSTA;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcSTAClient extends tcTableDataObjClient
{
  protected tcSTA ioServerSTA;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
   
  /**
   * Does no binding or initialization; ioServerSTA stays null until setInterface is called.
   */
  protected tcSTAClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }
  public tcSTAClient(tcDataSet poDataSet, String psStaKey, byte[] poStaRowver)
  {
    super(poDataSet);
    setInterface((tcSTA) bindToServer());
    if (psStaKey == null) { psStaKey = ""; }
    if (poStaRowver == null) { poStaRowver = new byte[0]; }
    try
    {
      ioServerSTA.initialize(psStaKey, poStaRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcSTAClient/tcSTAClient",e.getMessage()),e);
    }
  }
  protected void setInterface(tcSTA poChild)
  {
    ioServerSTA = poChild;
    super.setInterface(ioServerSTA);
  }
}
