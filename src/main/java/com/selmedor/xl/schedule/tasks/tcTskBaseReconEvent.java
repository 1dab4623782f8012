/*
 * Abstract base for scheduled reconciliation tasks that reads and writes server properties kept in
 * the svp, svr and spd tables, which are joined by key and filtered by server name.
 * getReconciliationAPI looks up the reconciliation operations utility once and keeps it in
 * reconUtil. getSvrProperties loads every field name and value for a server into a Hashtable and
 * caches it per server name in ioSvrProps. updateSvrProperty finds one field's svp_key and writes
 * a new value through the schedule task operations utility.
 */
package com.selmedor.xl.schedule.tasks;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.tcReconciliationOperationsIntf;
import Thor.API.Operations.tcScheduleTaskOperationsIntf;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.scheduler.tasks.SchedulerBaseTask;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.Hashtable;

/*
 *
 * Base class for reconciliation tasks. It provides the reconciliation
 * operations object and access to the IT resource properties.
 *
 */
public abstract class tcTskBaseReconEvent extends SchedulerBaseTask {
    private static com.selmedor.util.logging.Logger logger = Logger.getLogger("Xellerate.Scheduler.Task");

    /**
     * Filled by the first successful lookup in getReconciliationAPI and reused after that.
     */
    tcReconciliationOperationsIntf reconUtil;
    private String isObjectName;
    /**
     * Maps a server name to its property Hashtable; created on the first getSvrProperties call.
     */
    Hashtable ioSvrProps;

    /**
     *
     * This is the constructor for this class.
     */
    public tcTskBaseReconEvent(String psDescription) {
    }


    /**
     * Looks up the utility only while reconUtil is null; a tcAPIException is logged and not
     * rethrown, so the caller can get null and the next call tries the lookup again.
     */
    protected tcReconciliationOperationsIntf getReconciliationAPI() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcTskBaseReconEvent/getReconciliationAPI"));

        try {

            if (reconUtil == null) {
                reconUtil = (tcReconciliationOperationsIntf)getUtility("Thor.API.Operations.tcReconciliationOperationsIntf");
            }

        } catch (tcAPIException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTskBaseReconEvent/getReconciliationAPI", e.getMessage()), e);


        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcTskBaseReconEvent/getReconciliationAPI"));



        return reconUtil;
    }

    /**
     * Does not touch the ioSvrProps cache, so a table already cached by getSvrProperties keeps the
     * old value after this update.
     */
    protected boolean updateSvrProperty( String psServerName,
            String psAttribName,
            String psValue) throws java.lang.Exception {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcTskBaseReconEvent/updateSvrProperty"));

        // Single quotes are doubled so the values stay inside their SQL literals
        String msQuery = "select svp.svr_key, svp.svp_field_value, svp.svp_key, svp.spd_key, "
                + "svp_updateby, svp_update, svp_note, svp_rowver, svp_data_level, svp_create, svp_createby "
                + "from svp svp, svr svr, spd spd where "
                + "spd.spd_key=svp.spd_key and svp.svr_key=svr.svr_key "
                + "and svr.svr_name='" + String.valueOf(psServerName).replace("'", "''")
                + "' and spd_field_name = '" + String.valueOf(psAttribName).replace("'", "''") + "'";


        tcDataSet moSvpDs = new tcDataSet();

        moSvpDs.setQuery(getDataBase(), msQuery);


        moSvpDs.executeQuery();

        // No row means the server name or field name is unknown, which is thrown rather than
        // reported as false.
        if (moSvpDs.getRowCount() == 0) {
            throw new Exception("Server Name or Properties Not Found");
        }

        try {
            tcScheduleTaskOperationsIntf schedUtil = (tcScheduleTaskOperationsIntf)getUtility("Thor.API.Operations.tcScheduleTaskOperationsIntf");

            // The svp_key is read from the dataset's current row; false is returned only when the
            // utility lookup or this update raises tcAPIException.
            schedUtil.updateITResourceParameter(moSvpDs.getString("svp_key"), psValue);
        } catch (tcAPIException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTskBaseReconEvent/updateSvrProperty", e.getMessage()), e);

            return false;
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcTskBaseReconEvent/updateSvrProperty"));

        return true;
    }
    protected Hashtable getSvrProperties(String psServerName) throws Exception
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcTskBaseReconEvent/getSvrProperties"));



        // After the first load, a server's table is returned from the cache without querying
        // again, so later changes in the database are not seen.
        if (ioSvrProps == null) {
            ioSvrProps = new Hashtable();
        } else {
            if(ioSvrProps.containsKey(psServerName))
            {
                return (Hashtable) ioSvrProps.get(psServerName);
            }
        }


        String msQuery = "select svp.svr_key, spd.spd_field_name, svp_field_value from svp svp, svr svr, spd spd where spd.spd_key=svp.spd_key and svp.svr_key=svr.svr_key and svr.svr_name='" + String.valueOf(psServerName).replace("'", "''") + "'";
        tcDataSet moSvrDs = new tcDataSet();

        moSvrDs.setQuery(getDataBase(), msQuery);


        moSvrDs.executeQuery();

        // Nothing is cached on this path, so a later call for the same name queries again.
        if (moSvrDs.getRowCount() == 0) {
            throw new Exception("Server Name or Properties Not Found");
        }


        Hashtable moProps = new Hashtable();
        String msPropName;
        String msPropValue;
        // svr_key is taken once, from the current row, and stored next to the field names.
        String msSvrKey = moSvrDs.getString("svr_key");
        moProps.put("svr_key", msSvrKey);
        for (int i = 0; i < moSvrDs.getRowCount(); i++) {
            moSvrDs.goToRow(i);
            msPropName = moSvrDs.getString("spd_field_name");
            msPropValue = moSvrDs.getString("svp_field_value");
            // A repeated field name overwrites the earlier value, and a null field value makes
            // Hashtable.put throw NullPointerException.
            moProps.put(msPropName, msPropValue);
        }

        // Cached under the exact name passed in, so names that differ only in case are separate
        // entries.
        ioSvrProps.put(psServerName, moProps);

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcTskBaseReconEvent/getSvrProperties"));


        return moProps;

    }

}
