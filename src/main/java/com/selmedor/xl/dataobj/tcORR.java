/*
 * Binds a table data object to the orr table; the five-value initialize, reached from the full
 * constructor or ORR_initialize, runs the inherited key-and-rowver initialize and then may fill
 * obj_key, orr_rule and orr_action.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcORRIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the orr table, whose primary key is orr_key.
 * A new row takes obj_key, orr_rule, orr_action from the values given to initialize.
 */
public class tcORR extends tcTableDataObj implements _tcORRIntfOperations {

    public tcORR() {
        isTableName = "orr";
        isKeyName = "orr_key";
    }

    protected tcORR(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "orr";
        isKeyName = "orr_key";
    }

    public tcORR(tcOrbServerObject poCreator, String psOrrKey, String psObjKey, String psOrrRule, String psOrrAction, byte[] poOrrRowver) {
        super(poCreator);
        isTableName = "orr";
        isKeyName = "orr_key";
        initialize(psOrrKey, psObjKey, psOrrRule, psOrrAction, poOrrRowver);
    }

    public void ORR_initialize(String psOrrKey, String psObjKey, String psOrrRule, String psOrrAction, byte[] poOrrRowver) {
        initialize(psOrrKey, psObjKey, psOrrRule, psOrrAction, poOrrRowver);
    }

    public void initialize(String psOrrKey, String psObjKey, String psOrrRule, String psOrrAction, byte[] poOrrRowver) {
        // The key and row version are handled before any column is set.
        super.initialize(psOrrKey, poOrrRowver);
        // Each of the three columns is set only while inserting and only from a non-blank value,
        // so passing null for orr_rule still sets obj_key and orr_action, and an existing row
        // keeps all three.
        if (isInserting() && psObjKey != null && !psObjKey.trim().equals("")) {
            setString("obj_key", psObjKey);
        }
        if (isInserting() && psOrrRule != null && !psOrrRule.trim().equals("")) {
            setString("orr_rule", psOrrRule);
        }
        if (isInserting() && psOrrAction != null && !psOrrAction.trim().equals("")) {
            setString("orr_action", psOrrAction);
        }
    }
}
