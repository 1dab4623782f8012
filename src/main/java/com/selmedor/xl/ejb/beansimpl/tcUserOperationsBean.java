/*
 * Implements the user operations interface on top of the base operations bean: most public methods
 * check their keys, then load or build a data object (user, object instance or proxy row) or run
 * parameterized SQL, and turn data object errors into the interface's typed exceptions. Most user
 * writes go through a tcUSR save path and are then announced through UserManagerImpl.userSaved
 * with the change kind and user key. Reads build SQL from the shared query constants plus
 * criteria, field lists and sort order, and wrap the rows as result sets. Challenge answers are
 * read and written through the platform's UserManager service, keyed by login rather than by user
 * key. Bulk methods run the single-key method once per key through a KeyOperation callback.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAttributeMissingException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcDuplicateUserException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcInvalidQuestionException;
import Thor.API.Exceptions.tcNumberOfChallengesMismatchException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.Exceptions.tcPasswordIncorrectException;
import Thor.API.Exceptions.tcPasswordMismatchException;
import Thor.API.Exceptions.tcPasswordPolicyException;
import Thor.API.Exceptions.tcProvisioningNotAllowedException;
import Thor.API.Exceptions.tcQuestionsNotDefinedException;
import Thor.API.Exceptions.tcRecursiveProxyException;
import Thor.API.Exceptions.tcRevocationNotAllowedException;
import Thor.API.Exceptions.tcStaleDataUpdateException;
import Thor.API.Exceptions.tcUserNotFoundException;
import Thor.API.Operations.tcUserOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcOIU;
import com.selmedor.xl.dataobj.tcPXD;
import com.selmedor.xl.dataobj.tcUSR;
import com.selmedor.xl.dataobj.tcUserProvisionObject;
import com.selmedor.xl.orb.api.tcMapping;
import com.selmedor.xl.vo.ResourceData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.impl.UserManagerImpl;
import oracle.iam.platform.Platform;

/**
 * Users (usr, through the data object tcUSR and its rules), their groups, the objects provisioned
 * to them (oiu/obi, through tcUserProvisionObject and tcOIU), their proxies (pxd, tcPXD) and their
 * challenge answers (kept by the user manager).
 */
public class tcUserOperationsBean extends tcBaseOperationsBean implements tcUserOperationsIntf {

    /**
     * Base user query. The outer join keeps users without an act row, and their act_name comes
     * back null. Other methods append a where clause or swap out the select list text 'usr.*,
     * act.act_name' by exact match, so that text must stay as it is.
     */
    static final String USER_QUERY = "select usr.*, act.act_name from usr usr left outer join act act on act.act_key=usr.act_key";

    /**
     * Groups of one user, with usr_key as the only parameter. Rows come ordered by membership
     * priority, lowest first.
     */
    static final String GROUPS_OF_USER = "select ugp.ugp_key, ugp.ugp_name, ugp.ugp_display_name, ugp.ugp_rowver,"
            + " usg.usr_key, usg.usg_priority, usg.usg_rule_based, usg.usg_rowver from usg usg, ugp ugp"
            + " where usg.ugp_key=ugp.ugp_key and usg.usr_key=? order by usg.usg_priority";

    /**
     * Provisioned objects of one user, with usr_key as the parameter. The joins are inner, so an
     * instance shows only when its obi, obj and ost rows all exist. Callers append further ' and
     * ...' conditions and an order by.
     */
    static final String OBJECTS_OF_USER = "select oiu.oiu_key, oiu.usr_key, oiu.obi_key, oiu.orc_key, oiu.app_instance_key,"
            + " oiu.oiu_serviceaccount, oiu.oiu_prov_mechanism, oiu.oiu_rowver, obi.obj_key, obi.obi_status, obj.obj_name,"
            + " obj.obj_type, ost.ost_key, ost.ost_status from oiu oiu, obi obi, obj obj, ost ost where oiu.obi_key=obi.obi_key"
            + " and obi.obj_key=obj.obj_key and oiu.ost_key=ost.ost_key and oiu.usr_key=?";

    /**
     * Proxy rows joined to the proxy user's usr row for login and names. The text already has a
     * where clause, so callers add filters with ' and ...'. getProxyList also cuts it after its
     * 7-character 'select ' prefix and at the first ' from ' to swap the column list.
     */
    static final String PROXIES = "select pxd.pxd_key, pxd.pxd_orig_usr_key, pxd.pxd_proxy_key, pxd.pxd_start_date,"
            + " pxd.pxd_end_date, pxd.pxd_rowver, usr.usr_login, usr.usr_first_name, usr.usr_last_name"
            + " from pxd pxd, usr usr where usr.usr_key=pxd.pxd_proxy_key";

    /**
     * No state is set up here; the data base and the caller key come from the base bean.
     */
    public tcUserOperationsBean() {
    }

    // ------------------------------------------------------------------ create, change, delete

    public long createUser(Map attributes)
            throws tcAPIException, tcDuplicateUserException, tcAttributeMissingException, tcInvalidAttributeException {
        // columnValues may throw tcInvalidAttributeException, which createUser passes on
        // unchanged. It runs before the login check, so a bad attribute name is reported ahead of
        // a duplicate login.
        Map<String, String> columns = columnValues(attributes);
        // an empty login is left to the user's handlers, which generate one
        String login = columns.get("usr_login");
        // The login pre-check gives a duplicate login a tcDuplicateUserException before any record
        // is built. The first catch lets that exception out as is; any other failure of the check
        // is wrapped as a tcAPIException.
        try {
            if (login != null && !login.trim().equals("") && !tcUSR.canCreateUserWithLoginID(getDataBase(), login)) {
                throw new tcDuplicateUserException("User already exists: " + login);
            }
        } catch (tcDuplicateUserException e) {
            throw e;
        } catch (Exception e) {
            throw apiException("createUser", e);
        }
        // A null key with an empty row version builds a new usr record. Its key is read back from
        // the same object after save.
        tcUSR user = new tcUSR(getDataBase(), null, new byte[0]);
        setValues(user, columns, "usr_key");
        // The audit reason is pushed before save so the change is recorded as an API change by the
        // caller. It is popped in finally so a failed save does not leave it pushed.
        AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
        engine.pushReason("API", getCallerKey());
        try {
            // save reports failure by returning false rather than throwing. The error codes are
            // then tested in order: duplicate login, then blank mandatory field, then any other
            // error as a generic data object exception.
            if (!user.save()) {
                if (hasError(user, "DOBJ.USR_DUPLICATE_LOGINID", null)) {
                    throw new tcDuplicateUserException("User already exists: " + login);
                }
                if (hasError(user, "DOBJ.USR_BLANK_MANDATORY_FIELD_VALUE", null)) {
                    throw new tcAttributeMissingException(dataObjectException(user, "createUser").getMessage());
                }
                throw dataObjectException(user, "createUser");
            }
        } finally {
            engine.popReason();
        }
        // The notification runs only after a successful save; every failure path above throws
        // first, so a failed save sends none.
        UserManagerImpl.userSaved("CREATE", user.getString("usr_key"));
        return user.getLong("usr_key");
    }

