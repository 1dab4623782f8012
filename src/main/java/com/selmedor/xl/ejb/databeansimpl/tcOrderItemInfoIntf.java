package com.selmedor.xl.ejb.databeansimpl;

/**
 * Service contract of the user-defined process form data objects, which are table data objects
 * of the form's own table.
 */
public interface tcOrderItemInfoIntf extends tcTableDataObjectIntf
{
}
