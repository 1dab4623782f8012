/*
 * Adds no operations; it only inherits those of _tcTableDataObjIntfOperations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcUGPIntfOperations extends com.selmedor.xl.orb.dataobj._tcTableDataObjIntfOperations
{
} // interface _tcUGPIntfOperations
