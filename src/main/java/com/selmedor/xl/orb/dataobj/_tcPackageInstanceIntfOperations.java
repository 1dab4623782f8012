/*
 * Adds a String-returning, argument-free getNewPackageInstance to the inherited table-data
 * operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcPackageInstanceIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract String getNewPackageInstance();
}
