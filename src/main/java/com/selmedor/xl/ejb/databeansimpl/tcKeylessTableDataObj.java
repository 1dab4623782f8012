package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.dataobj.tcKeylessDataObj;

/**
 * The plain table object of a table whose key is not generated and has no data object of its own:
 * the key given to initialize is written with a new row.
 */
public class tcKeylessTableDataObj extends tcKeylessDataObj {

    /**
     * The names come from the caller, so one class serves any such table without a data object of
     * its own.
     */
    public tcKeylessTableDataObj(String psTableName, String psKeyName) {
        isTableName = psTableName;
        isKeyName = psKeyName;
    }
}
