package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcMAVIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Link object of the mav table, whose row is identified by mav_key and mil_key and adv_key.
 */
public class tcMAV extends tcLinkDataObj implements _tcMAVIntfOperations {

    public tcMAV() {
        isTableName = "mav";
    }

    protected tcMAV(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "mav";
    }

    public tcMAV(tcOrbServerObject poCreator, String psMavKey, String psMilKey, String psAdvKey, byte[] poMavRowver) {
        super(poCreator);
        isTableName = "mav";
        initialize(new String[] {psMavKey, psMilKey, psAdvKey}, poMavRowver);
    }

    /**
     * The mapping of the given task and adapter variable.
     */
    public tcMAV(tcOrbServerObject poCreator, String psMilKey, String psAdvKey, byte[] poMavRowver) {
        super(poCreator);
        isTableName = "mav";
        // The two-column key names are set before initialize, which is given exactly two keys.
        isKeyNames = new String[] {"mil_key", "adv_key"};
        initialize(new String[] {psMilKey, psAdvKey}, poMavRowver);
    }

    protected void names() {
        // Key columns, in the order of the three-key constructor.
        isKeyNames = new String[] {"mav_key", "mil_key", "adv_key"};
    }
}
