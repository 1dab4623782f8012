package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.dataobj.util.XLDatabase;
import com.selmedor.xl.ejb.interfaces.tcProcessUtilities;

/**
 * Service of the process instance operations: hands on to the server's process utilities,
 * working on the data provider of the calling context.
 */
public class tcProcessUtilitiesBean implements tcProcessUtilities {

    public tcProcessUtilitiesBean() {
    }

    private com.selmedor.xl.dataobj.util.tcProcessUtilities getUtilities() {
        // A new utilities object over the database instance is made for each call, so the bean
        // itself holds no state.
        return new com.selmedor.xl.dataobj.util.tcProcessUtilities(XLDatabase.getInstance());
    }

    public boolean cancelProcess(String psOrcKey) {
        // Each operation passes psOrcKey on and returns the utilities' result unchanged.
        return getUtilities().cancelProcess(psOrcKey);
    }

    public boolean suspendProcess(String psOrcKey) {
        return getUtilities().suspendProcess(psOrcKey);
    }

    public boolean reactivateProcess(String psOrcKey) {
        return getUtilities().reactivateProcess(psOrcKey);
    }

    public boolean enableProcess(String psOrcKey) {
        return getUtilities().enableProcess(psOrcKey);
    }

    public boolean disableProcess(String psOrcKey) {
        return getUtilities().disableProcess(psOrcKey);
    }
}
