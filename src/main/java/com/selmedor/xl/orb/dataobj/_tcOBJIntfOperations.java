/*
 * Adds a one-key initialize, and configureReconProfile, which is declared to throw Exception.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcOBJIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void OBJ_initialize(String key, byte rowVersion[]);

    public abstract void configureReconProfile()
        throws Exception;
}
