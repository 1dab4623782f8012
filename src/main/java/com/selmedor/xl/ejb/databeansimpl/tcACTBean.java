package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcACT;

/**
 * Service of the act data object.
 */
public class tcACTBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcACT> implements tcACT {

    /**
     * Each service wraps its own new act data object, bound to the data provider on first use.
     */
    public tcACTBean() {
        super(new com.selmedor.xl.dataobj.tcACT());
    }
}
