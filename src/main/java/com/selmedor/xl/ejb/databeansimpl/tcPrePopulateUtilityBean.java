package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.dataobj.util.XLDatabase;
import com.selmedor.xl.ejb.interfaces.tcPrePopulateUtility;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;

/**
 * Service of the form pre-population: hands on to the server's pre-populate utility, working on
 * the data provider of the calling context.
 */
public class tcPrePopulateUtilityBean implements tcPrePopulateUtility {

    public tcPrePopulateUtilityBean() {
    }

    /**
     * A new utility over the database instance is made on every call, so this bean keeps nothing
     * between calls.
     */
    private com.selmedor.xl.dataobj.util.tcPrePopulateUtility getUtility() {
        return new com.selmedor.xl.dataobj.util.tcPrePopulateUtility(XLDatabase.getInstance());
    }

    public tcDataSetData prePopulate(String psSdkKey, String psInstanceKey, tcDataSetData poFormDataSetData) {
        // The utility's result is returned as is.
        return getUtility().prePopulate(psSdkKey, psInstanceKey, poFormDataSetData);
    }

    public tcDataSetData prePopulateApiForm(String psSdkKey, String psRequestorUsrKey, tcDataSetData poFormDataSetData) {
        return getUtility().prePopulateApiForm(psSdkKey, psRequestorUsrKey, poFormDataSetData);
    }
}
