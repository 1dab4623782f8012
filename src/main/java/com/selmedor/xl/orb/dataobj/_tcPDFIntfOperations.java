/*
 * Adds PDF_initialize, with three string keys and one byte array, to the table-data operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcPDFIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void PDF_initialize(String key1, String key2, String key3, byte data[]);
}
