/*
 * Adds createNewVersion, taking an int and a String, to the table-data operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcSDKIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void createNewVersion(int version, String name);
}
