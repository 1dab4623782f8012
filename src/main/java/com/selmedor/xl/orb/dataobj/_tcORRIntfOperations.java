/*
 * Adds an initialize taking four string keys and a row-version array to the table data-object
 * operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcORRIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void ORR_initialize(String key1, String key2, String key3, String key4, byte rowVersion[]);
}
