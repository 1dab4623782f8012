/*
 * Adds an initialize taking one key and a row-version array.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcOBIIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void OBI_initialize(String key, byte rowVersion[]);
}
