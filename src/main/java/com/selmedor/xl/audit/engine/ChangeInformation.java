package com.selmedor.xl.audit.engine;

import com.selmedor.xl.dataobj.tcDataObj;

import java.util.Set;

/**
 * One change of a data object reported to the audit engine: the columns that changed, the data
 * object, and the operation (INSERT, UPDATE or DELETE).
 */
public class ChangeInformation {

    private final Set changedColumns;
    private final tcDataObj dataObject;
    private final String operation;

    /**
     * The set is kept, not copied, so changes the caller makes to it later are seen through
     * getChangedColumns.
     */
    public ChangeInformation(Set poChangedColumns, tcDataObj poDataObject, String psOperation) {
        changedColumns = poChangedColumns;
        dataObject = poDataObject;
        operation = psOperation;
    }

    public Set getChangedColumns() {
        return changedColumns;
    }

    public tcDataObj getDataObject() {
        return dataObject;
    }

    public String getOperation() {
        return operation;
    }
}
