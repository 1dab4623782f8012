/*
 * Exposes the schedule item data object as a service: each method forwards its arguments unchanged
 * to the object returned by getDataObj, which does the work.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcScheduleItem;

/**
 * Service of the ScheduleItem data object.
 */
public class tcScheduleItemBean extends tcBusinessObjBean<com.selmedor.xl.dataobj.tcScheduleItem> implements tcScheduleItem {

    /**
     * Builds a new data object for each bean instance, so no two beans share one.
     */
    public tcScheduleItemBean() {
        super(new com.selmedor.xl.dataobj.tcScheduleItem());
    }

    /**
     * All five values go to the data object's method of the same name, in the same order.
     */
    public void ScheduleItem_initialize(String psSchKey, String psOrcKey, String psMilKey, byte[] poSchRowver, byte[] poOsiRowver) {
        getDataObj().ScheduleItem_initialize(psSchKey, psOrcKey, psMilKey, poSchRowver, poOsiRowver);
    }

    public void escalate() {
        getDataObj().escalate();
    }
}
