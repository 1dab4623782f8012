/*
 * Adds raise, lower and set-priority operations to the link data-object operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcOBAIntfOperations
    extends _tcLinkDataObjIntfOperations
{

    public abstract void increasePriority();

    public abstract void decreasePriority();

    public abstract void setPriority(int priority);
}
