/*
 * Adds an initialize with two keys and a row version, and a getter and setter for the
 * create-default-statuses flag.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcMILIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void MIL_initialize(String key1, String key2, byte rowVersion[]);

    public abstract boolean isCreateDefaultStatuses();

    public abstract void setCreateDefaultStatuses(boolean createDefaultStatuses);
}
