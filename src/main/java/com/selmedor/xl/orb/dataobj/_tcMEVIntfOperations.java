/*
 * Adds an initialize taking three keys and a row-version array.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcMEVIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void MEV_initialize(String key1, String key2, String key3, byte rowVersion[]);
}
