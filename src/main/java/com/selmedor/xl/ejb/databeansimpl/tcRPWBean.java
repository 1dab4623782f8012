package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcRPW;

/**
 * Service of the rpw link table (the password policy rules of an object, in priority order), which
 * has no data object of its own: the plain link table object over rpw, keyed by rul_key and
 * obj_key.
 */
public class tcRPWBean extends tcLinkDataObjBean<tcLinkTableDataObj> implements tcRPW {

    public tcRPWBean() {
        super(new tcLinkTableDataObj("rpw", new String[] {"rul_key", "obj_key"}));
    }

    public void increasePriority() {
        // Raising priority lowers the number, so rpw_priority 3 becomes 2; decreasePriority turns
        // 3 into 4.
        getDataObj().setPriority("rpw_priority", "obj_key", getInt("rpw_priority") - 1);
    }

    public void decreasePriority() {
        getDataObj().setPriority("rpw_priority", "obj_key", getInt("rpw_priority") + 1);
    }

    public void setPriority(int pnPriority) {
        // Sets the given number as is, with the same column and obj_key as the single steps.
        getDataObj().setPriority("rpw_priority", "obj_key", pnPriority);
    }
}
