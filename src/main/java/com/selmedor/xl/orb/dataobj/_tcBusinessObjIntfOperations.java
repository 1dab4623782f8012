/*
 * Extends the base data-object operations with a list of table names.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcBusinessObjIntfOperations
    extends _tcDataObjIntfOperations
{

    public abstract String[] getTableNames();
}
