package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcPOL;

/**
 * Service of the pol data object.
 */
public class tcPOLBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcPOL> implements tcPOL {

    public tcPOLBean() {
        // Each bean instance wraps a data object made just for it.
        super(new com.selmedor.xl.dataobj.tcPOL());
    }
}
