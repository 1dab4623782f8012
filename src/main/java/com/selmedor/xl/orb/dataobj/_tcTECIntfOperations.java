/*
 * Adds TEC_initialize, with two string keys and one byte array, to the order-item-info operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcTECIntfOperations
    extends _tcOrderItemInfoIntfOperations
{

    public abstract void TEC_initialize(String key1, String key2, byte data[]);
}
