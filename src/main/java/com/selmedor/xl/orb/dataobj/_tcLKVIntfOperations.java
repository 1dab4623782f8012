/*
 * Adds an initialize taking one key and a row-version array.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcLKVIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void LKV_initialize(String key, byte rowVersion[]);
}
