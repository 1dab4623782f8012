/*
 * Manages rows of the ugp table, which hold user groups, through the tcTableDataObj event hooks.
 * Before an insert or update it checks that the group name is present, is free of invalid
 * characters and is unique regardless of case. After an insert it writes gpp rows that give the
 * logged-in user's groups, plus SYSTEM ADMINISTRATORS, write and delete rights over the new group.
 * Before a delete it checks the caller's delete right and the rce and osh references, then removes
 * dependent rows table by table through their own data objects. setData and setCurrentData fill a
 * data set from an Identity, using the Role entity metadata to map attributes to columns.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataobj._tcUGPIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import oracle.iam.identity.vo.Identity;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;

/**
 * This class is used to perform database operations on the table 'ugp'. The
 * table stores the user groups.
 */
public class tcUGP extends tcTableDataObj implements _tcUGPIntfOperations {

    /**
     * Written only in eventPreDelete, from the SEL_DELETE_ALLOW check, and read in
     * isOperationAllowed. Once it is true, any later uncached update or delete check on this
     * object returns true even when its gpp count is zero.
     */
    private boolean bHasAsscess = false;
    /**
     * Used only by removePogReferences, which writes one info line listing the names of the
     * policies detached from the group.
     */
    private static Logger polLogger = Logger
            .getLogger("Xellerate.Policies");
    /**
     * Receives the entry, exit and error messages of every method in this class.
     */
    private static Logger logger = Logger
            .getLogger("Xellerate.Server");

    /**
     * Calls no creator constructor, so only the table name and key column are set here, giving an
     * object that is not bound to any row.
     */
    public tcUGP() {
        isTableName = "ugp";
        isKeyName = "ugp_key";
    }

    /**
     * This is the class constructor. When the class is invoked, the table name
     * and the key field name of the table is set. They are set to 'ugp' and
     * 'ugp_key' respectively.
     */
    protected tcUGP(tcOrbServerObject poCreator) {
        // The base constructor runs first, and the table and key names are assigned after it
        // returns.
        super(poCreator);
        isTableName = "ugp";
        isKeyName = "ugp_key";
    }

    /**
     * Initialize this tcUGP object for an existing row in the database.
     *
     * @param psUgpKey    The primary key of the row representing this tcUGP
     *                    object in the ugp table of the database
     * @param poUgpRowver The row version column for the row
     */
    public tcUGP(tcOrbServerObject poCreator, String psUgpKey,
                 byte[] poUgpRowver) {
        super(poCreator);
        isTableName = "ugp";
        isKeyName = "ugp_key";
        // Called only after isTableName and isKeyName are assigned, so initialize runs with the
        // ugp table and its key column already set.
        initialize(psUgpKey, poUgpRowver);
    }

