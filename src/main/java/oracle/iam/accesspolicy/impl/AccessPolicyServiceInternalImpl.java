/*
 * Evaluates a user's access policies and keeps the per-user evaluation flags.
 * evaluatePoliciesForUser checks that the user exists and is not deleted, and marks the evaluation
 * running. It takes from decide one winning policy row per resource object, writes the profile
 * from those decisions, provisions allowed objects, revokes policy-given accounts whose policy no
 * longer applies, and then clears both flags; a failure clears only the running flag. The
 * setPolicyEvaluationRequired methods mark one user, or each member of a role, organization or
 * policy, as needing evaluation through setFlags. All SQL goes through query, value and update,
 * which turn SQLException into AccessPolicyServiceException.
 */
package oracle.iam.accesspolicy.impl;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import Thor.API.Operations.tcUserOperationsIntf;

import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.dataobj.tcUserProvisionObject;
import com.selmedor.xl.dataobj.util.XLDatabase;

import oracle.iam.accesspolicy.api.AccessPolicyServiceInternal;
import oracle.iam.accesspolicy.exception.AccessPolicyEvaluationException;
import oracle.iam.accesspolicy.exception.AccessPolicyServiceException;
import oracle.iam.accesspolicy.exception.NoSuchPolicyException;
import oracle.iam.accesspolicy.exception.UserNotActiveException;
import oracle.iam.accesspolicy.exception.UserPolicyEvalLifecycleMgmtException;
import oracle.iam.accesspolicy.utils.Constants;
import oracle.iam.identity.exception.NoSuchOrganizationException;
import oracle.iam.identity.exception.NoSuchRoleException;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.utils.IdentityStore;
import oracle.iam.platform.Platform;

/**
 * Evaluation of the access policies of a user. The policies of the user's roles (POG, USG) apply
 * from the highest priority (1) down; the first policy that names a resource object (POP) decides
 * whether the user is given it or denied it. The outcome is the user's policy profile: UPP with
 * the list of denied objects and UPD with the policies that applied. An allowed object the user
 * does not hold is provisioned and marked as given by a policy; an object given by a policy that
 * no longer applies is revoked where its policy says so (POP_REVOKE_OBJECT), else left as it is.
 * Whether a user's evaluation is needed or running is kept in USER_PROVISIONING_ATTRS.
 */
public class AccessPolicyServiceInternalImpl implements AccessPolicyServiceInternal {

    /**
     * Compared ignoring case with USR_STATUS; a user in this status is refused with
     * UserNotActiveException before any flag is written.
     */
    private static final String DELETED = "Deleted";

    public void evaluatePoliciesForUser(String userKey) throws NoSuchUserException, UserNotActiveException,
            AccessPolicyServiceException, AccessPolicyEvaluationException {
        // A non-numeric or unknown key fails here with NoSuchUserException, before the flags row
        // is touched.
        long user = user(userKey);
        // A missing status reads as null and does not match, so only an explicit deleted status
        // stops the run.
        if (DELETED.equalsIgnoreCase(value("SELECT USR_STATUS FROM USR WHERE USR_KEY = ?", user))) {
            throw new UserNotActiveException(userKey);
        }
        // Marks the evaluation running and leaves the needed flag as it is; a user with no flags
        // row gets one with needed 0 and running 1.
        setFlags(user, null, 1);
        try {
            // Ordered by the priority of the deciding rows; each value is {policy key, denial
            // flag, revoke flag} as strings.
            Map<Long, String[]> decisions = decide(user);
            List<Long> policies = new ArrayList<Long>();
            StringBuilder denied = new StringBuilder();
            // Collects each deciding policy once, denying ones included, plus the keys of the
            // denied objects. Example: {5: {10, "0"}, 7: {10, "1"}, 9: {12, "0"}} gives policies
            // [10, 12] and denied "7".
            for (Map.Entry<Long, String[]> decision : decisions.entrySet()) {
                Long policy = Long.valueOf(decision.getValue()[0]);
                if (!policies.contains(policy)) {
                    policies.add(policy);
                }
                if ("1".equals(decision.getValue()[1])) {
                    // Keys are joined by single spaces with no leading space; with no denials the
                    // list is the empty string, not null.
                    denied.append(denied.length() == 0 ? "" : " ").append(decision.getKey());
                }
            }
            // The profile lists the decisions as taken, including objects that applyAccounts later
            // passes over because they cannot be provisioned.
            writeProfile(user, denied.toString(), policies);
            applyAccounts(user, decisions);
            // Only a run that got through both steps clears the needed flag, together with the
            // running flag.
            setFlags(user, 0, 0);
        } catch (AccessPolicyEvaluationException e) {
            // Either failure clears just the running flag and rethrows, leaving the needed flag
            // unchanged.
            setFlags(user, null, 0);
            throw e;
        } catch (AccessPolicyServiceException e) {
            setFlags(user, null, 0);
            throw e;
        }
    }

