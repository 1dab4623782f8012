/*
 * Adds a one-key initialize plus enable, disable and revoke operations on an object instance, each
 * reporting a boolean.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcOIOIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void OIO_initialize(String key, byte rowVersion[]);

    public abstract boolean enableObjectInstance();

    public abstract boolean disableObjectInstance();

    public abstract boolean revokeObjectInstance();
}
