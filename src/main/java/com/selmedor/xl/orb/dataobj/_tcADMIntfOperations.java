/*
 * Adds an initialize with two keys and a row version, plus an ADP status-update switch.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcADMIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void ADM_initialize(String key1, String key2, byte rowVersion[]);

    public abstract void allowAdpStatusUpdate(boolean allow);
}
