package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.dataobj.tcKeylessDataObj;

/**
 * Base of the services of the data objects whose key is not generated.
 */
public abstract class tcKeylessDataObjBean<T extends tcKeylessDataObj> extends tcTableDataObjBean<T>
        implements tcKeylessDataObjectIntf {

    /**
     * By the bound on T, only data objects whose key is not generated fit here.
     */
    protected tcKeylessDataObjBean(T poDataObj) {
        super(poDataObj);
    }
}
