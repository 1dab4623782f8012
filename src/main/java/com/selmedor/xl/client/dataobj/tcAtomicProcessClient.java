/*
 * Client wrapper that binds to a server object and records it through setInterface, so
 * tcBusinessObjClient also holds it. It then initializes that object from two keys and two
 * row-version arrays.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcAtomicProcess;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcAtomicProcessClient extends tcBusinessObjClient
{
  protected tcAtomicProcess ioServerAtomicProcess;
  private static Logger logger = 
    Logger.getLogger("Xellerate.JavaClient");

  protected tcAtomicProcessClient(tcDataSet poDataSet) {
    super(poDataSet);
  }

  /**
   * This is shorthand that supplies empty row-version arrays, giving the same result as passing
   * nulls to the full constructor.
   */
  public tcAtomicProcessClient(tcDataSet poDataSet, String psPkgKey, String psTosKey)
  {
    this(poDataSet, psPkgKey, psTosKey, new byte[0], new byte[0]);
  }

  public tcAtomicProcessClient(tcDataSet poDataSet, String psPkgKey, String psTosKey, byte[] poPkgRowver, byte[] poTosRowver)
  {
    super(poDataSet);
    // This must precede the initialize call, which goes through the field this sets.
    setInterface((tcAtomicProcess)bindToServer());

    // Null keys become empty strings and null row versions empty arrays before the remote call.
    if (psPkgKey == null) {
      psPkgKey = "";
    }
    if (psTosKey == null) {
      psTosKey = "";
    }
    if (poPkgRowver == null) {
      poPkgRowver = new byte[0];
    }
    if (poTosRowver == null) {
      poTosRowver = new byte[0];
    }
    try {
      // Exceptions are logged and swallowed, so construction completes even if the server call
      // fails.
      this.ioServerAtomicProcess.AtomicProcess_initialize(psPkgKey, psTosKey, poPkgRowver, poTosRowver); } catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcAtomicProcessClient/" + 
        "tcAtomicProcessClient", e.getMessage()), e);
    }
  }

  protected void setInterface(tcAtomicProcess poChild) {
    this.ioServerAtomicProcess = poChild;
    super.setInterface(poChild);
  }
}
