package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcRRT;

/**
 * Service of the rrt table, which has no data object of its own: the plain table object over rrt,
 * keyed by rrt_key.
 */
public class tcRRTBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcRRT {

    public tcRRTBean() {
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "rrt", "rrt_key");
    }

    public void RRT_initialize(String psKey, String psParentKey, byte[] poRowver) {
        // A new row gets rre_key from psParentKey; an existing row or a blank parent key leaves it
        // unchanged.
        initialize(psKey, "rre_key", psParentKey, poRowver);
    }
}
