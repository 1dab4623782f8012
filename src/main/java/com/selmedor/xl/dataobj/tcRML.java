/*
 * Maintains rows of the rml table, each linking a rule (rul_key) to a task (mil_key) with a
 * priority number within that task and an adapter status. An insert gives the new link the number
 * after the task's current highest. Updates and deletes renumber the task's other links by
 * building a tcRML for each peer row and saving it with dontUpdatePriority set, so those nested
 * saves do not shift further links. After an insert, and after an update that changes evt_key,
 * setRmlKey recomputes adp_status through getAdpStatus and isValidMapping. updateDefaultPriority
 * moves the link whose rule is named Default toward the task's last number.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.orb.dataobj._tcRMLIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

/**
 * Overrides the insert, update and delete hooks of tcLinkDataObj. Most overrides end by calling
 * the matching super hook, but eventPreInsert and eventPreUpdate skip it when they reject the row.
 */
public class tcRML extends tcLinkDataObj
        implements _tcRMLIntfOperations {

    /**
     * When true, eventPostUpdate leaves the task's other links alone even if this object's
     * priority changed. It is set by dontUpdatePriority, which the shifting code calls on each
     * peer it saves.
     */
    private boolean ibDontUpdatePriority = false;

    private static Logger logger = Logger.getLogger("Xellerate.Rules");
    /**
     * Lets eventPreDelete pass a link whose rul_key is "1" without reporting the default-rule
     * error. It stays false until setDeleteDefaultAllowed(true) is called.
     */
    private boolean ibDeleteDefaultAllowed = false;

    /**
     * Each constructor sets the table name and key column and turns on system key generation, so
     * rml_key values are generated rather than supplied by callers.
     */
    public tcRML() {

        isTableName = "rml";
        isKeyName = "rml_key";
        setGenerateSystemKey(true);
    }

    protected tcRML(tcOrbServerObject poCreator) {

        super(poCreator);
        isTableName = "rml";
        isKeyName = "rml_key";
        setGenerateSystemKey(true);
    }

    /**
     * Binds to an existing row by its two key values, given in the order names() declares
     * (rul_key, then mil_key), together with the row version read alongside them.
     */
    public tcRML(tcOrbServerObject poCreator, String psRulKey,
            String psMilKey, byte poRMLRowver[]) {

        super(poCreator);
        isTableName = "rml";
        initialize(new String[] {
                    psRulKey, psMilKey
                }, poRMLRowver);
        isKeyName = "rml_key";
        setGenerateSystemKey(true);
    }

    @Override
    protected void names() {

        // The composite key is rul_key plus mil_key, and every key array passed to initialize must
        // follow this order.
        isKeyNames = new String[2];
        isKeyNames[0] = "rul_key";
        isKeyNames[1] = "mil_key";
    }

    @Override
    protected void eventPreInsert() {

        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcRML/eventPreInsert"));

        validation();
        String rulkey = getString("RUL_KEY").trim();
        // A blank rule key reports an error and returns before super.eventPreInsert, so no
        // priority is assigned.
        if (rulkey.equals("")) {
            logger.error(LoggerMessages.getMessage("LeftMethodDebug",
                    "tcRML/eventPreInsert"));
            handleError("DOBJ.SCHTM_SYSVAL_ERROR",
                    new String[] {
                        "Rule Must Be Populated"
                    }, new String[0]);
            return;
        }

        try {
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil
                    .setStatement(
                            getDataBase(),
                            "select max(rml_priority) as rml_priority from rml where mil_key = ? order by rml_priority");
            psUtil.setString(1, getSqlText("mil_key"));
            psUtil.execute();

            // New rule gets the next free priority for this task
            tcDataSet moRmlDS = psUtil.getDataSet();
            // max() over a task with no links yields no value, which is read here as an empty
            // string, so the task's first link gets 1. Otherwise, for example, a highest of 3
            // gives the new link 4.
            if (moRmlDS.getString("rml_priority").equals("")) {
                setInt("rml_priority", 1);
            } else {
                setInt("rml_priority", moRmlDS.getInt("rml_priority") + 1);
            }
        } catch (Exception e) {
            // A query failure is reported through handleError, but the method still falls through
            // to super.eventPreInsert.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcRML/eventPreInsert", e.getMessage()), e);
            handleError(
                    "DOBJ.GEN_ERROR",
                    new String[] {
                        "Error occurred in Pre Insert of the RML object, contact system administrator."
                    },
                    new String[0], e);
        }
        super.eventPreInsert();
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcRML/eventPreInsert"));

    }

    /**
     * Returns one of three status strings for the adapter bound to this object's evt_key. It
     * returns "Adapter Unavailable" when the adapter's adp_status is not OK, "Mapping Incomplete"
     * when some runtime-resolved adapter variable lacks a valid mav row for rmlKey and this task,
     * and "Ready" otherwise. Query failures are only logged, and processing continues with the
     * data set as it stood.
     */
    private String getAdpStatus(String rmlKey)
            throws tcDataSetException {

        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcRML/getAdpStatus"));

        tcDataSet moDs = new tcDataSet();
        moDs = new tcDataSet();
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        try {
            psUtil
                    .setStatement(
                            getDataBase(),
                            "SELECT adp_status FROM adp WHERE evt_key= ?");
            psUtil.setString(1, getString("evt_key"));
            psUtil.execute();
            moDs = psUtil.getDataSet();
        } catch (Exception e) {

            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcRML/setRmlKey", e.getMessage()), e);
        }

        // The adapter row is found by evt_key alone, and any value other than exactly OK after
        // trimming ends the check here.
        String sAdpStatus = moDs.getString("adp_status").trim();
        if (!sAdpStatus.equals("OK")) {
            return "Adapter Unavailable";
        }


        int mnRowCnt = 0;

        // Only variables whose adv_map_to is 'Resolve at runtime' need a per-link mapping, so an
        // adapter with none of them yields Ready.
        String isQuery =
                "select adv_key, adv_name, adv_data_type,adv_desc from adv, adp "
                + "where adv.adp_key = adp.adp_key and adp.evt_key = ?  "
                + "and adv.adv_map_to = 'Resolve at runtime' ";
        psUtil = new PreparedStatementUtil();
        try {
            psUtil
                    .setStatement(
                            getDataBase(),
                            isQuery);
            psUtil.setString(1, getString("evt_key"));
            psUtil.execute();

            moDs = psUtil.getDataSet();

        } catch (Exception e) {

            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcRML/setRmlKey", e.getMessage()), e);
        }


        mnRowCnt = 0;
        boolean bUnMapped = false;

        // Every runtime-resolved adapter variable needs a valid mapping
        tcDataSet moDs1 = new tcDataSet();
        for (; mnRowCnt < moDs.getRowCount(); mnRowCnt++) {

            moDs.goToRow(mnRowCnt);
            try {
                psUtil = new PreparedStatementUtil();
                psUtil
                        .setStatement(
                                getDataBase(),
                                "SELECT spd_key,mav_map_to,mav_map_qualifier from mav where rml_key = ? and adv_key = ? and mil_key=?");
                psUtil.setString(1, rmlKey);
                psUtil.setString(2, moDs.getString("adv_key"));
                psUtil.setString(3, getString("mil_key"));
                psUtil.execute();
                moDs1 = psUtil.getDataSet();
            } catch (Exception e) {

                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                        "tcRML/setRmlKey", e.getMessage()), e);
            }

            // A missing mav row, or one that isValidMapping rejects, marks the mapping incomplete.
            // The loop keeps running, but the result is already decided.
            if (moDs1.getRowCount() == 0) {
                bUnMapped = true;
            } else if (!isValidMapping(moDs1.getString("mav_map_to"), moDs1
                    .getString("mav_map_qualifier"), moDs1.getString("spd_key"))) {
                bUnMapped = true;
            }


        }


        if (bUnMapped) {
            return "Mapping Incomplete";
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcRML/getAdpStatus"));

        return "Ready";
    }

    /**
     * Only mappings to "IT Resources" carry a requirement: they need a non-null, non-empty
     * spd_key. Every other psMapTo value is accepted, and psQualifier does not affect the result.
     */
    private boolean isValidMapping(String psMapTo, String psQualifier,
            String psSpdKey) {

        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcRML/isValidMapping"));

        if (psMapTo.equals("IT Resources")) {
            if (psSpdKey == null || psSpdKey.equals("")) {
                return false;
            }
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcRML/isValidMapping"));

        return true;
    }

    /**
     * Recomputes adp_status of the stored row for this rul_key and mil_key and saves it through a
     * second tcRML built from that row's keys and row version. With an evt_key, a blank adp_status
     * on this object is replaced by getAdpStatus(rml_key). Without one, the status is cleared and
     * every mav row for this task and rml_key is deleted. Errors are only logged and never passed
     * to handleError.
     */
    void setRmlKey() {

        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcRML/setRmlKey"));

        try {
            tcDataSet moRmlDS1 = new tcDataSet();

            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil
                    .setStatement(
                            getDataBase(),
                            "select rml_rowver,rml_key from rml where rul_key = ? and mil_key=?");
            psUtil.setString(1, getSqlText("rul_key"));
            psUtil.setString(2, getSqlText("mil_key"));

            psUtil.execute();
            moRmlDS1 = psUtil.getDataSet();
            // rml_key is read back from the table because the system generates it, and both
            // getAdpStatus and the mav query need it.
            String rml_key = moRmlDS1.getString("rml_key");
            byte row_over[] = moRmlDS1.getByteArray("rml_rowver");
            // The second object changes only adp_status. When its save reaches eventPostUpdate,
            // evt_key and priority therefore compare equal, and neither setRmlKey nor the shifting
            // runs again.
            tcRML moRML1 = new tcRML(this, getSqlText("rul_key"),
                    getSqlText("mil_key"), row_over);

            String evt_key = getString("evt_key");

            if (!evt_key.equals("")) {
                // A non-blank adp_status on this object leaves the stored status as it is; only a
                // blank one triggers the recomputation.
                String adp_status = getString("adp_status").trim();
                if (adp_status.equals("") || adp_status == null) {
                    moRML1.setString("adp_status", getAdpStatus(rml_key));
                }
            } else {
                // No adapter event: clear the status and drop its variable mappings
                moRML1.setString("adp_status", "");
                tcDataSet maventries = new tcDataSet();
                psUtil = new PreparedStatementUtil();
                psUtil
                        .setStatement(
                                getDataBase(),
                                "select * from mav where mil_key = ? and rml_key = ?");
                psUtil.setString(1, getSqlText("mil_key"));
                psUtil.setString(2, rml_key);
                psUtil.execute();
                maventries = psUtil.getDataSet();

                // Each mav row is removed through its own tcMAV, built from that row's keys and
                // row version, so its delete handling runs once per row.
                for (int i = 0; i < maventries.getRowCount(); i++) {
                    maventries.goToRow(i);
                    tcMAV mav = new tcMAV(this, maventries.getString("mav_key"),
                            maventries.getString("mil_key"), maventries.getString("adv_key"),
                            maventries.getByteArray("mav_rowver"));
                    mav.delete();
                }


            }
            moRML1.save();
        } catch (Exception e) {

            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcRML/setRmlKey", e.getMessage()), e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcRML/setRmlKey"));

    }

    /**
     * Moves the Default link first, then sets adp_status, and finally logs the rule and task
     * names. A failed name lookup is only logged.
     */
    @Override
    public void eventPostInsert() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcRML/eventPostInsert"));
        // This runs after the insert, so the count used by decreasePriority includes the new link.
        // For example, with Default at 3 and the new link at 4, the count is 4 and Default moves
        // to 4.
        updateDefaultPriority();
        setRmlKey();

        try {
            String rulName = null;
            String taskName = null;
            String query = "select rul_name from rul where rul_key=" + getString("rul_key");

            tcDataSet moDataSet = new tcDataSet();
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil
                    .setStatement(
                            getDataBase(),
                            "select rul_name from rul where rul_key=?");
            psUtil.setString(1, getString("rul_key"));
            psUtil.execute();
            moDataSet = psUtil.getDataSet();
            rulName = moDataSet.getString("rul_name");
            psUtil = new PreparedStatementUtil();
            // Soft-deleted tasks are excluded from the name lookup.
            psUtil
                    .setStatement(
                            getDataBase(),
                            "select mil_name from mil where mil_is_soft_delete is null and mil_key=?");
            psUtil.setString(1, getString("mil_key"));
            psUtil.execute();
            moDataSet = psUtil.getDataSet();
            taskName = moDataSet.getString("mil_name");
            logger.info(LoggerMessages.getMessage("TaskAssignAssocInfo", rulName, taskName));
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcRML/eventPostInsert", e.getMessage()), e);
        }
        super.eventPostInsert();
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcRML/eventPostInsert"));
    }

    @Override
    public void eventPreUpdate() {

        validation();
        // An out-of-range priority ends the hook before super.eventPreUpdate runs;
        // validatePriority has already reported the error.
        if (!validatePriority()) {
            return;
        }
        super.eventPreUpdate();
    }

    @Override
    protected void eventPostUpdate() {

        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcRML/eventPostUpdate"));


        String evt_key = getString("evt_key");
        String current_evt_key = getCurrentString("evt_key");

        // A changed evt_key means a different adapter, so setRmlKey recomputes adp_status and,
        // when the key was cleared, removes the link's mav rows.
        if (!(evt_key.equals(current_evt_key))) {

            setRmlKey();
        }

        // Shift the other rules of this task to make room for the new priority
        if (getCurrentInt("rml_priority") != getInt("rml_priority")
                && !ibDontUpdatePriority) {
            try {

                // Moving to a larger number, for example 2 to 4 in a task numbered 1 to 4, moves
                // the links at 3 and 4 up one place to 2 and 3, which leaves 4 for this link. The
                // rul_key/mil_key condition keeps this link out of the peer list.
                if (getInt("rml_priority") > getCurrentInt("rml_priority")) {

                    String msRmlQuery =
                            "select mil_key,rul_key,rml_rowver from rml where mil_key = "
                            + getSqlText("mil_key") + " and rml_priority <= "
                            + getInt("rml_priority") + " and rml_priority > "
                            + getCurrentInt("rml_priority") + " and (mil_key != "
                            + getSqlText("mil_key") + " or rul_key != "
                            + getSqlText("rul_key") + ")";

                    tcDataSet moRmlDS = new tcDataSet();
                    PreparedStatementUtil psUtil = new PreparedStatementUtil();
                    psUtil
                            .setStatement(
                                    getDataBase(),
                                    "select mil_key,rul_key,rml_rowver from rml where mil_key = ? and rml_priority <= ? and rml_priority > ? and (mil_key != ? or rul_key != ?)");
                    psUtil.setString(1, getSqlText("mil_key"));
                    psUtil.setInt(2, getInt("rml_priority"));
                    psUtil.setInt(3, getCurrentInt("rml_priority"));
                    psUtil.setString(4, getSqlText("mil_key"));
                    psUtil.setString(5, getSqlText("rul_key"));

                    psUtil.execute();
                    moRmlDS = psUtil.getDataSet();
                    for (int i = 0; i < moRmlDS.getRowCount(); i++) {
                        moRmlDS.goToRow(i);

                        tcRML moRML =
                                new tcRML(this, moRmlDS.getString("rul_key"), moRmlDS
                                .getString("mil_key"), moRmlDS.getByteArray("rml_rowver"));
                        moRML.increasePriority();
                        // Marking the peer stops its own save from rerunning this shifting block
                        // for its one-step move, which would otherwise cascade through the task.
                        moRML.dontUpdatePriority();
                        moRML.save();

                    }
                } else {
                    // Moving to a smaller number, for example 3 to 1, moves the links at 1 and 2
                    // down one place to 2 and 3. decreasePriority never pushes a link past the
                    // task's link count.
                    tcDataSet moRmlDS = new tcDataSet();
                    PreparedStatementUtil psUtil = new PreparedStatementUtil();
                    psUtil
                            .setStatement(
                                    getDataBase(),
                                    "select mil_key,rul_key,rml_rowver from rml where mil_key = ? and rml_priority >= ? and rml_priority < ? and (mil_key != ? or rul_key != ?)");
                    psUtil.setString(1, getSqlText("mil_key"));
                    psUtil.setInt(2, getInt("rml_priority"));
                    psUtil.setInt(3, getCurrentInt("rml_priority"));
                    psUtil.setString(4, getSqlText("mil_key"));
                    psUtil.setString(5, getSqlText("rul_key"));

                    psUtil.execute();
                    moRmlDS = psUtil.getDataSet();
                    for (int i = 0; i < moRmlDS.getRowCount(); i++) {
                        moRmlDS.goToRow(i);

                        tcRML moRML =
                                new tcRML(this, moRmlDS.getString("rul_key"), moRmlDS
                                .getString("mil_key"), moRmlDS.getByteArray("rml_rowver"));
                        moRML.decreasePriority();
                        moRML.dontUpdatePriority();
                        moRML.save();

                    }
                }
                // After peers are shifted, the Default link is pushed back toward the end of the
                // task.
                updateDefaultPriority();
            } catch (Exception e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                        "tcRML/eventPostUpdate", e.getMessage()), e);
                // Failures here are both logged and reported through handleError, and
                // super.eventPostUpdate still runs afterward.
                handleError(
                        "DOBJ.GEN_ERROR",
                        new String[] {
                            "Error occurred in event post update of the RML object, contact system administrator."
                        },
                        new String[0], e);
            }
        }
        super.eventPostUpdate();
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcRML/eventPostUpdate"));

    }

    @Override
    protected void eventPreDelete() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcMIL/eventPreDelete"));
        // The link with rul_key "1" is treated as the default. Deleting it reports an error unless
        // setDeleteDefaultAllowed(true) was called, while other links go straight to
        // super.eventPreDelete.
        String msDefaultRule = getString("rul_key");
        if (msDefaultRule.equals("1")) {
            if (!ibDeleteDefaultAllowed) {
                handleError(
                        "DOBJ.GEN_ERROR",
                        new String[] {
                            "Default Rule cannot be deleted."
                        }, new String[0]);
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                        "tcRML/eventPostDelete: Default Rule cannot be deleated"));
            }

        }
        super.eventPreDelete();
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcRML/eventPreDelete"));
    }

    @Override
    protected void eventPostDelete() {

        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcRML/eventPostDelete"));
        // Closes the gap left by the deleted link, using the priority still held by this object.
        // For example, deleting priority 2 from 1 to 4 moves the links at 3 and 4 to 2 and 3.
        try {

            tcDataSet moRmlDS = new tcDataSet();
            PreparedStatementUtil psUtil = new PreparedStatementUtil();

            psUtil
                    .setStatement(
                            getDataBase(),
                            "select mil_key,rul_key,rml_rowver from rml where mil_key = ? and rml_priority > ?");
            psUtil.setString(1, getSqlText("mil_key"));
            psUtil.setInt(2, getInt("rml_priority"));

            psUtil.execute();
            moRmlDS = psUtil.getDataSet();
            for (int i = 0; i < moRmlDS.getRowCount(); i++) {
                moRmlDS.goToRow(i);

                tcRML moRML = new tcRML(this, moRmlDS.getString("rul_key"), moRmlDS
                        .getString("mil_key"), moRmlDS.getByteArray("rml_rowver"));

                moRML.increasePriority();
                // As in eventPostUpdate, the peers are marked so their saves do not renumber
                // further links.
                moRML.dontUpdatePriority();
                moRML.save();

            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcRML/eventPostDelete", e.getMessage()), e);
            handleError(
                    "DOBJ.GEN_ERROR",
                    new String[] {
                        "Error occurred in event post update of the RML object, contact system administrator."
                    },
                    new String[0], e);
        }
        try {
            String rulName = null;
            String taskName = null;
            // The log lookup uses the stored key values through getCurrentString.
            String query = "select rul_name from rul where rul_key=" + getCurrentString("rul_key");

            tcDataSet moDataSet = new tcDataSet();
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil
                    .setStatement(
                            getDataBase(),
                            "select rul_name from rul where rul_key=?");
            psUtil.setString(1, getCurrentString("rul_key"));
            psUtil.execute();
            moDataSet = psUtil.getDataSet();
            rulName = moDataSet.getString("rul_name");
            psUtil = new PreparedStatementUtil();
            psUtil
                    .setStatement(
                            getDataBase(),
                            "select mil_name from mil where mil_is_soft_delete is null and mil_key=?");
            psUtil.setString(1, getCurrentString("mil_key"));
            psUtil.execute();
            moDataSet = psUtil.getDataSet();
            taskName = moDataSet.getString("mil_name");
            logger.info(LoggerMessages.getMessage("TaskAssignRemoveInfo", rulName, taskName));
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcRML/eventPostDelete", e.getMessage()), e);
        }
        super.eventPostDelete();

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcRML/eventPostDelete"));
    }

    /**
     * Call this before saving a peer whose number is being moved by another link's change.
     */
    public void dontUpdatePriority() {

        ibDontUpdatePriority = true;
    }

    // A lower priority number means a higher priority
    public void increasePriority() {

        // The number floors at 1, so a link that is already first stays first.
        int miOld = getInt("rml_priority");
        if (miOld > 1) {
            setInt("rml_priority", miOld - 1);
        }
    }

    /**
     * Adds one to the priority number unless it already equals the count of links in the task,
     * which caps it at the last place. In a task of 4 links, for example, 3 becomes 4 and 4 stays
     * 4. A query error goes to handleError and leaves the priority unchanged.
     */
    public void decreasePriority() {

        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcRML/decreasePriority"));
        try {
            int miOld = getInt("rml_priority");

            tcDataSet moRmlDS = new tcDataSet();
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil
                    .setStatement(
                            getDataBase(),
                            "select count(rul_key) as rml_priority from rml where mil_key = ?");
            psUtil.setString(1, getSqlText("mil_key"));
            psUtil.execute();
            moRmlDS = psUtil.getDataSet();
            // The count, aliased rml_priority, serves as the highest allowed number, which matches
            // the task's links only when they are numbered 1 to count.
            if (miOld != moRmlDS.getInt("rml_priority")) {
                setInt("rml_priority", miOld + 1);
            }

        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcRML/decreasePriority", e.getMessage()), e);
            handleError(
                    "DOBJ.GEN_ERROR",
                    new String[] {
                        "Error occurred in  decreasePriority of the RML object, contact system administrator."
                    },
                    new String[0], e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcRML/decreasePriority"));
    }

    /**
     * Stores piPriority, capped at the task's current highest number read from the table. With a
     * highest of 5, for example, 8 becomes 5 and 3 stays 3.
     */
    private void setPriority(int piPriority) {

        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcRML/setPriority"));
        try {
            if (piPriority < 1) {
                setInt("rml_priority", 1);
            }
            getInt("rml_priority");
            tcDataSet moRmlDS = new tcDataSet();
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil
                    .setStatement(
                            getDataBase(),
                            "select max(rml_priority) as rml_priority from rml where mil_key=?");
            psUtil.setString(1, getSqlText("mil_key"));
            psUtil.execute();
            moRmlDS = psUtil.getDataSet();
            if (piPriority > moRmlDS.getInt("rml_priority")) {
                setInt("rml_priority", moRmlDS.getInt("rml_priority"));
            } else {
                setInt("rml_priority", piPriority);
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcRML/setPriority", e.getMessage()), e);
            handleError(
                    "DOBJ.GEN_ERROR",
                    new String[] {
                        "Error occurred in setPriority of the RML object, contact system administrator."
                    },
                    new String[0], e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcRML/setPriority"));
    }

    private void validation() {
    }

    /**
     * Finds this task's link to the rule named Default, joined through rul, and moves it one place
     * toward the end through decreasePriority. Its save is not marked with dontUpdatePriority, so
     * when its number changes its own eventPostUpdate shifts the link it overtakes. For example,
     * Default moving from 3 to 4 lifts the link at 4 to 3, which keeps Default last. If there is
     * no Default link, rul_key comes back empty and nothing is saved.
     */
    public void updateDefaultPriority() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcRML/updateDefaultPriority"));
        try {
            String msRmlQuery =
                    "select rml.rul_key,rml_rowver from rul rul,rml rml where rml.rul_key = rul.rul_key and mil_key = "
                    + getSqlText("mil_key") + " and rul_name='" + "Default" + "'";
            tcDataSet moRulDS = new tcDataSet();
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil
                    .setStatement(
                            getDataBase(),
                            "select rml.rul_key,rml_rowver from rul rul,rml rml where rml.rul_key = rul.rul_key and mil_key = ? and rul_name='Default'");
            psUtil.setString(1, getSqlText("mil_key"));
            psUtil.execute();
            moRulDS = psUtil.getDataSet();
            // Keep the default rule at the lowest priority of the task
            if (!moRulDS.getString("rul_key").equals("")) {
                tcRML moRML =
                        new tcRML(this, moRulDS.getString("rul_key"), getSqlText("mil_key"),
                        moRulDS.getByteArray("rml_rowver"));

                moRML.decreasePriority();
                moRML.save();

            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcRML/updateDefaultPriority", e.getMessage()), e);
            handleError(
                    "DOBJ.GEN_ERROR",
                    new String[] {
                        "Error occurred in update Default Rule Priority of the RML object, contact system administrator."
                    },
                    new String[0], e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcRML/updateDefaultPriority"));
    }

    /**
     * Accepts the priority only if it is no larger than the number of links in the task. With 3
     * links, for example, 4 is rejected with an error and false. A query failure also returns
     * false, which makes eventPreUpdate skip super.eventPreUpdate.
     */
    private boolean validatePriority() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcRML/validatePriority"));
        try {
            String msRmlQuery =
                    "select count(rul_key) as count from rml where mil_key = "
                    + getSqlText("mil_key");

            tcDataSet moRmlDS = new tcDataSet();
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil
                    .setStatement(
                            getDataBase(),
                            "select count(rul_key) as count from rml where mil_key=?");
            psUtil.setString(1, getSqlText("mil_key"));
            psUtil.execute();
            moRmlDS = psUtil.getDataSet();
            // The count arrives as a string and is parsed before the comparison.
            if (getInt("rml_priority") > Integer.parseInt(moRmlDS.getString("count"))) {
                logger.error(LoggerMessages.getMessage("Invalidpriorityvalues",
                        "tcRML/validatePriority"));
                handleError("DOBJ.GEN_ERROR", new String[] {
                            "Please enter valid priority values"
                        }, new String[0]);
                return false;
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcRML/validatePriority", e.getMessage()), e);
            handleError(
                    "DOBJ.GEN_ERROR",
                    new String[] {
                        "Error occurred in Pre Update of the RML object, contact system administrator."
                    },
                    new String[0], e);
            return false;
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcRML/validatePriority"));
        return true;
    }

    /**
     * Must be set to true before deleting the link with rul_key "1" for it to pass eventPreDelete
     * without the error.
     */
    public void setDeleteDefaultAllowed(boolean pbDeleteAllowed) {

        ibDeleteDefaultAllowed = pbDeleteAllowed;
    }
}
