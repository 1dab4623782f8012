/*
 * Adds an initializer taking three string keys and two byte arrays, plus an argument-free
 * triggerObject, to the business-object operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcRequestObjectIntfOperations
    extends _tcBusinessObjIntfOperations
{

    public abstract void RequestObject_initialize(String key1, String key2, String key3, byte data1[], byte data2[]);

    public abstract void triggerObject();
}
