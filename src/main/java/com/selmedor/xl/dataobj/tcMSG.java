package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcMSGIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Link object of the msg table, whose row is identified by mil_key and sta_key and ugp_key.
 */
public class tcMSG extends tcLinkDataObj implements _tcMSGIntfOperations {

    public tcMSG() {
        isTableName = "msg";
    }

    protected tcMSG(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "msg";
    }

    public tcMSG(tcOrbServerObject poCreator, String psMilKey, String psStaKey, String psUgpKey, byte[] poMsgRowver) {
        super(poCreator);
        isTableName = "msg";
        // The keys go to initialize in the order names() lists them: mil_key, sta_key, ugp_key.
        initialize(new String[] {psMilKey, psStaKey, psUgpKey}, poMsgRowver);
    }

    protected void names() {
        isKeyNames = new String[] {"mil_key", "sta_key", "ugp_key"};
    }
}
