package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcMILIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the mil table, whose primary key is mil_key.
 * A new row takes tos_key from the values given to initialize.
 */
public class tcMIL extends tcTableDataObj implements _tcMILIntfOperations {

    public tcMIL() {
        isTableName = "mil";
        isKeyName = "mil_key";
    }

    protected tcMIL(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "mil";
        isKeyName = "mil_key";
    }

    public tcMIL(tcOrbServerObject poCreator, String psMilKey, String psTosKey, byte[] poMilRowver) {
        super(poCreator);
        isTableName = "mil";
        isKeyName = "mil_key";
        initialize(psMilKey, psTosKey, poMilRowver);
    }

    public void MIL_initialize(String psMilKey, String psTosKey, byte[] poMilRowver) {
        initialize(psMilKey, psTosKey, poMilRowver);
    }

    /**
     * tos_key is written only when a new row is being made and the key is neither null nor blank;
     * an existing row keeps its stored tos_key.
     */
    public void initialize(String psMilKey, String psTosKey, byte[] poMilRowver) {
        super.initialize(psMilKey, poMilRowver);
        if (isInserting() && psTosKey != null && !psTosKey.trim().equals("")) {
            setString("tos_key", psTosKey);
        }
    }

    /**
     * True unless changed by the setter; this class only stores the flag and never reads it.
     */
    private boolean ibCreateDefaultStatuses = true;

    /**
     * Whether the default task statuses are created for a new task (the default).
     */
    public boolean isCreateDefaultStatuses() {
        return ibCreateDefaultStatuses;
    }

    public void setCreateDefaultStatuses(boolean pbCreateDefaultStatuses) {
        ibCreateDefaultStatuses = pbCreateDefaultStatuses;
    }
}
