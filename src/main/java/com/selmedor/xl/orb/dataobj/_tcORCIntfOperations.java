/*
 * Adds to the table data-object operations an initialize with four keys and a TOS instance key
 * setter. It also adds boolean-returning operations that set a status, run an automatic DOB save,
 * and suspend, cancel or reactivate child ORCs.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcORCIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void ORC_initialize(String key1, String key2, String key3, String key4, byte rowVersion[]);

    public abstract void setTosInstanceKey(String tosInstanceKey);

    public abstract boolean setOrderContentItemStatus(String status);

    public abstract boolean suspendChildOrcs();

    public abstract boolean autoDOBSave();

    public abstract boolean cancelChildOrcs();

    /**
     * The only child operation that takes an argument, a single string.
     */
    public abstract boolean reactivateChildOrcs(String value);
}