    /**
     * Object key -> {policy key, denial, revoke} of the policy that decides it, by priority.
     */
    private Map<Long, String[]> decide(long user) throws AccessPolicyServiceException {
        // A LinkedHashMap keeps the order in which objects are first decided, which follows policy
        // priority.
        Map<Long, String[]> decisions = new LinkedHashMap<Long, String[]>();
        // Joins the user's roles (USG) to their policies (POG) and the policies' object rows
        // (POP); rows without an object are left out. Ordering by priority and then policy key
        // gives a tie between equal priorities to the lower key.
        List<Map<String, Object>> rows = query("SELECT POL.POL_KEY, POL.POL_PRIORITY, POP.OBJ_KEY, POP.POP_DENIAL, POP.POP_REVOKE_OBJECT"
            + " FROM POL POL, POP POP WHERE POP.POL_KEY = POL.POL_KEY AND POP.OBJ_KEY IS NOT NULL AND POL.POL_KEY IN"
            + " (SELECT POG.POL_KEY FROM POG POG, USG USG WHERE POG.UGP_KEY = USG.UGP_KEY AND USG.USR_KEY = ?)"
            + " ORDER BY POL.POL_PRIORITY, POL.POL_KEY", user);
        for (Map<String, Object> row : rows) {
            Long object = ((Number) row.get("OBJ_KEY")).longValue();
            // Only the first row for an object counts, so the highest-priority policy wins whether
            // it gives or denies. Example: policy 3 (priority 1) denying object 7 and policy 4
            // (priority 2) giving it yield 7 -> {3, "1", ...}.
            if (!decisions.containsKey(object)) {
                decisions.put(object, new String[] {String.valueOf(row.get("POL_KEY")), (String) row.get("POP_DENIAL"),
                                                    (String) row.get("POP_REVOKE_OBJECT")});
            }
        }
        return decisions;
    }

    private void writeProfile(long user, String deniedList, List<Long> policies) throws AccessPolicyServiceException {
        // The user's existing profile key, or null when the user has none yet.
        String upp = value("SELECT UPP_KEY FROM UPP WHERE USR_KEY = ?", user);
        Timestamp now = new Timestamp(System.currentTimeMillis());
        long profile;
        if (upp == null) {
            // A new profile takes its key from UPP_SEQ and gets the same time as both create and
            // update date.
            profile = Long.parseLong(value("SELECT UPP_SEQ.NEXTVAL FROM DUAL"));
            update("INSERT INTO UPP (UPP_KEY, USR_KEY, UPP_DENY_LIST, UPP_CREATE, UPP_UPDATE) VALUES (?, ?, ?, ?, ?)",
                   profile, user, deniedList, now, now);
        } else {
            profile = Long.parseLong(upp);
            // An existing profile keeps its key and create date; its UPD rows are deleted so the
            // loop below rebuilds them from this run alone.
            update("UPDATE UPP SET UPP_DENY_LIST = ?, UPP_UPDATE = ? WHERE UPP_KEY = ?", deniedList, now, profile);
            update("DELETE FROM UPD WHERE UPP_KEY = ?", profile);
        }
        // One UPD row per deciding policy; the caller's list holds no duplicates, so no policy
        // repeats within a profile.
        for (Long policy : policies) {
            update("INSERT INTO UPD (UPP_KEY, POL_KEY, UPD_CREATE, UPD_UPDATE) VALUES (?, ?, ?, ?)", profile, policy, now, now);
        }
    }

