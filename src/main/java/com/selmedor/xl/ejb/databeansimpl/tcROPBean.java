package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcROP;

/**
 * Service of the rop link table (the process rules of an object, in priority order), which has no
 * data object of its own: the plain link table object over rop, keyed by rul_key and obj_key.
 */
public class tcROPBean extends tcLinkDataObjBean<tcLinkTableDataObj> implements tcROP {

    public tcROPBean() {
        super(new tcLinkTableDataObj("rop", new String[] {"rul_key", "obj_key"}));
    }

    public void increasePriority() {
        // Raising priority lowers the number, so rop_priority 3 becomes 2; decreasePriority turns
        // 3 into 4.
        getDataObj().setPriority("rop_priority", "obj_key", getInt("rop_priority") - 1);
    }

    public void decreasePriority() {
        getDataObj().setPriority("rop_priority", "obj_key", getInt("rop_priority") + 1);
    }
}
