/*
 * Adds an initialize taking two keys and two row-version arrays to the business-object operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcAtomicProcessIntfOperations
    extends _tcBusinessObjIntfOperations
{

    public abstract void AtomicProcess_initialize(String key1, String key2, byte rowVersion1[], byte rowVersion2[]);
}
