/*
 * Adds stepwise priority raise and lower calls, plus setPriority, which takes an int, to the
 * link-data operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcRPWIntfOperations
    extends _tcLinkDataObjIntfOperations
{

    public abstract void increasePriority();

    public abstract void decreasePriority();

    public abstract void setPriority(int priority);
}
