/*
 * Adds RIO_initialize, which takes six string keys followed by one byte array, to the table-data
 * operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcRIOIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void RIO_initialize(String key1, String key2, String key3, String key4, String key5, String key6, byte data[]);
}
