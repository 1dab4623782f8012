/*
 * Builds on order-item-info operations with an initialize taking three keys and a row version.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcEQUIPMENTIntfOperations
    extends _tcOrderItemInfoIntfOperations
{

    public abstract void EQUIPMENT_initialize(String key1, String key2, String key3, byte rowVersion[]);
}
