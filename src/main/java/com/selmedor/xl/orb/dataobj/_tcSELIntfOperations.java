/*
 * Adds SEL_initialize, with three string keys and one byte array, to the table-data operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcSELIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void SEL_initialize(String key1, String key2, String key3, byte data[]);
}
