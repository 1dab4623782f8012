/*
 * Validates form records that belong to an object instance (an obi row) before they are inserted
 * or updated, and notifies the instance after an insert. Before an insert it makes sure obi_key is
 * set, then checks the required form fields, runs the superclass pre-insert step and applies any
 * password policy. Before an update it first checks approval status when the instance came from a
 * request, or the System Validation provisioning task when it did not, and then runs the same
 * checks. Most lookups go through executeObiKeyQuery, which binds the record's obi_key to the
 * query's single parameter, and every failure is reported through handleError.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.util.tcPasswordUtilities;
import com.selmedor.xl.orb.dataobj._tcObjectItemInfoIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.ArrayList;

public abstract class tcObjectItemInfo extends tcTableDataObj implements
        _tcObjectItemInfoIntfOperations {
    private static Logger logger = Logger.getLogger("Xellerate.Server");

    /**
     * Object instance key supplied by the caller; it is used when the record's own obi_key column
     * is blank at insert and, for built-in tables, it is parsed as an int in checkRequiredFields.
     * It starts as an empty string so that the trim() calls on it do not meet null.
     */
    protected String isObiKey;
    /**
     * When true, which is the default, eventPostInsert calls objectFormFilled on the instance
     * after a successful insert; clearing it skips only that notification.
     */
    protected boolean callObjectFormFilled = true;

    public tcObjectItemInfo() {
        isObiKey = "";
    }

    public tcObjectItemInfo(tcOrbServerObject poCreator) {
        super(poCreator);
        isObiKey = "";
    }

    @Override
    protected void eventPreInsert() {
        logger.debug(LoggerMessages.getMessage(
                "EnteredMethodDebug",
                "tcObjectItemInfo/eventPreInsert"));
        try {
            // The record's obi_key wins; isObiKey is used only when the column is blank. If both
            // are blank, the insert is refused and nothing below runs, so the later checks that
            // read getInt("obi_key") always see a key.
            if (getString("obi_key").trim().equals("")) {
                if (isObiKey.trim().equals("")) {
                    logger.error(LoggerMessages.getMessage(
                            "ObjInskeyisnull",
                            "tcObjectItemInfo/eventPreInsert"));
                    handleError("DOBJ.GEN_ERROR", new String[] { "The object instance key is null." },
                            new String[0]);
                    return;
                } else {
                    setString("obi_key", isObiKey);
                }
            }
            // The steps run in a fixed order and each failure returns early: required fields
            // first, then the superclass pre-insert, then the password policy, which reads the key
            // filled in above.
            if (!checkRequiredFields())
                return;
            super.eventPreInsert();
            boolean mbProceed = checkPasswordPolicy();
            if (!mbProceed)
                return;
        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcObjectItemInfo/eventPreInsert", poException
                            .getMessage()), poException);
            handleError("DOBJ.GEN_ERROR",
                    new String[] { "Exception occurred in Event Pre Insert of tcObjectItemInfo." },
                    new String[0], poException);
        }
        logger.debug(LoggerMessages
                .getMessage("LeftMethodDebug",
                        "tcObjectItemInfo/eventPreInsert"));
    }

    @Override
    protected void eventPostInsert() {
        logger.debug(LoggerMessages.getMessage(
                "EnteredMethodDebug",
                "tcObjectItemInfo/eventPostInsert"));
        try {
            // The obi row version is read here so that tcOBI is built for the current state of the
            // instance row before it is told the form was filled.
            String moObiQuery = "select obi.obi_key, obi_rowver from obi obi where obi.obi_key = ?";
            tcDataSet moObiDS = executeObiKeyQuery(moObiQuery, getInt("obi_key"));
            tcOBI moOBI = new tcOBI(this, getString("obi_key"), moObiDS
                    .getByteArray("obi_rowver"));
            if (callObjectFormFilled) {
                moOBI.objectFormFilled();
            }
        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcObjectItemInfo/eventPostInsert", poException
                            .getMessage()), poException);
            handleError("DOBJ.GEN_ERROR",
                    new String[] { "Error occurred in Event Post Insert of tcObjectItemInfo, contact system administrator." },
                    new String[0], poException);
        }
        // The superclass post-insert step runs even when the block above caught an exception and
        // reported it.
        super.eventPostInsert();
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcObjectItemInfo/eventPostInsert"));
    }

    @Override
    protected void eventPreUpdate() {
        logger.debug(LoggerMessages.getMessage(
                "EnteerdMethodDebug",
                "tcObjectItemInfo/eventPreUpdate"));
        // A request-created instance, meaning its obi row has a non-empty req_key, must not
        // already be approved or rejected. Any other instance must still have its System
        // Validation task pending.
        if (fromRequest()) {
            checkProcessComplete();
        } else {
            checkProvisioning();
        }
        // The required-field check and the password check run in the same order as in
        // eventPreInsert, with the superclass step between them.
        if (!checkRequiredFields())
            return;
        super.eventPreUpdate();
        boolean mbProceed = checkPasswordPolicy();
        if (!mbProceed)
            return;

        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcObjectItemInfo/eventPreUpdate"));
    }

    /**
     * Finds the form definition (sdk_key) and then hands it to the overloaded
     * checkRequiredFields(String), which returns null when nothing is missing and a message
     * otherwise. Returns true only for that null result. During auto-save a missing field returns
     * false without reporting an error.
     */
    protected boolean checkRequiredFields() {
        logger.debug(LoggerMessages.getMessage(
                "EnteredMethodDebug",
                "tcObjectItemInfo/checkRequiredFields"));
        try {
            int udIndex;
            PreparedStatementUtil moPstmtUtil = new PreparedStatementUtil();
            String sdkName = isTableName.toUpperCase();
            // User-defined tables are looked up by name from the "UD_" part onward. For example,
            // "xl.ud_aduser" becomes "XL.UD_ADUSER", indexOf gives 3, and the name searched is
            // "UD_ADUSER". Other tables resolve the form through obi and obj using isObiKey, which
            // must then hold an integer.
            if ((udIndex = sdkName.indexOf("UD_")) != -1) { // User Defined Object
                sdkName = sdkName.substring(udIndex);
                moPstmtUtil.setStatement(getDataBase(), "select sdk_key from sdk where sdk_name=?");
                moPstmtUtil.setString(1, sdkName);
            } else { // built-in objects
                moPstmtUtil
                        .setStatement(
                                getDataBase(),
                                "select sdk_key from obi obi, obj obj where obj.obj_key=obi.obj_key and obi.obi_key=?");
                moPstmtUtil.setInt(1, Integer.parseInt(isObiKey.trim()));
            }
            moPstmtUtil.execute();
            tcDataSet moOrcTosDs = moPstmtUtil.getDataSet();

            // Exactly one matching form is required; zero rows or more than one are both reported
            // as form not found.
            if (moOrcTosDs.getRowCount() == 1) {
                String msError = checkRequiredFields(moOrcTosDs
                        .getSqlText("sdk_key"));
                if (msError == null)
                    return true;
                if (isAutoSave())
                    return false;
                logger.error(LoggerMessages.getMessage(
                        "DataMissErrr",
                        "tcObjectItemInfo/checkRequiredFields"));
                handleError("DOBJ.OBJECT_FORM_REQUIRED_DATA_MISSING",
                        new String[] { msError }, new String[0]);
            } else {
                handleError("DOBJ.USER_DEFINED_FORM_NOT_FOUND");
            }
        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcObjectItemInfo/checkRequiredFields", poException
                            .getMessage()), poException);
            handleError("DOBJ.EXCEPTION_VALIDATING_REQ_FIELDS", poException);
        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcObjectItemInfo/checkRequiredFields"));
        // Reached on every path that reported an error, so false always means the caller should
        // stop.
        return false;
    }

    /**
     * Returns true only when the instance's obi row has a non-null, non-empty req_key. On a query
     * failure the error is reported and false is returned.
     */
    protected boolean fromRequest() {
        logger.debug(LoggerMessages.getMessage(
                "EnteredMethodDebug",
                "tcObjectItemInfo/fromRequest"));
        boolean mbFlag = false;
        try {
            String msQuery = "select req_key from obi where obi_key=?";
            tcDataSet moDS = executeObiKeyQuery(msQuery, getInt("obi_key"));
            if (moDS.getString("req_key") != null
                    && moDS.getString("req_key").length() > 0) {
                mbFlag = true;
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcObjectItemInfo/fromRequest", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR",
                    new String[] { "Error occurred in tcObjectItemInfo, contact system administrator." },
                    new String[0], e);
        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcObjectItemInfo/fromRequest"));
        return mbFlag;
    }

    protected void checkProcessComplete() {
        logger.debug(LoggerMessages.getMessage(
                "EnteredMethodDebug",
                "tcObjectItemInfo/checkProcessComplete"));
        try {
            // LIKE 'Approved%' matches only statuses that begin with "Approved", so "Not Approved"
            // statuses need the second query below.
            String moQuery = "select obi_status from obi where obi_status like 'Approved%' and "
                    + " obi_key = ?";
            tcDataSet moDS = executeObiKeyQuery(moQuery, getInt("obi_key"));
            if (!moDS.isEmpty())
                handleError("DOBJ.GEN_ERROR",
                        new String[] { "The object status is Approved. Update is not allowed" },
                        new String[0]);
            else {
                moQuery = "select obi_status from obi where obi_status like 'Not Approved%' and "
                        + " obi_key = ?";
                moDS = executeObiKeyQuery(moQuery, getInt("obi_key"));
                if (!moDS.isEmpty()) {
                    logger.error(LoggerMessages.getMessage(
                            "UpdnotAllowed",
                            "tcObjectItemInfo/checkProcessComplete"));
                    handleError("DOBJ.GEN_ERROR",
                            new String[] { "The object status is Not Approved. Update is not allowed" },
                            new String[0]);
                }
            }
        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcObjectItemInfo/checkProcessComplete", poException
                            .getMessage()), poException);
            handleError("DOBJ.GEN_ERROR",
                    new String[] { "Error occurred in check process complete of tcObjectItemInfo, contact system administrator." },
                    new String[0], poException);
        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcObjectItemInfo/checkProcessComplete"));
    }

    /**
     * Looks up the status of the instance's System Validation task, first through the user link
     * (oiu) and, when that finds no row, through the organization link (oio). Any status other
     * than "P" blocks the update.
     */
    protected void checkProvisioning() {
        logger.debug(LoggerMessages.getMessage(
                "EnteredMethodDebug",
                "tcObjectItemInfo/checkProvisioning"));
        try {
            String msQuery = "select sch_status from "
                    + "obi obi,oiu oiu,orc orc,osi osi,sch sch,mil mil"
                    + " where obi.obi_key = oiu.obi_key and "
                    + "oiu.orc_key  = orc.orc_key and " + "orc.orc_key = osi.orc_key and "
                    + "osi.sch_key = sch.sch_key and "
                    + "osi.mil_key = mil.mil_key and "
                    + "mil_name='System Validation'" + " and obi.obi_key = ?";
            tcDataSet moDS = executeObiKeyQuery(msQuery, getInt("obi_key"));
            if (!moDS.isEmpty()) {
                // Only the first row of the result is read, so a single System Validation task per
                // instance is what this check expects.
                if (!moDS.getString("sch_status").equals("P")) {
                    logger.error(LoggerMessages.getMessage(
                            "SysValTskIsNotPen",
                            "tcObjectItemInfo/checkProcessComplete"));
                    handleError("DOBJ.GEN_ERROR",
                            new String[] { "System Validation task is not pending. Update is not allowed" },
                            new String[0]);
                }
            } else {
                msQuery = "select sch_status from "
                        + "obi obi,oio oio,orc orc,osi osi,sch sch,mil mil"
                        + " where obi.obi_key = oio.obi_key and "
                        + "oio.orc_key  = orc.orc_key and " + "orc.orc_key = osi.orc_key and "
                        + "osi.sch_key = sch.sch_key and "
                        + "osi.mil_key = mil.mil_key and "
                        + "mil_name='System Validation'"
                        + " and obi.obi_key = ?";
                moDS = executeObiKeyQuery(msQuery, getInt("obi_key"));
                if (!moDS.getString("sch_status").equals("P")) {
                    logger.error(LoggerMessages.getMessage(
                            "SysValTskIsNotPen",
                            "tcObjectItemInfo/checkProcessComplete"));
                    handleError("DOBJ.GEN_ERROR",
                            new String[] { "System Validation task is not pending. Update is not allowed" },
                            new String[0]);
                }
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcObjectItemInfo/checkProvisioning", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR",
                    new String[] { "Error occurred in tcObjectItemInfo, contact system administrator." },
                    new String[0], e);
        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcObjectItemInfo/checkProvisioning"));
    }

    /**
     * Selects the events attached to the data object named by getUDDataObjName. Both values are
     * written directly into the SQL text, and obi_key is trimmed and parsed as an int first, so a
     * non-numeric key throws here.
     */
    @Override
    protected String getEventQueryBase() {
        logger.debug(LoggerMessages.getMessage(
                "EnteredMethodDebug",
                "tcObjectItemInfo/getEventQueryBase"));
        String msQuery = "select evt.evt_key,evt.evt_name, evt.evt_package from"
                + " dob dob,"
                + " evt evt,"
                + " dvt dvt,"
                + " obi obi "
                + " where dob.dob_key=dvt.dob_key "
                + " and dvt.evt_key=evt.evt_key "
                + " and obi.obi_key="
                + Integer.parseInt(getString("obi_key").trim())
                + " and dob.dob_name='"
                + getUDDataObjName() + "'";
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcObjectItemInfo/getEventQueryBase"));
        return msQuery;
    }

    /**
     * Returns true when no password policy applies or the password passes it, and false after
     * reporting the reason otherwise. A policy applies only when the form has a <table>_PASSWORD
     * field and the password value differs from the stored one.
     */
    private boolean checkPasswordPolicy() {
        logger.debug(LoggerMessages.getMessage(
                "EnteredMethodDebug",
                "tcObjectItemInfo/checkPasswordPolicy"));

        // Strips any schema prefix. For example, "XL.UD_ADUSER" gives index 2, the start becomes
        // 3, and the table name is "UD_ADUSER". With no dot the whole name is kept.
        int miBegin = isTableName.indexOf(".");
        if (miBegin == -1) {
            miBegin = 0;
        } else {
            miBegin++;
        }
        String msTableName = isTableName.substring(miBegin, isTableName
                .length());

        ArrayList sdcNameAl = new ArrayList();
        try {
            String msQuery = new String();
            PreparedStatementUtil moPstmtUtil = new PreparedStatementUtil();
            String childRecordKey = getString(msTableName + "_KEY");
            // A new record, with no child key yet, is checked against the form's active version.
            // An existing row is checked against the version stored on that row, read through its
            // obi_key and child key.
            if (childRecordKey == null || childRecordKey.equalsIgnoreCase("")) {
                msQuery = "select sdc_name from sdc where sdk_key = (select sdk_key from sdk where sdk_name=?)"
                        + " and sdc_version = "
                        + "(select sdk_active_version from sdk where sdk_name=?)";
                moPstmtUtil.setStatement(getDataBase(), msQuery);
                moPstmtUtil.setString(1, msTableName);
                moPstmtUtil.setString(2, msTableName);
            } else {
                msQuery = "select sdc_name from sdc where sdk_key = (select sdk_key from sdk where sdk_name=?)"
                        + " and sdc_version = "
                        + "(select "
                        + msTableName
                        + "_VERSION"
                        + " from "
                        + msTableName
                        + "  where OBI_KEY=? and "
                        + msTableName
                        + "_KEY=?)";
                moPstmtUtil.setStatement(getDataBase(), msQuery);
                moPstmtUtil.setString(1, msTableName);
                moPstmtUtil.setInt(2, getInt("obi_key"));
                moPstmtUtil.setInt(3, Integer.parseInt(childRecordKey));
            }

            moPstmtUtil.execute();
            tcDataSet moDataSet = moPstmtUtil.getDataSet();

            // Collects the field names of that form version; they decide below whether the
            // password and login checks apply.
            if (moDataSet.getRowCount() > 0) {
                for (int i = 0; i < moDataSet.getRowCount(); i++) {
                    moDataSet.goToRow(i);
                    sdcNameAl.add(moDataSet.getString("sdc_name"));
                }
            }

            // When the form has no password field there is nothing to check, so this returns true
            // at once.
            if (!sdcNameAl.contains(msTableName + "_PASSWORD")) {
                return true;
            }
        } catch (Exception e1) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcObjectItemInfo/checkPasswordPolicy", e1.getMessage()),
                    e1);
        }

        String msPassword = getString(msTableName + "_password");
        String oldPassword = getCurrentString(msTableName + "_password");
        // An unchanged, non-empty password is not checked again, so old passwords that predate a
        // policy do not block edits to other fields.
        if ((oldPassword != null && msPassword != null
                && !oldPassword.equals("") && oldPassword.equals(msPassword))) {
            return true;
        }

        tcPasswordUtilities moPwdUtil = new tcPasswordUtilities(getDataBase());
        String msUsrKey = "";
        String msObjKey = "";
        String target_type = "";
        String msUsrLogin = "";
        String msUsrFirstName = "";
        String msUsrLastName = "";
        boolean user = true;

        try {
            String msQuery = null;
            // Works out who the form is for. A request whose target type is "o" has no user
            // target, and a direct instance with no oiu row also has none; both skip the policy.
            // Otherwise the user comes from the request's rqu rows or from oiu.
            if (fromRequest()) {
                String req_key_target_type_query = " select obi.obi_key,rqo.req_key,req.req_target_type from obi obi,rqo rqo "
                        + ",req req where rqo.obi_key=obi.obi_key and rqo.req_key=req.req_key and obi.obi_key = ?";
                tcDataSet moDStemp = executeObiKeyQuery(req_key_target_type_query, getInt("obi_key"));
                target_type = moDStemp.getString("req_target_type");
                if (target_type.equalsIgnoreCase("o")) { // Request target is not a user
                    user = false;
                    msQuery = "select rqa.act_key,obi.obj_key from obi obi,rqo rqo, rqa rqa where rqo.obi_key=obi.obi_key and rqo"
                            + ".req_key=rqa.req_key and obi.obi_key=?";
                } else { // Request target is a user
                    user = true;
                    msQuery = "select rqu.usr_key,obi.obj_key from obi obi,rqo rqo, rqu rqu where rqo.obi_key=obi.obi_key and rqo"
                            + ".req_key=rqu.req_key and obi.obi_key=?";
                }
            } else {
                user = true;
                msQuery = "select oiu.usr_key,obi.obj_key from obi obi,oiu oiu where oiu.obi_key=obi.obi_key and obi.obi_key=?";
                tcDataSet moDS = executeObiKeyQuery(msQuery, getInt("obi_key"));
                if (moDS.getRowCount() == 0) {
                    user = false;
                }

            }
            // operation is not directly for a user, so there is no policy
            // attached
            if (!user) {
                return true;
            }
            // When the query returns more than one user, getLastUpdatedUser chooses among them. An
            // empty result leaves msUsrKey blank.
            tcDataSet moDS = executeObiKeyQuery(msQuery, getInt("obi_key"));
            if (user == true) {
                if (!moDS.isEmpty()) {
                    if (moDS.getRowCount() == 1) {
                        msUsrKey = moDS.getString("usr_key");
                    } else {
                        msUsrKey = moPwdUtil.getLastUpdatedUser(moDS);
                    }
                }
                // The login and name are fetched so that the full check can test the password
                // against the user's own details.
                String msQuery1 = "select usr.usr_login, usr.usr_first_name, usr.usr_last_name"
                        + " from usr usr where usr.usr_key=" + msUsrKey;
                tcDataSet moDS1 = new tcDataSet();
                moDS1.setQuery(getDataBase(), msQuery1);
                moDS1.executeQuery();
                msUsrLogin = moDS1.getString("usr_login");
                msUsrFirstName = moDS1.getString("usr_first_name");
                msUsrLastName = moDS1.getString("usr_last_name");
            }

            msObjKey = moDS.getString("obj_key");
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcObjectItemInfo/checkPasswordPolicy", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR",
                    new String[] { "Error occurred in checkPasswordPolicy of tcObjectItemInfo object, contact system administrator." },
                    new String[0], e);
        }
        // getPolicy resolves the policy from the user and the object. A null or blank key means no
        // policy applies, and "-1" means the lookup failed.
        String msPwrKey = moPwdUtil.getPolicy(msUsrKey, msObjKey);
        if ((msPwrKey == null || msPwrKey.equalsIgnoreCase(""))) {
            return true;
        }

        if (msPwrKey.equals("-1")) {
            logger.error(LoggerMessages.getMessage(
                    "Queryforthepolicyfailed",
                    "tcObjectItemInfo/checkPasswordPolicy"));
            handleError("DOBJ.GEN_ERROR",
                    new String[] { "Querying for the policies failed." },
                    new String[0]);
            return false;
        }

        String msMsg = null;
        // Chooses the check. When the form has a login field, the password is tested against that
        // login. Otherwise, with a known user, it is tested against the user's login and names,
        // and with no user only the policy rules are applied.
        if (sdcNameAl.contains(msTableName + "_LOGIN")) {
            String msUserID = getString(msTableName + "_login");
            msMsg = moPwdUtil.checkProcessPasswordUserID(msPwrKey, msPassword,
                    msUserID);
        } else {
            if (msUsrKey != null && !msUsrKey.equals("")) {
                msMsg = moPwdUtil.checkProcessPasswordFull(msPwrKey,
                        msPassword, msUsrLogin, msUsrFirstName, msUsrLastName);
            } else {
                msMsg = moPwdUtil.checkProcessPassword(msPwrKey, msPassword);
            }
        }
        // A null result means the check itself failed, a non-blank result is the policy violation
        // text shown to the user, and a blank result means the password passes.
        if (msMsg == null) {
            logger.error(LoggerMessages.getMessage(
                    "Errincheckpwdpolicy",
                    "tcObjectItemInfo/checkPasswordPolicy"));
            handleError("DOBJ.GEN_ERROR",
                    new String[] { "There was an error checking the password policy." },
                    new String[0]);
            return false;
        } else if (!msMsg.trim().equals("")) {
            logger.error(LoggerMessages.getMessage(
                    "pwddoesnotsatpolicy",
                    "tcObjectItemInfo/checkPasswordPolicy"));
            handleError("DOBJ.USR_PASSWORD_DOES_NOT_MATCH_POLICY",
                    new String[] { msMsg }, new String[0]);
            return false;
        }
        logger.debug(LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcObjectItemInfo/checkPasswordPolicy"));
        return true;

    }

    /**
     * For a request-created instance, lets the database's current user insert when that user is
     * the request's target user (rqu.usr_key), and caches the grant in ihOperationAllowed. Every
     * other case, including any failure here, is decided by the superclass.
     */
    @Override
    public boolean isOperationAllowed(String psAllowField) throws Exception {

        try {
            String msQuery = null;
            if (fromRequest()) {
                msQuery = "select rqu.usr_key,obi.obj_key from obi obi,rqo rqo, rqu rqu where rqo.obi_key=obi.obi_key and rqo"
                        + ".req_key=rqu.req_key and obi.obi_key=?";
                tcDataSet moReqInfoDs = executeObiKeyQuery(msQuery, getInt("obi_key"));
                if (getDataBase().getUser().equals(
                        moReqInfoDs.getString("usr_key"))
                        && psAllowField.equalsIgnoreCase("SEL_INSERT_ALLOW")) {
                    ihOperationAllowed.put(psAllowField, new Boolean(true));
                    return true;
                }
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage(
                    "ErrorMethodDebug",
                    "tcObjectItemInfo/isOperationAllowed", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR",
                    new String[] { "Error occurred  tcObjectItemInfo object, contact system administrator." },
                    new String[0], e);
        }
        return super.isOperationAllowed(psAllowField);
    }

    /**
     * Prepares psQuery on this object's database connection and binds piObiKey to the first
     * placeholder, so each query passed in must have exactly one "?". The result set comes back as
     * a tcDataSet.
     */
    private tcDataSet executeObiKeyQuery(String psQuery, int piObiKey) throws Exception {
        PreparedStatementUtil moPstmtUtil = new PreparedStatementUtil();
        moPstmtUtil.setStatement(getDataBase(), psQuery);
        moPstmtUtil.setInt(1, piObiKey);
        moPstmtUtil.execute();
        return moPstmtUtil.getDataSet();
    }

}
