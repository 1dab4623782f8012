package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.dataobj.tcBusinessObj;

/**
 * Base of the services of the business objects, which span the rows of several tables.
 */
public abstract class tcBusinessObjBean<T extends tcBusinessObj> extends tcDataObjBean<T>
        implements tcBusinessObjectIntf {

    /**
     * The subclass supplies the data object; binding to the data provider waits for the first
     * call.
     */
    protected tcBusinessObjBean(T poDataObj) {
        super(poDataObj);
    }

    /**
     * The object spans several tables, so their names come from the data object, not from one
     * fixed table.
     */
    public String[] getTableNames() {
        return getDataObj().getTableNames();
    }
}
