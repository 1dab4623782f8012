/*
 * Adds to the business-object operations an initialize taking five keys and two row-version
 * arrays, one array more than the single-table objects.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcCallingCardItemIntfOperations
    extends _tcBusinessObjIntfOperations
{

    public abstract void CallingCardItem_initialize(String key1, String key2, String key3, String key4, String key5, byte rowVersion1[],
            byte rowVersion2[]);
}
