package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcUPP;

/**
 * Service of the upp table, which has no data object of its own: the plain table object over upp,
 * keyed by upp_key.
 */
public class tcUPPBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcUPP {

    public tcUPPBean() {
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "upp", "upp_key");
    }

    /**
     * The row psKey; a new one is made for the user psUsrKey.
     */
    public void UPP_initialize(String psKey, String psUsrKey, byte[] poRowver) {
        // Only a new row gets usr_key, and only when psUsrKey is neither null nor blank.
        initialize(psKey, "usr_key", psUsrKey, poRowver);
    }
}
