/*
 * Adds an initialize taking one key and a row-version array.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcOSTIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void OST_initialize(String key, byte rowVersion[]);
}
