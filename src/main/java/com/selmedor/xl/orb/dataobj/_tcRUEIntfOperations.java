/*
 * Adds a two-key, byte-array RUE_initialize and argument-free calls that step the sequence up or
 * down to the table-data operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcRUEIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void RUE_initialize(String key1, String key2, byte data[]);

    public abstract void increaseSequence();

    public abstract void decreaseSequence();
}
