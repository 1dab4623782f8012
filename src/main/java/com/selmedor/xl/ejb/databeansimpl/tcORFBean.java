package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcORF;

/**
 * Service of the orf data object.
 */
public class tcORFBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcORF> implements tcORF {

    public tcORFBean() {
        // Each bean instance wraps a data object made just for it.
        super(new com.selmedor.xl.dataobj.tcORF());
    }
}
