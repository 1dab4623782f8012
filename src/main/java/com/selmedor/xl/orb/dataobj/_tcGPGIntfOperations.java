/*
 * Adds priority controls to the link operations: raise, lower, set directly, or turn off priority
 * updates.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcGPGIntfOperations
    extends _tcLinkDataObjIntfOperations
{

    public abstract void increasePriority();

    public abstract void decreasePriority();

    public abstract void setPriority(int priority);

    public abstract void dontUpdatePriorities();
}
