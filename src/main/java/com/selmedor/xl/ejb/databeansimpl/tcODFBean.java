package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcODF;

/**
 * Service of the odf data object.
 */
public class tcODFBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcODF> implements tcODF {

    public tcODFBean() {
        // Each bean instance wraps a data object made just for it.
        super(new com.selmedor.xl.dataobj.tcODF());
    }
}
