/*
 * Adds an initializer taking six string keys and two byte arrays to the business-object
 * operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcOrganizationCodeIntfOperations
    extends _tcBusinessObjIntfOperations
{

    public abstract void OrganizationCode_initialize(String key1, String key2, String key3, String key4, String key5, String key6, byte data1[], byte data2[]);
}
