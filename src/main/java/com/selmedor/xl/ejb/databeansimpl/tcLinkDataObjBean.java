package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.dataobj.tcLinkDataObj;

/**
 * Base of the services of the link data objects, whose row is found by several key values.
 */
public abstract class tcLinkDataObjBean<T extends tcLinkDataObj> extends tcTableDataObjBean<T>
        implements tcLinkDataObjectIntf {

    protected tcLinkDataObjBean(T poDataObj) {
        super(poDataObj);
    }

    /**
     * psKeyValues must follow the order of the key names, one value per key column.
     */
    public void LinkDataObj_initialize(String[] psKeyValues, byte[] poRowver) {
        getDataObj().LinkDataObj_initialize(psKeyValues, poRowver);
    }

    /**
     * Changing the key names changes which columns the key values are matched against.
     */
    public void setKeyNames(String[] psKeyNames) {
        getDataObj().setKeyNames(psKeyNames);
    }
}
