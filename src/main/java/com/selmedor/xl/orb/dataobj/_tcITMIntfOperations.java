/*
 * Adds an initialize taking two keys and a row-version array.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcITMIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void ITM_initialize(String key1, String key2, byte rowVersion[]);
}
