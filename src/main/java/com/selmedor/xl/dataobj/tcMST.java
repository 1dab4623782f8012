package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcMSTIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Link object of the mst table, whose row is identified by ost_key and sta_key and mil_key.
 */
public class tcMST extends tcLinkDataObj implements _tcMSTIntfOperations {

    public tcMST() {
        isTableName = "mst";
    }

    protected tcMST(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "mst";
    }

    public tcMST(tcOrbServerObject poCreator, String psOstKey, String psStaKey, String psMilKey, byte[] poMstRowver) {
        super(poCreator);
        isTableName = "mst";
        // The keys go to initialize in the order names() lists them: ost_key, sta_key, mil_key.
        initialize(new String[] {psOstKey, psStaKey, psMilKey}, poMstRowver);
    }

    protected void names() {
        isKeyNames = new String[] {"ost_key", "sta_key", "mil_key"};
    }
}
