package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcTOS;

/**
 * Service of the tos data object.
 */
public class tcTOSBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTOS> implements tcTOS {

    public tcTOSBean() {
        // No table name is kept here, so initialize sets none.
        super(new com.selmedor.xl.dataobj.tcTOS());
    }
}
