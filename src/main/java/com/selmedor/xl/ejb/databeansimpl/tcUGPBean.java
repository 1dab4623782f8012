package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcUGP;

/**
 * Service of the ugp data object.
 */
public class tcUGPBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcUGP> implements tcUGP {

    public tcUGPBean() {
        // No table name is kept here, so initialize sets none.
        super(new com.selmedor.xl.dataobj.tcUGP());
    }
}
