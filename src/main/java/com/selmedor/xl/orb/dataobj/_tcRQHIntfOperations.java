/*
 * Adds RQH_initialize, with one string key and one byte array, to the table-data operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcRQHIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void RQH_initialize(String key, byte data[]);
}
