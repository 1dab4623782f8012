/*
 * Adds no operations; it only inherits those of _tcLinkDataObjIntfOperations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcUPDIntfOperations extends com.selmedor.xl.orb.dataobj._tcLinkDataObjIntfOperations
{
} // interface _tcUPDIntfOperations
