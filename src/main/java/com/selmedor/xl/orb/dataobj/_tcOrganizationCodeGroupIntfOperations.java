/*
 * Adds an initializer taking five string keys and two byte arrays to the business-object
 * operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcOrganizationCodeGroupIntfOperations
    extends _tcBusinessObjIntfOperations
{

    public abstract void OrganizationCodeGroup_initialize(String key1, String key2, String key3, String key4, String key5, byte data1[], byte data2[]);
}
