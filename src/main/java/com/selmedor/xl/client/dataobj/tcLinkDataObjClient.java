/*
 * Base client for data objects keyed by several values. It binds a link-object server interface,
 * initializes it with a key array and a row version, and lets callers set the key column names.
 * Each server call is wrapped so that exceptions are logged and swallowed. The protected
 * constructor skips binding so subclasses can bind their own interface.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.databeansimpl.tcLinkDataObjectIntf;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcLinkDataObjClient extends tcTableDataObjClient
{
  /**
   * Null until setInterface runs.
   */
  protected tcLinkDataObjectIntf ioServerLinkDataObj;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

  protected tcLinkDataObjClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }

  public tcLinkDataObjClient(tcDataSet poDataSet, String[] psKeyValues)
  {
    // Delegates with an empty row version.
    this(poDataSet, psKeyValues, new byte[0]);
  }

  public tcLinkDataObjClient(tcDataSet poDataSet, String[] psKeyValues, byte[] poRowverValue)
  {
    super(poDataSet);
    // Binding must come before LinkDataObj_initialize, which reads this field.
    setInterface((tcLinkDataObjectIntf)bindToServer());
    // A null key array becomes a zero-length array, so the server gets no keys rather than null.
    // Null elements inside a non-null array are passed on unchanged.
    if (psKeyValues == null)
      psKeyValues = new String[0];
    if (poRowverValue == null)
      poRowverValue = new byte[0];
    try
    {
      this.ioServerLinkDataObj.LinkDataObj_initialize(psKeyValues, poRowverValue);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcLinkDataObjClient/tcLinkDataObjClient", e.getMessage()), e);
    }
  }

  /**
   * Sends the names to the server, replacing a null array with an empty one. Any failure,
   * including a NullPointerException when no interface was set, is only logged.
   */
  public void setKeyNames(String[] psKeyNames)
  {
    if (psKeyNames == null)
      psKeyNames = new String[0];
    try
    {
      this.ioServerLinkDataObj.setKeyNames(psKeyNames);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcLinkDataObjClient/setKeyNames", e.getMessage()), e);
    }
  }

  /**
   * Stores the typed reference and forwards it to the parent's setInterface.
   */
  protected void setInterface(tcLinkDataObjectIntf poChild)
  {
    this.ioServerLinkDataObj = poChild;
    super.setInterface(poChild);
  }
}
