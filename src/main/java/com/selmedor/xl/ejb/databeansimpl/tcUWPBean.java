package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcUWP;

/**
 * Service of the uwp link data object.
 */
public class tcUWPBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcUWP> implements tcUWP {

    /**
     * Each bean gets its own new tcUWP data object, handed to the base.
     */
    public tcUWPBean() {
        super(new com.selmedor.xl.dataobj.tcUWP());
    }
}
