/*
 * Adds RPP_initialize, taking a string key, an int and a byte array, to the table-data operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcRPPIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void RPP_initialize(String key, int value, byte data[]);
}
