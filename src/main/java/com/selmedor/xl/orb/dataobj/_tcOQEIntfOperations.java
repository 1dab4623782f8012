/*
 * Adds no operations; everything comes from _tcLinkDataObjIntfOperations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcOQEIntfOperations
    extends _tcLinkDataObjIntfOperations
{
}
