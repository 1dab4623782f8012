/*
 * Adds an initialize taking two keys and a row-version array.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcADSIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void ADS_initialize(String key1, String key2, byte rowVersion[]);
}
