/*
 * Builds on the user-schedule-item operations with an initialize taking three keys and three
 * row-version arrays.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcContactUserScheduleItemIntfOperations
    extends _tcUserScheduleItemIntfOperations
{

    public abstract void ContactUserScheduleItem_initialize(String key1, String key2, String key3, byte rowVersion1[], byte rowVersion2[], byte rowVersion3[]);
}