    private void applyAccounts(long user, Map<Long, String[]> decisions) throws AccessPolicyEvaluationException {
        // The user operations service is looked up once and used both for the provisioning check
        // and for revokes.
        tcUserOperationsIntf operations = Platform.getService(tcUserOperationsIntf.class);
        try {
            for (Map.Entry<Long, String[]> decision : decisions.entrySet()) {
                // Denied objects are never provisioned, and objects the service reports as not
                // provisionable for the user are passed over without error.
                if ("1".equals(decision.getValue()[1]) || !operations.canResourceBeProvisioned(user, decision.getKey())) {
                    continue;
                }
                provision(user, decision.getKey(), decision.getValue()[0], decision.getValue()[2]);
            }
            // Next, each account of the user that was given by a policy and is not in the Revoked
            // status is checked against this run's decisions.
            for (Map<String, Object> account : query("SELECT OIU.OIU_KEY, OBI.OBJ_KEY, OIU.OIU_POLICY_REVOKE FROM OIU OIU, OBI OBI, OST OST"
                    + " WHERE OIU.OBI_KEY = OBI.OBI_KEY AND OIU.OST_KEY = OST.OST_KEY AND OIU.USR_KEY = ?"
                    + " AND OIU.OIU_POLICY_BASED = '1' AND OST.OST_STATUS <> 'Revoked'", user)) {
                String[] decision = decisions.get(((Number) account.get("OBJ_KEY")).longValue());
                // A policy no longer applies when the account's object has no deciding row or its
                // deciding row denies it; objects provisioned just above have allowing rows, so
                // they are never revoked here.
                boolean applies = decision != null && !"1".equals(decision[1]);
                // Only accounts whose stored revoke flag equals Constants.REVOKE are revoked; the
                // others stay even without a policy.
                if (!applies && Constants.REVOKE.equals(account.get("OIU_POLICY_REVOKE"))) {
                    operations.revokeObject(user, ((Number) account.get("OIU_KEY")).longValue());
                }
            }
        } catch (AccessPolicyServiceException e) {
            // Failures from SQL, the service or provision all reach the caller as
            // AccessPolicyEvaluationException with the cause's message, which makes it clear the
            // running flag.
            throw new AccessPolicyEvaluationException(e.getMessage(), e);
        } catch (Exception e) {
            throw new AccessPolicyEvaluationException(e.getMessage(), e);
        }
    }

    /**
     * Provisions the object to the user as the policy gives it: the account (OIU) names the policy,
     * whose data for the object (POF) fills the account's form, and whether it is revoked when the
     * policy no longer applies.
     */
    private static void provision(long user, long object, String policy, String revoke) throws Exception {
        tcUserProvisionObject account = new tcUserProvisionObject(XLDatabase.getInstance(), null, null, String.valueOf(object),
            String.valueOf(user), new byte[0], new byte[0]);
        // The policy key, the policy-based flag and the revoke flag set here are what
        // applyAccounts later reads back through the OIU_POLICY_BASED and OIU_POLICY_REVOKE
        // columns.
        account.setString("pol_key", policy);
        account.setString("oiu_policy_based", "1");
        account.setString("oiu_policy_revoke", revoke);
        AuditEngine engine = AuditEngine.getAuditEngine(XLDatabase.getInstance());
        // The audit reason names the policy for the changes made by save; a non-numeric policy
        // string makes parseLong throw before anything is saved.
        engine.pushReason("Access Policy", Long.parseLong(policy));
        try {
            // A false result from save becomes an exception, so the evaluation fails rather than
            // carrying on as if the object had been given.
            if (!account.save()) {
                throw new AccessPolicyEvaluationException("Object " + object + " was not provisioned to user " + user
                    + " by policy " + policy);
            }
        } finally {
            // Popped in finally so the reason does not stay on the audit engine for later changes
            // when save fails or throws.
            engine.popReason();
        }
    }

