/*
 * Sets users' own passwords through tcUSR, writes account passwords straight into process-form
 * tables, and reports password policies either as result sets or as maps of column values. Policy
 * lookups go through tcPasswordUtilities.getPolicy. A "-1" from it becomes a tcAPIException, and
 * null means no policy applies. Each description method first turns a user and an object into a
 * policy key, taking them from the caller, an object instance or a process, and then reads that
 * pwr row. All database access uses the inherited query, value, values, resultSet, update and
 * saveAudited helpers.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcPolicyFailedException;
import Thor.API.Operations.tcPasswordOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcUSR;
import com.selmedor.xl.dataobj.util.tcPasswordUtilities;

import java.util.HashMap;
import java.util.List;

/**
 * Passwords of users (usr_password through tcUSR, which checks them against the password policy
 * that applies to the user) and of the accounts provisioned to them (the password field of the
 * account's process form), and the password policies (pwr) that apply to users and objects:
 * the policy of the first password rule (rpw) of the object that matches the user
 * (tcPasswordUtilities.getPolicy).
 */
public class tcPasswordOperationsBean extends tcBaseOperationsBean implements tcPasswordOperationsIntf {

    /**
     * Name of the object whose policy governs a user's own password; xellerateUserObject looks it
     * up by this name on every call.
     */
    static final String XELLERATE_USER = "Xellerate User";

    public tcPasswordOperationsBean() {
    }

    /**
     * Passing null rather than false leaves usr_change_pwd_at_next_logon untouched.
     */
    public void setXelleratePassword(long userKey, String password) throws tcAPIException, tcPolicyFailedException {
        setPassword(userKey, password, null);
    }

    public void setXelleratePassword(long userKey, String password, boolean mustChange) throws tcAPIException, tcPolicyFailedException {
        setPassword(userKey, password, Boolean.valueOf(mustChange));
    }

    private void setPassword(long userKey, String password, Boolean mustChange) throws tcAPIException, tcPolicyFailedException {
        // The key is checked first so an unknown user gets a plain "User not found" error before
        // any tcUSR is built.
        if (!tcUSR.isUserKeyValid(getDataBase(), userKey)) {
            throw new tcAPIException("User not found: " + userKey);
        }
        tcUSR user = new tcUSR(getDataBase(), String.valueOf(userKey), new byte[0], true);
        user.setString("usr_password", password);
        // The change-at-next-logon column is written only when the caller supplied a flag.
        if (mustChange != null) {
            user.setString("usr_change_pwd_at_next_logon", flag(mustChange.booleanValue()));
        }
        try {
            saveAudited(user, "setXelleratePassword");
        } catch (tcAPIException e) {
            // Save failures are sorted by the error the data object recorded. A policy mismatch
            // becomes tcPolicyFailedException with the same message, and any other failure is
            // rethrown unchanged.
            if (hasError(user, "DOBJ.USR_PASSWORD_DOES_NOT_MATCH_POLICY", null)) {
                throw new tcPolicyFailedException(e.getMessage());
            }
            throw e;
        }
    }

    /**
     * Sets the password field of the process form of each of the object's instances given (oiu
     * keys of the calling user's accounts), after checking it against the object's policy.
     */
    @Deprecated
    public void setObjectPasswords(long objectKey, long[] objectInstanceKeys, String password)
            throws tcAPIException, tcPolicyFailedException {
        // The instance query filters on the caller's usr_key, so an oiu key belonging to another
        // user matches no row and is rejected.
        long userKey = getCallerKey();
        tcPasswordUtilities utilities = new tcPasswordUtilities(getDataBase());
        String policy = utilities.getPolicy(String.valueOf(userKey), String.valueOf(objectKey));
        // "-1" means the policy could not be read. A null policy means none applies, and the check
        // at the loop's start is then skipped.
        if ("-1".equals(policy)) {
            throw new tcAPIException("The password policy of object " + objectKey + " could not be read");
        }
        for (long instanceKey : objectInstanceKeys) {
            // Each instance yields its process (orc) key and, through tos, the key of its process
            // form definition (sdk).
            tcDataSet instance = query("select oiu.orc_key, tos.sdk_key from oiu oiu, obi obi, orc orc, tos tos where oiu.obi_key=obi.obi_key"
                    + " and oiu.orc_key=orc.orc_key and orc.tos_key=tos.tos_key and oiu.oiu_key=? and oiu.usr_key=? and obi.obj_key=?",
                    instanceKey, userKey, objectKey);
            try {
                if (instance.getRowCount() == 0) {
                    throw new tcAPIException("Object instance " + instanceKey + " of object " + objectKey + " not provisioned to the user");
                }
                long orcKey = instance.getLong("orc_key");
                if (policy != null) {
                    // The user's login is passed along with the password so the policy rules can
                    // be checked against it. A non-blank result names the broken rules and becomes
                    // the exception message.
                    String broken = utilities.checkProcessPasswordUserID(policy, password,
                            value("select usr_login from usr where usr_key=?", userKey), orcKey);
                    if (broken != null && !broken.trim().equals("")) {
                        throw new tcPolicyFailedException(broken);
                    }
                }
                String form = value("select sdk_name from sdk where sdk_key=?", instance.getLong("sdk_key"));
                // Only fields of the form's active version with type PasswordField are listed.
                // When there are several, only the first is written.
                List<String> fields = values("select sdc.sdc_name from sdc sdc, sdk sdk where sdc.sdk_key=sdk.sdk_key"
                        + " and sdc.sdc_version=sdk.sdk_active_version and sdk.sdk_key=? and sdc.sdc_field_type='PasswordField'",
                        instance.getLong("sdk_key"));
                // Table and column names cannot be bind parameters, so both are checked with
                // isColumnName before they are concatenated into the update statement.
                if (form == null || fields.isEmpty() || !isColumnName(form) || !isColumnName(fields.get(0))) {
                    throw new tcAPIException("The process form of object instance " + instanceKey + " has no password field");
                }
                // Instances are handled in order, and the loop stops at the first failure. Updates
                // issued for earlier instances have already run by then.
                update("update " + form + " set " + fields.get(0) + "=? where orc_key=?", password, orcKey);
            } catch (tcAPIException e) {
                throw e;
            } catch (tcPolicyFailedException e) {
                throw e;
            } catch (Exception e) {
                throw apiException("setObjectPasswords", e);
            }
        }
    }

