/*
 * Declares a file import that takes raw bytes and reports a boolean, plus _deref.
 */
package com.selmedor.xl.orb.api.operations;

public abstract interface tcDeploymentUtilityIntf extends tcUtilityIntf
{
  public abstract boolean importFromFile(byte[] fileX);

  public abstract Object _deref();
}
