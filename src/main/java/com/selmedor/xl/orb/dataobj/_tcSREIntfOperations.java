/*
 * Adds a two-key, byte-array SRE_initialize and argument-free calls that move the order up or down
 * to the table-data operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcSREIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void SRE_initialize(String key1, String key2, byte data[]);

    public abstract void increaseOrder();

    public abstract void decreaseOrder();
}
