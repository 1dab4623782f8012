package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcUSR;

/**
 * Service of the usr data object.
 */
public class tcUSRBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcUSR> implements tcUSR {

    public tcUSRBean() {
        // No table name is kept here, so initialize sets none.
        super(new com.selmedor.xl.dataobj.tcUSR());
    }
}
