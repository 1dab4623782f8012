package com.selmedor.xl.ejb.databeansimpl;

/**
 * Service contract of a data object over one table row found by a single key.
 */
public interface tcTableDataObjectIntf extends tcDataObjectIntf
{
  /**
   * Table and key column names of the row; the bean sets them on its data object directly.
   */
  public abstract void setTableName(String tableName);

  public abstract String getTableName();

  public abstract void setKeyName(String keyName);

  public abstract String getKeyName();

  /**
   * Binds the object to the row with the given key (a new row for an empty key); rowVersion is
   * the version the caller last read.
   */
  public abstract void initialize(String key, byte[] rowVersion);
}
