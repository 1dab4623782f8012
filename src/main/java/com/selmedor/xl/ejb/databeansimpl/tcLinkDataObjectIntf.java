package com.selmedor.xl.ejb.databeansimpl;

/**
 * Service contract of a data object over a link table, whose row is found by several key values
 * given in the order of the table's key names.
 */
public interface tcLinkDataObjectIntf extends tcTableDataObjectIntf
{
  public abstract void LinkDataObj_initialize(String[] keyValues, byte[] rowVersion);

  /**
   * keyNames sets the order that the keyValues of LinkDataObj_initialize must follow.
   */
  public abstract void setKeyNames(String[] keyNames);
}
