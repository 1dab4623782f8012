/*
 * Adds an initializer taking two string keys and two byte arrays to the business-object
 * operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcOrganizationContactIntfOperations
    extends _tcBusinessObjIntfOperations
{

    public abstract void OrganizationContact_initialize(String key1, String key2, byte data1[], byte data2[]);
}
