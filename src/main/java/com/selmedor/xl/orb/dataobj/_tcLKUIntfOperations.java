/*
 * Adds an initialize taking one key and a row-version array.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcLKUIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void LKU_initialize(String key, byte rowVersion[]);
}
