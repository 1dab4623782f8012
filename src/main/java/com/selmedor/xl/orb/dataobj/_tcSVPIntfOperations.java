/*
 * Adds SVP_initialize, with one string key and one byte array, to the table-data operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcSVPIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void SVP_initialize(String key, byte data[]);
}
