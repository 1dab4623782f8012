package com.selmedor.xl.ejb.databeansimpl;

/**
 * Service contract of a data object over a table whose key is not generated: the key given to
 * initialize is written with a new row.
 */
public interface tcKeylessDataObjectIntf extends tcTableDataObjectIntf
{
  /**
   * Unlike tables with generated keys, the caller must supply key even for a new row.
   */
  public abstract void initialize(String key, byte[] rowVersion);
}