    /**
     * Makes the groups the logged in user belongs to (except ALL USERS), and
     * the SYSTEM ADMINISTRATORS group, admins of the current group, after the
     * current group is saved to the database.
     */
    private void assignAdmins() {
        logger.debug(LoggerMessages.getMessage(
                "EnteredMethodDebug",
                "tcUGP/assignAdmins"));
        try {
            // get all the groups that the logged in user belongs to.
            tcDataSet mqChildGroups = new tcDataSet();
            // The logged-in user's key comes from getDataBase().getUser() and is placed straight
            // into the SQL text. The inner select picks the user's usg memberships and the outer
            // one drops the group named ALL USERS. Example: a user in groups 3, 7 and ALL USERS
            // gets two rows, for 3 and 7.
            mqChildGroups.setQuery(getDataBase(),
                    "SELECT * FROM ugp WHERE ugp_name !='ALL USERS' AND ugp_key in"
                            + "(SELECT ugp_key FROM usg WHERE usr_key="
                            + this.getDataBase().getUser() + ")");
            mqChildGroups.executeQuery();
            AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
            // The same user string is parsed as a long for the audit reason. If it does not parse,
            // the NumberFormatException goes to the catch below and no gpp row is saved.
            long loggedInUserKey = Long.parseLong(this.getDataBase().getUser());
            // With zero member groups the loop is skipped and only the SYSTEM ADMINISTRATORS step
            // runs.
            if (mqChildGroups.getRowCount() > 0) {
                // make each group of the logged in user an admin of the
                // current group
                for (int x = 0; x < mqChildGroups.getRowCount(); x++) {
                    mqChildGroups.goToRow(x);
                    // The member group's key comes first and this group's key second, the same
                    // order used for the SYSTEM ADMINISTRATORS row below. The row version is an
                    // empty array. gpp_write and gpp_delete are the columns that
                    // isOperationAllowed counts, so setting them to "1" grants update and delete
                    // rights over this group to everyone in the member group.
                    tcGPP moGPP = new tcGPP(this, mqChildGroups
                            .getString("ugp_key"), this.getString("ugp_key"),
                            new byte[0]);
                    moGPP.setString("gpp_write", "1");
                    moGPP.setString("gpp_delete", "1");
                    // The reason is pushed just before save and popped just after, so the audit
                    // engine records this save as a manual change by the logged-in user. If save
                    // throws, popReason is skipped and control jumps to the catch.
                    engine.pushReason("Manual", loggedInUserKey);
                    moGPP.save();
                    engine.popReason();
                }
            }
            // check if system administrators is in admins of the current group
            tcDataSet qds1 = new tcDataSet();
            // Looks up the key of the group named SYSTEM ADMINISTRATORS by its exact name. That
            // key is then used through getSqlText in the next query.
            qds1
                    .setQuery(
                            getDataBase(),
                            "SELECT ugp_key FROM ugp WHERE ugp_name='SYSTEM ADMINISTRATORS'");
            qds1.executeQuery();
            tcDataSet qds2 = new tcDataSet();
            // Checks for an existing gpp row from SYSTEM ADMINISTRATORS to this group. Example: a
            // user in group 3 and in SYSTEM ADMINISTRATORS (key 1) already had rows (1→new) and
            // (3→new) saved by the loop above, so this finds one row and the insert below is
            // skipped.
            qds2.setQuery(getDataBase(),
                    "SELECT * FROM gpp WHERE ugp_key=" + this
                            .getString("ugp_key")
                            + " AND gpp_ugp_key"
                            + "=" + qds1.getSqlText("ugp_key"));
            qds2.executeQuery();
            // The row is added only when the count is zero, so at most one row from SYSTEM
            // ADMINISTRATORS to this group is created here.
            if (!(qds2.getRowCount() > 0)) {

                // system administrators is not an admin of the current group,
                // so make them as admin
                tcGPP moGPP = new tcGPP(this, qds1.getString("ugp_key"), this
                        .getString("ugp_key"), new byte[0]);
                moGPP.setString("gpp_write", "1");
                moGPP.setString("gpp_delete", "1");
                engine.pushReason("Manual", loggedInUserKey);
                moGPP.save();
                engine.popReason();
            }
        } catch (Exception e) {
            // The exception is not passed to handleError, so the caller sees no error, and
            // eventPostInsert goes on to its base call.
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcUGP/assignAdmins", e
                            .getMessage()), e);
            // Failures here are only logged
        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/assignAdmins"));
    }

    /**
     * Assigns the admin groups of this group, whose row was inserted without this data object
     * (by the identity store), as the insert of a group here does.
     */
    public void assignAdminsOfInsertedGroup() {
        // Runs the same steps that eventPostInsert runs. It relies on this object already holding
        // the group's ugp_key, because every query and every gpp row built by assignAdmins uses
        // that value.
        assignAdmins();
    }

    /**
     * This is an internal event. It is fired just before an insert operation is
     * performed on the table with which this data object class is associated.
     * This event checks for the uniqueness of the group name, verifies the
     * precense of invalid characters and the presence of blank values in the
     * mandatory fields.
     */
    @Override
    protected void eventPreInsert() {
        logger.debug(LoggerMessages.getMessage(
                "EnteredMethodDebug",
                "tcUGP/eventPreInsert"));
        // A null name or a whitespace-only name, such as "   ", takes the else branch below. That
        // branch reports a blank mandatory field.
        if (this.getString("ugp_name") != null
                && this.getString("ugp_name").trim().length() != 0) {
            // The invalid-character check uses the trimmed name, but the uniqueness query below
            // receives the untrimmed value. If handleError returns, the uniqueness check still
            // runs after an invalid-character error.
            if (containsInvalidCharacters(this.getString("ugp_name").trim())) {
                handleError("DOBJ.CONTAINS_INVALID_CHARS",
                        new String[]{"Group Name"}, new String[]{});
                logger.error(LoggerMessages.getMessage(
                        "InvalidCharsPresent",
                        "tcUGP/assignAdmin"));
            }
            try {
                // The match ignores case, because isGroupNameUnique applies UPPER to both sides.
                // Example: inserting "sales" when "SALES" exists gives a count of 1, so the
                // duplicate error is raised. " sales " with spaces is passed untrimmed and does
                // not match "SALES".
                if (!isGroupNameUnique(this.getString("ugp_name"))) {
                    handleError("DOBJ.UGP_DUPLICATE_GROUP_NAME",
                            new String[]{"Group Name "
                                    + this.getString("ugp_name")
                                    + " already exists"}, new String[]{});
                    logger.error(LoggerMessages.getMessage(
                            "DupGrpName",
                            "tcUGP/eventPreInsert"));
                }

            } catch (Exception e) {
                // A failed uniqueness query is reported as a general error that carries the
                // exception. It does not count as a duplicate.
                logger.error(LoggerMessages.getMessage(
                        "ErrorMethodDebug",
                        "tcUGP/eventPreInsert", e.getMessage()), e);
                handleError("DOBJ.GEN_ERROR",
                        new String[]{"Unable to verify if the group name is unique"},
                        new String[]{}, e);
            }
        } else {
            // The return below skips super.eventPreInsert and the exit debug line, so the base
            // pre-insert work never runs for a blank name.
            handleError("DOBJ.UGP_BLANK_MANDATORY_FIELD_VALUE",
                    new String[]{"Group Name"}, new String[]{});
            logger
                    .error(LoggerMessages
                            .getMessage(
                                    "Mandatory field 'Group Name' is missing ",
                                    "tcUGP/eventPreUpdate"));
            return;
        }
        // Reached for any non-blank name, including after the invalid-character or duplicate
        // errors if handleError returns from them.
        super.eventPreInsert();
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/eventPreInsert"));
    }

    /**
     * This is the post insert event. Assigns the admin groups of the newly
     * inserted group.
     */
    @Override
    protected void eventPostInsert() {
        // Runs before the base post-insert event. It reads this object's ugp_key to build the gpp
        // rows, so it depends on the inserted row's key being set by this point.
        assignAdmins();
        super.eventPostInsert();
    }

    /**
     * This is an internal event. It is fired just before updating an existing
     * user group in the database. It checks the group name for blank values,
     * invalid characters and uniqueness.
     */
    @Override
    protected void eventPreUpdate() {
        logger.debug(LoggerMessages.getMessage(
                "EnteredMethodDebug",
                "tcUGP/eventPreUpdate"));
        // Uses the same blank-name rule as eventPreInsert: null or whitespace only is rejected,
        // and the return below skips the base pre-update.
        if (this.getString("ugp_name") != null
                && this.getString("ugp_name").trim().length() != 0) {
            if (containsInvalidCharacters(this.getString("ugp_name").trim())) {
                handleError("DOBJ.CONTAINS_INVALID_CHARS",
                        new String[]{"Group Name"}, new String[]{});
                logger.error(LoggerMessages.getMessage(
                        "InvalidCharsPresent",
                        "tcUGP/eventPreUpdate"));
            }
            // getCurrentString supplies the value compared against the new one. The name query
            // runs only on a rename, because an unchanged name would match this group's own ugp
            // row and count 1. Example: saving "Sales" unchanged skips the query, while renaming
            // it to "Sales2" runs it.
            if (!this.getString("ugp_name").equals(
                    this.getCurrentString("ugp_name"))) {
                try {
                    if (!isGroupNameUnique(this.getString("ugp_name"))) {
                        handleError("DOBJ.UGP_DUPLICATE_GROUP_NAME",
                                new String[]{"Group Name "
                                        + this.getString("ugp_name")
                                        + " already exists"}, new String[]{});
                        logger.error(LoggerMessages.getMessage(
                                "DuplicateGroupName",
                                "tcUGP/eventPreUpdate"));
                    }
                } catch (Exception e) {
                    // As on insert, a failing lookup is reported as a general error and is not
                    // treated as a duplicate.
                    logger.error(LoggerMessages.getMessage(
                            "ErrorMethodDebug",
                            "tcUGP/eventPreUpdate", e.getMessage()), e);
                    handleError("DOBJ.GEN_ERROR",
                            new String[]{"Unable to verify if the group name is unique"},
                            new String[]{}, e);
                }
            }
        } else {
            // The return below skips super.eventPreUpdate, so none of the base update checks run
            // for a blank name.
            handleError("DOBJ.UGP_BLANK_MANDATORY_FIELD_VALUE",
                    new String[]{"Group Name"}, new String[]{});
            logger
                    .error(LoggerMessages
                            .getMessage(
                                    "Mandatory field 'Group Name' is missing ",
                                    "tcUGP/eventPreUpdate"));
            return;
        }
        // Reached for every non-blank name, whether or not the name changed.
        super.eventPreUpdate();
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/eventPreUpdate"));
    }

    /**
     * This is an internal event. This event is fired before deleting an
     * existing row of ugp table. This checks whether the logged in user has the
     * delete access on the group, and has no references to the group to be
     * deleted in the Task Assignment history or Reconcilliation history. Any
     * other references to the group being deleted are removed.
     */
    @Override
    protected void eventPreDelete() {
        logger.debug(LoggerMessages.getMessage(
                "EnteredMethodDebug",
                "tcUGP/eventPreDelete"));

        try {
            // The result of this check controls whether any of the reference checks or removals
            // run. When access is refused, none of them run.
            bHasAsscess = isOperationAllowed("SEL_DELETE_ALLOW");
            if (bHasAsscess) {
                // Both reference checks run before deciding, so a group referenced in both rce and
                // osh raises both errors. A count above zero in either one stops every removal
                // below.
                boolean mbReferenced = false;
                // check if there are any task assignments or reconcilliation
                // history with reference to the group.
                if ((checkRCEReferences()) > 0) {
                    handleError("DOBJ.UGP_DEL_FAILED_RCE_REF_EXISTS",
                            new String[]{"Reconcilliation events have refernces to the group."},
                            new String[]{});
                    logger.error(LoggerMessages.getMessage(
                            "DelFailed",
                            "tcUGP/eventPreDelete"));
                    mbReferenced = true;
                }
                // checkOSHReferences counts osh rows whose assigned group is this one, and like
                // the rce check it returns 0 after a failure of its own.
                if ((checkOSHReferences()) > 0) {
                    handleError("DOBJ.UGP_DEL_FAILED_OSH_REF_EXISTS",
                            new String[]{"Task Assignment history has refernces to the group."},
                            new String[]{});
                    logger.error(LoggerMessages.getMessage(
                            "TskAssHasRefErr",
                            "tcUGP/eventPreDelete"));
                    mbReferenced = true;
                }
                // references to the grp being deleted in other tables
                // are to be removed.
                if (!mbReferenced) {
                // Each remove method catches and reports its own exceptions through handleError.
                // Unless handleError throws, a failure in one removal does not stop the ones after
                // it. removeGpgReferences and removeGppReferences each clear both directions of
                // their links.
                removeUsgReferences();
                removeRmlReferences();
                removeQumReferences();
                removeQugReferences();
                removePugReferences();
                removeOugReferences();
                removeObaReferences();
                removeGpgReferences();
                removeAadReferences();
                removeFugReferences();
                removeMsgReferences();
                removeUwpReferences();
                removePogReferences();
                removeRgpReferences();
                removeSelReferences();
                removeGppReferences();
                removeORRReferences();
                removeOSIReferences();
                removeSugReferences();
                }
            }
            // The base pre-delete event runs after any dependent rows have been removed.
            super.eventPreDelete();

        } catch (Exception poException) {
            // Exceptions thrown by isOperationAllowed or by the base pre-delete event land here
            // and are reported as a general delete error. Exceptions inside the reference checks
            // and removals are already handled within those methods.
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcUGP/eventPreDelete", poException.getMessage()),
                    poException);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred while deleting group."},
                    new String[]{"Contact System Administrator"}, poException);
        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/eventPreDelete"));
    }

    /**
     * Tests if the simple operation named by the parameter can be performed in
     * this table.
     *
     * @param psAllowField The name of the operation to perform.
     * @return True if the user is allowed to perform the operation, or false
     *         otherwise
     * @throws Exception if unexpected server processing error condition occurs.
     */
    @Override
    public boolean isOperationAllowed(String psAllowField) throws Exception {
        logger.debug(LoggerMessages.getMessage(
                "EnteredMethodDebug",
                "tcUGP/isOperationAllowed"));
        // When a parent data object is set, every operation is allowed. No gpp query is made and
        // nothing is cached.
        if (ioParentDataObj != null)
            return true;
        // Insert rights are left to the base class and are not stored in this class's cache.
        if (psAllowField.equalsIgnoreCase("SEL_INSERT_ALLOW"))
            return super.isOperationAllowed(psAllowField);
        boolean mbAllowed = false;
        Boolean mbOperationAllowed = null;
        // Results are cached per field name in ihOperationAllowed. Once a value is stored for a
        // name, later calls with that name return it without querying, even if gpp rows change
        // afterwards.
        if ((mbOperationAllowed = (Boolean) ihOperationAllowed
                .get(psAllowField)) != null)
            return mbOperationAllowed.booleanValue();
        // get all groups that the logged in user belongs to.
        ArrayList msMemberOf = APIUtils.dataSetToArrayList(tcUSR
                .getMemberOf(this.getDataBase(), this.getDataBase().getUser()),
                "ugp_key");
        // Only update and delete map to a gpp column, gpp_write and gpp_delete. Any other field
        // name returns false at once and is not cached.
        String msColumnName = "";
        // checks whether the logged in user is an admin for this group.
        if (psAllowField.equalsIgnoreCase("SEL_UPDATE_ALLOW"))
            msColumnName = "gpp_write";
        else if (psAllowField.equalsIgnoreCase("SEL_DELETE_ALLOW"))
            msColumnName = "gpp_delete";
        else
            return (false);
        tcDataSet qdsGPP = new tcDataSet();
        // Counts the gpp rows for this group whose admin group, gpp_ugp_key, is one of the user's
        // groups, using the condition built by APIUtils.getInClause, and whose chosen right column
        // holds '1'.
        qdsGPP.setQuery(this.getDataBase(),
                "SELECT count(*) as count FROM gpp WHERE ugp_key="
                        + this.getSqlText("ugp_key") + " "
                        + APIUtils.getInClause(msMemberOf, "gpp_ugp_key")
                        + " and " + msColumnName + "='1'");
        qdsGPP.executeQuery();
        // Example: a user in groups 3 and 7, with one gpp row (this group, admin 7, gpp_delete
        // '1', gpp_write '0'). The delete check counts 1 and returns true. The update check counts
        // 0 and returns false unless bHasAsscess is already true.
        if (!((qdsGPP.getInt("count") > 0) || bHasAsscess)) {
            mbAllowed = false;
        } else {
            mbAllowed = true;
        }
        // The result is stored only on this path, after the gpp query. The parent-object, insert
        // and unknown-field paths return before this line.
        ihOperationAllowed.put(psAllowField, new Boolean(mbAllowed));
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/isOperationAllowed"));
        return (mbAllowed);
    }

    /**
     * This method deletes all the references to the current group being deleted
     * from the usg table, which holds the user memberships of groups.
     */
    public void removeUsgReferences() {
        logger
                .debug(LoggerMessages
                        .getMessage("EnteredMethodDebug",
                                "tcUGP/removeUsgReferences"));
        try {
            tcDataSet qdsUSG = new tcDataSet();

            // Selects every usg row whose ugp_key is this group. Each row is then deleted through
            // its own tcUSG, built from the row's usr_key, ugp_key and usg_rowver.
            qdsUSG.setQuery(this.getDataBase(),
                    "select * from usg usg where usg.ugp_key="
                            + this.getString("ugp_key"));

            qdsUSG.executeQuery();
            AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
            long loggedInUserKey = Long.parseLong(this.getDataBase().getUser());

            for (int i = 0; i < qdsUSG.getRowCount(); i++) {
                qdsUSG.goToRow(i);

                tcUSG moUSG = new tcUSG(this, qdsUSG.getString("usr_key"),
                        qdsUSG.getString("ugp_key"), qdsUSG
                        .getByteArray("usg_rowver"));
                // While the child deletes, this object is registered as its error receiver and is
                // removed again afterwards. If delete throws, removeErrorReceiver and popReason
                // are skipped and the catch reports a general error.
                moUSG.addErrorReceiver(this);
                // Like the other membership and admin removals, each usg delete is recorded by the
                // audit engine as a manual change by the logged-in user.
                engine.pushReason("Manual", loggedInUserKey);
                moUSG.delete();
                engine.popReason();
                moUSG.removeErrorReceiver(this);
            }
        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcUGP/removeUsgReferences", poException.getMessage()),
                    poException);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred while deleting users."},
                    new String[]{"Contact System Administrator"}, poException);

        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/removeUsgReferences"));
    }

    /**
     * This method deletes all the references to the current group being deleted
     * from the rml table.
     */
    public void removeRmlReferences() {
        logger
                .debug(LoggerMessages
                        .getMessage("EnteredMethodDebug",
                                "tcUGP/removeRmlReferences"));
        try {
            tcDataSet qdsRML = new tcDataSet();

            // Reads rul_key, mil_key and rml_rowver, which together with the row version form the
            // key for tcRML.
            qdsRML.setQuery(this.getDataBase(),
                    "select rul_key, mil_key, rml_rowver from rml where ugp_key="
                            + this.getString("ugp_key"));

            qdsRML.executeQuery();

            for (int i = 0; i < qdsRML.getRowCount(); i++) {
                qdsRML.goToRow(i);

                tcRML moRML = new tcRML(this, qdsRML.getString("rul_key"),
                        qdsRML.getString("mil_key"), qdsRML
                        .getByteArray("rml_rowver"));
                moRML.addErrorReceiver(this);
                // setDeleteDefaultAllowed(true) is called before delete. This is the only removal
                // in this class that calls it.
                moRML.setDeleteDefaultAllowed(true);

                moRML.delete();
                moRML.removeErrorReceiver(this);
            }
        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcUGP/removeRmlReferences", poException.getMessage()),
                    poException);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred while deleting"},
                    new String[]{"Contact System Administrator"}, poException);

        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/removeRmlReferences"));
    }

    /**
     * This method deletes all the references to the current group being deleted
     * from the qum table.
     */
    public void removeQumReferences() {
        logger
                .debug(LoggerMessages
                        .getMessage("EnteredMethodDebug",
                                "tcUGP/removeQumReferences"));
        try {

            tcDataSet qdsQUM = new tcDataSet();

            // Each qum row is deleted through tcQUM, keyed by que_key, ugp_key and qum_rowver. No
            // audit reason is pushed for these deletes.
            qdsQUM.setQuery(this.getDataBase(),
                    "select que_key, ugp_key, qum_rowver from qum where ugp_key="
                            + this.getString("ugp_key"));

            qdsQUM.executeQuery();

            for (int i = 0; i < qdsQUM.getRowCount(); i++) {
                qdsQUM.goToRow(i);

                tcQUM moQUM = new tcQUM(this, qdsQUM.getString("que_key"),
                        qdsQUM.getString("ugp_key"), qdsQUM
                        .getByteArray("qum_rowver"));
                moQUM.addErrorReceiver(this);
                moQUM.delete();
                moQUM.removeErrorReceiver(this);
            }

        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcUGP/removeQumReferences", poException.getMessage()),
                    poException);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred while deleting"},
                    new String[]{"Contact System Administrator"}, poException);
        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/removeQumReferences"));
    }

    /**
     * This method deletes all the references to the current group being deleted
     * from the qug table.
     */
    public void removeQugReferences() {
        logger
                .debug(LoggerMessages
                        .getMessage("EnteredMethodDebug",
                                "tcUGP/removeQugReferences"));
        try {
            tcDataSet qdsQUG = new tcDataSet();

            // Selects the qug rows of this group and deletes each one through tcQUG, keyed by
            // que_key, ugp_key and qug_rowver, with this object as error receiver.
            qdsQUG.setQuery(this.getDataBase(),
                    "select que_key, ugp_key, qug_rowver from qug where ugp_key="
                            + this.getString("ugp_key"));
            qdsQUG.executeQuery();

            for (int i = 0; i < qdsQUG.getRowCount(); i++) {
                qdsQUG.goToRow(i);

                tcQUG moQUG = new tcQUG(this, qdsQUG.getString("que_key"),
                        qdsQUG.getString("ugp_key"), qdsQUG
                        .getByteArray("qug_rowver"));
                moQUG.addErrorReceiver(this);
                moQUG.delete();
                moQUG.removeErrorReceiver(this);
            }
        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcUGP/removeQugReferences", poException.getMessage()),
                    poException);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred while deleting"},
                    new String[]{"Contact System Administrator"}, poException);
        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/removeQugReferences"));
    }

    /**
     * This method deletes all the references to the current group being deleted
     * from the pug table.
     */
    public void removePugReferences() {
        logger
                .debug(LoggerMessages
                        .getMessage("EnteredMethodDebug",
                                "tcUGP/removePugReferences"));
        try {
            tcDataSet qdsPUG = new tcDataSet();

            // Each pug row is keyed by pkg_key and ugp_key. Its pug_rowver is passed on to tcPUG
            // along with the keys.
            qdsPUG.setQuery(this.getDataBase(),
                    "select pkg_key, ugp_key, pug_rowver from pug where ugp_key="
                            + this.getString("ugp_key"));
            qdsPUG.executeQuery();

            for (int i = 0; i < qdsPUG.getRowCount(); i++) {
                qdsPUG.goToRow(i);

                tcPUG moPUG = new tcPUG(this, qdsPUG.getString("pkg_key"),
                        qdsPUG.getString("ugp_key"), qdsPUG
                        .getByteArray("pug_rowver"));
                moPUG.addErrorReceiver(this);
                moPUG.delete();
                moPUG.removeErrorReceiver(this);
            }

        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcUGP/removePugReferences", poException.getMessage()),
                    poException);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred while deleting"},
                    new String[]{"Contact System Administrator"}, poException);
        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/removePugReferences"));
    }

    /**
     * This method deletes all the references to the current group being deleted
     * from the oug table.
     */
    public void removeOugReferences() {
        logger
                .debug(LoggerMessages
                        .getMessage("EnteredMethodDebug",
                                "tcUGP/removeOugReferences"));
        try {
            tcDataSet qdsOUG = new tcDataSet();

            // Deletes the oug rows of this group through tcOUG, keyed by obj_key, ugp_key and
            // oug_rowver, without an audit reason.
            qdsOUG.setQuery(this.getDataBase(),
                    "select obj_key, ugp_key, oug_rowver from oug where ugp_key="
                            + this.getString("ugp_key"));
            qdsOUG.executeQuery();
            for (int i = 0; i < qdsOUG.getRowCount(); i++) {
                qdsOUG.goToRow(i);
                tcOUG moOUG = new tcOUG(this, qdsOUG.getString("obj_key"),
                        qdsOUG.getString("ugp_key"), qdsOUG
                        .getByteArray("oug_rowver"));
                moOUG.addErrorReceiver(this);
                moOUG.delete();
                moOUG.removeErrorReceiver(this);
            }

        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcUGP/removeOugReferences", poException.getMessage()),
                    poException);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred while deleting"},
                    new String[]{"Contact System Administrator"}, poException);

        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/removeOugReferences"));
    }

    /**
     * This method deletes all the references to the current group being deleted
     * from the oba table.
     */
    public void removeObaReferences() {
        logger
                .debug(LoggerMessages
                        .getMessage("EnteredMethodDebug",
                                "tcUGP/removeObaReferences"));
        try {
            tcDataSet qdsOBA = new tcDataSet();

            // Deletes the oba rows of this group through tcOBA, keyed by obj_key, ugp_key and
            // oba_rowver.
            qdsOBA.setQuery(this.getDataBase(),
                    "select obj_key, ugp_key, oba_rowver from oba where ugp_key="
                            + this.getString("ugp_key"));
            qdsOBA.executeQuery();
            for (int i = 0; i < qdsOBA.getRowCount(); i++) {
                qdsOBA.goToRow(i);
                tcOBA moOBA = new tcOBA(this, qdsOBA.getString("obj_key"),
                        qdsOBA.getString("ugp_key"), qdsOBA
                        .getByteArray("oba_rowver"));
                moOBA.addErrorReceiver(this);
                moOBA.delete();
                moOBA.removeErrorReceiver(this);
            }

        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcUGP/removeObaReferences", poException.getMessage()),
                    poException);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred while deleting"},
                    new String[]{"Contact System Administrator"}, poException);

        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/removeObaRefrences"));
    }

    /**
     * This method deletes all the references to the current group being deleted
     * from the gpg table, which stores membership information about groups.
     */
    public void removeGpgReferences() {
        logger
                .debug(LoggerMessages
                        .getMessage("EnteredMethodDebug",
                                "tcUGP/removeGpgReferences"));
        try {
            tcDataSet qdsGPG = new tcDataSet();

            // The first pass takes rows where this group is in ugp_key and keys each tcGPG by the
            // row's gpg_ugp_key, then ugp_key.
            qdsGPG.setQuery(this.getDataBase(),
                    "select gpg_ugp_key, ugp_key, gpg_rowver from gpg where ugp_key="
                            + this.getString("ugp_key"));
            qdsGPG.executeQuery();

            AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
            long loggedInUserKey = Long.parseLong(this.getDataBase().getUser());

            for (int i = 0; i < qdsGPG.getRowCount(); i++) {
                qdsGPG.goToRow(i);
                tcGPG moGPG = new tcGPG(this, qdsGPG.getString("gpg_ugp_key"),
                        qdsGPG.getString("ugp_key"), qdsGPG
                        .getByteArray("gpg_rowver"));
                moGPG.addErrorReceiver(this);
                // Only these first-pass deletes are wrapped in a manual audit reason. The second
                // pass below deletes with no reason pushed.
                engine.pushReason("Manual", loggedInUserKey);
                moGPG.delete();
                engine.popReason();
                moGPG.removeErrorReceiver(this);
            }
            // The same data set is reused for the second pass, which covers rows where this group
            // is in gpg_ugp_key. The tcGPG key is then this group's key first and the row's
            // ugp_key second, the same column order as in the first pass.
            qdsGPG.setQuery(this.getDataBase(),
                    "select gpg_ugp_key, ugp_key, gpg_rowver from gpg where gpg_ugp_key="
                            + this.getString("ugp_key"));
            qdsGPG.executeQuery();
            for (int i = 0; i < qdsGPG.getRowCount(); i++) {
                qdsGPG.goToRow(i);
                tcGPG moGPG = new tcGPG(this, this.getString("ugp_key"),
                        qdsGPG.getString("ugp_key"), qdsGPG
                        .getByteArray("gpg_rowver"));
                moGPG.addErrorReceiver(this);
                moGPG.delete();
                moGPG.removeErrorReceiver(this);
            }
        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcUGP/removeGpgReferences", poException.getMessage()),
                    poException);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred while deleting"},
                    new String[]{"Contact System Administrator"}, poException);
        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/removeGpgReferences"));
    }

    /**
     * This method deletes all the references to the current group being deleted
     * from the fug table.
     */
    public void removeFugReferences() {
        logger
                .debug(LoggerMessages
                        .getMessage("EnteredMethodDebug",
                                "tcUGP/removeFugReferences"));
        try {
            tcDataSet qdsFUG = new tcDataSet();

            // Deletes the fug rows of this group through tcFUG, keyed by sdk_key, ugp_key and
            // fug_rowver.
            qdsFUG.setQuery(this.getDataBase(),
                    "select sdk_key, ugp_key, fug_rowver from fug where ugp_key="
                            + this.getString("ugp_key"));
            qdsFUG.executeQuery();

            for (int i = 0; i < qdsFUG.getRowCount(); i++) {
                qdsFUG.goToRow(i);

                tcFUG moFUG = new tcFUG(this, qdsFUG.getString("sdk_key"),
                        qdsFUG.getString("ugp_key"), qdsFUG
                        .getByteArray("fug_rowver"));
                moFUG.addErrorReceiver(this);
                moFUG.delete();
                moFUG.removeErrorReceiver(this);
            }

        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcUGP/removeFugReferences", poException.getMessage()),
                    poException);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred while deleting"},
                    new String[]{"Contact System Administrator"}, poException);

        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/removeFugReferences"));
    }

    /**
     * This method deletes all the references to the current group being deleted
     * from the aad table.
     */
    public void removeAadReferences() {
        logger
                .debug(LoggerMessages
                        .getMessage("EnteredMethodDebug",
                                "tcUGP/removeAadReferences"));
        try {
            tcDataSet qdsAAD = new tcDataSet();

            // Deletes the aad rows of this group through tcAAD, keyed by act_key, ugp_key and
            // aad_rowver.
            qdsAAD.setQuery(this.getDataBase(),
                    "select act_key, ugp_key, aad_rowver from aad where ugp_key="
                            + this.getString("ugp_key"));
            qdsAAD.executeQuery();

            for (int i = 0; i < qdsAAD.getRowCount(); i++) {
                qdsAAD.goToRow(i);

                tcAAD moAAD = new tcAAD(this, qdsAAD.getString("act_key"),
                        qdsAAD.getString("ugp_key"), qdsAAD
                        .getByteArray("aad_rowver"));
                moAAD.addErrorReceiver(this);
                moAAD.delete();
                moAAD.removeErrorReceiver(this);
            }

        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcUGP/removeAadReferences", poException.getMessage()),
                    poException);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred while deleting"},
                    new String[]{"Contact System Administrator"}, poException);
        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/removeAadReferences"));
    }

    /**
     * This method deletes all the references to the current group being deleted
     * from the msg table.
     */
    public void removeMsgReferences() {
        logger
                .debug(LoggerMessages
                        .getMessage("EnteredMethodDebug",
                                "tcUGP/removeMsgReferences"));
        try {
            tcDataSet qdsMsg = new tcDataSet();

            // The query does not select ugp_key, so the third part of each tcMSG key is taken from
            // this object instead. The key order is mil_key, sta_key, then the group key.
            qdsMsg
                    .setQuery(
                            this.getDataBase(),
                            "select msg.sta_key , msg.mil_key, msg.msg_rowver from msg msg where msg.ugp_key="
                                    + this.getString("ugp_key"));
            qdsMsg.executeQuery();

            for (int i = 0; i < qdsMsg.getRowCount(); i++) {
                qdsMsg.goToRow(i);

                tcMSG moMSG = new tcMSG(this, qdsMsg.getString("mil_key"),
                        qdsMsg.getString("sta_key"), this.getString("ugp_key"),
                        qdsMsg.getByteArray("msg_rowver"));
                moMSG.addErrorReceiver(this);
                moMSG.delete();
                moMSG.removeErrorReceiver(this);
            }

        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcUGP/removeMsgReferences", poException.getMessage()),
                    poException);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred while deleting"},
                    new String[]{"Contact System Administrator"}, poException);

        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/removeMsgReferences"));
    }

    /**
     * This method deletes all the references to the current group being deleted
     * from the uwp table.
     */
    public void removeUwpReferences() {
        logger
                .debug(LoggerMessages.getMessage(
                        "EnteredMethodDebug",
                        "tcUGP/removeUwpReferences"));
        try {
            tcDataSet qdsUwp = new tcDataSet();

            // Only win_key and uwp_rowver are read. The group part of each tcUWP key comes from
            // this object's ugp_key.
            qdsUwp
                    .setQuery(
                            this.getDataBase(),
                            "select uwp.win_key , uwp.uwp_rowver from uwp uwp where uwp.ugp_key="
                                    + this.getString("ugp_key"));

            qdsUwp.executeQuery();

            for (int i = 0; i < qdsUwp.getRowCount(); i++) {
                qdsUwp.goToRow(i);

                tcUWP moUWP = new tcUWP(this, qdsUwp.getString("win_key"), this
                        .getString("ugp_key"), qdsUwp
                        .getByteArray("uwp_rowver"));
                moUWP.addErrorReceiver(this);
                moUWP.delete();
                moUWP.removeErrorReceiver(this);
            }
        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcUGP/removeUwpReferences", poException.getMessage()),
                    poException);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred while deleting"},
                    new String[]{"Contact System Administrator"}, poException);
        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/removeUwpReferences"));
    }

    /**
     * This method deletes all the references to the current group being deleted
     * from the pog table and logs the names of the affected policies.
     */
    public void removePogReferences() {
        logger
                .debug(LoggerMessages
                        .getMessage("EnteredMethodDebug",
                                "tcUGP/removePogReferences"));

        try {
            tcDataSet qdsPog = new tcDataSet();

            // Joins pol to get each policy's name along with the pog row key and row version. The
            // group key for each tcPOG again comes from this object.
            qdsPog
                    .setQuery(
                            this.getDataBase(),
                            "select pol.pol_key, pol.pol_name, pog.pog_rowver from pog,pol where pog.pol_key=pol.pol_key and pog.ugp_key="
                                    + this.getString("ugp_key"));
            qdsPog.executeQuery();
            StringBuffer polList = new StringBuffer();

            for (int i = 0; i < qdsPog.getRowCount(); i++) {
                qdsPog.goToRow(i);

                tcPOG moPOG = new tcPOG(this, qdsPog.getString("pol_key"), this
                        .getString("ugp_key"), qdsPog
                        .getByteArray("pog_rowver"));
                moPOG.addErrorReceiver(this);
                moPOG.delete();
                moPOG.removeErrorReceiver(this);

                // Builds a comma-separated list of the detached policy names. Example: policies A
                // and B give "A,B". A name is added only after its delete returns.
                if (polList.length() > 0)
                    polList.append(',');
                polList.append(qdsPog.getString("pol_name"));
            }
            // Nothing is logged when the group had no pog rows. If any delete throws, the loop
            // exits and this info line is not written.
            if (polList.length() > 0)
                polLogger.info(LoggerMessages.getMessage(
                        "AccessPolRemoveFromGrpInfo", this
                                .getString("ugp_name"), polList.toString()));

        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcUGP/removePogReferences", poException.getMessage()),
                    poException);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred while deleting"},
                    new String[]{"Contact System Administrator"}, poException);
        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/removePogReferences"));
    }

    /**
     * This method deletes all the references to the current group being deleted
     * from the rgp table.
     */
    public void removeRgpReferences() {
        logger
                .debug(LoggerMessages
                        .getMessage("EnteredMethodDebug",
                                "tcUGP/removeRgpReferences"));
        try {
            tcDataSet qdsRgp = new tcDataSet();

            // Deletes the rgp rows of this group through tcRGP, keyed by rul_key, this group's key
            // and rgp_rowver.
            qdsRgp.setQuery(this.getDataBase(),
                    "select rgp.rul_key, rgp.rgp_rowver from rgp rgp where rgp.ugp_key="
                            + this.getString("ugp_key"));
            qdsRgp.executeQuery();

            for (int i = 0; i < qdsRgp.getRowCount(); i++) {
                qdsRgp.goToRow(i);

                tcRGP moRGP = new tcRGP(this, qdsRgp.getString("rul_key"), this
                        .getString("ugp_key"), qdsRgp
                        .getByteArray("rgp_rowver"));
                moRGP.addErrorReceiver(this);

                moRGP.delete();
                moRGP.removeErrorReceiver(this);
            }

        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcUGP/removeRgpReferences", poException.getMessage()),
                    poException);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred while deleting"},
                    new String[]{"Contact System Administrator"}, poException);

        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/removeRgpReferences"));
    }

    /**
     * This method deletes all the references to the current group being deleted
     * from the sel table.
     */
    public void removeSelReferences() {
        logger
                .debug(LoggerMessages
                        .getMessage("EnteredMethodDebug",
                                "tcUGP/removeSelReferences"));
        try {
            tcDataSet qdsSel = new tcDataSet();
            // Each sel row is keyed by sel_key, this group's key and dob_key, in that order, plus
            // sel_rowver.
            qdsSel
                    .setQuery(
                            this.getDataBase(),
                            "select sel.sel_key ,sel.dob_key, sel.sel_rowver from sel sel where sel.ugp_key="
                                    + this.getString("ugp_key"));
            qdsSel.executeQuery();

            for (int i = 0; i < qdsSel.getRowCount(); i++) {
                qdsSel.goToRow(i);

                tcSEL moSEL = new tcSEL(this, qdsSel.getString("sel_key"), this
                        .getString("ugp_key"), qdsSel.getString("dob_key"),
                        qdsSel.getByteArray("sel_rowver"));
                moSEL.addErrorReceiver(this);

                moSEL.delete();
                moSEL.removeErrorReceiver(this);
            }

        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcUGP/removeSelReferences", poException.getMessage()),
                    poException);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred while deleting"},
                    new String[]{"Contact System Administrator"}, poException);

        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/removeSelReferences"));
    }

    /**
     * This method deletes all the references to the current group being deleted
     * from the gpp table, both as administered group and as admin group.
     */
    public void removeGppReferences() {
        logger
                .debug(LoggerMessages
                        .getMessage("EnteredMethodDebug",
                                "tcUGP/removeGppReferences"));
        try {
            tcDataSet qdsGPP = new tcDataSet();

            // The first pass takes rows where this group is the administered one (ugp_key). Each
            // tcGPP gets the admin group's key first, the same order assignAdmins uses when it
            // creates these rows.
            qdsGPP
                    .setQuery(
                            this.getDataBase(),
                            "select gpp.gpp_ugp_key,gpp.gpp_rowver from gpp gpp where gpp.ugp_key="
                                    + this.getString("ugp_key"));
            qdsGPP.executeQuery();
            AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
            long loggedInUserKey = Long.parseLong(this.getDataBase().getUser());
            for (int i = 0; i < qdsGPP.getRowCount(); i++) {
                qdsGPP.goToRow(i);

                tcGPP moGPP = new tcGPP(this, qdsGPP
                        .getString("gpp_ugp_key"), this
                        .getString("ugp_key"), qdsGPP
                        .getByteArray("gpp_rowver"));
                moGPP.addErrorReceiver(this);
                engine.pushReason("Manual", loggedInUserKey);
                moGPP.delete();
                engine.popReason();
                moGPP.removeErrorReceiver(this);
            }
            // The second pass takes rows where this group is the admin (gpp_ugp_key). Both passes
            // push a manual audit reason around each delete.
            qdsGPP
                    .setQuery(
                            this.getDataBase(),
                            "select gpp.ugp_key,gpp.gpp_rowver from gpp gpp where gpp.gpp_ugp_key="
                                    + this.getString("ugp_key"));
            qdsGPP.executeQuery();
            for (int i = 0; i < qdsGPP.getRowCount(); i++) {
                qdsGPP.goToRow(i);
                tcGPP moGPP = new tcGPP(this, this.getString("ugp_key"),
                        qdsGPP.getString("ugp_key"), qdsGPP
                        .getByteArray("gpp_rowver"));
                moGPP.addErrorReceiver(this);
                engine.pushReason("Manual", loggedInUserKey);
                moGPP.delete();
                engine.popReason();
                moGPP.removeErrorReceiver(this);
            }
        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcUGP/removeGPPReferences", poException.getMessage()),
                    poException);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred while deleting"},
                    new String[]{"Contact System Administrator"}, poException);
        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/removeGppReferences"));
    }

    /**
     * This method deletes all the references to the current group being deleted
     * from the osi table.
     */
    public void removeOSIReferences() {
        logger
                .debug(LoggerMessages
                        .getMessage("EnteredMethodDebug",
                                "tcUGP/removeOSIReferences"));

        try {
            tcDataSet qdsOSI = new tcDataSet();

            // Selects the osi rows whose assigned group is this one. Each row is deleted through
            // tcOSI, keyed by sch_key, orc_key, mil_key and osi_rowver.
            qdsOSI
                    .setQuery(
                            this.getDataBase(),
                            "select osi.sch_key, osi.orc_key, osi.mil_key, osi.osi_rowver from osi osi where osi.osi_assigned_to_ugp_key="
                                    + this.getString("ugp_key"));
            qdsOSI.executeQuery();

            for (int i = 0; i < qdsOSI.getRowCount(); i++) {
                qdsOSI.goToRow(i);

                tcOSI moOSI = new tcOSI(this, qdsOSI.getString("sch_key"),
                        qdsOSI.getString("orc_key"), qdsOSI
                        .getString("mil_key"), qdsOSI
                        .getByteArray("osi_rowver"));
                moOSI.addErrorReceiver(this);
                moOSI.delete();
                moOSI.removeErrorReceiver(this);
            }

        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcUGP/removeOSIReferences", poException.getMessage()),
                    poException);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred while deleting"},
                    new String[]{"Contact System Administrator"}, poException);
        }

        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/removeOSIReferences"));
    }

    /**
     * This method deletes all the references to the current group being deleted
     * from the orr table.
     */
    public void removeORRReferences() {
        logger
                .debug(LoggerMessages
                        .getMessage("EnteredMethodDebug",
                                "tcUGP/removeORRReferences"));

        try {
            tcDataSet qdsORR = new tcDataSet();

            // Each tcORR key has five parts, orr_key, obj_key, orr_rule and orr_action, plus
            // orr_rowver, all read from the row.
            qdsORR
                    .setQuery(
                            this.getDataBase(),
                            "select orr.orr_key, orr.obj_key, orr.orr_rule, orr.orr_action, orr.orr_rowver from orr orr where orr.ugp_key="
                                    + this.getString("ugp_key"));
            qdsORR.executeQuery();

            for (int i = 0; i < qdsORR.getRowCount(); i++) {
                qdsORR.goToRow(i);

                tcORR moORR = new tcORR(this, qdsORR.getString("orr_key"),
                        qdsORR.getString("obj_key"), qdsORR
                        .getString("orr_rule"), qdsORR
                        .getString("orr_action"), qdsORR
                        .getByteArray("orr_rowver"));
                moORR.addErrorReceiver(this);
                moORR.delete();
                moORR.removeErrorReceiver(this);
            }

        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcUGP/removeORRReferences", poException.getMessage()),
                    poException);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred while deleting"},
                    new String[]{"Contact System Administrator"}, poException);
        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/removeORRReferences"));
    }

    /**
     * Returns the number of reconcilliation events (rce table) that reference
     * the current group as admin group.
     *
     * @return the number of references found in the rce table
     */
    public int checkRCEReferences() {
        logger
                .debug(LoggerMessages
                        .getMessage("EnteredMethodDebug",
                                "tcUGP/checkRCEReferences"));
        try {
            tcDataSet qdsRCE = new tcDataSet();

            // Counts rce rows that name this group in rce_admin_ugp_key. eventPreDelete treats any
            // count above zero as blocking.
            qdsRCE
                    .setQuery(
                            this.getDataBase(),
                            "select rce.rce_key from rce rce where rce.rce_admin_ugp_key="
                                    + this.getString("ugp_key"));
            qdsRCE.executeQuery();
            // The success path returns here from inside the try, so the exit debug line below is
            // written only when the query fails.
            return (qdsRCE.getRowCount());
        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcUGP/checkRCEReferences", poException.getMessage()),
                    poException);
            handleError(
                    "DOBJ.GEN_ERROR",
                    new String[]{"Error occurred while finding Reconcilliation history related to the current group"},
                    new String[]{"Contact System Administrator"}, poException);
            logger.debug(LoggerMessages.getMessage(
                    "LeftMethodDebug",
                    "tcUGP/checkRCEReferences"));

            // After a failed query the method reports the error and returns 0, so the caller does
            // not treat the failure as a reference.
            return (0);
        }
    }

    /**
     * Returns the number of task assignment history rows (osh table) assigned
     * to the current group.
     *
     * @return the number of references found in the osh table
     */
    public int checkOSHReferences() {
        logger
                .debug(LoggerMessages
                        .getMessage("EnteredMethodDebug",
                                "tcUGP/checkOSHReferences"));
        try {
            tcDataSet qdsOSH = new tcDataSet();

            // Counts osh rows whose osh_assigned_to_ugp_key is this group. eventPreDelete blocks
            // the delete on any count above zero.
            qdsOSH
                    .setQuery(
                            this.getDataBase(),
                            "select osh.osh_key from osh osh where osh.osh_assigned_to_ugp_key="
                                    + this.getString("ugp_key"));
            qdsOSH.executeQuery();
            return (qdsOSH.getRowCount());
        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcUGP/checkOSHReferences", poException.getMessage()),
                    poException);
            handleError(
                    "DOBJ.GEN_ERROR",
                    new String[]{"Error occurred while finding task assignment history related to the current group"},
                    new String[]{"Contact System Administrator"}, poException);
            logger.debug(LoggerMessages.getMessage(
                    "LeftMethodDebug",
                    "tcUGP/checkOSHReferences"));
            // As with the rce check, a query failure is reported and then counted as zero
            // references.
            return (0);
        }
    }

    /**
     * This method removes all the SUG references related to the current group
     * being deleted
     */
    public void removeSugReferences() {
        logger
                .debug(LoggerMessages
                        .getMessage("EnteredMethodDebug",
                                "tcUGP/removeSugReferences"));
        try {
            tcDataSet qdsSUG = new tcDataSet();

            // Deletes the sug rows of this group through tcSUG, keyed by svr_key, ugp_key and
            // sug_rowver. This is the last removal eventPreDelete calls.
            qdsSUG.setQuery(this.getDataBase(),
                    "select svr_key, ugp_key, sug_rowver from sug where ugp_key="
                            + this.getString("ugp_key"));
            qdsSUG.executeQuery();

            for (int i = 0; i < qdsSUG.getRowCount(); i++) {
                qdsSUG.goToRow(i);

                tcSUG moSUG = new tcSUG(this, qdsSUG.getString("svr_key"),
                        qdsSUG.getString("ugp_key"), qdsSUG
                        .getByteArray("sug_rowver"));
                moSUG.addErrorReceiver(this);
                moSUG.delete();
                moSUG.removeErrorReceiver(this);
            }
        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcUGP/removeSugReferences", poException.getMessage()),
                    poException);
            handleError("DOBJ.GEN_ERROR",
                    new String[]{"Error occurred while deleting"},
                    new String[]{"Contact System Administrator"}, poException);

        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcUGP/removeSugReferences"));
    }

    /**
     * Binds the name as a parameter and compares it in upper case on both sides, so "Sales" and
     * "SALES" clash. The method returns true only when the count is 0. Query errors are thrown to
     * the callers, which report them as general errors.
     */
    private boolean isGroupNameUnique(String groupName)
            throws tcDataAccessException, tcDataSetException {
        PreparedStatementUtil pstmt = new PreparedStatementUtil();
        pstmt.setStatement(getDataBase(),
                "select count(*) as count from ugp where UPPER(ugp_name) = UPPER(?)");
        pstmt.setString(1, groupName);
        pstmt.execute();
        return pstmt.getDataSet().getInt("count") > 0 ? false : true;
    }

    /**
     * A null role leaves the data set unchanged. Otherwise the role's attributes are written into
     * the current data set, and purgeUpdatedList runs afterwards when purgeUpdateList is true.
     */
    public void setCurrentData(Identity role, boolean purgeUpdateList)
            throws tcDataSetException {
        if (role == null)
            return;
        try {
            tcDataSet currentDataSet = getCurrentDataSet();
            populateDataSet(currentDataSet, role);
            if (purgeUpdateList)
                currentDataSet.purgeUpdatedList();
        } catch (NoSuchEntityException e) {
            // A missing Role entity definition surfaces as a tcDataSetException that carries
            // neither the original exception nor a message.
            throw new tcDataSetException();
        }
    }

    /**
     * Follows the same steps as setCurrentData, but writes into the data set returned by
     * getDataSet.
     */
    public void setData(Identity role, boolean purgeUpdateList)
            throws tcDataSetException {
        if (role == null)
            return;
        try {
            tcDataSet dataSet = getDataSet();
            populateDataSet(dataSet, role);
            if (purgeUpdateList) {
                dataSet.purgeUpdatedList();
            }
        } catch (NoSuchEntityException e) {
            throw new tcDataSetException();
        }
    }

    private void populateDataSet(tcDataSet dataSet, Identity role)
            throws NoSuchEntityException, tcDataSetException {
        // The Role metadata is fetched from the platform EntityManager on every call. Its
        // attribute map turns each attribute name into a ugp column name.
        HashMap<String, Object> attributes = role
                .getAttributes();
        EntityManager entityManager = Platform
                .<EntityManager>getService(EntityManager.class);
        EntityMetadata entityMetadata = entityManager
                .getEntityMetadata("Role");
        Map<String, String> attributeColumnNameMap = entityMetadata
                .getAttributeMap();
        for (String attributeName : attributes.keySet()) {
            String columnName = attributeColumnNameMap.get(attributeName);
            Object value = attributes.get(attributeName);
            // Attributes with no mapped column are skipped, so unknown keys in the role never
            // reach the data set.
            if (columnName == null)
                continue;
                if (value != null) {
                    // Setters are chosen by the value's runtime type. Example: a Long 5 goes to
                    // setLong, and a Boolean true goes to setBoolean.
                    if (value instanceof Boolean) {
                        dataSet.setBoolean(columnName,
                                ((Boolean) value).booleanValue());
                        continue;
                    }
                    if (value instanceof Long) {
                        dataSet.setLong(columnName, ((Long) value)
                                .longValue());
                        continue;
                    }
                    if (value instanceof Double) {
                        dataSet.setDouble(columnName, ((Double) value)
                                .doubleValue());
                        continue;
                    }
                    if (value instanceof String) {
                        dataSet.setString(columnName, (String) value);
                        continue;
                    }
                    // Time and Timestamp are subclasses of java.util.Date, so they must be tested
                    // before the Date branch. Otherwise they would be converted by it.
                    if (value instanceof Time) {
                        dataSet.setTime(columnName, (Time) value);
                        continue;
                    }
                    if (value instanceof Timestamp) {
                        dataSet.setTimestamp(columnName, (Timestamp) value);
                        continue;
                    }
                    // java.sql.Date also extends java.util.Date, so both are rewrapped as a new
                    // java.sql.Date built from getTime().
                    if (value instanceof Date || value instanceof java.sql.Date) {
                        dataSet.setDate(columnName, new java.sql.Date(
                                ((Date) value).getTime()));
                        continue;
                    }
                    if (value instanceof byte[]) {
                        dataSet.setByteArray(columnName, (byte[]) value);
                    }
                    // A non-null value of any other type, such as an Integer, matches no branch
                    // and leaves its column unchanged.
                    continue;
                }
                // A null attribute value clears its mapped column through setString, whatever the
                // column's type.
                dataSet.setString(columnName, null);
        }
    }
}