    /**
     * Updates an existing user from a row the caller read earlier. The row's usr_key picks the
     * record, and its usr_rowver guards against overwriting a newer change.
     */
    public void updateUser(tcResultSet userResultSet, Map attributes, boolean evaluatePolicies)
            throws tcAPIException, tcUserNotFoundException, tcStaleDataUpdateException {
        // usr_key is read from the result set as text and parsed. A non-numeric value throws
        // NumberFormatException.
        long userKey = Long.parseLong(getValue(userResultSet, "usr_key"));
        Map<String, String> columns;
        // This method declares no tcInvalidAttributeException, so a bad attribute name is rethrown
        // as a tcAPIException carrying its message.
        try {
            columns = columnValues(attributes);
        } catch (tcInvalidAttributeException e) {
            throw new tcAPIException(e.getMessage());
        }
        // When the new values include usr_password, the user is loaded in password-change mode
        // (see getUser).
        tcUSR user = getUser(userKey, columns.containsKey("usr_password"));
        // The version check runs before any value is set, so a stale row is rejected without
        // touching the loaded record.
        checkRowVersion(userResultSet, "usr_rowver", user.getByteArray("usr_rowver"));
        user.setEvaluatePolicies(evaluatePolicies);
        try {
            setValues(user, columns, "usr_key");
        } catch (tcInvalidAttributeException e) {
            throw new tcAPIException(e.getMessage());
        }
        // The save runs under this method's name, and the notification that follows carries the
        // change kind MODIFY.
        saveAudited(user, "updateUser");
        UserManagerImpl.userSaved("MODIFY", String.valueOf(userKey));
    }

    /**
     * Same as the three-argument form with evaluatePolicies true.
     */
    public void updateUser(tcResultSet userResultSet, Map attributes)
            throws tcAPIException, tcUserNotFoundException, tcStaleDataUpdateException {
        updateUser(userResultSet, attributes, true);
    }

    /**
     * Marks the user deleted (tcUSR deletes by status).
     */
    public void deleteUser(long userKey) throws tcAPIException, tcUserNotFoundException {
        // getUser checks the key first, so an unknown key gives tcUserNotFoundException. The
        // notification is sent as MODIFY, the same kind as the other status changes.
        deleteAudited(getUser(userKey), "deleteUser");
        UserManagerImpl.userSaved("MODIFY", String.valueOf(userKey));
    }

