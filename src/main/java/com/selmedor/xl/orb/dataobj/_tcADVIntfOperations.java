/*
 * Adds an initialize taking two keys and a row-version array.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcADVIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void ADV_initialize(String key1, String key2, byte rowVersion[]);
}
