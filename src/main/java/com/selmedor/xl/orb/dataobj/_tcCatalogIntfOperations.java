/*
 * Adds no operations; everything comes from _tcTableDataObjIntfOperations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcCatalogIntfOperations
    extends _tcTableDataObjIntfOperations
{
}
