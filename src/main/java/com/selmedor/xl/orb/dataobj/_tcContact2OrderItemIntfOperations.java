/*
 * Adds to the business-object operations an initialize taking two keys and two row-version arrays.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcContact2OrderItemIntfOperations
    extends _tcBusinessObjIntfOperations
{

    public abstract void Contact2OrderItem_initialize(String key1, String key2, byte rowVersion1[], byte rowVersion2[]);
}
