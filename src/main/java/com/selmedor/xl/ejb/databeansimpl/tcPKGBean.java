package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcPKG;

/**
 * Service of the pkg data object.
 */
public class tcPKGBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcPKG> implements tcPKG {

    public tcPKGBean() {
        // Each bean instance wraps a data object made just for it.
        super(new com.selmedor.xl.dataobj.tcPKG());
    }
}
