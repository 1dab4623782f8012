package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcAtomicProcess;

/**
 * Service of the atomic process business object: a process definition (pkg) with its task object
 * (tos).
 */
public class tcAtomicProcessBean extends tcBusinessObjBean<com.selmedor.xl.dataobj.tcAtomicProcess> implements tcAtomicProcess {

    /**
     * Each service wraps its own new atomic process object, which spans pkg and tos.
     */
    public tcAtomicProcessBean() {
        super(new com.selmedor.xl.dataobj.tcAtomicProcess());
    }

    /**
     * Takes a key and a row version for each of the two rows it spans, pkg and tos, in that order.
     * All four are passed on unchanged.
     */
    public void AtomicProcess_initialize(String psPkgKey, String psTosKey, byte[] poPkgRowver, byte[] poTosRowver) {
        getDataObj().AtomicProcess_initialize(psPkgKey, psTosKey, poPkgRowver, poTosRowver);
    }
}
