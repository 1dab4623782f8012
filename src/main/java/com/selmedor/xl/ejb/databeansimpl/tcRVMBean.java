package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcRVM;

/**
 * Service of the rvm link table, which has no data object of its own: the plain link table object
 * over rvm, keyed by mil_key and rvm_mil_key.
 */
public class tcRVMBean extends tcLinkDataObjBean<tcLinkTableDataObj> implements tcRVM {

    public tcRVMBean() {
        // The table and both key columns are fixed at construction, in this order.
        super(new tcLinkTableDataObj("rvm", new String[] {"mil_key", "rvm_mil_key"}));
    }
}
