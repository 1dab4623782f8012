/*
 * Wraps a new orc data object and adds seven calls, each forwarded to the same-named method of
 * that object with its arguments unchanged and any boolean result returned as it is.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcORC;

/**
 * Service of the orc data object.
 */
public class tcORCBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcORC> implements tcORC {

    public tcORCBean() {
        super(new com.selmedor.xl.dataobj.tcORC());
    }

    /**
     * The four keys are passed in the order orc, ord, tos, pkg, followed by the row version; the
     * compiler would not catch two of these string arguments being swapped.
     */
    public void ORC_initialize(String psOrcKey, String psOrdKey, String psTosKey, String psPkgKey, byte[] poRowver) {
        getDataObj().ORC_initialize(psOrcKey, psOrdKey, psTosKey, psPkgKey, poRowver);
    }

    public boolean setOrderContentItemStatus(String psStatus) {
        return getDataObj().setOrderContentItemStatus(psStatus);
    }

    public boolean suspendChildOrcs() {
        return getDataObj().suspendChildOrcs();
    }

    public boolean autoDOBSave() {
        return getDataObj().autoDOBSave();
    }

    public boolean cancelChildOrcs() {
        return getDataObj().cancelChildOrcs();
    }

    /**
     * Of the three calls ending in Orcs, only reactivateChildOrcs takes a status string.
     */
    public boolean reactivateChildOrcs(String psStatus) {
        return getDataObj().reactivateChildOrcs(psStatus);
    }

    public void setTosInstanceKey(String psTosInstanceKey) {
        getDataObj().setTosInstanceKey(psTosInstanceKey);
    }
}
