/*
 * Adds an initializer taking four string keys and two byte arrays to the business-object
 * operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcOrgProvisionObjectIntfOperations
    extends _tcBusinessObjIntfOperations
{

    public abstract void OrgProvisionObject_initialize(String key1, String key2, String key3, String key4, byte data1[], byte data2[]);
}
