/*
 * Declares no operations of its own and only passes on the keyless data-object operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcSGKIntfOperations
    extends _tcKeylessDataObjIntfOperations
{
}
