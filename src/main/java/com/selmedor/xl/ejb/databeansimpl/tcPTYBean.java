package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcPTY;

/**
 * Service of the pty data object.
 */
public class tcPTYBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcPTY> implements tcPTY {

    public tcPTYBean() {
        // No table name is kept here, so initialize sets none.
        super(new com.selmedor.xl.dataobj.tcPTY());
    }
}
