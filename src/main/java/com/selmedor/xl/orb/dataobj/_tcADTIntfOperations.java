/*
 * Adds an initialize with two keys and a row version, and deletion of ATP entries by key.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcADTIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void ADT_initialize(String key1, String key2, byte rowVersion[]);

    public abstract void ADT_deleteATPEntries(String key);
}
