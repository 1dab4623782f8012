/*
 * Adds an initialize taking one key and a row-version array.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcOSHIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void OSH_initialize(String key, byte rowVersion[]);
}
