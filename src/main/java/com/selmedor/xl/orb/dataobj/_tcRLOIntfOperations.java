/*
 * Adds RLO_initialize, with one string key and one byte array, to the table-data operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcRLOIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void RLO_initialize(String key, byte data[]);
}
