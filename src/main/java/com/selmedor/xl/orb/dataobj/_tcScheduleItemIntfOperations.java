/*
 * Adds an initializer taking three string keys and two byte arrays to the business-object
 * operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcScheduleItemIntfOperations
    extends _tcBusinessObjIntfOperations
{

    public abstract void ScheduleItem_initialize(String key1, String key2, String key3, byte data1[], byte data2[]);
}
