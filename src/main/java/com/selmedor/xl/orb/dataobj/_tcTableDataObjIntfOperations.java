/*
 * Many sibling interfaces extend this one, which adds table-name and key-name setters and getters
 * and a single-key, byte-array initialize to the data-object operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcTableDataObjIntfOperations
    extends _tcDataObjIntfOperations
{

    public abstract void setTableName(String tableName);

    public abstract String getTableName();

    public abstract void setKeyName(String keyName);

    public abstract String getKeyName();

    public abstract void initialize(String key, byte data[]);
}