    /**
     * The policies of the object's password rules, by rule priority.
     */
    public tcResultSet getObjectPasswordPolicy(long objectKey) throws tcAPIException {
        // Each row carries all pwr columns plus the rule key, object and priority. Rows are sorted
        // by ascending rpw_priority.
        return resultSet("select pwr.*, rpw.rul_key, rpw.obj_key, rpw.rpw_priority from rpw rpw, pwr pwr where rpw.pwr_key=pwr.pwr_key"
                + " and rpw.obj_key=? order by rpw.rpw_priority", objectKey);
    }

    /**
     * The policy that applies to the user's own password (that of the object "Xellerate User").
     */
    public tcResultSet getUserPasswordPolicy(long userKey) throws tcAPIException {
        // When no policy applies, policyKey returns -1, so the result set is empty.
        return resultSet("select pwr.* from pwr pwr where pwr.pwr_key=?", policyKey(userKey, xellerateUserObject()));
    }

    public HashMap getUserPasswordPolicyDescription(long userKey) throws tcAPIException {
        return description(policyKey(userKey, xellerateUserObject()));
    }

    public HashMap getObjectInstancePasswordPolicyDescription(long objectInstanceKey) throws tcAPIException {
        // The instance gives both the owning user and the object, so the policy found is the
        // owner's, not the caller's.
        tcDataSet instance = query("select oiu.usr_key, obi.obj_key from oiu oiu, obi obi where oiu.obi_key=obi.obi_key and oiu.oiu_key=?",
                objectInstanceKey);
        try {
            if (instance.getRowCount() == 0) {
                throw new tcAPIException("Object instance not found: " + objectInstanceKey);
            }
            return description(policyKey(instance.getLong("usr_key"), instance.getLong("obj_key")));
        } catch (tcAPIException e) {
            throw e;
        } catch (Exception e) {
            throw apiException("getObjectInstancePasswordPolicyDescription", e);
        }
    }

    /**
     * The policy of the object for the calling user.
     */
    public HashMap getObjectPasswordPolicyDescription(long objectKey) throws tcAPIException {
        return description(policyKey(getCallerKey(), objectKey));
    }

    public HashMap getObjectPasswordPolicyDescription(long objectKey, long userKey) throws tcAPIException {
        return description(policyKey(userKey, objectKey));
    }

    /**
     * The policy of the object of the process (pkg) for the calling user.
     */
    public HashMap getProcessPasswordPolicyDescription(long processKey) throws tcAPIException {
        // A null value means no pkg row matched. Otherwise the string key is parsed to a long.
        String objectKey = value("select obj_key from pkg where pkg_key=?", processKey);
        if (objectKey == null) {
            throw new tcAPIException("Process not found: " + processKey);
        }
        return description(policyKey(getCallerKey(), Long.parseLong(objectKey)));
    }

    // ------------------------------------------------------------------ helpers

    private long xellerateUserObject() throws tcAPIException {
        // A null value means no object has this name, which is reported instead of being parsed.
        String key = value("select obj_key from obj where obj_name=?", XELLERATE_USER);
        if (key == null) {
            throw new tcAPIException("Object not found: " + XELLERATE_USER);
        }
        return Long.parseLong(key);
    }

    /**
     * The key of the policy for the user and object; -1 when none applies.
     */
    private long policyKey(long userKey, long objectKey) throws tcAPIException {
        // For example, "12" from getPolicy gives key 12, and null gives -1.
        String policy = new tcPasswordUtilities(getDataBase()).getPolicy(String.valueOf(userKey), String.valueOf(objectKey));
        if ("-1".equals(policy)) {
            throw new tcAPIException("The password policy of user " + userKey + " and object " + objectKey + " could not be read");
        }
        // The -1 key matches no pwr row, so description returns an empty map instead of failing.
        return policy == null ? -1L : Long.parseLong(policy);
    }

    /**
     * The settings of the policy that are set, by column name; empty when no policy applies.
     */
    private HashMap description(long policyKey) throws tcAPIException {
        HashMap result = new HashMap();
        // The row is read with select *, so every pwr column is covered without naming any.
        tcDataSet policy = query("select * from pwr where pwr_key=?", policyKey);
        try {
            if (policy.getRowCount() == 0) {
                return result;
            }
            for (int i = 0; i < policy.getColumnCount(); i++) {
                // Column names are lowercased so map keys do not depend on how the driver reports
                // their case.
                String column = policy.getColumnName(i).toLowerCase();
                // Null settings are left out, as are columns ending in _rowver. For example, a
                // column named X_ROWVER is skipped, while a set column X appears as key "x" with
                // its value as a string.
                if (!policy.isNull(i) && !column.endsWith("_rowver")) {
                    result.put(column, policy.getString(i));
                }
            }
        } catch (Exception e) {
            throw apiException("description", e);
        }
        return result;
    }
}
