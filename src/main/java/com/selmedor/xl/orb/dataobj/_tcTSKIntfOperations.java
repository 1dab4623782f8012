/*
 * Adds TSK_initialize, with one string key and one byte array, to the table-data operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcTSKIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void TSK_initialize(String key, byte data[]);
}
