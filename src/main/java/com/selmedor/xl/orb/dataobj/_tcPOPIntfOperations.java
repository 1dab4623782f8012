/*
 * Declares no operations of its own and only passes on the link-data operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcPOPIntfOperations
    extends _tcLinkDataObjIntfOperations
{
}