    /**
     * bulk calls run once per key, here deleting each user in turn. The method declares
     * tcBulkException for failures that bulk reports.
     */
    public void deleteUsers(long[] userKeys) throws tcAPIException, tcUserNotFoundException, tcBulkException {
        bulk(userKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                deleteUser(key);
            }
        });
    }

    /**
     * Disabling and enabling only write usr_disabled, as '1' or '0', through setFlag.
     */
    public void disableUser(long userKey) throws tcAPIException, tcUserNotFoundException {
        setFlag(userKey, "usr_disabled", "1", "disableUser");
    }

    public void disableUsers(long[] userKeys) throws tcAPIException, tcUserNotFoundException, tcBulkException {
        bulk(userKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                disableUser(key);
            }
        });
    }

    public void enableUser(long userKey) throws tcAPIException, tcUserNotFoundException {
        setFlag(userKey, "usr_disabled", "0", "enableUser");
    }

    public void enableUsers(long[] userKeys) throws tcAPIException, tcUserNotFoundException, tcBulkException {
        bulk(userKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                enableUser(key);
            }
        });
    }

    /**
     * Unlocking writes usr_locked '0' for each key. The audit name is unlockUsers for every key,
     * because no single-key method exists.
     */
    public void unlockUsers(long[] userKeys) throws tcAPIException, tcUserNotFoundException, tcBulkException {
        bulk(userKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                setFlag(key, "usr_locked", "0", "unlockUsers");
            }
        });
    }

    /**
     * The caller locks their own account through the data object's lock operation rather than a
     * column write. A false result becomes a data object exception, and no notification is sent.
     */
    public void lockSelf(String reason) throws tcAPIException, tcUserNotFoundException {
        tcUSR user = getUser(getCallerKey());
        if (!user.lockUserAccount()) {
            throw dataObjectException(user, "lockSelf");
        }
        UserManagerImpl.userSaved("MODIFY", String.valueOf(getCallerKey()));
    }

    /**
     * Shared path for single-column flags: load with a key check, set the column, save under the
     * given method name, then notify MODIFY. A failure before the notification stops it from being
     * sent.
     */
    private void setFlag(long userKey, String column, String value, String method)
            throws tcAPIException, tcUserNotFoundException {
        tcUSR user = getUser(userKey);
        user.setString(column, value);
        saveAudited(user, method);
        UserManagerImpl.userSaved("MODIFY", String.valueOf(userKey));
    }

    // ------------------------------------------------------------------ passwords and challenges

    public void changePasswordforSelf(String currentPassword, String password, String confirmedPassword)
            throws tcAPIException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException {
        // Checks run cheapest first. The new and confirmed passwords must match, and a null new
        // password counts as a mismatch. Next the current password is compared with the stored
        // usr_password value, and only then does the data object apply its own rules.
        if (password == null || !password.equals(confirmedPassword)) {
            throw new tcPasswordMismatchException("Confirmed password is not the same as new password");
        }
        tcUSR user = getSelf();
        // getSelf loads the caller in password-change mode. The comparison is exact and
        // case-sensitive, and a null current password is always incorrect.
        if (currentPassword == null || !currentPassword.equals(user.getString("usr_password"))) {
            throw new tcPasswordIncorrectException("The password is incorrect");
        }
        // Data object errors map to typed exceptions: the mismatch code gives
        // tcPasswordMismatchException, the invalid-password code gives
        // tcPasswordIncorrectException, and any other failure is taken as a policy failure. This
        // method sends no change notification.
        if (!user.changePasswordForSelf(currentPassword, password, confirmedPassword)) {
            if (hasError(user, "DOBJ.USR_PASSWORD_MISMATCH_EXCEPTION", null)) {
                throw new tcPasswordMismatchException(dataObjectException(user, "changePasswordforSelf").getMessage());
            }
            if (hasError(user, "DOBJ.USR_INVALID_PASSWORD_EXCEPTION", null)) {
                throw new tcPasswordIncorrectException(dataObjectException(user, "changePasswordforSelf").getMessage());
            }
            throw new tcPasswordPolicyException(dataObjectException(user, "changePasswordforSelf").getMessage());
        }
    }

    /**
     * Delegates to changePasswordforSelf with the same arguments and exceptions.
     */
    public void changeCredForSelf(String currentPassword, String password, String confirmedPassword)
            throws tcAPIException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException {
        changePasswordforSelf(currentPassword, password, confirmedPassword);
    }

    public void setChallengeValuesForSelf(Map questionsAndAnswers)
            throws tcNumberOfChallengesMismatchException, tcAPIException, tcInvalidQuestionException {
        // A null or empty map is rejected as a count mismatch before the service is called.
        if (questionsAndAnswers == null || questionsAndAnswers.isEmpty()) {
            throw new tcNumberOfChallengesMismatchException("No challenge answers given");
        }
        // Keys are copied as strings into a fresh map. A null or blank key aborts with
        // tcInvalidQuestionException before the service call, so nothing is written. Values pass
        // through unchecked, nulls included.
        HashMap<String, Object> values = new HashMap<String, Object>();
        for (Iterator i = questionsAndAnswers.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            if (e.getKey() == null || e.getKey().toString().trim().equals("")) {
                throw new tcInvalidQuestionException("Blank challenge question");
            }
            values.put(e.getKey().toString(), e.getValue());
        }
        try {
            // Answers are stored against the caller's login from getSelfLogin. Any service failure
            // is wrapped as a tcAPIException.
            Platform.getService(UserManager.class).setUserChallengeValues(getSelfLogin(), true, values);
        } catch (Exception e) {
            throw apiException("setChallengeValuesForSelf", e);
        }
    }

    /**
     * The questions the caller has answered (column pcq_question).
     */
    public tcResultSet getChallengeValuesForSelf() throws tcAPIException, tcQuestionsNotDefinedException {
        return challengeQuestions(getSelfLogin());
    }

    public tcResultSet getChallengeValuesForUser(long userKey)
            throws tcAPIException, tcQuestionsNotDefinedException, tcUserNotFoundException {
        // getUser checks the key first; the user's login then drives the service lookup.
        return challengeQuestions(getUser(userKey).getString("usr_login"));
    }

    /**
     * Returns the question texts only, never the stored answers. When no answers are stored it
     * raises tcQuestionsNotDefinedException rather than returning an empty result.
     */
    private tcResultSet challengeQuestions(String login) throws tcAPIException, tcQuestionsNotDefinedException {
        Map<String, Object> values = challengeValues(login);
        if (values.isEmpty()) {
            throw new tcQuestionsNotDefinedException("No challenge questions defined for " + login);
        }
        // Rows are built with one bind parameter per question, joined by union all over dual, so
        // question text is never placed in the SQL itself. For questions Q1 and Q2 the text is
        // 'select ? pcq_question from dual union all select ? pcq_question from dual' with
        // parameters [Q1, Q2]. Row order follows the map's key order.
        StringBuilder sql = new StringBuilder();
        List<Object> params = new ArrayList<Object>();
        for (String question : values.keySet()) {
            sql.append(sql.length() == 0 ? "" : " union all ").append("select ? pcq_question from dual");
            params.add(question);
        }
        return resultSet(sql.toString(), params.toArray());
    }

    /**
     * True when every answer matches the stored one; the number of answers must be the number of
     * questions.
     */
    public boolean compareChallengeValuesForSelf(Map questionsAndAnswers)
            throws tcNumberOfChallengesMismatchException, tcAPIException {
        // The given map must have exactly as many entries as there are stored answers. A null map
        // or a different count raises tcNumberOfChallengesMismatchException.
        Map<String, Object> values = challengeValues(getSelfLogin());
        if (questionsAndAnswers == null || questionsAndAnswers.size() != values.size()) {
            throw new tcNumberOfChallengesMismatchException("Expected " + values.size() + " challenge answers");
        }
        for (Iterator i = questionsAndAnswers.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            // Each given question is looked up by its key. An unknown question, a null answer or a
            // stored null returns false at the first miss. Answers compare as strings ignoring
            // case, so a stored 'Blue' matches a given 'blue'.
            Object stored = values.get(e.getKey());
            if (stored == null || e.getValue() == null || !stored.toString().equalsIgnoreCase(e.getValue().toString())) {
                return false;
            }
        }
        return true;
    }

    public boolean isChallengeQuestionsSetForSelf() throws tcAPIException {
        return !challengeValues(getSelfLogin()).isEmpty();
    }

    /**
     * A null from the service is turned into an empty map, so callers can use isEmpty and size
     * without a null check. Any service failure becomes a tcAPIException.
     */
    private Map<String, Object> challengeValues(String login) throws tcAPIException {
        try {
            Map<String, Object> values = Platform.getService(UserManager.class).getUserChallengeValues(login, true);
            return values == null ? new HashMap<String, Object>() : values;
        } catch (Exception e) {
            throw apiException("challengeValues", e);
        }
    }

    // ------------------------------------------------------------------ reads

    @Deprecated
    public tcResultSet getSelfProfile() throws tcAPIException {
        // The caller's own row, from the base user query filtered by the caller's key.
        return resultSet(USER_QUERY + " where usr.usr_key=?", getCallerKey());
    }

    @Deprecated
    public tcResultSet getSelfProfileFiltered(String[] fields) throws tcAPIException {
        // The field list replaces the select list text of USER_QUERY; the rest of the query, joins
        // included, stays.
        return resultSet(USER_QUERY.replace("usr.*, act.act_name", selectList(fields, "usr", "act"))
                + " where usr.usr_key=?", getCallerKey());
    }

    /**
     * The users that match the criteria (codes or usr/act columns; '*' matches any text), deleted
     * users left out.
     */
    @Deprecated
    public tcResultSet findUsers(Map criteria) throws tcAPIException {
        return findUsers(criteria, null, null);
    }

    /**
     * A null or empty sortBy means no ordering. Otherwise it is passed as a one-element list,
     * sorted ascending.
     */
    public tcResultSet findUsers(Map criteria, String sortBy) throws tcAPIException {
        return findUsers(criteria, sortBy, null);
    }

    public tcResultSet findUsers(Map criteria, String sortBy, String[] fields) throws tcAPIException {
        // Deleted users are excluded by a status condition placed before the criteria clause.
        return resultSet(search(criteria, fields, " and usr.usr_status<>'Deleted'",
                sortBy == null || sortBy.equals("") ? null : new String[] {sortBy}, true));
    }

    @Deprecated
    public tcResultSet findUsersFiltered(Map criteria, String[] fields, int startIndex, int count, String[] sortBy, boolean ascending)
            throws tcAPIException {
        List<Object> params = new ArrayList<Object>();
        String sql = searchSql(criteria, fields, " and usr.usr_status<>'Deleted'", sortBy, ascending, params);
        // The row window runs from startIndex to startIndex plus count, and a negative count is
        // clamped to 0. So start 10 with count 5 gives bounds 10 and 15, and start 10 with count
        // -3 gives 10 and 10.
        return resultSet(query(startIndex, startIndex + Math.max(count, 0), sql, params.toArray()));
    }

    @Deprecated
    public tcResultSet findUsersFiltered(Map criteria, String[] fields) throws tcAPIException {
        return resultSet(search(criteria, fields, " and usr.usr_status<>'Deleted'", null, true));
    }

    public int findUsersFilteredCount(Map criteria, String[] fields) throws tcAPIException {
        List<Object> params = new ArrayList<Object>();
        // The count uses the same from clause, deleted-user filter and criteria clause as
        // searchSql. The count(*) value comes back as text and is parsed to an int.
        String sql = "select count(*) from usr usr left outer join act act on act.act_key=usr.act_key where usr.usr_status<>'Deleted'"
                + where(criteria, params, "usr", "act");
        return Integer.parseInt(value(sql, params.toArray()));
    }

    @Deprecated
    public tcResultSet findAllUsers(Map criteria) throws tcAPIException {
        // Unlike findUsers, no status condition is added, so deleted users are included.
        return resultSet(search(criteria, null, "", null, true));
    }

    @Deprecated
    public tcResultSet findAllUsersFiltered(Map criteria, String[] fields) throws tcAPIException {
        return resultSet(search(criteria, fields, "", null, true));
    }

    public tcResultSet getActiveUsers(Map criteria) throws tcAPIException {
        // Only users whose usr_status is exactly 'Active'.
        return resultSet(search(criteria, null, " and usr.usr_status='Active'", null, true));
    }

    private tcDataSet search(Map criteria, String[] fields, String condition, String[] sortBy, boolean ascending)
            throws tcAPIException {
        List<Object> params = new ArrayList<Object>();
        // searchSql fills params with the criteria's bind values, which are then passed to the
        // query.
        String sql = searchSql(criteria, fields, condition, sortBy, ascending, params);
        return query(sql, params.toArray());
    }

    private String searchSql(Map criteria, String[] fields, String condition, String[] sortBy, boolean ascending,
                             List<Object> params) throws tcAPIException {
        // 'where 1=1' lets the status condition and the criteria clause each start with ' and',
        // whether or not either is empty. For example, the condition " and
        // usr.usr_status<>'Deleted'" with no criteria gives "... where 1=1 and
        // usr.usr_status<>'Deleted'", followed by any order by.
        String select = fields == null || fields.length == 0 ? "usr.*, act.act_name" : selectList(fields, "usr", "act");
        return "select " + select + " from usr usr left outer join act act on act.act_key=usr.act_key where 1=1"
                + condition + where(criteria, params, "usr", "act") + orderBy(sortBy, ascending, "usr", "act");
    }

    public tcResultSet getGroups(long userKey) throws tcAPIException, tcUserNotFoundException {
        // checkUser turns an unknown key into tcUserNotFoundException; without it the query would
        // just return no rows.
        checkUser(userKey);
        return resultSet(GROUPS_OF_USER, userKey);
    }

    /**
     * The groups, direct and inherited, of the users matching the criteria ("Users.Key",
     * "Users.User ID", "Groups.Group Name").
     */
    public tcResultSet getGroups(Map criteria) throws tcAPIException, tcUserNotFoundException {
        // The data object resolves the criteria itself. A null data set, not an empty one, is what
        // signals that no user matched.
        tcDataSet groups = tcUSR.getMemberOf(getDataBase(), criteria);
        if (groups == null) {
            throw new tcUserNotFoundException("No user matches " + criteria);
        }
        return resultSet(groups);
    }

    public tcResultSet getUnAssignedGroups(long userKey) throws tcAPIException, tcUserNotFoundException {
        checkUser(userKey);
        // Groups that have no usg row for this user, ordered by name.
        return resultSet("select ugp.ugp_key, ugp.ugp_name, ugp.ugp_display_name, ugp.ugp_rowver from ugp ugp"
                + " where ugp.ugp_key not in (select usg.ugp_key from usg usg where usg.usr_key=?) order by ugp.ugp_name", userKey);
    }

    /**
     * The objects whose authorizer groups (oba) include a group of the user.
     */
    @Deprecated
    public tcResultSet getObjectAuthorizationPermissions(long userKey) throws tcAPIException, tcUserNotFoundException {
        checkUser(userKey);
        // distinct drops rows repeated by the join over the user's group memberships.
        return resultSet("select distinct obj.obj_key, obj.obj_name, obj.obj_type, oba.ugp_key, oba.oba_priority"
                + " from oba oba, obj obj, usg usg where oba.obj_key=obj.obj_key and oba.ugp_key=usg.ugp_key"
                + " and usg.usr_key=? order by obj.obj_name", userKey);
    }

    @Deprecated
    public tcResultSet getObjects(long userKey) throws tcAPIException, tcUserNotFoundException {
        checkUser(userKey);
        // All provisioned instances of the user in any status, ordered by object name.
        return resultSet(OBJECTS_OF_USER + " order by obj.obj_name", userKey);
    }

    public tcResultSet getObjectsByType(long userKey, String objectType) throws tcAPIException, tcUserNotFoundException {
        checkUser(userKey);
        // Adds an object type filter, bound as the second parameter after the user key.
        return resultSet(OBJECTS_OF_USER + " and obj.obj_type=? order by obj.obj_name", userKey, objectType);
    }

    @Deprecated
    public tcResultSet getObjectsByTypeStatus(long userKey, String objectType, String status)
            throws tcAPIException, tcUserNotFoundException {
        checkUser(userKey);
        // Adds both the type and the status filter; the parameters follow the placeholder order:
        // user key, type, status.
        return resultSet(OBJECTS_OF_USER + " and obj.obj_type=? and ost.ost_status=? order by obj.obj_name",
                userKey, objectType, status);
    }

    /**
     * The logins of the users with the given key, login and status (a blank argument matches
     * any).
     */
    public String[] getUserFromObjectInfo(String userKey, String userLogin, String status) throws tcAPIException {
        // Each non-blank argument adds one condition and one bind value, kept in step; all blank
        // arguments return every login. A non-numeric key throws NumberFormatException. The login
        // is trimmed and upper-cased, so for ('12', ' jdoe ', '') the SQL is 'select usr_login
        // from usr where 1=1 and usr_key=? and usr_login=? order by usr_login' with [12, 'JDOE'].
        List<Object> params = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder("select usr_login from usr where 1=1");
        if (userKey != null && !userKey.trim().equals("")) {
            sql.append(" and usr_key=?");
            params.add(Long.valueOf(userKey.trim()));
        }
        if (userLogin != null && !userLogin.trim().equals("")) {
            sql.append(" and usr_login=?");
            params.add(userLogin.trim().toUpperCase());
        }
        if (status != null && !status.trim().equals("")) {
            sql.append(" and usr_status=?");
            params.add(status.trim());
        }
        return values(sql + " order by usr_login", params.toArray()).toArray(new String[0]);
    }

    public tcResultSet getAvailableObjectsForSelf() throws tcAPIException {
        // The caller's own key is not checked; the one-element array goes straight to
        // availableObjects.
        return availableObjects(new long[] {getCallerKey()}, null);
    }

    public tcResultSet getAvailableObjectsForSelf(Map criteria) throws tcAPIException {
        return availableObjects(new long[] {getCallerKey()}, criteria);
    }

    public tcResultSet getAvailableObjectsForUser(long[] userKeys) throws tcUserNotFoundException, tcAPIException {
        // Same as getAvailableObjects with no criteria.
        return getAvailableObjects(userKeys, null);
    }

    public tcResultSet getAvailableObjects(long[] userKeys) throws tcUserNotFoundException, tcAPIException {
        return getAvailableObjects(userKeys, null);
    }

    public tcResultSet getAvailableObjects(long[] userKeys, Map criteria) throws tcUserNotFoundException, tcAPIException {
        // Every key is checked before any lookup, so one unknown key fails the whole call with
        // tcUserNotFoundException. An empty array checks nothing.
        for (long key : userKeys) {
            checkUser(key);
        }
        return availableObjects(userKeys, criteria);
    }

    private tcResultSet availableObjects(long[] userKeys, Map criteria) throws tcAPIException {
        // Criteria become column-name and value mappings. Names are resolved for the whole key set
        // at once, then each entry's key is looked up in that map. Values become text through
        // String.valueOf, so a null value becomes 'null'. Null or empty criteria pass null rather
        // than an empty array.
        tcMapping[] attributes = null;
        if (criteria != null && !criteria.isEmpty()) {
            Map<String, String> names = columns(criteria.keySet());
            attributes = new tcMapping[criteria.size()];
            int n = 0;
            for (Iterator i = criteria.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                attributes[n++] = new tcMapping(names.get(e.getKey().toString()), String.valueOf(e.getValue()));
            }
        }
        try {
            // Any failure of the lookup is wrapped as a tcAPIException under the name
            // getAvailableObjects.
            return resultSet(tcUSR.getAvailableObjects(getDataBase(), userKeys, attributes));
        } catch (Exception e) {
            throw apiException("getAvailableObjects", e);
        }
    }

    @Deprecated
    public tcResultSet getMenuListForSelf() throws tcAPIException {
        return menuList(getCallerKey());
    }

    @Deprecated
    public tcResultSet getMenuList(long userKey) throws tcUserNotFoundException, tcAPIException {
        checkUser(userKey);
        return menuList(userKey);
    }

    /**
     * A null data set from tcUSR signals failure and becomes a tcAPIException with a fixed
     * message.
     */
    private tcResultSet menuList(long userKey) throws tcAPIException {
        tcDataSet menus = tcUSR.getMenuList(getDataBase(), userKey);
        if (menus == null) {
            throw new tcAPIException("Error occurred while getting list of menus");
        }
        return resultSet(menus);
    }

    /**
     * The decoded value's entries of the lookup (lookup code, decode).
     */
    public tcResultSet getEncodedValue(String lookupCode, String decodedValue) throws tcAPIException {
        // The lookup code and the decoded value are both bound as parameters. Several rows come
        // back when the lookup holds the same decoded text more than once.
        return resultSet("select lkv.lkv_key, lkv.lkv_encoded, lkv.lkv_decoded from lkv lkv, lku lku"
                + " where lkv.lku_key=lku.lku_key and lku.lku_type_string_key=? and lkv.lkv_decoded=?", lookupCode, decodedValue);
    }

    // ------------------------------------------------------------------ provisioning

    @Deprecated
    public long provisionObject(long userKey, long objectKey)
            throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcUserNotFoundException {
        // Provisions without allowing multiple instances and returns the new oiu key parsed from
        // ResourceData. A null or non-numeric key string makes Long.parseLong throw.
        return Long.parseLong(provisionResource(userKey, objectKey).getOiuKey());
    }

    /**
     * With pbAllowMultiple the object is provisioned even when the user already holds an instance
     * of it.
     */
    @Deprecated
    public long provisionObject(long userKey, long objectKey, boolean allowMultiple)
            throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcUserNotFoundException {
        return Long.parseLong(provisionResource(userKey, objectKey, allowMultiple).getOiuKey());
    }

    @Deprecated
    public ResourceData provisionResource(long userKey, long objectKey)
            throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcUserNotFoundException {
        return provisionResource(userKey, objectKey, false);
    }

    @Deprecated
    public ResourceData provisionResource(long userKey, long objectKey, boolean allowMultiple)
            throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcUserNotFoundException {
        // With allowMultiple false, the single-instance rule is checked first, and
        // canResourceBeProvisioned also checks the user and object. With allowMultiple true that
        // check is skipped, so the key checks below are what catch an unknown user or object.
        if (!allowMultiple && !canResourceBeProvisioned(userKey, objectKey)) {
            throw new tcProvisioningNotAllowedException("Object " + objectKey + " cannot be provisioned to user " + userKey);
        }
        checkUser(userKey);
        checkObject(objectKey);
        // Null keys and empty row versions mark new records, with the object and user keys passed
        // as strings. After the save, obi_key and oiu_key are read back from the same data object
        // into ResourceData.
        tcUserProvisionObject provisioning = new tcUserProvisionObject(getDataBase(), null, null,
                String.valueOf(objectKey), String.valueOf(userKey), new byte[0], new byte[0]);
        saveAudited(provisioning, "provisionResource");
        ResourceData data = new ResourceData();
        data.setObiKey(provisioning.getString("obi_key"));
        data.setOiuKey(provisioning.getString("oiu_key"));
        return data;
    }

    /**
     * False when the object allows one instance per user and the user holds one that is not
     * revoked.
     */
    @Deprecated
    public boolean canResourceBeProvisioned(long userKey, long objectKey)
            throws tcAPIException, tcUserNotFoundException, tcObjectNotFoundException {
        checkUser(userKey);
        // checkObject proves the object exists and returns its allow-multiple flag. Only the exact
        // text '1' allows another instance.
        String allowMultiple = checkObject(objectKey);
        if ("1".equals(allowMultiple)) {
            return true;
        }
        // Otherwise any instance of this object held by the user in a status other than 'Revoked'
        // blocks provisioning.
        return !exists("select oiu.oiu_key from oiu oiu, obi obi, ost ost where oiu.obi_key=obi.obi_key and oiu.ost_key=ost.ost_key"
                + " and oiu.usr_key=? and obi.obj_key=? and ost.ost_status<>'Revoked'", userKey, objectKey);
    }

    @Deprecated
    public void revokeObject(long userKey, long objectInstanceKey)
            throws tcAPIException, tcObjectNotFoundException, tcRevocationNotAllowedException, tcUserNotFoundException {
        // getInstance with the user key confirms the instance belongs to that user. A refused
        // revoke (false) becomes tcRevocationNotAllowedException with the data object's message.
        tcOIU instance = getInstance(userKey, objectInstanceKey);
        if (!instance.revokeObjectInstance()) {
            throw new tcRevocationNotAllowedException(dataObjectException(instance, "revokeObject").getMessage());
        }
    }

    @Deprecated
    public void revokeObjects(long userKey, long[] objectInstanceKeys)
            throws tcAPIException, tcObjectNotFoundException, tcRevocationNotAllowedException, tcUserNotFoundException, tcBulkException {
        // The user key is copied into a final local so the anonymous KeyOperation can capture it.
        // Each instance key is then revoked in turn.
        final long user = userKey;
        bulk(objectInstanceKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                revokeObject(user, key);
            }
        });
    }

    @Deprecated
    public void enableAppForUser(long objectInstanceKey, long userKey)
            throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException {
        tcOIU instance = getInstance(userKey, objectInstanceKey);
        if (!instance.enableObjectInstance()) {
            throw dataObjectException(instance, "enableAppForUser");
        }
    }

    @Deprecated
    public void enableAppsForUser(long userKey, long[] objectInstanceKeys)
            throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException {
        final long user = userKey;
        bulk(objectInstanceKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                // enableAppForUser takes the instance key first and the user key second, the
                // reverse of this method's parameters.
                enableAppForUser(key, user);
            }
        });
    }

    @Deprecated
    public void disableAppForUser(long objectInstanceKey, long userKey)
            throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException {
        tcOIU instance = getInstance(userKey, objectInstanceKey);
        if (!instance.disableObjectInstance()) {
            throw dataObjectException(instance, "disableAppForUser");
        }
    }

    @Deprecated
    public void disableAppsForUser(long userKey, long[] objectInstanceKeys)
            throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException {
        final long user = userKey;
        bulk(objectInstanceKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                // Same reversed argument order as in enableAppsForUser.
                disableAppForUser(key, user);
            }
        });
    }

    /**
     * Moves the account (oiu) and its process instance to another user; with pbServiceAccount the
     * account becomes a service account.
     */
    public void relinkAccount(long objectInstanceKey, long targetUserKey, boolean serviceAccount) throws tcAPIException {
        // The instance is looked up without an owner check. Only the target user's existence is
        // checked, and a missing user raises a plain tcAPIException rather than
        // tcUserNotFoundException.
        tcOIU instance = getInstance(objectInstanceKey);
        if (!exists("select usr_key from usr where usr_key=?", targetUserKey)) {
            throw new tcAPIException("User not found: " + targetUserKey);
        }
        instance.setLong("usr_key", targetUserKey);
        // A false flag leaves oiu_serviceaccount as it was; this method never clears it.
        if (serviceAccount) {
            instance.setString("oiu_serviceaccount", "1");
        }
        // The oiu row is saved first, then the orc row is pointed at the same user, using the orc
        // key read from the instance. If the save throws, orc is left unchanged.
        save(instance);
        update("update orc set usr_key=? where orc_key=?", targetUserKey, instance.getLong("orc_key"));
    }

    /**
     * Moves a service account to another user.
     */
    public void moveServiceAccount(long objectInstanceKey, long targetUserKey) throws tcAPIException {
        tcOIU instance = getInstance(objectInstanceKey);
        // Only an instance whose flag is exactly '1' may be moved this way. The move passes true,
        // so the flag stays set.
        if (!"1".equals(instance.getString("oiu_serviceaccount"))) {
            throw new tcAPIException("Object instance " + objectInstanceKey + " is not a service account");
        }
        relinkAccount(objectInstanceKey, targetUserKey, true);
    }

    public void changeToServiceAccount(long objectInstanceKey) throws tcAPIException {
        // Sets the flag to '1' and saves, with no owner check.
        tcOIU instance = getInstance(objectInstanceKey);
        instance.setString("oiu_serviceaccount", "1");
        save(instance);
    }

    public void changeFromServiceAccount(long objectInstanceKey) throws tcAPIException {
        tcOIU instance = getInstance(objectInstanceKey);
        instance.setString("oiu_serviceaccount", "0");
        save(instance);
    }

    // ------------------------------------------------------------------ proxies

    public tcResultSet getProxyDetails(long userKey) throws tcAPIException, tcUserNotFoundException {
        checkUser(userKey);
        // Proxies the user has defined (pxd_orig_usr_key), oldest start date first.
        return resultSet(PROXIES + " and pxd.pxd_orig_usr_key=? order by pxd.pxd_start_date", userKey);
    }

    /**
     * The proxies matching the criteria (codes or pxd/usr columns), with the given fields.
     */
    public tcResultSet getProxyList(Map criteria, String[] fields) throws tcUserNotFoundException, tcAPIException {
        List<Object> params = new ArrayList<Object>();
        // With no fields the whole PROXIES text is used. Otherwise its first 7 characters, 'select
        // ', are kept, the field list is put in, and everything from the first ' from ' on is
        // appended, join condition included. The criteria clause follows the join condition, and
        // the order by comes last.
        String select = fields == null || fields.length == 0 ? PROXIES
                : PROXIES.substring(0, 7) + selectList(fields, "pxd", "usr") + PROXIES.substring(PROXIES.indexOf(" from "));
        return resultSet(select + where(criteria, params, "pxd", "usr") + " order by pxd.pxd_start_date", params.toArray());
    }

    /**
     * The users the user stands in for now.
     */
    public tcResultSet getProxiedUser(long userKey) throws tcAPIException, tcUserNotFoundException {
        checkUser(userKey);
        try {
            // The proxied-user keys come from subquery text built by tcPXD for this key and
            // embedded in an in clause, so this query has no bind parameters. A tcAPIException
            // from the build passes through unchanged; other failures are wrapped.
            return resultSet(USER_QUERY + " where usr.usr_key in (" + tcPXD.getCurrentProxiedUsersQuery(String.valueOf(userKey), getDataBase()) + ")");
        } catch (tcAPIException e) {
            throw e;
        } catch (Exception e) {
            throw apiException("getProxiedUser", e);
        }
    }

    @Deprecated
    public long setProxyForUser(long userKey, long proxyKey, Date startDate, Date endDate)
            throws tcAPIException, tcUserNotFoundException, tcRecursiveProxyException {
        // Both the user and the proxy user must exist before a proxy row is built.
        checkUser(userKey);
        checkUser(proxyKey);
        // A null key with an empty row version makes a new pxd row. Its key is read back after
        // saveProxy succeeds.
        tcPXD proxy = new tcPXD(getDataBase(), null, new byte[0]);
        proxy.setLong("pxd_orig_usr_key", userKey);
        proxy.setLong("pxd_proxy_key", proxyKey);
        setDate(proxy, "pxd_start_date", startDate);
        setDate(proxy, "pxd_end_date", endDate);
        saveProxy(proxy, "setProxyForUser");
        return proxy.getLong("pxd_key");
    }

    /**
     * Changes the user's current proxy: the map holds the proxy key and dates (codes or pxd
     * columns).
     */
    @Deprecated
    public void updateProxyForUser(long userKey, Map attributes)
            throws tcAPIException, tcUserNotFoundException, tcRecursiveProxyException {
        checkUser(userKey);
        // The query orders by start date descending, so the newest proxy comes first. If no row is
        // found, the user has no proxy and the call fails with tcAPIException.
        String proxyKey = value("select pxd_key from pxd where pxd_orig_usr_key=? order by pxd_start_date desc", userKey);
        if (proxyKey == null) {
            throw new tcAPIException("No proxy defined for user " + userKey);
        }
        tcPXD proxy = new tcPXD(getDataBase(), proxyKey, new byte[0]);
        try {
            // A bad attribute name is reported as tcAPIException, since this method does not
            // declare tcInvalidAttributeException.
            setValues(proxy, columnValues(attributes), "pxd_key");
        } catch (tcInvalidAttributeException e) {
            throw new tcAPIException(e.getMessage());
        }
        saveProxy(proxy, "updateProxyForUser");
    }

    @Deprecated
    public void deleteProxies(long userKey) throws tcAPIException, tcUserNotFoundException {
        checkUser(userKey);
        // Every proxy the user defined is deleted one at a time. With none, nothing happens and no
        // error is raised.
        for (String key : values("select pxd_key from pxd where pxd_orig_usr_key=?", userKey)) {
            delete(new tcPXD(getDataBase(), key, new byte[0]));
        }
    }

    @Deprecated
    public void deleteProxy(long userKey, long proxyKey) throws tcAPIException, tcUserNotFoundException {
        checkUser(userKey);
        // Selecting by both keys ensures the proxy belongs to this user; a proxy key of another
        // user is treated as not found.
        String key = value("select pxd_key from pxd where pxd_orig_usr_key=? and pxd_key=?", userKey, proxyKey);
        if (key == null) {
            throw new tcAPIException("No proxy " + proxyKey + " for user " + userKey);
        }
        delete(new tcPXD(getDataBase(), key, new byte[0]));
    }

    private void saveProxy(tcPXD proxy, String method) throws tcAPIException, tcRecursiveProxyException {
        // A failed save that carries the text 'recursive proxy' raises tcRecursiveProxyException.
        // Any other failure becomes a generic data object exception.
        if (!proxy.save()) {
            if (hasError(proxy, null, "recursive proxy")) {
                throw new tcRecursiveProxyException(dataObjectException(proxy, method).getMessage());
            }
            throw dataObjectException(proxy, method);
        }
    }

    private static void setDate(tcPXD proxy, String column, Date date) {
        // A null date sets the column null rather than storing a value.
        if (date == null) {
            proxy.setNull(column, true);
        } else {
            // The Date's millisecond value is carried over exactly into the Timestamp.
            proxy.setTimestamp(column, new java.sql.Timestamp(date.getTime()));
        }
    }

    // ------------------------------------------------------------------ helpers

    private tcUSR getUser(long userKey) throws tcAPIException, tcUserNotFoundException {
        // Plain load, not in password-change mode.
        return getUser(userKey, false);
    }

    /**
     * The user; with passwordChange, a password set is checked against the user's policy and kept
     * in the history.
     */
    private tcUSR getUser(long userKey, boolean passwordChange) throws tcAPIException, tcUserNotFoundException {
        // The key is checked first, so an unknown key gives tcUserNotFoundException before any
        // data object is built.
        checkUser(userKey);
        return new tcUSR(getDataBase(), String.valueOf(userKey), new byte[0], passwordChange);
    }

    private void checkUser(long userKey) throws tcAPIException, tcUserNotFoundException {
        // The data object does the lookup; a false answer becomes the interface's not-found
        // exception.
        if (!tcUSR.isUserKeyValid(getDataBase(), userKey)) {
            throw new tcUserNotFoundException("User not found: " + userKey);
        }
    }

    private tcUSR getSelf() throws tcAPIException {
        // Loads the caller in password-change mode, with no key check, for changePasswordforSelf.
        return new tcUSR(getDataBase(), String.valueOf(getCallerKey()), new byte[0], true);
    }

    private String getSelfLogin() throws tcAPIException {
        // The caller's login, read from usr by key. Challenge answers in the service are keyed by
        // it.
        return value("select usr_login from usr where usr_key=?", getCallerKey());
    }

    /**
     * The object's "allow multiple" flag.
     */
    private String checkObject(long objectKey) throws tcAPIException, tcObjectNotFoundException {
        // Zero rows means no such object. Otherwise the flag is read from the data set as text,
        // and read failures are wrapped as tcAPIException.
        tcDataSet ds = query("select obj_allow_multiple from obj where obj_key=?", objectKey);
        if (ds.getRowCount() == 0) {
            throw new tcObjectNotFoundException("Object not found: " + objectKey);
        }
        try {
            return ds.getString("obj_allow_multiple");
        } catch (Exception e) {
            throw apiException("checkObject", e);
        }
    }

    private tcOIU getInstance(long userKey, long objectInstanceKey)
            throws tcAPIException, tcObjectNotFoundException, tcUserNotFoundException {
        checkUser(userKey);
        // Checks both that the instance exists and that its usr_key is this user, so an instance
        // held by another user reads as not found.
        if (!exists("select oiu_key from oiu where oiu_key=? and usr_key=?", objectInstanceKey, userKey)) {
            throw new tcObjectNotFoundException("Object instance " + objectInstanceKey + " not provisioned to user " + userKey);
        }
        return new tcOIU(getDataBase(), String.valueOf(objectInstanceKey), new byte[0]);
    }

    private tcOIU getInstance(long objectInstanceKey) throws tcAPIException {
        // Checks existence only, with no owner check, for the methods that move or reflag an
        // instance whatever its user.
        if (!exists("select oiu_key from oiu where oiu_key=?", objectInstanceKey)) {
            throw new tcAPIException("Object instance not found: " + objectInstanceKey);
        }
        return new tcOIU(getDataBase(), String.valueOf(objectInstanceKey), new byte[0]);
    }

    /**
     * A result set row whose row version differs from the stored one is stale.
     */
    static void checkRowVersion(tcResultSet poResultSet, String psColumn, byte[] paStored)
            throws tcAPIException, tcStaleDataUpdateException {
        byte[] given;
        try {
            // When the row cannot supply the column, getByteArrayValue throws and the check is
            // skipped rather than failing the update.
            given = poResultSet.getByteArrayValue(psColumn);
        } catch (Exception e) {
            return;
        }
        // A null or empty version from the caller also skips the check. Otherwise the bytes must
        // match exactly; given {0,1} against stored {0,2} raises tcStaleDataUpdateException.
        if (given != null && given.length > 0 && !Arrays.equals(given, paStored)) {
            throw new tcStaleDataUpdateException("The record was changed since it was read");
        }
    }
}
