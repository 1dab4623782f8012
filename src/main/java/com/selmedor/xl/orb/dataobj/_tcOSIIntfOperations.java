/*
 * Builds on the keyless operations with an initialize taking three keys and a row version.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcOSIIntfOperations
    extends _tcKeylessDataObjIntfOperations
{

    public abstract void OSI_initialize(String key1, String key2, String key3, byte rowVersion[]);
}