    // ---------------------------------------------------------------- evaluation needed / running

    public void setPolicyEvaluationRequiredForUser(String userKey) throws NoSuchUserException, UserPolicyEvalLifecycleMgmtException {
        try {
            // Sets only the needed flag to 1, adding the flags row if absent; a store error
            // becomes UserPolicyEvalLifecycleMgmtException.
            setFlags(user(userKey), 1, null);
        } catch (AccessPolicyServiceException e) {
            throw new UserPolicyEvalLifecycleMgmtException(e.getMessage(), e);
        }
    }

    public void setPolicyEvaluationRequiredForRoleMembers(String roleKey) throws NoSuchRoleException,
            UserPolicyEvalLifecycleMgmtException {
        try {
            // An unknown role fails with NoSuchRoleException before any user is marked.
            if (value("SELECT UGP_KEY FROM UGP WHERE UGP_KEY = ?", Long.valueOf(roleKey)) == null) {
                throw new NoSuchRoleException(roleKey);
            }
            // Marks each member of the role; a role with no members marks no one.
            require("SELECT USR_KEY FROM USG WHERE UGP_KEY = ?", Long.valueOf(roleKey));
        } catch (AccessPolicyServiceException e) {
            throw new UserPolicyEvalLifecycleMgmtException(e.getMessage(), e);
        }
    }

    public void setPolicyEvaluationRequiredForRoleMembersBatch(String roleKey) throws AccessPolicyServiceException {
        // The same marking as the checked variant, but without the role existence check, and store
        // errors stay AccessPolicyServiceException.
        require("SELECT USR_KEY FROM USG WHERE UGP_KEY = ?", Long.valueOf(roleKey));
    }

    public void setPolicyEvaluationRequiredForOrganizationMembers(String orgKey) throws NoSuchOrganizationException,
            UserPolicyEvalLifecycleMgmtException {
        try {
            // An unknown organization fails before any user is marked; its members are the users
            // whose ACT_KEY is this organization.
            if (value("SELECT ACT_KEY FROM ACT WHERE ACT_KEY = ?", Long.valueOf(orgKey)) == null) {
                throw new NoSuchOrganizationException(orgKey);
            }
            require("SELECT USR_KEY FROM USR WHERE ACT_KEY = ?", Long.valueOf(orgKey));
        } catch (AccessPolicyServiceException e) {
            throw new UserPolicyEvalLifecycleMgmtException(e.getMessage(), e);
        }
    }

    public void setPolicyEvaluationRequiredForPolicyMembers(String policyKey) throws NoSuchPolicyException,
            UserPolicyEvalLifecycleMgmtException {
        try {
            if (value("SELECT POL_KEY FROM POL WHERE POL_KEY = ?", Long.valueOf(policyKey)) == null) {
                throw new NoSuchPolicyException(policyKey);
            }
            // DISTINCT keeps a user who holds several roles linked to the policy from being marked
            // more than once.
            require("SELECT DISTINCT USG.USR_KEY FROM USG USG, POG POG WHERE USG.UGP_KEY = POG.UGP_KEY AND POG.POL_KEY = ?",
                    Long.valueOf(policyKey));
        } catch (AccessPolicyServiceException e) {
            throw new UserPolicyEvalLifecycleMgmtException(e.getMessage(), e);
        }
    }

    /**
     * Marks the user's evaluation as running; false when it was running already.
     */
    public boolean setPolicyEvaluationInProgess(String userKey) throws UserPolicyEvalLifecycleMgmtException,
            AccessPolicyServiceException, NoSuchUserException {
        long user = user(userKey);
        // Only makes sure the flags row exists; with both arguments null an existing row is left
        // untouched.
        setFlags(user, null, null);
        // The update changes the row only when the flag is not already 1, treating null as 0, so
        // only the caller whose update changed the row gets true; a call while it is running gets
        // false.
        return update("UPDATE USER_PROVISIONING_ATTRS SET POLICY_EVAL_IN_PROGRESS = 1, UPDATE_DATE = ? WHERE USR_KEY = ?"
                      + " AND COALESCE(POLICY_EVAL_IN_PROGRESS, 0) <> 1", new Timestamp(System.currentTimeMillis()), user) == 1;
    }

