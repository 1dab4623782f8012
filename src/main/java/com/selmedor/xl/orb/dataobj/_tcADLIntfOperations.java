/*
 * Adds an initialize taking two keys and a row-version array.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcADLIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void ADL_initialize(String key1, String key2, byte rowVersion[]);
}
