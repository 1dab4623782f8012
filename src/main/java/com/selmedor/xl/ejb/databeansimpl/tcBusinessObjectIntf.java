package com.selmedor.xl.ejb.databeansimpl;

import java.rmi.RemoteException;

/**
 * Service contract of a business object, which spans the rows of several tables.
 */
public interface tcBusinessObjectIntf extends tcDataObjectIntf
{
  /**
   * Declared with RemoteException for remote callers; tcBusinessObjBean's implementation throws
   * none itself.
   */
  public abstract String[] getTableNames() throws RemoteException;
}
