/*
 * Adds an initialize taking four string keys and a row-version array to the table data-object
 * operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcAAPIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void AAP_initialize(String key1, String key2, String key3, String key4, byte rowVersion[]);
}
