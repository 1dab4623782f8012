/*
 * Adds argument-free calls that raise or lower priority to the link-data operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcROPIntfOperations
    extends _tcLinkDataObjIntfOperations
{

    public abstract void increasePriority();

    public abstract void decreasePriority();
}
