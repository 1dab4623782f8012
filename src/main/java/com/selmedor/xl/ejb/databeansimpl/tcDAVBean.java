package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcDAV;

/**
 * Service of the dav link data object.
 */
public class tcDAVBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcDAV> implements tcDAV {

    /**
     * Each service wraps its own new dav link object, bound to the data provider on first use.
     */
    public tcDAVBean() {
        super(new com.selmedor.xl.dataobj.tcDAV());
    }
}
