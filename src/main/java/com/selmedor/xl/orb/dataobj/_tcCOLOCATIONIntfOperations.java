/*
 * Builds on order-item-info operations with an initialize taking two keys and a row version.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcCOLOCATIONIntfOperations
    extends _tcOrderItemInfoIntfOperations
{

    public abstract void COLOCATION_initialize(String key1, String key2, byte rowVersion[]);
}
