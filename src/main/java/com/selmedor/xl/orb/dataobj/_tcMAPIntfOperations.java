/*
 * Adds an initialize taking one key and a row-version array.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcMAPIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void MAP_initialize(String key, byte rowVersion[]);
}
