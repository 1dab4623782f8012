package com.selmedor.xl.dataobj;

import java.sql.Timestamp;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.util.tcOrderPackages;
import com.selmedor.xl.orb.dataobj._tcACTIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

/**
 * Data object of the act table, whose primary key is act_key.
 */
public class tcACT extends tcTableDataObj implements _tcACTIntfOperations {

    private static Logger logger = Logger.getLogger("Xellerate.DataObject");

    public tcACT() {
        isTableName = "act";
        isKeyName = "act_key";
    }

    protected tcACT(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "act";
        isKeyName = "act_key";
    }

    public tcACT(tcOrbServerObject poCreator, String psActKey, byte[] poActRowver) {
        super(poCreator);
        isTableName = "act";
        isKeyName = "act_key";
        initialize(psActKey, poActRowver);
    }

    /**
     * The organization's process is ordered only when the insert raised no error or rejection, so
     * a failed insert never gets an ord row.
     */
    protected void eventPostInsert() {
        super.eventPostInsert();
        if (!hasError() && !hasReject()) {
            orderOrganizationProcess();
        }
    }

    /**
     * Gives the organization its order (ord), under which the processes of the organization and of
     * its users are ordered, and orders its own process 'Organization' under it; false (with the
     * error noted) when either fails. Called for a new organization, also for one whose row was
     * inserted without this data object (by the identity store).
     */
    public boolean orderOrganizationProcess() {
        try {
            // The database user is parsed as a number for ord_createby and ord_updateby; a
            // non-numeric user ends in the catch below and the method returns false.
            String msUser = getDataBase().getUser();
            // One timestamp serves as both create and update time, so the new ord row shows them
            // equal.
            Timestamp moNow = new Timestamp(System.currentTimeMillis());
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(), "insert into ord (ord_key, act_key, ord_rowver, ord_create, ord_createby,"
                    + " ord_update, ord_updateby) values (ord_seq.nextval, ?, ?, ?, ?, ?, ?)");
            // act_key must already hold a numeric value, as it does after the insert.
            psUtil.setLong(1, Long.parseLong(getString("act_key")));
            psUtil.setByteArray(2, new byte[8]);
            psUtil.setTimeStamp(3, moNow);
            psUtil.setLong(4, Long.parseLong(msUser));
            psUtil.setTimeStamp(5, moNow);
            psUtil.setLong(6, Long.parseLong(msUser));
            psUtil.executeUpdate();
            psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(), "select pkg_key from pkg where pkg_name=?");
            psUtil.setString(1, "Organization");
            psUtil.execute();
            String msPkgKey = psUtil.getDataSet().getString("pkg_key");
            // With an empty pkg_key no package is ordered, yet the method still returns true.
            if (!msPkgKey.equals("")) {
                new tcOrderPackages(getDataBase(), this).orderPackageForOrganization(getString("act_key"), msPkgKey);
            }
            return true;
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcACT/orderOrganizationProcess", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR", new String[] {"The organization's process could not be ordered"}, new String[0], e);
            return false;
        }
    }
}
