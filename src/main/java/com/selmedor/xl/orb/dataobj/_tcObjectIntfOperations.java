/*
 * Adds Object_initialize, taking two string keys and one byte array, to the item-info operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcObjectIntfOperations
    extends _tcObjectItemInfoIntfOperations
{

    public abstract void Object_initialize(String key1, String key2, byte data[]);
}
