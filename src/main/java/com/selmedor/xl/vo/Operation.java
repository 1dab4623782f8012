package com.selmedor.xl.vo;

import java.io.Serializable;

/**
 * An operation whose permission a caller asks for: an action on a data object. The data object
 * is named as its rights are kept (its class name, e.g. com.selmedor.xl.dataobj.tcUSR); the action
 * is one of the rights a group is given on it, named as DataObjectPermissions name them
 * (sel_insert_allow, sel_update_allow, sel_delete_allow).
 */
public class Operation implements Serializable {

    private String dataObjectName;
    private String action;

    /**
     * Both names are kept as given, with no check against the data objects or rights listed above.
     */
    public Operation(String dataObjectName, String action) {
        this.dataObjectName = dataObjectName;
        this.action = action;
    }

    public String getDataObjectName() {
        return dataObjectName;
    }

    public String getAction() {
        return action;
    }
}
