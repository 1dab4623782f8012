/*
 * Adds TIM_initialize, with three string keys and one byte array, to the table-data operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcTIMIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void TIM_initialize(String key1, String key2, String key3, byte data[]);
}
