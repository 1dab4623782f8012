/*
 * Declares no operations of its own and only passes on the table-data operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcObjectItemInfoIntfOperations
    extends _tcTableDataObjIntfOperations
{
}