    public boolean isPolicyEvaluationPending(String userKey) throws NoSuchUserException, AccessPolicyServiceException {
        // A missing flags row or a null flag reads as not pending; only the value "1" counts.
        return "1".equals(value("SELECT POLICY_EVAL_NEEDED FROM USER_PROVISIONING_ATTRS WHERE USR_KEY = ?", user(userKey)));
    }

    public boolean isPolicyEvaluationInProgress(String userKey) throws NoSuchUserException, AccessPolicyServiceException {
        return "1".equals(value("SELECT POLICY_EVAL_IN_PROGRESS FROM USER_PROVISIONING_ATTRS WHERE USR_KEY = ?", user(userKey)));
    }

    private void require(String usersSql, Object key) throws AccessPolicyServiceException {
        for (Map<String, Object> row : query(usersSql, key)) {
            // Sets the needed flag of each returned user to 1 and leaves the running flag alone.
            setFlags(((Number) row.get("USR_KEY")).longValue(), 1, null);
        }
    }

    /** Sets the user's flags that are not null; adds the user's row where it is missing. */
    private void setFlags(long user, Integer needed, Integer inProgress) throws AccessPolicyServiceException {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // A user without a flags row gets one with the given values and 0 for each null, which is
        // why the method returns right after the insert.
        if (value("SELECT USR_KEY FROM USER_PROVISIONING_ATTRS WHERE USR_KEY = ?", user) == null) {
            update("INSERT INTO USER_PROVISIONING_ATTRS (USR_KEY, POLICY_EVAL_NEEDED, POLICY_EVAL_IN_PROGRESS, UPDATE_DATE)"
                   + " VALUES (?, ?, ?, ?)", user, needed == null ? 0 : needed, inProgress == null ? 0 : inProgress, now);
            return;
        }
        // Each non-null flag is its own update with a fresh UPDATE_DATE; null means keep the
        // stored value.
        if (needed != null) {
            update("UPDATE USER_PROVISIONING_ATTRS SET POLICY_EVAL_NEEDED = ?, UPDATE_DATE = ? WHERE USR_KEY = ?", needed, now, user);
        }
        if (inProgress != null) {
            update("UPDATE USER_PROVISIONING_ATTRS SET POLICY_EVAL_IN_PROGRESS = ?, UPDATE_DATE = ? WHERE USR_KEY = ?",
                   inProgress, now, user);
        }
    }

    // ---------------------------------------------------------------- data access

    private static long user(String userKey) throws NoSuchUserException, AccessPolicyServiceException {
        long user;
        try {
            // A key that is not a number is reported the same way as a key with no USR row.
            user = Long.parseLong(userKey);
        } catch (NumberFormatException e) {
            throw new NoSuchUserException(userKey);
        }
        if (value("SELECT USR_KEY FROM USR WHERE USR_KEY = ?", user) == null) {
            throw new NoSuchUserException(userKey);
        }
        return user;
    }

    static String value(String sql, Object... params) throws AccessPolicyServiceException {
        // Callers pass only single-column queries, so the first value of the first row is the
        // column asked for; no rows and a null column both give null.
        List<Map<String, Object>> rows = query(sql, params);
        if (rows.isEmpty()) {
            return null;
        }
        Object value = rows.get(0).values().iterator().next();
        return value == null ? null : value.toString();
    }

    static List<Map<String, Object>> query(String sql, Object... params) throws AccessPolicyServiceException {
        try {
            // SQLException is wrapped so that callers deal only with AccessPolicyServiceException.
            return IdentityStore.rows(true, sql, params);
        } catch (SQLException e) {
            throw new AccessPolicyServiceException(e.getMessage(), e);
        }
    }

    static int update(String sql, Object... params) throws AccessPolicyServiceException {
        try {
            // The returned count is what setPolicyEvaluationInProgess compares with 1.
            return IdentityStore.execute(sql, params);
        } catch (SQLException e) {
            throw new AccessPolicyServiceException(e.getMessage(), e);
        }
    }
}
