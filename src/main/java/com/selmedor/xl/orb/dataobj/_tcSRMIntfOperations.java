/*
 * Adds SRM_initialize, with two string keys and one byte array, to the table-data operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcSRMIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void SRM_initialize(String key1, String key2, byte data[]);
}
