/*
 * Adds an array-keyed initialize and a key-names setter to the table data-object operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcLinkDataObjIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void LinkDataObj_initialize(String keys[], byte rowVersion[]);

    public abstract void setKeyNames(String keyNames[]);
}
