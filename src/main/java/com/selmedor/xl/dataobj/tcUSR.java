/*
 * Data object for rows of the usr table. It validates and normalizes a user on insert and update,
 * then does the follow-up work: password-policy dates, ordering and completing the user's own
 * process, joining ALL USERS, and moving processes when the organization changes. The framework's
 * save calls the pre and post event methods, which share per-instance state: pre-update records
 * the old organization key, the organization status, a move flag and a new password for
 * post-update to use. Static helpers answer group membership, permissions, menus and requestable
 * objects. setCurrentData and setData copy identity data into the datasets.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.dataaccess.tcClientDataAccessException;
import com.selmedor.xl.dataaccess.tcDataAccessExceptionCodes;
import com.selmedor.xl.dataaccess.tcDataAccessExceptionUtil;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataaccess.tcVariantTypes;
import com.selmedor.xl.dataaccess.util.tcServerProperties;
import com.selmedor.xl.dataobj.util.tcPasswordUtilities;
import com.selmedor.xl.orb.api.tcMapping;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcError;
import com.selmedor.xl.orb.dataobj._tcUSRIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.StringUtil;
import com.selmedor.xl.util.SystemUtil;
import com.selmedor.xl.util.logging.LoggerMessages;
import com.selmedor.xl.util.metadata.Attribute;
import com.selmedor.xl.util.metadata.AttributeReference;
import com.selmedor.xl.util.metadata.FormManagementMetaData;
import com.selmedor.xl.util.metadata.FormMetaData;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import oracle.iam.identity.usermgmt.impl.UserManagerImpl;
import oracle.iam.identity.vo.Identity;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;

public class tcUSR extends tcTableDataObj implements _tcUSRIntfOperations
{

    /**
     * Every constructor resets the same flags. A new instance therefore checks password policy in
     * post-insert unless it is trusted or setEvaluatePolicies(false) was called. It does not
     * bypass isOperationAllowed. On update it skips the password policy unless it was built with
     * changePassword true. isTableName and isKeyName bind the instance to the usr table and its
     * usr_key column.
     */
    public tcUSR()
    {
        ibResMove = false;
        ibAllowOperation = false;
        isPasswordChange = false;
        trusted = false;
        evaluatePolicies = true;
        lockUser = false;
        isTableName = "usr";
        isKeyName = "usr_key";
    }

    protected tcUSR(tcOrbServerObject poCreator)
    {
        super(poCreator);
        ibResMove = false;
        ibAllowOperation = false;
        isPasswordChange = false;
        trusted = false;
        evaluatePolicies = true;
        lockUser = false;
        isTableName = "usr";
        isKeyName = "usr_key";
    }

    /**
     * Passes the key and row version to initialize. createUser builds an instance with a null key
     * and an empty array before saving a new row.
     */
    public tcUSR(tcOrbServerObject poCreator, String psUsrKey, byte macUsrRowver[])
    {
        super(poCreator);
        ibResMove = false;
        ibAllowOperation = false;
        isPasswordChange = false;
        trusted = false;
        evaluatePolicies = true;
        lockUser = false;
        isTableName = "usr";
        isKeyName = "usr_key";
        initialize(psUsrKey, macUsrRowver);
    }

    /**
     * Only the word "trusted", in any letter case, sets trusted; any other value, null included,
     * leaves it false. A trusted instance skips the password-policy check in eventPostInsert.
     */
    public tcUSR(tcOrbServerObject poCreator, String psUsrKey, byte macUsrRowver[], String _trusted)
    {
        super(poCreator);
        ibResMove = false;
        ibAllowOperation = false;
        isPasswordChange = false;
        trusted = false;
        evaluatePolicies = true;
        lockUser = false;
        isTableName = "usr";
        isKeyName = "usr_key";
        if("trusted".equalsIgnoreCase(_trusted))
            trusted = true;
        initialize(psUsrKey, macUsrRowver);
    }

    /**
     * changePassword becomes isPasswordChange, the switch that lets preUpdateSetPassword run the
     * password policy and keep the new password for eventPostUpdate.
     */
    public tcUSR(tcOrbServerObject poCreator, String psUsrKey, byte macUsrRowver[], boolean changePassword)
    {
        super(poCreator);
        ibResMove = false;
        ibAllowOperation = false;
        isPasswordChange = false;
        trusted = false;
        evaluatePolicies = true;
        lockUser = false;
        isTableName = "usr";
        isKeyName = "usr_key";
        isPasswordChange = changePassword;
        initialize(psUsrKey, macUsrRowver);
    }

    /**
     * Runs before a new row is written. Each failed check logs, reports through handleError where
     * shown, and returns early, so every later step is skipped. The order is: mandatory fields,
     * lock default, disabled state, login syntax and uniqueness, password presence, email, dates,
     * lookup values; then status, counters and dates are filled in.
     */
    protected void eventPreInsert()
    {
        String msUsrDisabled = null;
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/eventPreInsert"));
        super.eventPreInsert();
        if(!checkMandatoryFields())
        {
            logger.error(LoggerMessages.getMessage("UserMandatoryFieldsBlank", "tcUSR/eventPreInsert"));
            handleError("DOBJ.USR_BLANK_MANDATORY_FIELD_VALUE");
            return;
        }
        // A null or empty usr_locked becomes "0"; any other value is kept as given.
        if(getString("usr_locked") == null)
            setString("usr_locked", "0");
        else
        if(getString("usr_locked").equalsIgnoreCase(""))
            setString("usr_locked", "0");
        msUsrDisabled = getString("usr_disabled");
        // A new user may not be given usr_disabled "1" here, although setUsrStatus at the end can
        // still set "1" when the start date lies ahead.
        if(msUsrDisabled.equals("1"))
        {
            logger.error(LoggerMessages.getMessage("UserInsInDisabledState", "tcUSR/eventPreInsert"));
            handleError("DOBJ.USR_CANNOT_BE_CREATED_IN_DISABLED_STATE", new String[] {
                "User cannot be created in disabled state"
            }, new String[0]);
            return;
        }
        if(!isValidUsrLoginString())
        {
            logger.error(LoggerMessages.getMessage("InvUsrLoginField", "tcUSR/eventPreInsert"));
            return;
        }
        if(!verifyUserLogin())
        {
            logger.error(LoggerMessages.getMessage("UsrLogIncrrct", "tcUSR/eventPreInsert"));
            return;
        }
        // The login is uppercased only after verifyUserLogin, which already compares the uppercase
        // form against stored logins, so "jdoe" and "JDOE" count as the same login.
        setString("usr_login", getString("usr_login").toUpperCase());
        String msUsrPassword = getString("usr_password").trim();
        // A blank password (after trim) is refused unless the policy attached to the user object
        // has PWR_ALLOW_BLANK equal to 1.
        boolean allowEmptyPassword = allowEmptyPassword();
        if(!allowEmptyPassword && msUsrPassword.equals(""))
        {
            logger.error(LoggerMessages.getMessage("UsrPwdEmpty", "tcUSR/eventPreInsert"));
            handleError("DOBJ.USR_PASSWORD_MUST_BE_SPECIFIED", new String[] {
                "User Password must be specified"
            }, new String[0]);
            return;
        }
        if(!validEmailAddress())
        {
            logger.error(LoggerMessages.getMessage("SpecEmailFormInvalid", "tcUSR/eventPreInsert"));
            handleError("DOBJ.USR_INVALID_EMAIL_FORMAT", new String[] {
                "Specified Email Format is Invalid"
            }, new String[0]);
            return;
        }
        if(!validateProvDates())
            return;
        // validateRoleAndXellerateType reports unknown lookup values through handleError but
        // returns nothing, so the insert goes on past this call.
        validateRoleAndXellerateType();
        // These forced values are recomputed from the start and end dates by
        // setProvisioningDatesAndStatus, which runs last.
        setString("usr_status", "Active");
        setString("usr_disabled", "0");
        // The force-change flag is filled only when the caller left it empty; then the server
        // property decides, defaulting to "TRUE". new Boolean(String) is true only for "true" in
        // any case, so a value like "yes" leaves the flag unset.
        if(getString("usr_change_pwd_at_next_logon") == null || getString("usr_change_pwd_at_next_logon").equals(""))
        {
            String forcePwdChangeAtFirstLogon = tcServerProperties.getValue("XL.ForcePasswordChangeAtFirstLogin", "TRUE");
            boolean isForcePwdChangeAtFirstLogon = (new Boolean(forcePwdChangeAtFirstLogon)).booleanValue();
            if(isForcePwdChangeAtFirstLogon)
                setString("usr_change_pwd_at_next_logon", "1");
        }
        setString("usr_login_attempts_ctr", "0");
        setString("usr_pwd_reset_attempts_ctr", "0");
        // With a policy minimum age of 2 days, usr_pwd_min_age_date becomes two days from now;
        // with no positive minimum the column is not touched.
        Date minPasswordAge = getMinPasswordAge();
        if(minPasswordAge != null)
            setDate("usr_pwd_min_age_date", new java.sql.Date(minPasswordAge.getTime()));
        setProvisioningDatesAndStatus();
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/eventPreInsert"));
    }

    /**
     * Runs after the row exists, so usr_key is known. The password policy is checked only when the
     * instance is not trusted and evaluatePolicies is on; createUser turns it off. A failed check
     * returns before the process is ordered, the Add User task completed and the ALL USERS
     * membership added.
     */
    protected void eventPostInsert()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/eventPostInsert"));
        boolean mbProceed = true;
        if(!trusted && evaluatePolicies)
            mbProceed = checkPasswordPolicy();
        if(!mbProceed)
        {
            return;
        } else
        {
            // Order matters: the process must be ordered before completeAddUserMilestone can find
            // its Add User task by usr_key.
            orderUserProcess();
            completeAddUserMilestone();
            addToAllUsers();
            super.eventPostInsert();
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/eventPostInsert"));
            return;
        }
    }

    /**
     * Runs before an update is written. A lockUser instance returns at once, skipping every check
     * and super.eventPreUpdate. Otherwise the password step, the enable check and the
     * organization-change checks run first. Then come the login, manager, lookup, email, date and
     * mandatory-field checks. Each failure returns early after reporting, which is how the save is
     * refused.
     */
    protected void eventPreUpdate()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/eventPreUpdate"));
        if(isLockUser())
            return;
        if(!preUpdateSetPassword() && !isLockUser())
        {
            return;
        } else
        {
            boolean mbProceed = true;
            mbProceed = preUpdateCheckEnabling();
            if(!mbProceed)
                return;
            getString("usr_key");
            // For a row whose USR_DATA_LEVEL is "2", act_key may not differ from the value read
            // from the database.
            if(getString("USR_DATA_LEVEL").equals("2"))
            {
                String oldActKey = getCurrentString("act_key");
                String newActKey = getString("act_key");
                if(!oldActKey.equals(newActKey))
                {
                    handleError("DOBJ.GEN_ERROR", new String[] {
                        "User organization cannot change."
                    }, new String[0]);
                    return;
                }
            }
            // Decides whether a move is needed and allowed; the flag and the old key it stores are
            // used by postUpdateMoveUserFunction after the row is written.
            ibResMove = preUpdateMoveUserFunction();
            super.eventPreUpdate();
            setString("usr_login", getString("usr_login").toUpperCase());
            // Login syntax and uniqueness are re-checked only when the uppercased login differs
            // from the stored one, so an unchanged login never collides with its own row.
            if(!getString("usr_login").equalsIgnoreCase(getCurrentString("usr_login")))
            {
                if(!isValidUsrLoginString())
                {
                    logger.error(LoggerMessages.getMessage("UsrLogNtVerified", "tcUSR/eventPreUpdate"));
                    return;
                }
                if(!verifyUserLogin())
                {
                    logger.error(LoggerMessages.getMessage("UsrLogNtVerified", "tcUSR/eventPreUpdate"));
                    return;
                }
            }
            if(!validateUserManager())
            {
                logger.error(LoggerMessages.getMessage("UsrManNonvalid", "tcUSR/eventPreUpdate"));
                return;
            }
            validateRoleAndXellerateType();
            if(!validEmailAddress())
            {
                logger.error(LoggerMessages.getMessage("SpecEmailFormInvalid", "tcUSR/eventPreUpdate"));
                handleError("DOBJ.USR_INVALID_EMAIL_FORMAT", new String[] {
                    "Specified Email Format is Invalid"
                }, new String[0]);
                return;
            }
            if(!validateProvDates())
                return;
            setProvisioningDatesAndStatus();
            if(!checkMandatoryFields())
            {
                logger.error(LoggerMessages.getMessage("UserMandatoryFieldsBlank", "tcUSR/eventPreUpdate"));
                handleError("DOBJ.USR_BLANK_MANDATORY_FIELD_VALUE");
                return;
            }
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/eventPreUpdate"));
            return;
        }
    }

    /**
     * Runs after the update is written. It first moves processes when pre-update flagged a move,
     * stopping on failure, then runs the base post-update. It then hands a newly accepted password
     * on and clears isNewPassword, so a later save of the same instance does not repeat it.
     */
    protected void eventPostUpdate()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/eventPostUpdate"));
        boolean mbMoveOkay = true;
        mbMoveOkay = postUpdateMoveUserFunction();
        if(!mbMoveOkay)
            return;
        super.eventPostUpdate();
        if(isNewPassword != null)
        {
            // the password history keeps it, as after a change through the user manager
            UserManagerImpl.passwordSet(getString("usr_key"), isNewPassword, false);
            isNewPassword = null;
        }
        try
        {
            Date dPriorDeProvisionedDate = getCurrentDate("usr_deprovisioned_date");
            getDate("usr_provisioned_date");
            Date dDeProvisionedDate = getDate("usr_deprovisioned_date");
            getString("usr_status");
            if(dDeProvisionedDate.getTime() != 0L && !dDeProvisionedDate.equals(dPriorDeProvisionedDate));
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/eventPostUpdate", e.getMessage()), e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/eventPostUpdate"));
    }

    /**
     * Deleting only sets usr_status to "Deleted" and runs the normal update, so the row stays.
     * With login reuse on, verifyUserLogin then lets that login be used again.
     */
    protected boolean deleteImplementation()
    {
        setString("usr_status", "Deleted");
        return updateImplementation();
    }

    /**
     * Refuses an empty or whitespace-only login and one for which containsInvalidCharacters is
     * true; both report through handleError and return false.
     */
    private boolean isValidUsrLoginString()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/isValidUsrLoginString"));
        String msUsrLogin = getString("usr_login").trim();
        if(msUsrLogin.equals(""))
        {
            logger.error(LoggerMessages.getMessage("LoginIdEmpty", "tcUSR/isValidUsrLoginString"));
            handleError("DOBJ.USR_LOGINID_NOT_SPECIFIED");
            return false;
        }
        if(containsInvalidCharacters(getString("usr_login").trim()))
        {
            handleError("DOBJ.CONTAINS_INVALID_CHARS", new String[] {
                "User Login"
            }, new String[0]);
            return false;
        } else
        {
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/isValidUsrLoginString"));
            return true;
        }
    }

    /**
     * Returns true to let the update go on. A blank new value restores the stored password, so
     * saving other fields never clears it. A non-blank value is checked against the policy only
     * when isPasswordChange is set, and on success it is kept in isNewPassword. false means the
     * policy refused it or reading the values failed.
     */
    private boolean preUpdateSetPassword()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/preUpdateSetPassword"));
        String msPasswordOld = "";
        String msPasswordNew = "";
        try
        {
            msPasswordOld = getCurrentString("usr_password");
            msPasswordNew = getString("usr_password");
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/preUpdateSetPassword", e.getMessage()), e);
            return false;
        }
        boolean allowBlankPassword = false;
        // allowBlankPassword is fixed to false here, so on update a blank value always means "keep
        // the old password", whatever the policy's blank setting.
        if(!allowBlankPassword && msPasswordNew.trim().equals(""))
        {
            setString("usr_password", msPasswordOld);
            return true;
        }
        try
        {
            if(!isPasswordChange)
                return true;
            if(checkPasswordPolicy())
            {
                isNewPassword = msPasswordNew;
                Date minPasswordAge = getMinPasswordAge();
                // With a positive minimum age the date is moved forward, unless the pending value
                // is an empty string; then it is set to a zero-time date and the method returns.
                if(minPasswordAge != null)
                {
                    if(getString("usr_pwd_min_age_date").equalsIgnoreCase(""))
                    {
                        setDate("usr_pwd_min_age_date", new java.sql.Date(0L));
                        return true;
                    }
                    setDate("usr_pwd_min_age_date", new java.sql.Date(minPasswordAge.getTime()));
                }
                return true;
            } else
            {
                return false;
            }
        }
        catch(Exception ex)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/preUpdateSetPassword", ex.getMessage()), ex);
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/preUpdateSetPassword"));
        }
        return false;
    }

    /**
     * Only a change from disabled to enabled ("0") is checked: the user's organization must have
     * status Active, ignoring case. The status read is kept in isActStatus, so
     * preUpdateMoveUserFunction in the same update reuses it instead of querying again. Any query
     * failure refuses the update.
     */
    private boolean preUpdateCheckEnabling()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/preUpdateCheckEnabling"));
        String msDisabledOld = getCurrentString("usr_disabled");
        String msDisabledNew = getString("usr_disabled");
        if(!msDisabledOld.equals(msDisabledNew) && msDisabledNew.equals("0"))
            try
            {
                tcDataSet qds = new tcDataSet();
                PreparedStatementUtil psUtil = new PreparedStatementUtil();
                psUtil.setStatement(getDataBase(), "select act_status from act where act_key=?");
                psUtil.setString(1, getSqlText("act_key"));
                psUtil.execute();
                qds = psUtil.getDataSet();
                isActStatus = qds.getString("act_status");
                if(!isActStatus.equalsIgnoreCase("Active"))
                {
                    logger.error(LoggerMessages.getMessage("EVTUsrenableInactiveAccount", "tcUSR/preUpdateCheckEnabling"));
                    handleError("EVT.USRENABLE_INACTIVE_ACCT");
                    return false;
                }
            }
            catch(Exception ex)
            {
                logger.error(LoggerMessages.getMessage("DataError", ex.getMessage()), ex);
                handleError("EVT.USRENABLE_ACCTCHECK_FAILED");
                return false;
            }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/preUpdateCheckEnabling"));
        return true;
    }

    /**
     * Reads the mandatory column names of form key 3, version 0, and needs each to be non-null and
     * non-empty on this row. Two form names are translated to real columns first. result starts
     * false, so it ends true only when at least one mandatory field exists and all are filled.
     */
    private boolean checkMandatoryFields()
    {
        boolean result = false;
        ArrayList mandatoryFields = new ArrayList();
        mandatoryFields = (ArrayList)mandatoryFields(3L, 0);
        for(int i = 0; i < mandatoryFields.size(); i++)
        {
            String columnName = (String)mandatoryFields.get(i);
            if(columnName.equalsIgnoreCase("act_name"))
                columnName = "act_key";
            if(columnName.equalsIgnoreCase("USERMANAGER"))
                columnName = "usr_manager_key";
            String value = getString(columnName);
            if(value == null || value.equals(""))
                return false;
            result = true;
        }

        return result;
    }

    /**
     * Gathers required field names from two sources. The first is user-defined columns whose
     * required property is 'true' and that have no default, in form order. The second is
     * form-metadata attributes not marked optional, each turned into a column name through the LKU
     * row whose type key equals the attribute's map name. On any exception the names gathered so
     * far are returned.
     */
    private List mandatoryFields(long plFormKey, int plVersion)
    {
        List mandatoryField = new ArrayList();
        try
        {
            String msFormFieldsQuery = null;
            List moFormAttributes = null;
            int mnPDFCount = 0;
            int mnUDFCount = 0;
            msFormFieldsQuery = (new StringBuilder()).append("SELECT sdc_name, sdpr.sdp_property_value FROM sdk, sdc LEFT OUTER JOIN sdp_visible_v sdpv on sdc.sdc_key=sdpv.sdc_key LEFT OUTER JOIN sdp_required_v sdpr on sdc.sdc_key=sdpr.sdc_key  LEFT OUTER JOIN sdp_lookupcode_v sdplkv  on sdc.sdc_key=sdplkv.sdc_key WHERE sdpr.sdp_property_value='true' and sdc.sdk_key=sdk.sdk_key and  (sdc.sdc_default is null or sdc.sdc_default='0') and  sdc.sdc_version=").append(plVersion).append(" and ").append(" sdk.sdk_key=").append(plFormKey).append(" ").append("ORDER BY sdc_order asc, sdc.sdc_key asc").toString();
            // The query text serves as both the SQL and the cache key, under the FormDefinition
            // region.
            tcDataSet moFormFieldsDataSet = CacheUtil.getSetCachedQuery(getDataBase(), msFormFieldsQuery, msFormFieldsQuery, "FormDefinition");
            mnUDFCount = moFormFieldsDataSet.getRowCount();
            FormManagementMetaData moFMMD = FormManagementMetaData.getInstance();
            FormMetaData moFMD = moFMMD.getForm(Long.toString(plFormKey));
            if(moFMD != null)
            {
                moFormAttributes = moFMD.getAttributes();
                mnPDFCount = moFormAttributes.size();
            }
            // A form with no fields is only logged; the empty list then makes checkMandatoryFields
            // return false.
            if(mnUDFCount == 0 && mnPDFCount == 0)
                logger.error(LoggerMessages.getMessage("DataInfoDebug", "tcUSR/mandatoryFields", (new StringBuilder()).append("Form with key ").append(plFormKey).append("does not have any fields defined.").toString()));
            for(int i = 0; i < mnUDFCount; i++)
            {
                moFormFieldsDataSet.goToRow(i);
                mandatoryField.add(moFormFieldsDataSet.getString("sdc_name"));
            }

            for(int i = 0; i < mnPDFCount; i++)
            {
                AttributeReference mAttrRef = (AttributeReference)moFormAttributes.get(i);
                Attribute moFormAttribute = mAttrRef.getAttribute();
                if(!mAttrRef.isOptional())
                {
                    String mapName = moFormAttribute.getMap();
                    // The map name is placed directly in the SQL literal; the LKU_FIELD of the
                    // first result row is the column added.
                    String lkuQuery = (new StringBuilder()).append("SELECT LKU_FIELD FROM LKU WHERE LKU_TYPE_STRING_KEY = '").append(mapName).append("'").toString();
                    tcDataSet moDs = CacheUtil.getSetCachedQuery(getDataBase(), lkuQuery, lkuQuery, "LookupDefinition");
                    mandatoryField.add(moDs.getString("LKU_FIELD"));
                }
            }

        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/mandatoryFields", e.getMessage()), e);
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/mandatoryFields"));
        }
        return mandatoryField;
    }

    /**
     * Returns true only when act_key differs from the stored value and the target organization is
     * Active; it stores the old key in isOldActKey for the post-update step. An unchanged key
     * returns false with no error. An inactive target or a failed lookup returns false with an
     * error, so callers use hasError to tell these apart, as moveProcessOfMovedUser does.
     */
    private boolean preUpdateMoveUserFunction()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/preUpdateMoveUserFunction"));
        isOldActKey = getCurrentString("act_key");
        // The comparison ignores case, so keys differing only in case count as unchanged.
        if(isOldActKey.equalsIgnoreCase(getString("act_key")))
            return false;
        try
        {
            // isActStatus may already hold the new organization's status from
            // preUpdateCheckEnabling in the same update.
            if(isActStatus == null)
            {
                tcDataSet moDs = new tcDataSet();
                PreparedStatementUtil psUtil = new PreparedStatementUtil();
                psUtil.setStatement(getDataBase(), "select act_status from act where act_key = ?");
                psUtil.setString(1, getSqlText("act_key"));
                psUtil.execute();
                moDs = psUtil.getDataSet();
                isActStatus = moDs.getString("act_status");
            }
            if(!isActStatus.equalsIgnoreCase("Active"))
            {
                handleError("EVT.USR_INACTIVE_ACCT");
                return false;
            }
        }
        catch(Exception poException)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/preUpdateMoveUserFunction", poException.getMessage()), poException);
            handleError("DOBJ.USR_MOVE_USER_FAILED", poException);
            return false;
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/preUpdateMoveUserFunction"));
        return true;
    }

    /**
     * Runs only when ibResMove was set. It finds the user's process for the 'User' package under
     * the old organization and moves it and its child processes to the new organization's order.
     * It then records a 'Move To New Organization' task on the user's own process: "C" with a note
     * naming the old organization on success, "R" with a reason otherwise. Only exceptions make it
     * return false.
     */
    private boolean postUpdateMoveUserFunction()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/postUpdateMoveUserFunction"));
        if(!ibResMove)
            return true;
        // The old name is read before the move so the task note can show it; it is "" when the
        // lookup fails.
        String msOldActName = getOrganizationName(isOldActKey);
        try
        {
            tcDataSet pkg = new tcDataSet();
            pkg.setQuery(getDataBase(), "select pkg_key from pkg where pkg_name = 'User'");
            pkg.executeQuery();
            String msPkgKey = pkg.getString("pkg_key");
            tcDataSet orc = new tcDataSet();
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(), "select orc_key, ord_key, act_key, pkg_key, orc_rowver  from  orc where usr_key = ? and act_key=? and pkg_key = ?");
            psUtil.setString(1, getSqlText("usr_key"));
            psUtil.setString(2, isOldActKey);
            psUtil.setString(3, pkg.getSqlText("pkg_key"));
            psUtil.execute();
            orc = psUtil.getDataSet();
            String msUserOrcKey = orc.getString("orc_key");
            String msUserOrcOrdKey = orc.getString("ord_key");
            byte macUserOrcRowver[] = orc.getByteArray("orc_rowver");
            tcDataSet ord = new tcDataSet();
            psUtil = new PreparedStatementUtil();
            // The new organization's order is taken from the first ord row for the new act_key.
            psUtil.setStatement(getDataBase(), "select ord_key from ord where act_key = ?");
            psUtil.setString(1, getSqlText("act_key"));
            psUtil.execute();
            ord = psUtil.getDataSet();
            String msOrdKey = ord.getString("ord_key");
            // The root process is passed with an empty tos key, which sends moveUserOrcs into its
            // child-process branch.
            boolean mbSave = moveUserOrcs(msUserOrcKey, msUserOrcOrdKey, "", msPkgKey, macUserOrcRowver, msOrdKey);
            tcDataSet xuorc = new tcDataSet();
            psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(), "select orc_key, tos.tos_key from  orc orc, tos tos, pkg pkg  where usr_key=? and orc.tos_key = tos.tos_key and tos.pkg_key=pkg.pkg_key and pkg.pkg_name='Xellerate User'");
            psUtil.setString(1, getSqlText("usr_key"));
            psUtil.execute();
            xuorc = psUtil.getDataSet();
            String msXUOrcKey = xuorc.getString("orc_key");
            String msMilKey = getMilKey("Move To New Organization", xuorc.getString("tos_key"));
            AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
            // The audit reason is pushed before and popped after the saves; its user id is the
            // session user's key parsed as a long.
            engine.pushReason("Data Object", Long.parseLong(getDataBase().getUser()));
            if(mbSave)
            {
                Calendar rightNow = Calendar.getInstance();
                tcScheduleItem moStoreMilItem = new tcScheduleItem(this, "", msXUOrcKey, msMilKey, new byte[0], new byte[0]);
                moStoreMilItem.setString("sch_status", "C");
                moStoreMilItem.setString("sch_note", (new StringBuilder()).append("User was moved from Organization ").append(msOldActName).append(" on ").append(rightNow.getTime()).toString());
                moStoreMilItem.save();
            } else
            {
                tcScheduleItem moStoreMilItem = new tcScheduleItem(this, "", msXUOrcKey, msMilKey, new byte[0], new byte[0]);
                moStoreMilItem.setString("sch_status", "R");
                moStoreMilItem.setString("sch_reason", (new StringBuilder()).append("Failed to properly move user from Organization  ").append(msOldActName).toString());
                moStoreMilItem.save();
            }
            engine.popReason();
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/postUpdateMoveUserFunction", e.getMessage()), e);
            handleError("DOBJ.USR_MOVE_USER_FAILED", e);
            return false;
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/postUpdateMoveUserFunction"));
        return true;
    }

    /**
     * Moves one process to psNewOrdKey and the user's current act_key, then its dependents. With
     * an empty tos key it loads child processes by orc_parent_key and recurses on each with its
     * own tos key. With a tos key it re-saves each schedule item of that process under the new
     * order. Example: root R (tos "") with children C1 and C2 saves R, then C1 and C2, then their
     * schedule items. Failing children lower the result but do not stop the loop.
     */
    private boolean moveUserOrcs(String psOrcKey, String psOrdKey, String psTosKey, String psPkgKey, byte pacOrcRowver[], String psNewOrdKey)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/moveUserOrcs"));
        try
        {
            boolean mbMoveResult = true;
            tcORC moStoreOrc = new tcORC(this, psOrcKey, psOrdKey, psTosKey, psPkgKey, pacOrcRowver);
            // Registering this object as error receiver routes the process's save errors into this
            // user's error list; it is removed right after the save.
            moStoreOrc.addErrorReceiver(this);
            moStoreOrc.setString("ord_key", psNewOrdKey);
            moStoreOrc.setString("act_key", getString("act_key"));
            boolean mbRes = moStoreOrc.save();
            moStoreOrc.removeErrorReceiver(this);
            // When the process itself cannot be saved, its children are not touched.
            if(!mbRes)
            {
                logger.error(LoggerMessages.getMessage("UsrMoveFailed", "tcUSR/moveUserOrcs"));
                return false;
            }
            if(psTosKey != null && !psTosKey.trim().equals(""))
            {
                tcDataSet osiChild = new tcDataSet();
                PreparedStatementUtil psUtil = new PreparedStatementUtil();
                psUtil.setStatement(getDataBase(), "select osi.sch_key, mil_key, sch_rowver, osi_rowver from osi osi, sch sch where osi.sch_key = sch.sch_key and orc_key=?");
                psUtil.setString(1, psOrcKey);
                psUtil.execute();
                osiChild = psUtil.getDataSet();
                for(int i = 0; i < osiChild.getRowCount(); i++)
                {
                    osiChild.goToRow(i);
                    tcScheduleItem moStoreSchItem = new tcScheduleItem(this, osiChild.getString("sch_key"), psOrcKey, osiChild.getString("mil_key"), osiChild.getByteArray("sch_rowver"), osiChild.getByteArray("osi_rowver"));
                    moStoreSchItem.addErrorReceiver(this);
                    moStoreSchItem.setString("ord_key", psNewOrdKey);
                    moStoreSchItem.setString("act_key", getString("act_key"));
                    AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
                    engine.pushReason("Data Object", Long.parseLong(getDataBase().getUser()));
                    mbRes = moStoreSchItem.save();
                    engine.popReason();
                    moStoreSchItem.removeErrorReceiver(this);
                    if(!mbRes)
                    {
                        logger.error(LoggerMessages.getMessage("UsrMoveFailed", "tcUSR/moveUserOrcs"));
                        mbMoveResult = false;
                    }
                }

            } else
            {
                tcDataSet childOrc = new tcDataSet();
                PreparedStatementUtil psUtil = new PreparedStatementUtil();
                // tos_key is selected twice; only getString("tos_key") is read.
                psUtil.setStatement(getDataBase(), "select orc_key, ord_key, tos_key, pkg_key, orc_rowver, tos_key from orc where orc_parent_key=?");
                psUtil.setString(1, psOrcKey);
                psUtil.execute();
                childOrc = psUtil.getDataSet();
                for(int i = 0; i < childOrc.getRowCount(); i++)
                {
                    childOrc.goToRow(i);
                    mbRes = moveUserOrcs(childOrc.getString("orc_key"), childOrc.getString("ord_key"), childOrc.getString("tos_key"), childOrc.getString("pkg_key"), childOrc.getByteArray("orc_rowver"), psNewOrdKey);
                    if(!mbRes)
                        mbMoveResult = false;
                }

            }
            return mbMoveResult;
        }
        catch(Exception e)
        {
            handleError("DOBJ.USR_MOVE_USER_FAILED", e);
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/moveUserOrcs", e.getMessage()), e);
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/moveUserOrcs"));
            return false;
        }
    }

    /**
     * Adds the new user to the group named ALL USERS with permission checks turned off on the
     * membership object. The group key query is cached under the NoNeedToFlush region. A failure
     * is reported through handleError after the user row already exists.
     */
    private void addToAllUsers()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/addToAllUsers"));
        try
        {
            String msUsrKey = getString("usr_key");
            String msQuery = "SELECT ugp_key FROM ugp WHERE ugp_name='ALL USERS'";
            tcDataSet qDS2 = CacheUtil.getSetCachedQuery(getDataBase(), msQuery, msQuery, "NoNeedToFlush");
            String msUgpKey = qDS2.getString("ugp_key");
            tcUSG moUsg = new tcUSG(this, msUsrKey, msUgpKey, new byte[0]);
            moUsg.setCheckPermissions(false);
            AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
            engine.pushReason("Manual", Long.parseLong(getDataBase().getUser()));
            moUsg.save();
            engine.popReason();
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/addToAllUsers", e.getMessage()), e);
            handleError("DOBJ.USR_UNABLE_TO_ADD_TO_ALLUSERS_GROUP", new String[] {
                "Unable to Add user to All Users Group"
            }, new String[0]);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/addToAllUsers"));
    }

    /**
     * Orders the user's own provisioning object for the user's organization. If that order saves,
     * the row is saved again through a fresh instance with usr_created set to now and the password
     * copied; otherwise the fresh instance marks the user Rejected. Exceptions are only logged, so
     * eventPostInsert goes on to completeAddUserMilestone.
     */
    private void orderUserProcess()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/orderUserProcess"));
        try
        {
            getString("act_key");
            getString("usr_login");
            getString("usr_key");
            String msQuery = "SELECT obj_key FROM obj WHERE obj_name='Xellerate User'";
            tcDataSet qDS2 = CacheUtil.getSetCachedQuery(getDataBase(), msQuery, msQuery, "MetaData");
            tcOrgProvisionObject moObiOio = new tcOrgProvisionObject(this, null, null, qDS2.getString("obj_key"), getString("act_key"), new byte[0], new byte[0]);
            moObiOio.setUser(getString("usr_key"));
            AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
            engine.pushReason("API", Long.parseLong(getDataBase().getUser()));
            if(moObiOio.save())
            {
                // A second instance, built from the current key and row version, carries these
                // changes while this one is still inside its own insert.
                tcUSR moUSR = new tcUSR(this, getString("usr_key"), getByteArray("usr_rowver"));
                moUSR.setLong("usr_created", System.currentTimeMillis());
                moUSR.setString("usr_password", getString("usr_password"));
                moUSR.save();
            } else
            {
                tcUSR moUSR = new tcUSR(this, getString("usr_key"), getByteArray("usr_rowver"));
                moUSR.setString("usr_status", "Rejected");
                moUSR.setLong("usr_created", System.currentTimeMillis());
                moUSR.save();
            }
            engine.popReason();
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/orderUserProcess", e.getMessage()), e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/orderUserProcess"));
    }

    /**
     * Orders the user's own process for this user, whose row was inserted without this data object
     * (by the identity store), and completes its 'Add User' task, as the insert of a user here does;
     * false when the order was not saved.
     */
    public boolean orderProcessOfInsertedUser()
        throws Exception
    {
        String msQuery = "SELECT obj_key FROM obj WHERE obj_name='Xellerate User'";
        tcDataSet qDS2 = CacheUtil.getSetCachedQuery(getDataBase(), msQuery, msQuery, "MetaData");
        tcOrgProvisionObject moObiOio = new tcOrgProvisionObject(this, null, null, qDS2.getString("obj_key"), getString("act_key"), new byte[0], new byte[0]);
        moObiOio.setUser(getString("usr_key"));
        AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
        engine.pushReason("API", Long.parseLong(getDataBase().getUser()));
        boolean mbSaved = moObiOio.save();
        // The reason is popped before completeAddUserMilestone, which pushes and pops its own.
        engine.popReason();
        if(mbSaved)
            completeAddUserMilestone();
        // completeAddUserMilestone reports failures only through handleError, so hasError is
        // checked as well as the save result.
        return mbSaved && !hasError();
    }

    /**
     * Moves the process of this user and its child processes to the order of the organization
     * psActKey and records the move task, as the update of a user here does, for a user whose row
     * was moved there without this data object (by the identity store) after it was read; false
     * when the move is refused or fails.
     */
    public boolean moveProcessOfMovedUser(String psActKey)
    {
        // Setting the key makes getString("act_key") differ from getCurrentString, which is what
        // preUpdateMoveUserFunction tests. For an unchanged key it returns false with no error,
        // the post step does nothing, and the result is true.
        setString("act_key", psActKey);
        ibResMove = preUpdateMoveUserFunction();
        return !hasError() && postUpdateMoveUserFunction() && !hasError();
    }

    /**
     * Finds the single 'Add User' schedule item of this user's process, joined through osi, mil,
     * tos and pkg, and sets its status to "C". Zero or several matches become exceptions. Every
     * exception is reported through handleError with DOBJ.ERR_COMPLETING_ADDUSER instead of being
     * thrown.
     */
    private void completeAddUserMilestone()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/completeAddUserMilestone"));
        try
        {
            String qry = "select sch.sch_key, sch.sch_rowver, orc.orc_key, mil.mil_key, osi.osi_rowver from sch sch, mil mil, tos tos, pkg pkg, osi osi, orc orc where sch.sch_key = osi.sch_key and osi.mil_key = mil.mil_key and mil.tos_key = tos.tos_key and tos.pkg_key=pkg.pkg_key and osi.orc_key = orc.orc_key and mil.mil_name = 'Add User' and pkg.pkg_name = 'Xellerate User' and orc.usr_key=?";
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(), qry);
            psUtil.setString(1, getSqlText("usr_key"));
            psUtil.execute();
            tcDataSet qds = new tcDataSet();
            qds = psUtil.getDataSet();
            if(qds.getRowCount() == 0)
                throw new Exception("Query could not find the appropriate scheduleitem");
            if(qds.getRowCount() > 1)
                throw new Exception("Query found more than one scheduleitem");
            tcScheduleItem moScheduleItem = new tcScheduleItem(this, qds.getString("sch_key"), qds.getString("orc_key"), qds.getString("mil_key"), qds.getByteArray("sch_rowver"), qds.getByteArray("osi_rowver"));
            moScheduleItem.addErrorReceiver(this);
            moScheduleItem.setString("sch_status", "C");
            AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
            engine.pushReason("Data Object", Long.parseLong(getDataBase().getUser()));
            moScheduleItem.save();
            engine.popReason();
            moScheduleItem.removeErrorReceiver(this);
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/completeAddUserMilestone", e.getMessage()), e);
            handleError("DOBJ.ERR_COMPLETING_ADDUSER", e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/completeAddUserMilestone"));
    }

    /**
     * Returns the key of the task named psMilName on template psTosKey, ignoring rows whose
     * mil_is_soft_delete is set. If the query throws, the error is only logged and the value is
     * read from the empty dataset.
     */
    private String getMilKey(String psMilName, String psTosKey)
        throws tcDataSetException
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/getMilKey"));
        tcDataSet moMilDs = new tcDataSet();
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        try
        {
            psUtil.setStatement(getDataBase(), "select mil_key from mil where mil_is_soft_delete is null and mil_name = ? and tos_key = ?");
            psUtil.setString(1, psMilName);
            psUtil.setString(2, psTosKey);
            psUtil.execute();
            moMilDs = psUtil.getDataSet();
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/getMilKey", e.getMessage()), e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/getMilKey"));
        return moMilDs.getString("mil_key");
    }

    /**
     * Trimmed organization name for psActKey, or "" when the lookup throws.
     */
    private String getOrganizationName(String psActKey)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/getOrganizationName"));
        tcDataSet dsAct = new tcDataSet();
        try
        {
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(), "select act_name from act where act_key=?");
            psUtil.setString(1, psActKey);
            psUtil.execute();
            dsAct = psUtil.getDataSet();
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/getOrganizationName"));
            return dsAct.getString("act_name").trim();
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/getOrganizationName", e.getMessage()), e);
        }
        return "";
    }

    /**
     * Returns the user's direct and inherited groups, sorted by ugp_key. Direct rows come from usg
     * and carry usg_create. Each round queries gpg for rows whose gpg_ugp_key is in the frontier
     * and adds each unseen ugp_key as a new row, without usg_create, and to the next frontier. The
     * seen set stops repeats and cycles. Example: direct group 5 and gpg row (ugp_key 9,
     * gpg_ugp_key 5) add 9; the next round looks for gpg_ugp_key 9. Returns null on any exception.
     */
    public static tcDataSet getMemberOf(tcDataProvider tcdataprovider, String usrKey)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/getMemberOf"));
        try
        {
            tcDataSet qds = null;
            HashSet moHashGroups = new HashSet();
            tcDataSet tcdataset = new tcDataSet();
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            String qry = "select ugp.ugp_key, ugp.ugp_name, ugp.ugp_display_name, usg.usg_create from ugp ugp, usg usg where ugp.ugp_key=usg.ugp_key ";
            // A missing key runs the query with "1=2", giving an empty dataset that still has the
            // columns instead of null.
            if(usrKey == null || usrKey.trim().equals(""))
            {
                qry = (new StringBuilder()).append(qry).append("and 1=2").toString();
                tcdataset.setQuery(tcdataprovider, qry);
                tcdataset.executeQuery();
                return tcdataset;
            }
            qry = (new StringBuilder()).append(qry).append("and usg.usr_key=?").toString();
            psUtil.setStatement(tcdataprovider, qry);
            psUtil.setString(1, usrKey);
            psUtil.execute();
            tcdataset = psUtil.getDataSet();
            for(int i = 0; i < tcdataset.getRowCount(); i++)
            {
                tcdataset.goToRow(i);
                moHashGroups.add(tcdataset.getString("ugp_key"));
            }

            HashSet moSetToBeChecked = (HashSet)moHashGroups.clone();
            while(!moSetToBeChecked.isEmpty())
            {
                StringBuffer qryB = new StringBuffer();
                qryB.append("select distinct ugp.ugp_key, ugp.ugp_name, ugp.ugp_display_name from ");
                qryB.append("ugp ugp, gpg gpg ");
                qryB.append("where ugp.ugp_key = gpg.ugp_key ");
                qryB.append(getGroupMembershipInClause(moSetToBeChecked, "gpg.gpg_ugp_key"));
                moSetToBeChecked = new HashSet();
                qds = new tcDataSet();
                qds.setQuery(tcdataprovider, qryB.toString());
                qds.executeQuery();
                for(int i = 0; i < qds.getRowCount(); i++)
                {
                    qds.goToRow(i);
                    String msUgpKey = qds.getString("ugp_key");
                    if(moHashGroups.contains(msUgpKey))
                        continue;
                    if(tcdataset.getRowCount() > 0)
                        tcdataset.insertRow();
                    else
                    {
                        tcdataset.insertRow();
                        tcdataset.deleteRow();
                    }
                    tcdataset.setString("ugp_key", msUgpKey);
                    tcdataset.setString("ugp_name", qds.getString("ugp_name"));
                    tcdataset.setString("ugp_display_name", qds.getString("ugp_display_name"));
                    moHashGroups.add(msUgpKey);
                    moSetToBeChecked.add(msUgpKey);
                }

            }
            tcdataset.sort("ugp_key", true);

            return tcdataset;
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/getMemberOf", e.getMessage()), e);
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/getMemberOf"));
        }
        return null;
    }

    /**
     * Like getMemberOf, but returns only inherited groups: the direct groups seed the seen set and
     * never enter retDS. hierarchyOrder true follows gpg rows whose gpg_ugp_key is in the frontier
     * and collects their ugp_key; false follows rows whose ugp_key is in the frontier and collects
     * gpg_ugp_key. retDS starts from the same query with "1=2", so it has the columns but no rows.
     */
    public static tcDataSet getIndirectGroupMembership(tcDataProvider tcdataprovider, String usrKey, boolean hierarchyOrder)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/getIndirectGroupMembership"));
        try
        {
            tcDataSet subgrpDS = null;
            HashSet groupSet = new HashSet();
            tcDataSet grpDS = new tcDataSet();
            tcDataSet retDS = new tcDataSet();
            String qry = "select ugp.ugp_key, ugp.ugp_name from ugp ugp, usg usg where ugp.ugp_key=usg.ugp_key ";
            if(usrKey == null || usrKey.trim().equals(""))
            {
                qry = (new StringBuilder()).append(qry).append("and 1=2").toString();
                grpDS.setQuery(tcdataprovider, qry);
                grpDS.executeQuery();
                return grpDS;
            }
            qry = (new StringBuilder()).append(qry).append("and usg.usr_key=?").toString();
            grpDS = APIUtils.executePreparedStQuery(tcdataprovider, qry, usrKey);
            retDS = APIUtils.executePreparedStQuery(tcdataprovider, (new StringBuilder()).append(qry).append("and 1=2").toString(), usrKey);
            for(int i = 0; i < grpDS.getRowCount(); i++)
            {
                grpDS.goToRow(i);
                groupSet.add(grpDS.getString("ugp_key"));
            }

            HashSet setToBeChecked = (HashSet)groupSet.clone();
            while(!setToBeChecked.isEmpty())
            {
                StringBuffer qryB = new StringBuffer();
                if(hierarchyOrder)
                {
                    qryB.append("select distinct ugp.ugp_key, ugp.ugp_name from ");
                    qryB.append("ugp ugp, gpg gpg ");
                    qryB.append("where ugp.ugp_key = gpg.ugp_key ");
                    qryB.append(getGroupMembershipInClause(setToBeChecked, "gpg.gpg_ugp_key"));
                } else
                {
                    qryB.append("select distinct gpg.gpg_ugp_key, ugp.ugp_name from ");
                    qryB.append("ugp ugp, gpg gpg ");
                    qryB.append("where ugp.ugp_key = gpg.gpg_ugp_key ");
                    qryB.append(getGroupMembershipInClause(setToBeChecked, "gpg.ugp_key"));
                }
                setToBeChecked = new HashSet();
                subgrpDS = new tcDataSet();
                subgrpDS.setQuery(tcdataprovider, qryB.toString());
                subgrpDS.executeQuery();
                for(int i = 0; i < subgrpDS.getRowCount(); i++)
                {
                    subgrpDS.goToRow(i);
                    String msUgpKey = null;
                    if(hierarchyOrder)
                        msUgpKey = subgrpDS.getString("ugp_key");
                    else
                        msUgpKey = subgrpDS.getString("gpg_ugp_key");
                    if(groupSet.contains(msUgpKey))
                        continue;
                    if(retDS.getRowCount() > 0)
                        retDS.insertRow();
                    else
                    {
                        retDS.insertRow();
                        retDS.deleteRow();
                    }
                    retDS.setString("ugp_key", msUgpKey);
                    retDS.setString("ugp_name", subgrpDS.getString("ugp_name"));
                    groupSet.add(msUgpKey);
                    setToBeChecked.add(msUgpKey);
                }

            }
            retDS.sort("ugp_key", true);

            return retDS;
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/getIndirectGroupMembership", e.getMessage()), e);
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/getIndirectGroupMembership"));
        }
        return null;
    }

    /**
     * Builds " and ( col in (...) )" from the set's keys, written unquoted. Example: keys 1, 2 and
     * 3 give " and ( col in (1,2,3) )". With 2500 keys the lists hold 1000, 1000 and 500 keys.
     */
    private static String getGroupMembershipInClause(HashSet grpSet, String querySubject)
    {
        StringBuffer buf = new StringBuffer(1024);
        int cnt = 0;
        buf.append(" and ( ");
        buf.append(querySubject);
        buf.append(" in (");
        // every 1000 keys a new IN list is started and joined with OR
        for(Iterator it = grpSet.iterator(); it.hasNext();)
        {
            if(cnt > 0)
                if(cnt % 1000 == 0)
                {
                    buf.append(") or ");
                    buf.append(querySubject);
                    buf.append(" in (");
                } else
                {
                    buf.append(',');
                }
            buf.append(it.next());
            cnt++;
        }

        buf.append(") )");
        return buf.toString();
    }

    /**
     * Group keys from getMemberOf joined by comma and space, such as "5, 9"; "" when anything
     * fails.
     */
    public static String getMemberOfList(tcDataProvider tcdataprovider, String usrKey)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/getMemberOfList"));
        try
        {
            tcDataBase db = (tcDataBase)tcdataprovider;
            tcDataSet qds = getMemberOf(tcdataprovider, usrKey);
            StringBuffer msbList = new StringBuffer();
            for(int i = 0; i < qds.getRowCount(); i++)
            {
                qds.goToRow(i);
                if(i > 0)
                    msbList.append(", ");
                msbList.append(qds.getSqlText("ugp_key"));
            }

            return msbList.toString();
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/getMemberOfList", e.getMessage()), e);
            logger.error("Error retrieving group members");
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/getMemberOfList"));
        return "";
    }

    /**
     * True when a usr row with this key exists; false when there is none or the query fails.
     */
    public static boolean isUserKeyValid(tcDataProvider poDbReference, long plUserKey)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/isUserKeyValid"));
        tcDataSet moDataSet = null;
        String msQuery = "select usr_key from usr where usr_key=?";
        try
        {
            moDataSet = new tcDataSet();
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(poDbReference, msQuery);
            psUtil.setLong(1, plUserKey);
            psUtil.execute();
            moDataSet = psUtil.getDataSet();
            if(moDataSet.isEmpty())
                return false;
        }
        catch(tcDataSetException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/isUserKeyValid", e.getMessage()), e);
            logger.error("Error occurred while checking if user key is valid");
            return false;
        }
        catch(tcDataAccessException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/isUserKeyValid", e.getMessage()), e);
            logger.error("Error occurred while checking if user key is valid");
            return false;
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/isUserKeyValid"));
        return true;
    }

    /**
     * Lists the menu items and tabs granted through uwp to any group the user belongs to, directly
     * or by nesting, ordered by win_key; null if the query fails.
     */
    public static tcDataSet getMenuList(tcDataProvider poDbReference, long plUserKey)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/getMenuList"));
        tcDataSet moDataSet = null;
        ArrayList msGroups = APIUtils.dataSetToArrayList(getMemberOf(poDbReference, Long.toString(plUserKey)), "ugp_key");
        String msQuery = (new StringBuilder()).append("select distinct win.win_window_name, win.win_key from uwp uwp, win win where win.win_key=uwp.win_key and (win.win_type='menuitem' or win.win_type='tab') ").append(APIUtils.getInClause(msGroups, "uwp.ugp_key")).append(" order by win.win_key ASC").toString();
        try
        {
            moDataSet = new tcDataSet();
            moDataSet.setQuery(poDbReference, msQuery);
            moDataSet.executeQuery();
            return moDataSet;
        }
        catch(tcDataSetException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/getMenuList", e.getMessage()), e);
            logger.error("Error occurred while getting list of menus");
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/getMenuList"));
        }
        return null;
    }

    /**
     * Applies attribute names or codes to this user and saves. getColumnNameMap turns codes into
     * column names. An empty key or "usr_key" is reported, but the loop still sets it.
     * ibAllowOperation lets this one save pass isOperationAllowed. A failed save reports the first
     * error, else the first rejection, else a fixed message. Other exceptions are only logged.
     */
    public void updateProfile(Map poUserAttributes)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/updateProfile"));
        Map moColumnNameAttributes = getColumnNameMap(poUserAttributes);
        Iterator moIterator = moColumnNameAttributes.keySet().iterator();
        do
        {
            if(!moIterator.hasNext())
                break;
            String msMapName = (String)moIterator.next();
            if(msMapName.equalsIgnoreCase(""))
            {
                logger.error(LoggerMessages.getMessage("AttriNameEmptyError", "tcUSR/updateProfile"));
                handleError((new StringBuilder()).append(msMapName).append(" is not a valid attribute name").toString());
            }
            if(msMapName.equalsIgnoreCase("usr_key"))
            {
                logger.error(LoggerMessages.getMessage("UsrKeyNotAsAttribute", "tcUSR/updateProfile"));
                handleError("User key should not be supplied as an attribute");
            }
            // Date columns need a value in Timestamp.valueOf form (yyyy-[m]m-[d]d
            // hh:mm:ss[.f...]); any other value throws IllegalArgumentException outside the try.
            // An empty value goes through setString instead.
            if(getDataType(msMapName) == tcVariantTypes.DATE)
            {
                if(!((String)moColumnNameAttributes.get(msMapName)).equals(""))
                    setTimestamp(msMapName, Timestamp.valueOf((String)moColumnNameAttributes.get(msMapName)));
                else
                    setString(msMapName, (String)moColumnNameAttributes.get(msMapName));
                continue;
            }
            setString(msMapName, (String)moColumnNameAttributes.get(msMapName));
        } while(true);
        ibAllowOperation = true;
        try
        {
            AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
            engine.pushReason("API", Long.parseLong(getDataBase().getUser()));
            if(!save())
            {
                tcError maoErrors[] = getErrors();
                tcError maoRejections[] = getRejections();
                String error[] = new String[1];
                if(maoErrors.length > 0)
                    error[0] = maoErrors[0].isDescription;
                else
                if(maoRejections.length > 0)
                    error[0] = maoRejections[0].isDescription;
                else
                    error[0] = "Error occurred while updating user's password.";
                logger.error(LoggerMessages.getMessage("UsrPwdCantBeUpdated", "tcUSR/updateProfile"));
                handleError("DOBJ.USR_PROFILE_CHANGE_FAILED", error, new String[0]);
            }
            engine.popReason();
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorUpdateProfile", "tcUSR/updateProfile"));
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/updateProfile"));
    }

    /**
     * Changes the session user's own password. The new and confirm values must match, and the old
     * value must equal the stored usr_password. Unless the change-at-next-logon flag is set, today
     * must not be before usr_pwd_min_age_date. Then the password is set, the flag cleared and the
     * row saved with ibAllowOperation set. Every refusal reports through handleError and returns
     * false.
     */
    public boolean changePasswordForSelf(String psOldPwd, String psNewPwd, String psConfirmPwd)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/changePasswordForSelf"));
        String msQuery = null;
        tcDataSet moDataSet = new tcDataSet();
        if(!psNewPwd.equals(psConfirmPwd))
        {
            logger.error(LoggerMessages.getMessage("ConfPwdMisMatch", "tcUSR/changePasswordForSelf"));
            handleError("DOBJ.USR_PASSWORD_MISMATCH_EXCEPTION", new String[] {
                "Confirmed password is not the same as new password"
            }, new String[0]);
            return false;
        }
        try
        {
            PreparedStatementUtil moPstmtUtil = new PreparedStatementUtil();
            msQuery = "SELECT usr.usr_password,usr.usr_pwd_min_age_date,USR_CHANGE_PWD_AT_NEXT_LOGON FROM usr usr WHERE usr.usr_key= ?";
            moPstmtUtil.setStatement(getDataBase(), msQuery);
            // The stored password and dates are read from the row of the session user, while the
            // change is saved through this object.
            moPstmtUtil.setString(1, getDataBase().getUser());
            moPstmtUtil.execute();
            moDataSet = moPstmtUtil.getDataSet();
            if(moDataSet.getRowCount() > 1)
            {
                logger.error(LoggerMessages.getMessage("OldPwdErr", "tcUSR/changePasswordForSelf"));
                handleError("DOBJ.USR_CHANGE_PASSWORD_FAILED", new String[] {
                    (new StringBuilder()).append("Error occurred while getting current password.  More than one password came back for usr_key=").append(getDataBase().getUser()).toString()
                }, new String[0]);
                return false;
            }
            moDataSet.goToRow(0);
            if(!psOldPwd.equals(moDataSet.getString("usr_password")))
            {
                logger.error(LoggerMessages.getMessage("PwdComFailed", "tcUSR/changePasswordForSelf"));
                handleError("DOBJ.USR_INVALID_PASSWORD_EXCEPTION", new String[] {
                    "Error occurred while comparing the passwords.  The password is incorrect."
                }, new String[0]);
                return false;
            }
            Date passwordMinAgeDate = moDataSet.getDate("usr_pwd_min_age_date");
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy", SystemUtil.getDefaultLocale());
            // The flag is read from this object's data, not from the row just queried.
            boolean changePasswordAtNextLogon = getBoolean("USR_CHANGE_PWD_AT_NEXT_LOGON");
            java.sql.Date currentDate = new java.sql.Date((new Date()).getTime());
            // Example: with the minimum-age date set to tomorrow and the flag off, the change is
            // refused with that date in "dd MMM, yyyy" form for the default locale.
            if(!changePasswordAtNextLogon)
                if(currentDate.before(passwordMinAgeDate))
                {
                    logger.error(LoggerMessages.getMessage("MinPasswordAgeDateFailed", "tcUSR/changePasswordForSelf"));
                    handleError("DOBJ.USR_PASSWORD_DOES_NOT_MATCH_POLICY", new String[] {
                        (new StringBuilder()).append("Password can't be changed before: ").append(sdf.format(passwordMinAgeDate)).toString()
                    }, new String[0]);
                    return false;
                }
            setString("usr_password", psNewPwd);
            setString("USR_CHANGE_PWD_AT_NEXT_LOGON", "0");
            ibAllowOperation = true;
            AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
            engine.pushReason("Manual", Long.parseLong(getDataBase().getUser()));
            if(!save())
            {
                engine.popReason();
                tcError maoErrors[] = getErrors();
                tcError maoRejections[] = getRejections();
                if(maoErrors.length > 0)
                {
                    logger.error(LoggerMessages.getMessage("USRPwdChangeFailed", "tcUSR/changePasswordForSelf"));
                    handleError("DOBJ.USR_CHANGE_PASSWORD_FAILED", new String[] {
                        maoErrors[0].isDescription
                    }, new String[0]);
                    return false;
                }
                if(maoRejections.length > 0)
                {
                    logger.error(LoggerMessages.getMessage("USRPwdChangeFailed", "tcUSR/changePasswordForSelf"));
                    handleError("DOBJ.USR_CHANGE_PASSWORD_FAILED", new String[] {
                        maoRejections[0].isDescription
                    }, new String[0]);
                    return false;
                }
                logger.error(LoggerMessages.getMessage("USRPwdChangeFailed", "tcUSR/changePasswordForSelf"));
                handleError("DOBJ.USR_CHANGE_PASSWORD_FAILED", new String[] {
                    "Error occurred while updating user's password."
                }, new String[0]);
                return false;
            }
            engine.popReason();
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/changePasswordForSelf"));
            return true;
        }
        catch(tcDataAccessException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/changePasswordForSelf", e.getMessage()), e);
            handleError("DOBJ.USR_CHANGE_PASSWORD_FAILED", new String[] {
                "Error occurred while updating user's password."
            }, new String[0]);
            return false;
        }
        catch(tcClientDataAccessException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/changePasswordForSelf", e.getMessage()), e);
            handleError("DOBJ.USR_CHANGE_PASSWORD_FAILED", new String[] {
                "Error occurred while updating user's password."
            }, new String[0]);
            return false;
        }
        catch(tcDataSetException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/changePasswordForSelf", e.getMessage()), e);
            handleError("DOBJ.USR_CHANGE_PASSWORD_FAILED", new String[] {
                "Error occurred while updating user's password."
            }, new String[0]);
        }
        return false;
    }

    /**
     * Refuses a move into the organization whose name matches the fixed name in the check when the
     * user is currently in a different one; moves out of it or within it pass. Names are compared
     * ignoring case.
     */
    private boolean verifyMoveUser()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/verifyMoveUser"));
        if(getOrganizationName(getString("act_key")).equalsIgnoreCase("Xellerate Users") && !getOrganizationName(getCurrentString("act_key")).equalsIgnoreCase("Xellerate Users"))
        {
            logger.error(LoggerMessages.getMessage("UsrMovNonVerified", "tcUSR/verifyMoveUser"));
            handleError("DOBJ.USR_MOVE_USER_XEL");
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/verifyMoveUser"));
            return false;
        } else
        {
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/verifyMoveUser"));
            return true;
        }
    }

    private boolean verifyXelAdmin()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/verifyXelAdmin"));
        getString("usr_type");
        tcDataSet mqds = new tcDataSet();
        try
        {
            mqds.setQuery(getDataBase(), (new StringBuilder()).append("select usr_type from usr where usr_key=").append(getDataBase().getUser()).toString());
            mqds.executeQuery();
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/verifyXelAdmin", e.getMessage()), e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/verifyXelAdmin"));
        return true;
    }

    /**
     * Reads the user ID reuse system property, cached under SystemProperties; true only for "true"
     * in any case, and false when the value is missing or the read fails.
     */
    private boolean isUserIdReuse()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/isUserIdReuse"));
        tcDataSet mqds = new tcDataSet();
        try
        {
            String msQuery = "select pty_value from pty where pty_keyword = 'XL.UserIDReuse'";
            mqds = CacheUtil.getSetCachedQuery(getDataBase(), msQuery, msQuery, "SystemProperties");
            Boolean bolVal = new Boolean(mqds.getString("pty_value"));
            return bolVal.booleanValue();
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/isUserIdReuse", e.getMessage()), e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/isUserIdReuse"));
        return false;
    }

    /**
     * Status of a stored user with this login (uppercased), or "" when there is none or on
     * failure. With several rows an Active or Rejected one is returned first, otherwise the first
     * row's status. Example: rows Deleted and Active give "Active".
     */
    private String getIdExistStatus()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/getIdExistStatus"));
        tcDataSet mqds = new tcDataSet();
        PreparedStatementUtil pstmt = new PreparedStatementUtil();
        try
        {
            String strQuery = "select USR_STATUS from usr where usr_login=?";
            pstmt.setStatement(getDataBase(), strQuery);
            pstmt.setString(1, getString("usr_login").toUpperCase());
            pstmt.execute(tcDataProvider.DEFAULT);
            mqds = pstmt.getDataSet();
            if(mqds.getRowCount() > 1)
            {
                for(int i = 0; i < mqds.getRowCount(); i++)
                {
                    mqds.goToRow(i);
                    if(mqds.getString("USR_STATUS").equalsIgnoreCase("active") || mqds.getString("USR_STATUS").equalsIgnoreCase("rejected"))
                        return mqds.getString("USR_STATUS");
                }

            }
            if(mqds.getRowCount() > 0)
                return mqds.getString("USR_STATUS");
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/getIdExistStatus", e.getMessage()), e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/getIdExistStatus"));
        return "";
    }

    /**
     * Decides whether this row may use its login. With reuse off, any stored row with that login
     * is a duplicate. With reuse on, no row or a Deleted one passes; Active, Disabled or Rejected
     * is a duplicate; any other status reaches the final return true. Duplicates report
     * DOBJ.USR_DUPLICATE_LOGINID.
     */
    private boolean verifyUserLogin()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/verifyUserLogin"));
        boolean mbIdReuse = isUserIdReuse();
        String msIdExistStat = getIdExistStatus();
        if(mbIdReuse)
        {
            if(msIdExistStat.equalsIgnoreCase("deleted") || msIdExistStat.equals(""))
                return true;
            if(msIdExistStat.equalsIgnoreCase("active") || msIdExistStat.equalsIgnoreCase("disabled") || msIdExistStat.equalsIgnoreCase("rejected"))
            {
                logger.error(LoggerMessages.getMessage("USRDupLogin", "tcUSR/verifyUserLogin"));
                handleError("DOBJ.USR_DUPLICATE_LOGINID");
                return false;
            }
        }
        if(!mbIdReuse)
            if(!msIdExistStat.equals(""))
            {
                logger.error(LoggerMessages.getMessage("USRDupLogin", "tcUSR/verifyUserLogin"));
                handleError("DOBJ.USR_DUPLICATE_LOGINID");
                return false;
            } else
            {
                return true;
            }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/verifyUserLogin"));
        return true;
    }

    /**
     * Finds this user's password policy through tcPasswordUtilities.getPolicy. With no policy
     * (null) it passes, clearing the expiry and warning dates on update; "-1" means the policy
     * query failed. Otherwise the password is checked against the policy, with the age rule only
     * on update, and any returned message refuses it. Last, the warning and expiry dates are set
     * from the policy's day counts.
     */
    private boolean checkPasswordPolicy()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/checkPasswordPolicy"));
        String msPassword = getString("usr_password");
        getString("usr_emp_type");
        getString("act_key");
        String msFName = getString("usr_first_name");
        String msLName = getString("usr_last_name");
        String msUserID = getString("usr_login");
        tcPasswordUtilities moPwdUtil = new tcPasswordUtilities(getDataBase());
        tcDataSet moObj = null;
        String msQuery = "select obj_key from obj where obj_type = 'System' and obj_name = 'Xellerate User'";
        String msPwrKey;
        try
        {
            moObj = CacheUtil.getSetCachedQuery(getDataBase(), msQuery, msQuery, "MetaData");
            msPwrKey = moPwdUtil.getPolicy(getString("usr_key"), moObj.getString("obj_key"));
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/checkPasswordPolicy", e.getMessage()), e);
            return false;
        }
        if(msPwrKey == null)
        {
            if(isUpdating())
            {
                setNull("usr_pwd_expire_date", true);
                setNull("usr_pwd_warn_date", true);
            }
            return true;
        }
        if(msPwrKey.equals("-1"))
        {
            logger.error(LoggerMessages.getMessage("PolQueryFailed", "tcUSR/checkPasswordPolicy"));
            handleError("DOBJ.SCHTM_SYSVAL_ERROR", new String[] {
                "Querying for the policies failed."
            }, new String[0]);
            return false;
        }
        long usrKey = Long.parseLong(getString("usr_key"));
        String msMsg = "";
        if(isUpdating())
            msMsg = moPwdUtil.checkUserPassword(msPwrKey, msPassword, msUserID, msFName, msLName, usrKey);
        else
            msMsg = moPwdUtil.checkUserPasswordWithoutPasswordAge(msPwrKey, msPassword, msUserID, msFName, msLName, usrKey);
        if(!msMsg.trim().equals(""))
        {
            logger.error(LoggerMessages.getMessage("USRPwdPolMismatch", "tcUSR/checkPasswordPolicy"));
            handleError("DOBJ.USR_PASSWORD_DOES_NOT_MATCH_POLICY", new String[] {
                msMsg
            }, new String[0]);
            return false;
        }
        int mnWarnAfter = moPwdUtil.getWarnAfter();
        int mnExpiresAfter = moPwdUtil.getExpiresAfter();
        GregorianCalendar moWarnDate = new GregorianCalendar();
        GregorianCalendar moExpireDate = new GregorianCalendar();
        // Example: warnAfter 10 and expiresAfter 30 give a warning date ten days ahead and an
        // expiry date thirty days ahead. A negative count such as -1 clears that date instead.
        moWarnDate.add(Calendar.DATE, mnWarnAfter);
        moExpireDate.add(Calendar.DATE, mnExpiresAfter);
        long mlWarnDate = moWarnDate.getTime().getTime();
        long mlExpireDate = moExpireDate.getTime().getTime();
        // On insert this runs from eventPostInsert after the row is written, so the dates go
        // through a separate instance loaded by key and row version and saved after
        // disableHandlers. On update they are set on this pending row and written with it.
        if(isInserting())
        {
            if(mnExpiresAfter >= 0 || mnWarnAfter >= 0)
            {
                tcUSR moUSR = new tcUSR(this, getString("usr_key"), getByteArray("usr_rowver"));
                if(mnExpiresAfter >= 0)
                    moUSR.setLong("usr_pwd_expire_date", mlExpireDate);
                else
                    moUSR.setNull("usr_pwd_expire_date", true);
                if(mnWarnAfter >= 0)
                    moUSR.setLong("usr_pwd_warn_date", mlWarnDate);
                else
                    moUSR.setNull("usr_pwd_warn_date", true);
                try
                {
                    AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
                    engine.pushReason("Manual", Long.parseLong(getDataBase().getUser()));
                    moUSR.disableHandlers();
                    moUSR.save();
                    engine.popReason();
                }
                catch(Exception e)
                {
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/checkPasswordPolicy", e.getMessage()), e);
                }
            }
        } else
        if(isUpdating())
        {
            if(mnExpiresAfter >= 0)
            {
                setLong("usr_pwd_expire_date", mlExpireDate);
                // Setting a new expiry date also clears usr_pwd_expired.
                setNull("usr_pwd_expired", true);
            } else
            {
                setNull("usr_pwd_expire_date", true);
            }
            if(mnWarnAfter >= 0)
                setLong("usr_pwd_warn_date", mlWarnDate);
            else
                setNull("usr_pwd_warn_date", true);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/checkPasswordPolicy"));
        return true;
    }

    /**
     * Walks up the organization tree through parent_key until ACT_CUST_TYPE is Company, ignoring
     * case, and returns that organization's name. It returns "" when a key has no row or a query
     * fails. Example: a department under company 3 returns the name of 3.
     */
    private String getOrganizationNameForCON(String psActKey)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/getOrganizationNameForCON"));
        tcDataSet qDS1 = new tcDataSet();
        try
        {
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(), "select act_name, parent_key, ACT_CUST_TYPE from act where act_key = ?");
            psUtil.setString(1, psActKey);
            psUtil.execute();
            qDS1 = psUtil.getDataSet();
            if(qDS1.getRowCount() < 1)
                return "";
            if(!qDS1.getString("ACT_CUST_TYPE").equalsIgnoreCase("Company"))
                return getOrganizationNameForCON(qDS1.getSqlText("parent_key"));
            else
                return qDS1.getString("act_name");
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/getOrganizationNameForCON", e.getMessage()), e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/getOrganizationNameForCON"));
        return "";
    }

    /**
     * Same walk as getOrganizationNameForCON, logged under its own name.
     */
    private String getOrganizationNameForCONUpdate(String psActKey)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/getOrganizationNameForCONUpdate"));
        tcDataSet qDS1 = new tcDataSet();
        try
        {
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(), "select act_name, parent_key, ACT_CUST_TYPE from act where act_key = ?");
            psUtil.setString(1, psActKey);
            psUtil.execute();
            qDS1 = psUtil.getDataSet();
            if(qDS1.getRowCount() < 1)
                return "";
            if(!qDS1.getString("ACT_CUST_TYPE").equalsIgnoreCase("Company"))
                return getOrganizationNameForCONUpdate(qDS1.getSqlText("parent_key"));
            else
                return qDS1.getString("act_name");
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/getOrganizationNameForCONUpdate", e.getMessage()), e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/getOrganizationNameForCONUpdate"));
        return "";
    }

    /**
     * Decides whether the caller may insert, update or delete this user. Objects with a parent
     * data object are always allowed. ibAllowOperation grants one pass and is reset, so it covers
     * only the next save. Otherwise it is true when an aad row for the user's organization and one
     * of the caller's groups has the needed right set to '1'. The answer is cached per field name;
     * unknown names return false.
     */
    public boolean isOperationAllowed(String psAllowField)
        throws Exception
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/isOperationAllowed"));
        if(ioParentDataObj != null)
            return true;
        if(ibAllowOperation)
        {
            ibAllowOperation = false;
            return true;
        }
        Boolean mbOperationAllowed = null;
        if((mbOperationAllowed = (Boolean)ihOperationAllowed.get(psAllowField)) != null)
            return mbOperationAllowed.booleanValue();
        String msColumnName = "";
        // Insert and update both need aad_write; delete needs aad_delete.
        if(psAllowField.equalsIgnoreCase("SEL_INSERT_ALLOW"))
            msColumnName = "aad_write";
        else
        if(psAllowField.equalsIgnoreCase("SEL_UPDATE_ALLOW"))
            msColumnName = "aad_write";
        else
        if(psAllowField.equalsIgnoreCase("SEL_DELETE_ALLOW"))
            msColumnName = "aad_delete";
        else
            return false;
        ArrayList msMemberOf = APIUtils.dataSetToArrayList(getMemberOf(getDataBase(), getDataBase().getUser()), "ugp_key");
        tcDataSet qdsAAD = new tcDataSet();
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        psUtil.setStatement(getDataBase(), (new StringBuilder()).append("SELECT count(*) as count FROM aad WHERE act_key=? ").append(APIUtils.getInClause(msMemberOf, "ugp_key")).append(" and ").append(msColumnName).append("='1'").toString());
        psUtil.setString(1, getSqlText("act_key"));
        psUtil.execute();
        qdsAAD = psUtil.getDataSet();
        boolean mbAllowed;
        if(qdsAAD.getInt("count") > 0)
            mbAllowed = true;
        else
            mbAllowed = false;
        ihOperationAllowed.put(psAllowField, new Boolean(mbAllowed));
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/isOperationAllowed"));
        return mbAllowed;
    }

    /**
     * Refuses a manager that makes the manager chain loop back to this user; no manager passes.
     * Naming the user as their own manager is a cycle at once. Otherwise dfsSearch walks up from
     * the manager, keeping the path on ioStack, and sets ibCircle when it meets this user's key.
     * Any exception returns false without handleError.
     */
    protected boolean validateUserManager()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/validateUserManager"));
        try
        {
            if(isNull("usr_manager_key"))
                return true;
            ioStack = new Stack();
            ibCircle = false;
            String msUsrKey = getString("usr_key");
            String msUsrMgrKey = getString("usr_manager_key");
            if(msUsrKey.equals(msUsrMgrKey))
            {
                ibCircle = true;
            } else
            {
                // Both keys go on the path first, so a chain returning to either stops the walk;
                // they are popped afterwards to leave the stack empty.
                ioStack.push(msUsrKey);
                ioStack.push(msUsrMgrKey);
                dfsSearch(msUsrMgrKey);
                ioStack.pop();
                ioStack.pop();
            }
            if(ibCircle)
            {
                logger.error(LoggerMessages.getMessage("USRCycManHierachy", "tcUSR/validateUserManager"));
                handleError("DOBJ.USR_CYCLE_IN_MANAGER_HIERARCHY", new String[] {
                    "The specified manager causes cycles."
                }, new String[0]);
                return false;
            } else
            {
                return true;
            }
        }
        catch(Exception ex)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/validateUserManager", ex.getMessage()), ex);
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/validateUserManager"));
        }
        return false;
    }

    /**
     * One step of the walk: reads psUsrKey's manager, sets ibCircle when it is this user, and
     * recurses unless that manager is already on the path. Example: user 1 gets manager 2, 2's
     * manager is 3, 3's manager is 1; the step for 3 reads 1, sets ibCircle and returns because 1
     * is on the stack. An empty key ends the walk, and exceptions are only logged.
     */
    protected void dfsSearch(String psUsrKey)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/dfsSearch"));
        try
        {
            if(!psUsrKey.equals(""))
            {
                String msQuery = (new StringBuilder()).append("select usr_manager_key from usr where usr_key = ").append(psUsrKey).toString();
                tcDataSet moDS = new tcDataSet();
                PreparedStatementUtil psUtil = new PreparedStatementUtil();
                psUtil.setStatement(getDataBase(), "select usr_manager_key from usr where usr_key = ?");
                psUtil.setString(1, psUsrKey);
                psUtil.execute();
                moDS = psUtil.getDataSet();
                for(int i = 0; i < moDS.getRowCount(); i++)
                {
                    moDS.goToRow(i);
                    String msUsrKey = moDS.getString("usr_manager_key");
                    if(msUsrKey.equals(getString("usr_key")))
                        ibCircle = true;
                    if(ioStack.contains(msUsrKey))
                        return;
                    ioStack.push(msUsrKey);
                    dfsSearch(msUsrKey);
                    ioStack.pop();
                }

            }
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/dfsSearch", e.getMessage()), e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/dfsSearch"));
    }

    /**
     * Walks up the manager chain from psUsrManagerKey by recursion. If a manager in the chain has
     * this user as manager, usr_manager_key is cleared and a cycle error reported. The walk ends
     * at a user with no manager.
     */
    protected void userManagerCheck(String psUsrManagerKey)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/userManagerCheck"));
        try
        {
            tcDataSet mqds = new tcDataSet();
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(), "select usr.usr_manager_key, usr.usr_login from usr usr where usr.usr_key=?");
            psUtil.setString(1, psUsrManagerKey);
            psUtil.execute();
            mqds = psUtil.getDataSet();
            if(mqds.getString("usr_manager_key").equals(getString("usr_key")))
            {
                setString("usr_manager_key", "");
                logger.error(LoggerMessages.getMessage("USRCycManHierachy", "tcUSR/userManagerCheck"));
                handleError("DOBJ.USR_CYCLE_IN_MANAGER_HIERARCHY", new String[] {
                    "The specified manager causes cycles."
                }, new String[0]);
            } else
            if(!mqds.isNull("usr_manager_key"))
                userManagerCheck(mqds.getSqlText("usr_manager_key"));
        }
        catch(Exception ex)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/userManagerCheck", ex.getMessage()), ex);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/userManagerCheck"));
    }

    /**
     * Checks the user's four dates against each other and today, treating a time of 0 from getDate
     * as no date. Provisioning and deprovisioning dates are checked against today only when they
     * differ from the stored value. Then: end after start, deprovisioning after provisioning,
     * provisioning not after end, start not after deprovisioning, and no enabling before the start
     * date or after the end date. The first failure reports and returns false.
     */
    private boolean validateProvDates()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/validateProvDates"));
        java.sql.Date dStartDate = getDate("usr_start_date");
        java.sql.Date dEndDate = getDate("usr_end_date");
        Date dProvisioningDate = getDate("usr_provisioning_date");
        Date dDeprovisioningDate = getDate("usr_deprovisioning_date");
        java.sql.Date dNow = new java.sql.Date((new Date()).getTime());
        String msUsrDisabled = getString("usr_disabled");
        String msUsrStatus = getString("usr_status");
        java.sql.Date currentProvisioningdate = getCurrentDate("usr_provisioning_date");
        java.sql.Date currentDeprovisioningDate = getCurrentDate("usr_deprovisioning_date");
        boolean provisioningDateChanged = false;
        boolean deprovisioningDateChanged = false;
        String strDStartDate = dStartDate.toString();
        strDStartDate = strDStartDate.trim();
        String strDProvisioningDate = dProvisioningDate.toString();
        strDProvisioningDate = strDProvisioningDate.trim();
        String strDeprovisioningDate = dDeprovisioningDate.toString();
        strDeprovisioningDate = strDeprovisioningDate.trim();
        String strDnow = dNow.toString();
        strDnow = strDnow.trim();
        if(!currentProvisioningdate.equals(dProvisioningDate))
            provisioningDateChanged = true;
        // Example: a changed provisioning date of yesterday is refused; today passes through the
        // yyyy-mm-dd text comparison, and tomorrow through after().
        if(provisioningDateChanged && dProvisioningDate.getTime() != 0L && !dProvisioningDate.after(dNow) && !strDProvisioningDate.equals(strDnow))
        {
            handleError("DOBJ.EXCEPTION_VALIDATING_REQ_FIELDS", new String[] {
                "User provisioning date cannot be before the current date."
            }, new String[0]);
            return false;
        }
        // Example: start and end on the same day fail, because the end must be strictly after the
        // start.
        if(dEndDate.getTime() != 0L && dStartDate.getTime() != 0L && !dEndDate.after(dStartDate))
        {
            logger.error(LoggerMessages.getMessage("USREndStartDateConflict", "tcUSR/validateProvDates"));
            handleError("DOBJ.USR_END_DATE_BEFORE_START_DATE", new String[] {
                "User end date must be later than the start date."
            }, new String[0]);
            return false;
        }
        if(!currentDeprovisioningDate.equals(dDeprovisioningDate))
            deprovisioningDateChanged = true;
        if(deprovisioningDateChanged && dDeprovisioningDate.getTime() != 0L && !dDeprovisioningDate.after(dNow) && !strDeprovisioningDate.equals(strDnow))
        {
            handleError("DOBJ.USR_HAS_PAST_DEPROVISIONING_DATE", new String[] {
                "Provisioning is not allowed after the deprovisioning date is reached."
            }, new String[0]);
            return false;
        }
        if(dEndDate.getTime() != 0L && dStartDate.getTime() != 0L && !dEndDate.after(dStartDate))
        {
            logger.error(LoggerMessages.getMessage("USREndStartDateConflict", "tcUSR/validateProvDates"));
            handleError("DOBJ.USR_END_DATE_BEFORE_START_DATE", new String[] {
                "User end date must be later than the start date."
            }, new String[0]);
            return false;
        }
        if(dProvisioningDate.getTime() != 0L && dDeprovisioningDate.getTime() != 0L && !dDeprovisioningDate.after(dProvisioningDate))
        {
            logger.error(LoggerMessages.getMessage("USRProvinDateConflict", "tcUSR/validateProvDates"));
            handleError("DOBJ.USR_DEPORVISONING_DATE_BEFORE_PROVISIONING_DATE", new String[] {
                "User Deprovisioning date must be later than the Provisioning date"
            }, new String[0]);
            return false;
        }
        // Enabling (stored "1", new "0") is refused while usr_status is still "Disabled Until
        // Start Date" and the start date is after now.
        if(msUsrDisabled.equals("0") && getCurrentString("usr_disabled").equals("1") && msUsrStatus.equals("Disabled Until Start Date") && dStartDate.after(dNow))
        {
            logger.error(LoggerMessages.getMessage("USREnabBefStartDate", "tcUSR/validateProvDates"));
            handleError("DOBJ.USR_ATTEMPT_TO_ENABLE_BEFORE_START_DATE", new String[] {
                "The user cannot be enabled until the start date is reached."
            }, new String[0]);
            return false;
        }
        if(msUsrDisabled.equals("0") && getCurrentString("usr_disabled").equals("1") && dEndDate.getTime() != 0L && dEndDate.before(dNow))
        {
            logger.error(LoggerMessages.getMessage("USRAttEnaAftEndDate", "tcUSR/validateProvDates"));
            handleError("DOBJ.USR_ATTEMPT_TO_ENABLE_AFTER_END_DATE", new String[] {
                "The user cannot be enabled because the end date is passed."
            }, new String[0]);
            return false;
        }
        if(dProvisioningDate.getTime() != 0L && dEndDate.getTime() != 0L && dProvisioningDate.after(dEndDate))
        {
            logger.error(LoggerMessages.getMessage("NoProvAfterEndDate", "tcUSR/validateProvDates"));
            handleError("DOBJ.USR_PROVISONING_DATE_AFTER_END_DATE", new String[] {
                "User provisioning date cannot be after the end date."
            }, new String[0]);
            return false;
        }
        if(dDeprovisioningDate.getTime() != 0L && dStartDate.getTime() != 0L && dStartDate.after(dDeprovisioningDate))
        {
            logger.error(LoggerMessages.getMessage("StartDateDeprovinDate", "tcUSR/validateProvDates"));
            handleError("DOBJ.USR_DEPROVISIONING_DATE_BEFORE_START_DATE", new String[] {
                "User start date cannot be after the deprovisioning date."
            }, new String[0]);
            return false;
        } else
        {
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/validateProvDates"));
            return true;
        }
    }

    /**
     * Order matters: the provisioning date is derived first so setProvisionedDate can use it, and
     * the status is set last from the final dates.
     */
    private void setProvisioningDatesAndStatus()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/setProvisioningDatesAndStatus"));
        setProvisioningDate();
        setProvisionedDate();
        setDeProvisionedDate();
        setUsrStatus();
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/setProvisioningDatesAndStatus"));
    }

    private void setProvisioningDate()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/setProvisioningDate"));
        // Copies the start date into the provisioning date only when neither the provisioning nor
        // the provisioned date is set and a start date exists.
        if(isNull("usr_provisioning_date") && isNull("usr_provisioned_date") && !isNull("usr_start_date"))
            setDate("usr_provisioning_date", getDate("usr_start_date"));
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/setProvisioningDate"));
    }

    private void setProvisionedDate()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/setProvisionedDate"));
        java.sql.Date dStartDate = getDate("usr_start_date");
        java.sql.Date dNow = new java.sql.Date(System.currentTimeMillis());
        // A provisioning date already past, with no provisioned or deprovisioned date recorded,
        // marks the user provisioned now and clears usr_policy_update.
        if(getDate("usr_provisioning_date").getTime() != 0L && getDate("usr_provisioning_date").before(dNow) && getDate("usr_provisioned_date").getTime() == 0L && getDate("usr_deprovisioned_date").getTime() == 0L)
        {
            setDate("usr_provisioned_date", dNow);
            setNull("usr_policy_update", true);
        }
        // A user with no start, provisioning or provisioned date is marked provisioned at once.
        if(dStartDate.getTime() == 0L && getDate("usr_provisioned_date").getTime() == 0L && getDate("usr_provisioning_date").getTime() == 0L)
        {
            setDate("usr_provisioned_date", dNow);
            setNull("usr_policy_update", true);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/setProvisionedDate"));
    }

    private void setDeProvisionedDate()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/setDeProvisionedDate"));
        java.sql.Date dNow = new java.sql.Date(System.currentTimeMillis());
        java.sql.Date dDeprovisioningDate = getDate("usr_deprovisioning_date");
        boolean bDeprovisioningDateChanged = false;
        if(getCurrentDate("usr_deprovisioning_date") != getDate("usr_deprovisioning_date"))
            bDeprovisioningDateChanged = true;
        // When the flag above is set and the new deprovisioning date lies in the future, any
        // recorded deprovisioned date is cleared.
        if(bDeprovisioningDateChanged && dDeprovisioningDate.after(dNow))
            setNull("usr_deprovisioned_date", true);
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/setDeProvisionedDate"));
    }

    /**
     * Derives usr_status and usr_disabled from the dates; Rejected and Deleted are never changed.
     * A future start date gives "Disabled Until Start Date" and "1". Leaving that stored status
     * first resets to Active. A past end date gives "Disabled". Otherwise the disabled flag
     * decides, and only a change from "0" to "1" gives "Disabled".
     */
    private void setUsrStatus()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/setUsrStatus"));
        java.sql.Date dStartDate = getDate("usr_start_date");
        java.sql.Date dEndDate = getDate("usr_end_date");
        java.sql.Date dPriorEndDate = getCurrentDate("usr_end_date");
        getDate("usr_deprovisioning_date");
        java.sql.Date dNow = new java.sql.Date((new Date()).getTime());
        boolean bEndDateChanged = false;
        boolean bEndDateSet = false;
        boolean bStartDateSet = false;
        if(!dEndDate.equals(dPriorEndDate))
            bEndDateChanged = true;
        if(dEndDate.getTime() != 0L)
            bEndDateSet = true;
        if(dStartDate.getTime() != 0L)
            bStartDateSet = true;
        if(getString("usr_status").equals("Rejected") || getString("usr_status").equals("Deleted"))
            return;
        if(bStartDateSet && dStartDate.after(dNow))
        {
            setString("usr_status", "Disabled Until Start Date");
            setString("usr_disabled", "1");
            return;
        }
        // Example: a user whose start date has now been reached is switched to Active here, and
        // the end-date check below can still disable them.
        if(getCurrentString("usr_status").equals("Disabled Until Start Date"))
        {
            setString("usr_status", "Active");
            setString("usr_disabled", "0");
        }
        if(bEndDateSet && dEndDate.before(dNow))
        {
            setString("usr_status", "Disabled");
            setString("usr_disabled", "1");
            return;
        }
        if(getString("usr_disabled").equals("0"))
        {
            setString("usr_status", "Active");
            setString("usr_disabled", "0");
        } else
        if(getString("usr_disabled").equals("1") && getCurrentString("usr_disabled").equals("0"))
        {
            setString("usr_status", "Disabled");
            setString("usr_disabled", "1");
        }
        // Unlocking (stored "1", new "0") resets the login and password-reset attempt counters to
        // "0".
        if(getCurrentString("usr_locked").equals("1") && getString("usr_locked").equals("0"))
        {
            setString("usr_login_attempts_ctr", "0");
            setString("usr_pwd_reset_attempts_ctr", "0");
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/setUsrStatus"));
    }

    /**
     * Same as the three-argument form with no attribute filters.
     */
    public static tcDataSet getAvailableObjects(tcDataProvider moDataProvider, long palUserKeys[])
        throws tcDataAccessException, tcDataSetException, tcClientDataAccessException
    {
        return getAvailableObjects(moDataProvider, palUserKeys, null);
    }

    /**
     * Lists user-orderable, non-system objects with a Provisioning package that can be requested
     * for all given users at once. It drops objects denied by a policy of any of their groups, and
     * single-instance objects any of them holds in a non-revoked state. When the caller is among
     * the keys, only self-serviceable grants or allow-all self-request objects count. Otherwise
     * allow-all objects or objects granted to every user's organization count.
     */
    public static tcDataSet getAvailableObjects(tcDataProvider moDataProvider, long palUserKeys[], tcMapping attribs[])
        throws tcDataAccessException, tcDataSetException, tcClientDataAccessException
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/getAvailableObjects"));
        boolean mbSelf = false;
        boolean mbOthers = false;
        StringBuffer query = new StringBuffer();
        String msToken = null;
        StringBuffer msObjDeniedList = new StringBuffer();
        String msUserKeyList = null;
        Vector mvUserKeys = new Vector();
        tcDataSet moDataSet = new tcDataSet();
        // A null or empty key list is passed to createException with EMPTY_USER_LIST.
        if(palUserKeys == null || palUserKeys.length == 0)
            tcDataAccessExceptionUtil.createException(tcDataAccessExceptionCodes.EMPTY_USER_LIST);
        int mnNumOfUserKeys = palUserKeys.length;
        long userList[] = new long[palUserKeys.length];
        StringBuffer deniedRes = new StringBuffer();
        // Duplicates are found by comparing decimal strings: keys 5, 5 and 7 give the unique list
        // "5", "7".
        for(int i = 0; i < mnNumOfUserKeys; i++)
            if(!mvUserKeys.contains(Long.toString(palUserKeys[i])))
            {
                mvUserKeys.add(Long.toString(palUserKeys[i]));
                userList[i] = palUserKeys[i];
            }

        deniedRes.append("select obj_key from pop where pop_denial='1' and pol_key in (select pog.pol_key ");
        deniedRes.append(" from usg usg, pog pog where usg.ugp_key = pog.ugp_key and usg.usr_key in " + APIUtils.getPreparedInPlaceHolders(userList.length));
        deniedRes.append(")");
        moDataSet = APIUtils.executePrepLongInStQuery(moDataProvider, deniedRes.toString(), userList);
        int counter = moDataSet.getRowCount();
        for(int i = 0; i < counter; i++)
        {
            moDataSet.goToRow(i);
            if(msObjDeniedList.length() != 0)
                msObjDeniedList.append(',');
            msObjDeniedList.append(moDataSet.getString("obj_key"));
        }

        int mnNumOfUniqueUserKeys = mvUserKeys.size();
        // Example with caller 5: keys {5} and {5, 7} both take the self-request branch below,
        // since it is chosen whenever the caller is present; {7} takes the other branch.
        if(mvUserKeys.contains(moDataProvider.getUser()))
            mbSelf = true;
        if(mnNumOfUniqueUserKeys == 1 && !mbSelf || mnNumOfUniqueUserKeys > 1)
            mbOthers = true;
        // Vector.toString gives "[5, 7]"; dropping the brackets leaves "5, 7". That text is split
        // for the count query and placed inline in the main query's IN lists.
        msUserKeyList = mvUserKeys.toString();
        msUserKeyList = msUserKeyList.substring(1, msUserKeyList.length() - 1);
        String cntQuery = "select count(*) as count from usr where usr_key in " + APIUtils.getPreparedInPlaceHolders(mvUserKeys.size());
        moDataSet = APIUtils.executePrepStringInStQuery(moDataProvider, cntQuery, msUserKeyList.split(","));
        // Every unique key must exist in usr; a different count is reported with INVALID_USER_KEY.
        if(moDataSet.getInt("count") != mnNumOfUniqueUserKeys)
            tcDataAccessExceptionUtil.createException(tcDataAccessExceptionCodes.INVALID_USER_KEY);
        query.append("SELECT obj.obj_key, obj_name, obj.sdk_key, sdk_name, ");
        query.append("sdk.sdk_form_description,obj_order_for, ");
        query.append("obj_auto_prepop, obj_type, obj_allow_multiple, ");
        query.append("obj_self_request_allowed, obj_autosave, obj_allowall, obj_rowver, ");
        query.append("obj_note, obj_autolaunch ");
        query.append("FROM obj obj left outer join sdk sdk on ");
        query.append("obj.sdk_key=sdk.sdk_key WHERE ");
        query.append("obj.obj_order_for='U'  ");
        query.append("and upper(obj.obj_type)<>'SYSTEM' ");
        query.append("and obj.obj_key not in (");
        query.append("SELECT distinct obj.obj_key ");
        query.append("FROM obj obj, obi obi, ost ost, oiu ");
        query.append("oiu left outer join orc orc on oiu.orc_key=orc.orc_key ");
        query.append("WHERE oiu.obi_key=obi.obi_key and oiu.ost_key=ost.ost_key and ");
        query.append("upper(ost.ost_status)<>'REVOKED' and obi.obj_key=obj.obj_key and ");
        query.append("oiu.usr_key in (");
        query.append(msUserKeyList);
        query.append(") and obj.obj_allow_multiple='0'");
        query.append(") ");
        if(msObjDeniedList.length() > 0)
        {
            query.append("and obj.obj_key not in(");
            query.append(msObjDeniedList.toString());
            query.append(") ");
        }
        query.append("and obj.obj_key in (");
        query.append("SELECT obj.obj_key FROM pkg pkg, obj obj ");
        query.append("WHERE obj.obj_key=pkg.obj_key and obj.obj_order_for='U' and ");
        query.append("upper(obj.obj_type)<>'SYSTEM' and pkg.pkg_type='Provisioning'  ");
        query.append(") ");
        if(mbOthers && !mbSelf)
        {
            query.append(" and (obj.obj_allowall='1' or obj.obj_key in (");
            query.append("SELECT acp.obj_key FROM usr usr, acp acp, obj obj ");
            query.append("WHERE usr.act_key=acp.act_key and acp.obj_key=obj.obj_key and ");
            query.append("obj.obj_order_for='U' and upper(obj.obj_type)<>'SYSTEM' and ");
            query.append("usr.usr_key in (");
            query.append(msUserKeyList);
            // The HAVING count equal to the number of users keeps objects granted to each user's
            // organization. Example: users 5 and 7 whose organizations both grant object 10 give a
            // count of 2.
            query.append(") group by acp.obj_key having count(acp.obj_key)=");
            query.append(mnNumOfUniqueUserKeys);
            query.append(")) ");
        } else
        {
            query.append(" and (obj.obj_key in (");
            query.append("SELECT acp.obj_key FROM usr usr, acp acp, obj obj ");
            query.append("WHERE usr.act_key=acp.act_key and acp.obj_key=obj.obj_key and ");
            query.append("acp_self_servicable='1' and obj.obj_order_for='U' and ");
            query.append("upper(obj.obj_type)<>'SYSTEM' and usr.usr_key in (");
            query.append(msUserKeyList);
            query.append(") group by acp.obj_key having count(acp.obj_key)=");
            query.append(mnNumOfUniqueUserKeys);
            query.append(") or ");
            query.append("((obj.obj_allowall='1' and obj.obj_self_request_allowed='1') ");
            query.append("and obj.obj_key not in (");
            query.append("SELECT distinct acp.obj_key FROM usr usr, acp acp, obj obj ");
            query.append("WHERE usr.act_key=acp.act_key and acp.obj_key=obj.obj_key and ");
            query.append("obj.obj_order_for='U' and upper(obj.obj_type)<>'SYSTEM' and ");
            query.append("usr.usr_key in (");
            query.append(msUserKeyList);
            query.append(")");
            query.append("))) ");
        }
        if(attribs != null && attribs.length > 0)
        {
            String curUpperAttrib = null;
            for(int i = 0; i < attribs.length; i++)
            {
                boolean escapedUnderScore = false;
                // Attribute names must be plain identifiers; anything else aborts with
                // tcDataSetException before the name reaches the SQL text.
                if(!isColumnIdentifier(attribs[i].name))
                    throw new tcDataSetException();
                query.append(" and ");
                query.append("UPPER(");
                // A name whose fourth character is '_' gets its first three characters as a table
                // alias, so obj_name becomes UPPER(obj.obj_name).
                if(attribs[i].name.charAt(3) == '_')
                {
                    String table = attribs[i].name.substring(0, 3);
                    query.append(table);
                    query.append('.');
                }
                query.append(attribs[i].name);
                query.append(") ");
                String value = attribs[i].value.toUpperCase();
                // A '*' in the uppercased value makes a LIKE match: quotes are escaped, '*'
                // becomes '%' and '_' becomes "/_" with ESCAPE '/'. So "AB*_C" gives like 'AB%/_C'
                // ESCAPE '/'. Without '*' an exact comparison is used.
                if(value.indexOf("*") != -1)
                {
                    query.append(" like '");
                    value = StringUtil.escapeSingleQuoteForDBUse(value);
                    String temp = value.replace('*', '%');
                    if(temp.indexOf("_") != -1)
                    {
                        temp = temp.replace("_", "/_");
                        escapedUnderScore = true;
                    }
                    query.append(temp);
                    query.append('\'');
                    if(escapedUnderScore)
                        query.append(" ESCAPE '/' ");
                } else
                {
                    query.append("='");
                    query.append(StringUtil.escapeSingleQuoteForDBUse(value));
                    query.append('\'');
                }
            }

            query.append(' ');
        }
        moDataSet.setQuery(moDataProvider, query.toString());
        moDataSet.executeQuery();
        for(int i = 0; i < moDataSet.getRowCount(); i++)
        {
            moDataSet.goToRow(i);
            // Rows that have a form key get sdk_key, sdk_name and sdk_form_description set to ""
            // in the returned dataset.
            if(!moDataSet.getString("sdk_key").equalsIgnoreCase(""))
            {
                moDataSet.setString("sdk_key", "");
                moDataSet.setString("sdk_name", "");
                moDataSet.setString("sdk_form_description", "");
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/getAvailableObjects"));
        return moDataSet;
    }

    /**
     * "obj_name" and "A1$" match; "1abc", "obj name" and "x;y" do not.
     */
    private static boolean isColumnIdentifier(String name)
    {
        return name != null && name.matches("[A-Za-z][A-Za-z0-9_$#]*");
    }

    /**
     * Adds one to the session user's stored password-reset counter, so a stored 2 becomes "3". It
     * saves this object with ibAllowOperation set, after clearing isPasswordChange so
     * preUpdateSetPassword skips the policy. A failed save reports the first error, else the first
     * rejection, else a fixed message.
     */
    public boolean incrementPasswordResetAttempt()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/incrementPasswordResetAttempt"));
        String msQuery = null;
        tcDataSet moDataSet = new tcDataSet();
        try
        {
            msQuery = (new StringBuilder()).append("SELECT usr.usr_pwd_reset_attempts_ctr FROM usr usr WHERE usr.usr_key=").append(getDataBase().getUser()).toString();
            moDataSet.setQuery(getDataBase(), msQuery);
            moDataSet.executeQuery();
            moDataSet.goToRow(0);
            setString("usr_pwd_reset_attempts_ctr", Long.toString(moDataSet.getLong("usr_pwd_reset_attempts_ctr") + 1L));
            ibAllowOperation = true;
            AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
            engine.pushReason("API", Long.parseLong(getDataBase().getUser()));
            isPasswordChange = false;
            if(!save())
            {
                engine.popReason();
                tcError maoErrors[] = getErrors();
                tcError maoRejections[] = getRejections();
                if(maoErrors.length > 0)
                {
                    logger.error(LoggerMessages.getMessage("UpdateFail", "tcUSR/incrementPasswordResetAttempt"));
                    handleError("DOBJ.UPDATE_FAILED", new String[] {
                        maoErrors[0].isDescription
                    }, new String[0]);
                    return false;
                }
                if(maoRejections.length > 0)
                {
                    logger.error(LoggerMessages.getMessage("UpdateFail", "tcUSR/incrementPasswordResetAttempt"));
                    handleError("DOBJ.UPDATE_FAILED", new String[] {
                        maoRejections[0].isDescription
                    }, new String[0]);
                    return false;
                }
                logger.error(LoggerMessages.getMessage("UpdateFail", "tcUSR/incrementPasswordResetAttempt"));
                handleError("DOBJ.UPDATE_FAILED", new String[] {
                    "Error occurred while updating password reset attempt count."
                }, new String[0]);
                return false;
            }
            engine.popReason();
            return true;
        }
        catch(tcDataAccessException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/incrementPasswordResetAttempt", e.getMessage()), e);
            handleError("DOBJ.UPDATE_FAILED", new String[] {
                "Error occurred while updating password reset attempt count."
            }, new String[0]);
            return false;
        }
        catch(tcClientDataAccessException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/incrementPasswordResetAttempt", e.getMessage()), e);
            handleError("DOBJ.UPDATE_FAILED", new String[] {
                "Error occurred while updating password reset attempt count."
            }, new String[0]);
            return false;
        }
        catch(tcDataSetException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/incrementPasswordResetAttempt", e.getMessage()), e);
            handleError("DOBJ.UPDATE_FAILED", new String[] {
                "Error occurred while updating password reset attempt count."
            }, new String[0]);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/incrementPasswordResetAttempt"));
        return false;
    }

    /**
     * Same counter increment as incrementPasswordResetAttempt plus usr_locked "1", saved in one
     * update. The lockUser field is not set here, so the full pre-update checks run on this save.
     */
    public boolean lockUserAccount()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/lockUserAccount"));
        String msQuery = null;
        try
        {
            tcDataSet moDataSet = new tcDataSet();
            msQuery = (new StringBuilder()).append("SELECT usr.usr_pwd_reset_attempts_ctr,usr.usr_locked FROM usr usr WHERE usr.usr_key=").append(getDataBase().getUser()).toString();
            moDataSet.setQuery(getDataBase(), msQuery);
            moDataSet.executeQuery();
            moDataSet.goToRow(0);
            setString("usr_pwd_reset_attempts_ctr", Long.toString(moDataSet.getLong("usr_pwd_reset_attempts_ctr") + 1L));
            setString("usr_locked", "1");
            ibAllowOperation = true;
            AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
            engine.pushReason("API", Long.parseLong(getDataBase().getUser()));
            if(!save())
            {
                engine.popReason();
                tcError maoErrors[] = getErrors();
                tcError maoRejections[] = getRejections();
                if(maoErrors.length > 0)
                {
                    logger.error(LoggerMessages.getMessage("UpdateFail", "tcUSR/lockUserAccount"));
                    handleError("DOBJ.UPDATE_FAILED", new String[] {
                        maoErrors[0].isDescription
                    }, new String[0]);
                    return false;
                }
                if(maoRejections.length > 0)
                {
                    logger.error(LoggerMessages.getMessage("UpdateFail", "tcUSR/lockUserAccount"));
                    handleError("DOBJ.UPDATE_FAILED", new String[] {
                        maoRejections[0].isDescription
                    }, new String[0]);
                    return false;
                }
                logger.error(LoggerMessages.getMessage("UpdateFail", "tcUSR/lockUserAccount"));
                handleError("DOBJ.UPDATE_FAILED", new String[] {
                    "Error occurred while Locking the user account."
                }, new String[0]);
                return false;
            }
            engine.popReason();
            return true;
        }
        catch(tcDataAccessException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/lockUserAccount", e.getMessage()), e);
            handleError("DOBJ.UPDATE_FAILED", new String[] {
                "Error occurred while Locking the user account."
            }, new String[0]);
            return false;
        }
        catch(tcClientDataAccessException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/lockUserAccount", e.getMessage()), e);
            handleError("DOBJ.UPDATE_FAILED", new String[] {
                "Error occurred while Locking the user account."
            }, new String[0]);
            return false;
        }
        catch(tcDataSetException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/lockUserAccount", e.getMessage()), e);
            handleError("DOBJ.UPDATE_FAILED", new String[] {
                "Error occurred while Locking the user account."
            }, new String[0]);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/lockUserAccount"));
        return false;
    }

    /**
     * Translates attribute codes to column names. Every key is quoted, escaped and placed in one
     * IN list against lku rows of type 'f', cached under LookupDefinition by query text. A key
     * found there becomes its lku_field; other keys pass through unchanged, so column names can be
     * given directly. When two keys land on the same column, the one iterated last wins. A dataset
     * error becomes a RuntimeException.
     */
    protected Map getColumnNameMap(Map attrs)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/getColumnNameMap"));
        Map results = new HashMap();
        try
        {
            Iterator iterator = attrs.keySet().iterator();
            StringBuffer msbCodeList = new StringBuffer();
            while(iterator.hasNext())
            {
                if(msbCodeList.length() != 0)
                    msbCodeList.append(", ");
                String key = iterator.next().toString();
                msbCodeList.append((new StringBuilder()).append("'").append(StringUtil.escapeSingleQuoteForDBUse(key)).append("'").toString());
            }

            String msQuery = (new StringBuilder()).append("select lku_field, lku_type_string_key from lku where lku_type='f' and lku_type_string_key in (").append(msbCodeList).append(")").toString();
            tcDataSet ds = CacheUtil.getSetCachedQuery(getDataBase(), msQuery, msQuery, "LookupDefinition");
            Map moCodeToColumnMap = new HashMap();
            int count = ds.getRowCount();
            for(int i = 0; i < count; i++)
            {
                ds.goToRow(i);
                String msLKUColumnCode = ds.getString("lku_type_string_key");
                String msLKUColumnName = ds.getString("lku_field");
                moCodeToColumnMap.put(msLKUColumnCode, msLKUColumnName);
            }

            for(iterator = attrs.keySet().iterator(); iterator.hasNext();)
            {
                Object code = iterator.next();
                Object value = attrs.get(code);
                Object column = moCodeToColumnMap.get(code);
                if(column == null)
                    column = code;
                results.put(column, value);
            }

        }
        catch(tcDataSetException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/getColumnNameMap", e.getMessage()), e);
            throw new RuntimeException((new StringBuilder()).append("Error in getting the column names: ").append(e.getMessage()).toString());
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/getColumnNameMap"));
        return results;
    }

    /**
     * Creates a user under poParentObject from attributes. Codes become columns, dates are parsed
     * with Timestamp.valueOf, and empty dates are left unset. evaluatePolicies is turned off, so
     * eventPostInsert skips checkPasswordPolicy. The row is saved with a "Manual" audit reason.
     * Returns -1 when the save is refused, otherwise the usr_key read from the instance.
     */
    public static long createUser(tcDataObj poParentObject, Map poUserAttributes)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/createUser"));
        new tcDataSet();
        tcUSR moUSR = null;
        Map maoMapping = null;
        moUSR = new tcUSR(poParentObject, null, new byte[0]);
        moUSR.setEvaluatePolicies(false);
        maoMapping = moUSR.getColumnNameMap(poUserAttributes);
        Iterator moIterator = maoMapping.keySet().iterator();
        do
        {
            if(!moIterator.hasNext())
                break;
            String msMapName = (String)moIterator.next();
            if(msMapName.equalsIgnoreCase(""))
            {
                logger.error(LoggerMessages.getMessage("AttriNameEmptyError", "tcUSR/createUser"));
                moUSR.handleError((new StringBuilder()).append(msMapName).append(" is not a valid attribute name").toString());
            }
            if(msMapName.equalsIgnoreCase("usr_key"))
            {
                logger.error(LoggerMessages.getMessage("UsrKeyNotAsAttribute", "tcUSR/createUser"));
                moUSR.handleError("User key should not be supplied as an attribute");
            }
            if(moUSR.getDataType(msMapName) == tcVariantTypes.DATE)
            {
                if(!((String)maoMapping.get(msMapName)).equals(""))
                    moUSR.setTimestamp(msMapName, Timestamp.valueOf((String)maoMapping.get(msMapName)));
            } else
            {
                moUSR.setString(msMapName, (String)maoMapping.get(msMapName));
            }
        } while(true);
        try
        {
            AuditEngine engine = AuditEngine.getAuditEngine(poParentObject.getDataBase());
            engine.pushReason("Manual", Long.parseLong(poParentObject.getDataBase().getUser()));
            if(!moUSR.save())
            {
                engine.popReason();
                logger.error(LoggerMessages.getMessage("UsrNotCreated", "tcUSR/createUser"));
                moUSR.handleError("DOBJ.GEN_ERROR", new String[] {
                    "Unable to create user"
                }, new String[0]);
                return -1L;
            }
            engine.popReason();
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/createUser", e.getMessage()), e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/createUser"));
        return moUSR.getLong("usr_key");
    }

    /**
     * Only checks that a non-blank email contains '@': "a@b" and "" pass, "ab" fails.
     */
    private boolean validEmailAddress()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/validEmailAddress"));
        String msUsrEmail = getString("usr_email").trim();
        if(!msUsrEmail.equals(""))
            if(msUsrEmail.indexOf("@") == -1)
                return false;
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/evalidEmailAddress"));
        return true;
    }

    /**
     * True when the uppercased login is free. With reuse on, Deleted rows are ignored; with it
     * off, any row counts. A null login, a dataset error or a found row give false. A missing
     * reuse property gives true without checking rows.
     */
    public static boolean canCreateUserWithLoginID(tcDataProvider poDatabase, String msUserLogin)
        throws tcDataAccessException
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/canCreateUserWithLoginID"));
        tcDataSet moDS = null;
        String msQuery = null;
        String ptQuery = null;
        tcDataSet mqds = null;
        boolean mbIdReuse = false;
        PreparedStatementUtil pstmt = null;
        if(msUserLogin != null)
            try
            {
                mqds = new tcDataSet();
                ptQuery = "select pty_value from pty where pty_keyword = 'XL.UserIDReuse'";
                mqds = CacheUtil.getSetCachedQuery(poDatabase, ptQuery, ptQuery, "ServerProperties");
                if(mqds.isEmpty())
                    return true;
                mbIdReuse = (new Boolean(mqds.getString("pty_value"))).booleanValue();
                moDS = new tcDataSet();
                pstmt = new PreparedStatementUtil();
                if(mbIdReuse)
                    msQuery = "select usr_login from usr where usr_login=? and usr_status != 'Deleted'";
                else
                    msQuery = "select usr_login from usr where usr_login=?";
                pstmt.setStatement(poDatabase, msQuery);
                pstmt.setString(1, msUserLogin.toUpperCase());
                pstmt.execute();
                moDS = pstmt.getDataSet();
                if(moDS.isEmpty())
                    return true;
            }
            catch(tcDataSetException e)
            {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/canCreateUserWithLoginID", e.getMessage()), e);
            }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/canCreateUserWithLoginID"));
        return false;
    }

    /**
     * Login for a user key parsed with Integer.parseInt; null when the key is null, no row
     * matches, or the query fails.
     */
    public static String getUserLogin(tcDataProvider poDatabase, String psUserKey)
        throws tcDataAccessException
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/getUserLogin"));
        tcDataSet moDS = null;
        String msQuery = null;
        String msUserLogin = null;
        try
        {
            if(psUserKey != null)
            {
                PreparedStatementUtil pstmt = new PreparedStatementUtil();
                msQuery = "select usr_login from usr where usr_key=?";
                pstmt.setStatement(poDatabase, msQuery);
                pstmt.setInt(1, Integer.parseInt(psUserKey));
                pstmt.execute();
                moDS = pstmt.getDataSet();
                if(!moDS.isEmpty())
                    msUserLogin = moDS.getString("usr_login");
            }
        }
        catch(tcDataSetException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/getUserLogin", e.getMessage()), e);
            String s = "Unable to retrieve User Login for the current login session";
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/getUserLogin"));
        return msUserLogin;
    }

    /**
     * Checks usr_emp_type and usr_type against the encoded values of their two lookups, cached
     * under LookupDefinition. A null column is not checked, and matching is exact against the
     * trimmed value. A value not found is reported, but the method goes on and returns nothing, so
     * callers rely on hasError or the save result.
     */
    private void validateRoleAndXellerateType()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/validateRoleAndXellerateType"));
        String msRole = getString("usr_emp_type").trim();
        String msXellerateType = getString("usr_type").trim();
        tcDataSet moRoleDataSet = new tcDataSet();
        tcDataSet moXLTypeDataSet = new tcDataSet();
        String msQuery = null;
        int found = 0;
        try
        {
            msQuery = "select lkv_key, lkv_encoded, lkv_rowver from lkv lkv, lku lku where lku.lku_key = lkv.lku_key and lku.lku_type_string_key = 'Lookup.Users.Role'";
            moRoleDataSet = CacheUtil.getSetCachedQuery(getDataBase(), msQuery, msQuery, "LookupDefinition");
            msQuery = "select lkv_key, lkv_encoded, lkv_rowver from lkv lkv, lku lku where lku.lku_key = lkv.lku_key and lku.lku_type_string_key = 'Lookup.Users.XellerateType'";
            moXLTypeDataSet = CacheUtil.getSetCachedQuery(getDataBase(), msQuery, msQuery, "LookupDefinition");
            if(!isNull("usr_emp_type"))
            {
                for(int i = 0; i < moRoleDataSet.getRowCount(); i++)
                {
                    moRoleDataSet.goToRow(i);
                    if(moRoleDataSet.getString("lkv_encoded").equals(msRole))
                    {
                        found = 1;
                        break;
                    }
                }

                if(found == 0)
                {
                    logger.error(LoggerMessages.getMessage("RoleValNonExistentError", "tcUSR/validateRoleAndXellerateType"));
                    handleError("DOBJ.USR_ROLE_NOT_DEFINED", new String[] {
                        "User Role does is not defined in the system"
                    }, new String[0]);
                }
            }
            found = 0;
            if(!isNull("usr_type"))
            {
                for(int i = 0; i < moXLTypeDataSet.getRowCount(); i++)
                {
                    moXLTypeDataSet.goToRow(i);
                    if(moXLTypeDataSet.getString("lkv_encoded").equals(msXellerateType))
                    {
                        found = 1;
                        break;
                    }
                }

                if(found == 0)
                {
                    logger.error(LoggerMessages.getMessage("USRXellNotDefined", "tcUSR/validateRoleAndXellerateType"));
                    handleError("DOBJ.USR_XELLERATE_TYPE_NOT_DEFINED", new String[] {
                        "User Xellerate Type is not defined in the system"
                    }, new String[0]);
                }
            }
        }
        catch(tcDataSetException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/validateRoleAndXellerateType", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR", new String[] {
                "Error occurred while checking the validity of user Role and Xellerate type"
            }, new String[0]);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/validateRoleAndXellerateType"));
    }

    /**
     * Checks the session user's right over the user with key 'key', starting from that user's
     * organization; no row gives false. "view" needs any aad row for that organization with one of
     * the caller's groups. "sel_update_allow" and "sel_delete_allow" also need aad_write or
     * aad_delete equal to 1. "sel_insert_allow" goes to tcDataObj.hasPermission. Actions match
     * ignoring case; others give false.
     */
    public static boolean hasPermission(String key, String objKey, String action, tcDataProvider dataProvider)
        throws Exception
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/hasPermission"));
        boolean returnValue = false;
        if(action != null)
        {
            ArrayList msMemberOf = APIUtils.dataSetToArrayList(getMemberOf(dataProvider, dataProvider.getUser()), "ugp_key");
            tcDataSet actDataSet = new tcDataSet();
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(dataProvider, "select act_key from usr where usr_key = ?");
            psUtil.setString(1, key);
            psUtil.execute();
            actDataSet = psUtil.getDataSet();
            if(actDataSet.getRowCount() > 0)
            {
                String actKey = actDataSet.getString("act_key");
                if(action.toLowerCase().equals("view"))
                {
                    String queryString = (new StringBuilder()).append("select count(*) as counter from aad where aad.ugp_key in( select aad.ugp_key from aad where ").append(APIUtils.getInClause(msMemberOf, "aad.ugp_key", false)).append(") and aad.act_key = ?").toString();
                    tcDataSet dataSet = new tcDataSet();
                    psUtil.setStatement(dataProvider, queryString);
                    psUtil.setString(1, actKey);
                    psUtil.execute();
                    dataSet = psUtil.getDataSet();
                    if(dataSet.getInt("counter") != 0)
                        returnValue = true;
                } else
                if(action.toLowerCase().equals("sel_insert_allow"))
                    returnValue = tcDataObj.hasPermission(key, objKey, action, dataProvider);
                else
                if(action.toLowerCase().equals("sel_update_allow"))
                {
                    String queryString = (new StringBuilder()).append("select count(*) as counter from aad where aad.ugp_key in( select aad.ugp_key from aad where ").append(APIUtils.getInClause(msMemberOf, "aad.ugp_key", false)).append(" and aad_write = 1) and aad.act_key = ?").toString();
                    psUtil = new PreparedStatementUtil();
                    psUtil.setStatement(dataProvider, queryString);
                    psUtil.setString(1, actKey);
                    psUtil.execute();
                    tcDataSet dataSet = psUtil.getDataSet();
                    if(dataSet.getInt("counter") != 0)
                        returnValue = true;
                } else
                if(action.toLowerCase().equals("sel_delete_allow"))
                {
                    String queryString = (new StringBuilder()).append("select count(*) as counter from aad where aad.ugp_key in( select aad.ugp_key from aad where ").append(APIUtils.getInClause(msMemberOf, "aad.ugp_key", false)).append(" and aad_delete = 1) and aad.act_key = ?").toString();
                    psUtil = new PreparedStatementUtil();
                    psUtil.setStatement(dataProvider, queryString);
                    psUtil.setString(1, actKey);
                    psUtil.execute();
                    tcDataSet dataSet = psUtil.getDataSet();
                    if(dataSet.getInt("counter") != 0)
                        returnValue = true;
                }
            }
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/hasPermission"));
        return returnValue;
    }

    /**
     * Minimum password age from the policy of the user object, cached under ObjectDefinition. It
     * returns now plus that many days (3 gives three days from now), or null when the value is
     * zero or less or the lookup fails.
     */
    private Date getMinPasswordAge()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/getMinPasswordAge"));
        try
        {
            String msQuery = "select pwr_min_age from pwr where pwr_key in (select pwr_key from rpw where obj_key=(select obj_key from obj where obj_name='Xellerate User'))";
            tcDataSet pwrDataSet = CacheUtil.getSetCachedQuery(getDataBase(), msQuery, msQuery, "ObjectDefinition");
            int minAge = pwrDataSet.getInt("pwr_min_age");
            if(minAge <= 0)
                return null;
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            c.add(Calendar.DAY_OF_YEAR, minAge);
            return c.getTime();
        }
        catch(tcDataSetException e)
        {
            logger.error("Error getting minimum password age");
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/getMinPasswordAge", e.getMessage()), e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/getMinPasswordAge"));
        return null;
    }

    /**
     * True only when the first RPW row for the user object points to a PWR row with
     * PWR_ALLOW_BLANK equal to 1; no policy, no row, or an error gives false.
     */
    private boolean allowEmptyPassword()
    {
        try
        {
            tcDataSet pwrDataSet = new tcDataSet();
            pwrDataSet.setQuery(getDataBase(), "select PWR_KEY from RPW where OBJ_KEY=(select OBJ_KEY from OBJ where OBJ_NAME='Xellerate User')");
            pwrDataSet.executeQuery();
            if(pwrDataSet.getRowCount() == 0)
                return false;
            long pwrKey = pwrDataSet.getLong("PWR_KEY");
            pwrDataSet = APIUtils.executePreparedStQuery(getDataBase(), "select PWR_ALLOW_BLANK from PWR where PWR_KEY=?", pwrKey);
            if(pwrDataSet.getRowCount() == 0)
                return false;
            long allowEmptyPassword = pwrDataSet.getLong("PWR_ALLOW_BLANK");
            if(allowEmptyPassword == 1L)
                return true;
        }
        catch(tcDataSetException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/allowEmptyPassword"), e);
            return false;
        }
        catch(tcDataAccessException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/allowEmptyPassword"), e);
            return false;
        }
        return false;
    }

    /**
     * Variant of getMemberOf driven by a search map. "Users.Key" picks the user, and a non-numeric
     * value ends in null. "Groups.Group Name" filters groups: quotes are escaped, each run of '*'
     * becomes '%', and the value is uppercased. A value of only "%" means no filter. Example:
     * "adm*" becomes "ADM%" and uses LIKE, while "Admins" compares the uppercase name for
     * equality.
     */
    public static tcDataSet getMemberOf(tcDataProvider tcdataprovider, Map searchCriteria)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSR/getMemberOf"));
        String groupName = null;
        String strUsrKey = null;
        long plUsrKey = 0L;
        try
        {
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            tcDataSet qds = null;
            HashSet moHashGroups = new HashSet();
            tcDataSet tcdataset = new tcDataSet();
            if(searchCriteria != null && searchCriteria.containsKey("Groups.Group Name"))
            {
                groupName = (String)searchCriteria.get("Groups.Group Name");
                if(groupName != null && !groupName.trim().equals(""))
                {
                    groupName = StringUtil.escapeSingleQuoteForDBUse(groupName);
                    groupName = groupName.replaceAll("[*]+", "%");
                    groupName = groupName.toUpperCase();
                }
            }
            if(searchCriteria != null && searchCriteria.containsKey("Users.Key"))
                try
                {
                    strUsrKey = (String)searchCriteria.get("Users.Key");
                    plUsrKey = Long.parseLong(strUsrKey);
                }
                catch(NumberFormatException e)
                {
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUsr/getMemberOf(tcdataprovider, Map)", (new StringBuilder()).append("Users.Key ").append(strUsrKey).append(" can not be parsed.").toString()));
                    throw new Exception("Error occurred while parsing User Key.");
                }
            StringBuffer sbUsrQuery = new StringBuffer();
            sbUsrQuery.append("select ugp.ugp_key, ugp.ugp_name from ugp ugp, usg usg where ugp.ugp_key=usg.ugp_key ");
            if(strUsrKey == null || strUsrKey.trim().equals(""))
            {
                sbUsrQuery.append(" and 1=2 ");
                tcdataset.setQuery(tcdataprovider, sbUsrQuery.toString());
                tcdataset.executeQuery();
                return tcdataset;
            }
            sbUsrQuery.append(" and usg.usr_key = ?");
            if(groupName != null && !groupName.trim().equals("") && !groupName.equals("%"))
                if(groupName.indexOf("%") != -1)
                    sbUsrQuery.append(" and upper(ugp_name) like ?");
                else
                    sbUsrQuery.append(" and upper(ugp_name) = ?");
            psUtil = new PreparedStatementUtil();
            psUtil.setStatement(tcdataprovider, sbUsrQuery.toString());
            psUtil.setLong(1, plUsrKey);
            if(groupName != null && !groupName.trim().equals("") && !groupName.equals("%"))
                psUtil.setString(2, groupName);
            psUtil.execute();
            tcdataset = psUtil.getDataSet();
            for(int i = 0; i < tcdataset.getRowCount(); i++)
            {
                tcdataset.goToRow(i);
                moHashGroups.add(tcdataset.getString("ugp_key"));
            }

            HashSet moSetToBeChecked = (HashSet)moHashGroups.clone();
            while(!moSetToBeChecked.isEmpty())
            {
                psUtil = new PreparedStatementUtil();
                int prepQuestionMarkCnt = 0;
                StringBuffer qryB = new StringBuffer();
                qryB.append("select distinct ugp.ugp_key, ugp.ugp_name from ");
                qryB.append("ugp ugp, gpg gpg ");
                qryB.append("where ugp.ugp_key = gpg.ugp_key ");
                // The name filter applies in every round, so an inherited group is reached only
                // through groups that also match it.
                if(groupName != null && !"".equals(groupName) && !groupName.equals("%"))
                {
                    if(groupName.indexOf("%") != -1)
                    {
                        qryB.append(" and upper(ugp_name) like ? ");
                        prepQuestionMarkCnt++;
                    } else
                    {
                        qryB.append(" and upper(ugp_name) = ?");
                        prepQuestionMarkCnt++;
                    }
                }
                qryB.append(getGroupMembershipInClause(moSetToBeChecked, "gpg.gpg_ugp_key"));
                moSetToBeChecked = new HashSet();
                qds = new tcDataSet();
                psUtil.setStatement(tcdataprovider, qryB.toString());
                if(prepQuestionMarkCnt != 0)
                    psUtil.setString(1, groupName);
                psUtil.execute();
                qds = psUtil.getDataSet();
                for(int i = 0; i < qds.getRowCount(); i++)
                {
                    qds.goToRow(i);
                    String msUgpKey = qds.getString("ugp_key");
                    if(moHashGroups.contains(msUgpKey))
                        continue;
                    if(tcdataset.getRowCount() > 0)
                        tcdataset.insertRow();
                    else
                    {
                        tcdataset.insertRow();
                        tcdataset.deleteRow();
                    }
                    tcdataset.setString("ugp_key", msUgpKey);
                    tcdataset.setString("ugp_name", qds.getString("ugp_name"));
                    moHashGroups.add(msUgpKey);
                    moSetToBeChecked.add(msUgpKey);
                }

            }
            tcdataset.sort("ugp_key", true);

            return tcdataset;
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSR/getMemberOf", e.getMessage()), e);
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSR/getMemberOf"));
        }
        return null;
    }

    public boolean isEvaluatePolicies()
    {
        return evaluatePolicies;
    }

    public void setEvaluatePolicies(boolean evaluatePolicies)
    {
        this.evaluatePolicies = evaluatePolicies;
    }

    /**
     * When true, eventPreUpdate returns at once, skipping every check and super.eventPreUpdate.
     */
    protected boolean isLockUser()
    {
        return lockUser;
    }

    protected void setLockUser(boolean lockUser)
    {
        this.lockUser = lockUser;
    }

    /**
     * Copies an identity's attributes into the current dataset, the stored values that
     * getCurrentString and related getters compare against. purgeUpdateList then clears that
     * dataset's updated-column list. A null user does nothing, and NoSuchEntityException from the
     * metadata lookup becomes tcDataSetException.
     */
    public void setCurrentData(Identity user, boolean purgeUpdateList)
        throws tcDataSetException
    {
        if(user != null)
            try
            {
                tcDataSet currentDataSet = getCurrentDataSet();
                populateDataSet(currentDataSet, user);
                if(purgeUpdateList)
                    currentDataSet.purgeUpdatedList();
            }
            catch(NoSuchEntityException e)
            {
                throw new tcDataSetException();
            }
    }

    /**
     * Same as setCurrentData, but writes the pending dataset that save will update.
     */
    public void setData(Identity user, boolean purgeUpdateList)
        throws tcDataSetException
    {
        if(user != null)
            try
            {
                tcDataSet dataSet = getDataSet();
                populateDataSet(dataSet, user);
                if(purgeUpdateList)
                    dataSet.purgeUpdatedList();
            }
            catch(NoSuchEntityException e)
            {
                throw new tcDataSetException();
            }
    }

    /**
     * Maps each attribute to a column through the entity manager's "User" metadata; an attribute
     * without a column is passed on and ignored by setAttribute. Columns listed in
     * userSystemAttributes, compared uppercased, are held back in systemAttributes.
     */
    private void populateDataSet(tcDataSet dataSet, Identity user)
        throws NoSuchEntityException, tcDataSetException
    {
        HashMap<String, Object> attributes = user.getAttributes();
        EntityManager entityManager = Platform.getService(EntityManager.class);
        EntityMetadata entityMetadata = entityManager.getEntityMetadata("User");
        Map<String, String> attributeColumnNameMap = entityMetadata.getAttributeMap();
        HashMap<String, Object> systemAttributes = new HashMap<String, Object>();
        for(String attributeName : attributes.keySet())
        {
            String columnName = attributeColumnNameMap.get(attributeName);
            Object value = attributes.get(attributeName);
            if(columnName != null && userSystemAttributes.contains(columnName.toUpperCase()))
                systemAttributes.put(columnName, value);
            else
                setAttribute(dataSet, columnName, value);
        }

        // system columns are only written when some other column was updated
        if(dataSet.hasUpdatedColumns())
        {
            for(String columnName : systemAttributes.keySet())
                setAttribute(dataSet, columnName, systemAttributes.get(columnName));
        }
    }

    /**
     * Writes the value with the setter for its runtime type, and null sets the column null. A
     * java.util.Date is stored as a java.sql.Date with the same millisecond time. A null column
     * name, or a value of a type not listed, writes nothing.
     */
    private void setAttribute(tcDataSet dataSet, String columnName, Object value)
        throws tcDataSetException
    {
        if(columnName != null)
            if(value == null)
                dataSet.setNull(columnName, true);
            else
            if(value instanceof Boolean)
                dataSet.setBoolean(columnName, ((Boolean)value).booleanValue());
            else
            if(value instanceof Long)
                dataSet.setLong(columnName, ((Long)value).longValue());
            else
            if(value instanceof Double)
                dataSet.setDouble(columnName, ((Double)value).doubleValue());
            else
            if(value instanceof String)
                dataSet.setString(columnName, (String)value);
            else
            if((value instanceof Date) || (value instanceof java.sql.Date))
                dataSet.setDate(columnName, new java.sql.Date(((Date)value).getTime()));
            else
            if(value instanceof Time)
                dataSet.setTime(columnName, (Time)value);
            else
            if(value instanceof Timestamp)
                dataSet.setTimestamp(columnName, (Timestamp)value);
            else
            if(value instanceof byte[])
                dataSet.setByteArray(columnName, (byte[])value);
    }

    public static final String USER_ENTITY = "User";
    private static final String USR_ROWVER = "USR_ROWVER";
    private static final String USR_UPDATE = "USR_UPDATE";
    private static final String USR_CREATE = "USR_CREATE";
    private static final String USR_UPDATEBY = "USR_UPDATEBY";
    private static final String USR_CREATEBY = "USR_CREATEBY";
    private static final String USR_DATA_LEVEL = "USR_DATA_LEVEL";
    /**
     * Organization key read from the database in preUpdateMoveUserFunction and used as the source
     * organization in postUpdateMoveUserFunction.
     */
    private String isOldActKey;
    /**
     * Status of the new organization, kept for the life of the instance and shared by
     * preUpdateCheckEnabling and preUpdateMoveUserFunction.
     */
    private String isActStatus;
    /**
     * Set in eventPreUpdate when a move is allowed; tells eventPostUpdate to move processes.
     */
    private boolean ibResMove;
    /**
     * One-shot bypass of isOperationAllowed, reset when it is used.
     */
    private boolean ibAllowOperation;
    /**
     * Lets preUpdateSetPassword check the policy and keep the new password.
     */
    private boolean isPasswordChange;
    /**
     * Password accepted in preUpdateSetPassword, passed on in eventPostUpdate and then cleared.
     */
    private String isNewPassword;
    private static Logger logger;
    private static final String csFORCE_PWD_CHANGE_AT_FIRST_LOGON_PARM = "XL.ForcePasswordChangeAtFirstLogin";
    private static final String SYSTEM_USER_DATA_LEVEL = "2";
    /**
     * Path of user keys for the current dfsSearch, set up by validateUserManager.
     */
    private Stack ioStack;
    /**
     * Set by dfsSearch when the walk reaches this user's key.
     */
    private boolean ibCircle;
    private boolean trusted;
    private static final String trustedStr = "trusted";
    /**
     * Uppercase column names that populateDataSet holds back; filled in the static block.
     */
    private static Set userSystemAttributes = new HashSet();
    private boolean evaluatePolicies;
    private boolean lockUser;

    /**
     * Creates the shared logger and fills userSystemAttributes with its six column names.
     */
    static 
    {
        logger = Logger.getLogger("Xellerate.Server");
        userSystemAttributes.add("USR_CREATE");
        userSystemAttributes.add("USR_CREATEBY");
        userSystemAttributes.add("USR_DATA_LEVEL");
        userSystemAttributes.add("USR_ROWVER");
        userSystemAttributes.add("USR_UPDATE");
        userSystemAttributes.add("USR_UPDATEBY");
    }
}
