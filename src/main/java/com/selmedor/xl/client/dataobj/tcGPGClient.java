/*
 * Client handle for one remote tcGPG link record identified by two keys, which also forwards
 * priority changes to the server. The public constructor binds, registers the stub with the link
 * base class and initializes it with both keys and a row version, replacing nulls with empty
 * values. The priority methods and initialization only log failures, so callers never see an
 * exception from them.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcGPG;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcGPGClient
  extends tcLinkDataObjClient
{
  protected tcGPG ioServerGPG;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
  
  protected tcGPGClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }
  
  public tcGPGClient(tcDataSet poDataSet, String psGpgUgpKey, String psUgpKey, byte[] poGPGRowver)
  {
    super(poDataSet);
    
    // The cast sits outside the try block, so a server object of another type makes the
    // constructor throw.
    setInterface((tcGPG)bindToServer());
    if (psGpgUgpKey == null) {
      psGpgUgpKey = "";
    }
    if (psUgpKey == null) {
      psUgpKey = "";
    }
    if (poGPGRowver == null) {
      poGPGRowver = new byte[0];
    }
    try
    {
      // Key order matters: the group key goes first and the ugp key second.
      this.ioServerGPG.LinkDataObj_initialize(
        new String[] { psGpgUgpKey, psUgpKey }, poGPGRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcGPGClient/tcGPGClient", 
        e.getMessage()), e);
    }
  }
  
  /**
   * Keeps the typed stub here and also passes it to the base class, so both levels use the same
   * object.
   */
  protected void setInterface(tcGPG poChild)
  {
    this.ioServerGPG = poChild;
    super.setInterface(this.ioServerGPG);
  }
  
  public void increasePriority()
  {
    try
    {
      // If ioServerGPG was never set, the resulting NullPointerException is caught and logged like
      // any other failure.
      this.ioServerGPG.increasePriority();
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcGPGClient/increasePriority", 
        e.getMessage()), e);
    }
  }
  
  public void decreasePriority()
  {
    try
    {
      this.ioServerGPG.decreasePriority();
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcGPGClient/decreasePriority", 
        e.getMessage()), e);
    }
  }
  
  public void setPriority(int pnNewPriority)
  {
    try
    {
      // The new priority is passed through unchecked; range rules, if any, belong to the server.
      this.ioServerGPG.setPriority(pnNewPriority);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcGPGClient/setPriority", 
        e.getMessage()), e);
    }
  }
  
  public void dontUpdatePriorities()
  {
    try
    {
      // Forwards the request with no local state change; any failure is only logged.
      this.ioServerGPG.dontUpdatePriorities();
    }
    catch (Exception e)
    {
      logger.error(
        LoggerMessages.getMessage("ErrorMethodDebug", "tcGPGClient/dontUpdatePriorities", 
        e.getMessage()), e);
    }
  }
}
