/*
 * Wraps a tcUSG server object and initializes it through LinkDataObj_initialize with a two-key
 * array and a row version. Once built, the client forwards four priority calls to that server
 * object. Each of those calls, like the constructor, logs an exception instead of throwing it.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcUSG;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcUSGClient extends tcLinkDataObjClient
{
  protected tcUSG ioServerUSG;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

  /**
   * Binds nothing and calls no initialize, so ioServerUSG stays null until setInterface runs.
   * Until then a priority call throws a NullPointerException, which its own catch only logs.
   */
  protected tcUSGClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }

  /**
   * The array passed to LinkDataObj_initialize holds psUsrKey first and then psUgpKey, following
   * the parameter order rather than the order of the null checks. Null keys become empty strings
   * and a null row version becomes an empty array.
   */
  public tcUSGClient(tcDataSet poDataSet, String psUsrKey, String psUgpKey, byte[] poUsgRowver)
  {
    super(poDataSet);
    setInterface((tcUSG)bindToServer());
    if (psUgpKey == null) {
      psUgpKey = "";
    }

    if (psUsrKey == null) {
      psUsrKey = "";
    }

    if (poUsgRowver == null) {
      poUsgRowver = new byte[0];
    }

    try
    {
      this.ioServerUSG.LinkDataObj_initialize(new String[] { psUsrKey, psUgpKey }, poUsgRowver);
    } catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSGClient/tcUSGClient", e.getMessage()), e);
    }
  }

  protected void setInterface(tcUSG poChild)
  {
    this.ioServerUSG = poChild;
    super.setInterface(this.ioServerUSG);
  }

  /**
   * Each priority method returns nothing and swallows exceptions after logging them, so a caller
   * cannot tell whether the server applied the change.
   */
  public void increasePriority()
  {
    try
    {
      this.ioServerUSG.increasePriority();
    } catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSGClient/increasePriority", e.getMessage()), e);
    }
  }

  public void decreasePriority()
  {
    try
    {
      this.ioServerUSG.decreasePriority();
    } catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSGClient/decreasePriority", e.getMessage()), e);
    }
  }

  /**
   * pnNewPriority is passed through unchecked; any range rule belongs to the server object.
   */
  public void setPriority(int pnNewPriority)
  {
    try
    {
      this.ioServerUSG.setPriority(pnNewPriority);
    } catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSGClient/setPriority", e.getMessage()), e);
    }
  }

  public void dontUpdatePriorities()
  {
    try
    {
      this.ioServerUSG.dontUpdatePriorities();
    } catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSGClient/dontUpdatePriorities", e.getMessage()), e);
    }
  }
}
