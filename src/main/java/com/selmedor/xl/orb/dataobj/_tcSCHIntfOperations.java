/*
 * Adds two argument-free getters returning String to the table-data operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcSCHIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract String getOriginalSchData();

    public abstract String getOriginalSchStatus();
}
