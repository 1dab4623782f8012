/*
 * Adds RQY_initialize, with five string keys and one byte array, to the table-data operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcRQYIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void RQY_initialize(String key1, String key2, String key3, String key4, String key5, byte data[]);
}
