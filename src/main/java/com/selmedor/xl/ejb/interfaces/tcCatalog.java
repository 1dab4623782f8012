/*
 * Names a tcTableDataObjectIntf subtype that declares no members of its own.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;

public abstract interface tcCatalog extends tcTableDataObjectIntf
{
}
