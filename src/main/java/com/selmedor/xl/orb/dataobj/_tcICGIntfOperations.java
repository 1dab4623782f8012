/*
 * Adds an initialize taking one key and a row-version array.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcICGIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void ICG_initialize(String key, byte rowVersion[]);
}
