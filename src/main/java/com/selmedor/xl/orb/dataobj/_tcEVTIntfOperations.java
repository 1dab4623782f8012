/*
 * Adds no operations; everything comes from _tcTableDataObjIntfOperations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcEVTIntfOperations
    extends _tcTableDataObjIntfOperations
{
}
