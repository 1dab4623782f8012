/*
 * Implements EventMgmtService as parameterized SQL run through IdentityStore, with all helpers
 * static and no instance state. search and getSearchCount share where(), which turns criteria into
 * placeholders through the COLUMNS map, and the query helpers turn rows into Role, User, Account
 * and similar objects. Each single-event action follows one order: call ReconOperationsService or
 * ReconOperationsServiceImpl, run failed() to raise the event's note if it now has a failure
 * status, update RE_NOTE and RE_MODIFY, then write a history entry with the event's current
 * status. query() wraps SQL errors unchecked, while update() wraps them in the checked
 * EventManagementException.
 */
package oracle.iam.reconciliation.impl;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import Thor.API.Exceptions.tcAPIException;

import oracle.iam.identity.utils.IdentityStore;
import oracle.iam.platform.Platform;
import oracle.iam.reconciliation.api.EventMgmtService;
import oracle.iam.reconciliation.api.ReconOperationsService;
import oracle.iam.reconciliation.exception.EventManagementException;
import oracle.iam.reconciliation.vo.Account;
import oracle.iam.reconciliation.vo.EventConstants;
import oracle.iam.reconciliation.vo.Organization;
import oracle.iam.reconciliation.vo.ReconEvent;
import oracle.iam.reconciliation.vo.ReconEventData;
import oracle.iam.reconciliation.vo.ReconSearchCriteria;
import oracle.iam.reconciliation.vo.Role;
import oracle.iam.reconciliation.vo.RoleHierarchy;
import oracle.iam.reconciliation.vo.RoleMember;
import oracle.iam.reconciliation.vo.User;

/**
 * Management of the reconciliation events of RECON_EVENTS: searching them and acting on them in
 * bulk (retry, re-evaluate, close) and one at a time (linking to a user or an account). Processing
 * is the reconciliation operations service's (ReconOperationsServiceImpl): it matches and applies
 * an event in one step. The users, accounts, roles, role members, role hierarchies and
 * organizations an event matched are those of its match tables (RECON_USER_MATCH,
 * RECON_ACCOUNT_MATCH, RECON_ROLE_MATCH, RECON_ROLE_MEMBER_MATCH, RECON_ROLE_HIERARCHY_MATCH,
 * RECON_ORG_MATCH), those it is linked to those of its USR_KEY, ORC_KEY, UGP_KEY (with
 * PARENT_UGP_KEY for a hierarchy) and ACT_KEY. Each action is added to the event's history
 * (RECON_HISTORY).
 */
public class EventMgmtServiceImpl implements EventMgmtService {

    /** Event parameter name (EventConstants) -> column of RECON_EVENTS. */
    static final Map<String, String> COLUMNS = new LinkedHashMap<String, String>();
    static {
        // Insertion order is kept, and it fixes the order in which search copies columns into each
        // ReconEvent. These keys are also the only attribute names that where() and search's
        // ordering accept.
        COLUMNS.put(EventConstants.RECON_EVENT_KEY, "RE_KEY");
        COLUMNS.put(EventConstants.EVENT_BATCH_ID, "RB_KEY");
        COLUMNS.put(EventConstants.RECON_EVENT_PROFILENAME, "RE_PROFILE_NAME");
        COLUMNS.put(EventConstants.RECON_EVENT_ENTITYTYPE, "RE_ENTITY_TYPE");
        COLUMNS.put(EventConstants.RECON_EVENT_CHGTYPE, "RE_CHANGE_TYPE");
        COLUMNS.put(EventConstants.RECON_EVENT_STATUS, "RE_STATUS");
        COLUMNS.put(EventConstants.RECON_RETRY_COUNT, "RE_CURR_RETRY_CNT");
        COLUMNS.put(EventConstants.RECON_EVENT_LINK_SRC, "RE_LINK_SOURCE");
        COLUMNS.put(EventConstants.RECON_EVENT_USRKEY, "USR_KEY");
        COLUMNS.put(EventConstants.RECON_EVENT_CREATETIMESTMP, "RE_CREATE");
        COLUMNS.put(EventConstants.RECON_EVENT_MODIFYTIMESTMP, "RE_MODIFY");
    }

    /**
     * The three placeholders are bound in order to the deletion change type (which is excluded),
     * create failure and update failure. Only events with a positive retry count qualify.
     */
    private static final String RETRYABLE = "RE_CURR_RETRY_CNT > 0 AND RE_CHANGE_TYPE <> ? AND RE_STATUS IN (?, ?)";

    // ---------------------------------------------------------------- search

    /**
     * The events that meet the criteria, ordered by the named event attributes (else by key),
     * from row startRow (0 first) on, at most pageSize of them (all when pageSize is not positive).
     */
    public List search(ReconSearchCriteria criteria, Vector orderBy, boolean ascending, int startRow, int pageSize) {
        // Placeholder values are collected in the same order that where() and the paging clause
        // add their question marks to the SQL text.
        List<Object> args = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder("SELECT * FROM RECON_EVENTS").append(where(criteria, args)).append(" ORDER BY ");
        List<String> order = new ArrayList<String>();
        if (orderBy != null) {
            for (Object name : orderBy) {
                // Only mapped column names reach the SQL text, and unknown names are ignored
                // without error. A name given twice adds its column twice, which changes nothing
                // in the result.
                if (COLUMNS.containsKey(name)) {
                    order.add(COLUMNS.get(name) + (ascending ? " ASC" : " DESC"));
                }
            }
        }
        // RE_KEY always ends the ordering so that rows with equal sort values keep a stable order
        // across pages. For example, orderBy [status] with ascending true gives ORDER BY RE_STATUS
        // ASC, RE_KEY ASC.
        order.add("RE_KEY" + (ascending ? " ASC" : " DESC"));
        sql.append(String.join(", ", order));
        // A negative startRow is clamped to 0. With startRow 20 and pageSize 10, rows 21 to 30 of
        // the ordering are returned.
        if (pageSize > 0) {
            sql.append(" OFFSET ? ROWS FETCH NEXT ? ROWS ONLY");
            args.add(Math.max(startRow, 0));
            args.add(pageSize);
        }
        List<ReconEvent> events = new ArrayList<ReconEvent>();
        for (Map<String, Object> row : query(sql.toString(), args.toArray())) {
            ReconEvent event = new ReconEvent();
            // Every COLUMNS attribute is set, including those with a null value, so each event
            // carries the same set of names.
            for (Map.Entry<String, String> column : COLUMNS.entrySet()) {
                event.setAttribute(column.getKey(), row.get(column.getValue()));
            }
            // RE_NOTE and RE_ASSIGNEE are copied but are not in COLUMNS, so they cannot be
            // filtered or sorted on.
            event.setAttribute("reNote", row.get("RE_NOTE"));
            event.setAttribute(EventConstants.RECON_EVENT_ASSIGNEDUSRNAME, row.get("RE_ASSIGNEE"));
            events.add(event);
        }
        return events;
    }

    public long getSearchCount(ReconSearchCriteria criteria) {
        List<Object> args = new ArrayList<Object>();
        String sql = "SELECT COUNT(*) AS CNT FROM RECON_EVENTS" + where(criteria, args);
        // COUNT(*) always yields exactly one row. Casting to Number accepts whichever numeric type
        // the driver returns for it.
        return ((Number) query(sql, args.toArray()).get(0).get("CNT")).longValue();
    }

    /**
     * Returns either an empty string or a clause that starts with " WHERE ", ready to append after
     * the table name. Its values are appended to args.
     */
    private static String where(ReconSearchCriteria criteria, List<Object> args) {
        StringBuilder where = new StringBuilder();
        if (criteria == null) {
            return "";
        }
        // Placeholders follow the iteration order of the criteria map, and the value is added in
        // the same step, so conditions and arguments line up. Both time bounds are inclusive on
        // RE_CREATE.
        for (Map.Entry<String, Object> e : criteria.getExpressions().entrySet()) {
            String condition;
            if (EventConstants.RECON_EVENT_SRCH_STARTTIME.equals(e.getKey())) {
                condition = "RE_CREATE >= ?";
            } else if (EventConstants.RECON_EVENT_SRCH_ENDTIME.equals(e.getKey())) {
                condition = "RE_CREATE <= ?";
            } else if (COLUMNS.containsKey(e.getKey())) {
                condition = COLUMNS.get(e.getKey()) + " = ?";
            } else {
                // A key that is neither a time bound nor a mapped attribute fails fast, with the
                // key as the message.
                throw new IllegalArgumentException(e.getKey());
            }
            where.append(where.length() == 0 ? " WHERE " : " AND ").append(condition);
            Object value = e.getValue();
            // A plain java.util.Date is rebound as a Timestamp with the same milliseconds, so the
            // time of day takes part in the comparison. A null value binds as NULL, and "= NULL"
            // matches no row in SQL.
            args.add(value instanceof java.util.Date && !(value instanceof Timestamp)
                     ? new Timestamp(((java.util.Date) value).getTime()) : value);
        }
        return where.toString();
    }

    // ---------------------------------------------------------------- actions

    public void performBulkAction(String action, HashMap params, List eventKeys) throws EventManagementException {
        // A null params map gives a null comment. A reason stored under the key that is not a
        // String fails the cast.
        performBulkAction(action, params, eventKeys,
                          params == null ? null : (String) params.get(EventConstants.RECON_ACTION_PRM_REASON));
    }

    /**
     * Acts on the events given, or, for a retry with none given, on every event that may be
     * retried: a failed creation or update, not a deletion, with retries left. A retry takes one
     * from the event's retries and processes it again; a re-evaluation processes it again; closing
     * ends it. The comment becomes the event's note.
     */
    public void performBulkAction(String action, HashMap params, List eventKeys, String comment)
            throws EventManagementException {
        // Starts empty, so a reevaluate or close action with null eventKeys acts on nothing.
        List<Long> keys = new ArrayList<Long>();
        // A retry always queries for retryable events, even when keys are given. Given keys that
        // are not retryable are dropped silently.
        if (EventConstants.RECON_EVENT_ACTION_RETRY.equals(action)) {
            StringBuilder sql = new StringBuilder("SELECT RE_KEY FROM RECON_EVENTS WHERE " + RETRYABLE);
            // Copied into an ArrayList because List.of gives a fixed list, and event keys are
            // appended to it below.
            List<Object> args = new ArrayList<Object>(List.of(EventConstants.RECON_EVENT_DEL_CHGTYPE,
                EventConstants.STATUS_CREATE_FAILURE, EventConstants.STATUS_UPDATE_FAILURE));
            if (eventKeys != null) {
                // The leading NULL keeps the SQL valid when the list is empty: "IN (NULL)" matches
                // no row, so an empty list retries nothing. Keys [5, 7] give "IN (NULL, ?, ?)".
                sql.append(" AND RE_KEY IN (NULL");
                for (Long key : toKeys(eventKeys)) {
                    sql.append(", ?");
                    args.add(key);
                }
                sql.append(")");
            }
            for (Map<String, Object> row : query(sql.append(" ORDER BY RE_KEY").toString(), args.toArray())) {
                keys.add(((Number) row.get("RE_KEY")).longValue());
            }
        } else if (eventKeys != null) {
            // Keys are used as given, without checking that the events exist.
            keys = toKeys(eventKeys);
        }
        // Looked up once and reused for every key in the loop.
        ReconOperationsService recon = Platform.getService(ReconOperationsService.class);
        // Events are handled one at a time. An exception ends the loop, so later keys are left
        // untouched while earlier ones stay acted on. An unknown action raises only once there is
        // at least one key.
        for (Long key : keys) {
            try {
                if (EventConstants.RECON_EVENT_ACTION_RETRY.equals(action)) {
                    // The count is lowered by one inside the UPDATE itself. The retry status and
                    // note are written before processing starts, so the history's retry entry
                    // comes first.
                    update("UPDATE RECON_EVENTS SET RE_STATUS = ?, RE_CURR_RETRY_CNT = RE_CURR_RETRY_CNT - 1, RE_NOTE = ?,"
                           + " RE_MODIFY = ? WHERE RE_KEY = ?", EventConstants.STATUS_EVENT_RETRY, comment, now(), key);
                    ReconOperationsServiceImpl.history(key, EventConstants.ACTION_LOG_SYSTEM_EVTRETRY,
                                                       EventConstants.STATUS_EVENT_RETRY, comment);
                    recon.processReconciliationEvent(key);
                } else if (EventConstants.RECON_EVENT_ACTION_REEVAL.equals(action)) {
                    update("UPDATE RECON_EVENTS SET RE_STATUS = ?, RE_NOTE = ?, RE_MODIFY = ? WHERE RE_KEY = ?",
                           EventConstants.STATUS_EVENT_REEVAL, comment, now(), key);
                    ReconOperationsServiceImpl.history(key, EventConstants.ACTION_LOG_UI_EVTREEVAL,
                                                       EventConstants.STATUS_EVENT_REEVAL, comment);
                    recon.processReconciliationEvent(key);
                } else if (EventConstants.RECON_EVENT_ACTION_CLOSE.equals(action)) {
                    new ReconOperationsServiceImpl().setStatus(key, EventConstants.STATUS_DISCARD_MANUAL, comment);
                } else {
                    // EventManagementException is not a tcAPIException, so the catch below lets it
                    // pass unchanged.
                    throw new EventManagementException(action);
                }
            } catch (tcAPIException e) {
                throw new EventManagementException(e.getMessage(), e);
            }
        }
    }

    /**
     * Assigns the event to the user (userKey) or, without one, the group (groupKey) named assignee;
     * false when there is no such event, user or group.
     */
    public boolean assignEvent(long eventKey, String assignee, long userKey, long groupKey) {
        // A positive userKey wins: the group is then neither checked nor stored. If both keys are
        // 0 or less, the result is false without any query.
        boolean exists = userKey > 0 ? !query("SELECT USR_KEY FROM USR WHERE USR_KEY = ?", userKey).isEmpty()
            : groupKey > 0 && !query("SELECT UGP_KEY FROM UGP WHERE UGP_KEY = ?", groupKey).isEmpty();
        try {
            // Short-circuiting skips the UPDATE when the assignee does not exist. An update count
            // of 0 means no event has that key.
            if (!exists || IdentityStore.execute("UPDATE RECON_EVENTS SET RE_ASSIGNEE = ?, RE_ASSIGNED_USR_KEY = ?,"
                    + " RE_ASSIGNED_UGP_KEY = ?, RE_MODIFY = ? WHERE RE_KEY = ?", assignee, userKey > 0 ? userKey : null,
                    userKey > 0 ? null : groupKey, now(), eventKey) == 0) {
                return false;
            }
            // Records the status the event already has, with the assignee as the note.
            ReconOperationsServiceImpl.history(eventKey, EventConstants.ACTION_LOG_UI_ASSGNUSR, status(eventKey), assignee);
            return true;
        } catch (SQLException | tcAPIException e) {
            // The method declares no checked exception, so SQL and API failures become unchecked.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void establishLink(long eventKey, long userKey, String linkSource, String comment) throws EventManagementException {
        // Passes a null action date.
        establishUserLink(eventKey, userKey, linkSource, comment, null);
    }

    public void establishUserLink(long eventKey, long userKey, String linkSource, String comment, String actionDate)
            throws EventManagementException {
        try {
            // The link is made first. Only if the event then has no failure status are the link
            // source and note written.
            Platform.getService(ReconOperationsService.class).linkEventToUser(eventKey, userKey);
            // When the link left the event failed, the history gets this action and the exception
            // carries RE_NOTE, so the update below is skipped.
            failed(eventKey, EventConstants.ACTION_LOG_UI_EVTADHOCLNK, comment);
            // A null linkSource is recorded as the UI link source.
            update("UPDATE RECON_EVENTS SET RE_LINK_SOURCE = ?, RE_NOTE = ?, RE_MODIFY = ? WHERE RE_KEY = ?",
                   linkSource == null ? EventConstants.LINKSRC_UI : linkSource, comment, now(), eventKey);
            ReconOperationsServiceImpl.history(eventKey, EventConstants.ACTION_LOG_UI_EVTADHOCLNK, status(eventKey), comment);
        } catch (EventManagementException e) {
            throw e;
        } catch (Exception e) {
            throw new EventManagementException(e.getMessage(), e);
        }
    }

    public void establishAccountLink(long eventKey, long accountKey, String linkSource, String comment, String actionDate)
            throws EventManagementException {
        try {
            // Follows the same order and error handling as establishUserLink.
            Platform.getService(ReconOperationsService.class).linkEventToResourceInstanceForUser(eventKey, accountKey);
            failed(eventKey, EventConstants.ACTION_LOG_UI_EVTADHOCLNK, comment);
            update("UPDATE RECON_EVENTS SET RE_LINK_SOURCE = ?, RE_NOTE = ?, RE_MODIFY = ? WHERE RE_KEY = ?",
                   linkSource == null ? EventConstants.LINKSRC_UI : linkSource, comment, now(), eventKey);
            ReconOperationsServiceImpl.history(eventKey, EventConstants.ACTION_LOG_UI_EVTADHOCLNK, status(eventKey), comment);
        } catch (EventManagementException e) {
            throw e;
        } catch (Exception e) {
            throw new EventManagementException(e.getMessage(), e);
        }
    }

    /**
     * Applies the event of a user that matched nobody: processing creates the user.
     */
    public void createUser(long eventKey, String linkSource, String comment, String actionDate) throws EventManagementException {
        try {
            // Only tcAPIException is wrapped here. An EventManagementException from failed() or
            // update passes out as declared.
            Platform.getService(ReconOperationsService.class).processReconciliationEvent(eventKey);
            failed(eventKey, EventConstants.AUTH_CREATEUSR, comment);
            update("UPDATE RECON_EVENTS SET RE_NOTE = ?, RE_MODIFY = ? WHERE RE_KEY = ?", comment, now(), eventKey);
            ReconOperationsServiceImpl.history(eventKey, EventConstants.AUTH_CREATEUSR, status(eventKey), comment);
        } catch (tcAPIException e) {
            throw new EventManagementException(e.getMessage(), e);
        }
    }

    /**
     * Gives the user the account of an account event (as reconciliation does for the one user its
     * rule finds), linked by hand; a service account is made one.
     */
    public void createAccount(long eventKey, long userKey, String linkSource, String comment, String actionDate,
                              String accountType, boolean serviceAccount) throws EventManagementException {
        try {
            // Checked first, so no account is created for a missing user. userKey 42 with no USR
            // row gives the message "No user 42".
            if (query("SELECT USR_KEY FROM USR WHERE USR_KEY = ?", userKey).isEmpty()) {
                throw new EventManagementException("No user " + userKey);
            }
            new ReconOperationsServiceImpl().createAccount(eventKey, userKey, linkSource == null ? EventConstants.LINKSRC_UI : linkSource);
            failed(eventKey, EventConstants.AUTH_CREATEACT, comment);
            update("UPDATE RECON_EVENTS SET RE_NOTE = ?, RE_MODIFY = ? WHERE RE_KEY = ?", comment, now(), eventKey);
            ReconOperationsServiceImpl.history(eventKey, EventConstants.AUTH_CREATEACT, status(eventKey), comment);
            // The account row is found through the ORC_KEY the event holds after creation. If
            // there is no such row, nothing is converted even when serviceAccount is true, and
            // only the first row is used.
            List<Map<String, Object>> account = query("SELECT OIU.OIU_KEY FROM OIU JOIN RECON_EVENTS E ON E.ORC_KEY = OIU.ORC_KEY"
                                                      + " WHERE E.RE_KEY = ?", eventKey);
            if (serviceAccount && !account.isEmpty()) {
                Platform.getService(Thor.API.Operations.tcUserOperationsIntf.class)
                    .changeToServiceAccount(((Number) account.get(0).get("OIU_KEY")).longValue());
            }
        } catch (EventManagementException e) {
            throw e;
        } catch (Exception e) {
            throw new EventManagementException(e.getMessage(), e);
        }
    }

    // ---------------------------------------------------------------- matches, links, details

    public List getMatchedAccountsForEvent(long eventKey) {
        // ACCOUNT_JOINS uses left joins, so a match whose account has no resource object or owner
        // still appears, with a null name or login.
        return accounts("SELECT M.ORC_KEY, OBJ.OBJ_NAME, U.USR_LOGIN FROM RECON_ACCOUNT_MATCH M" + ACCOUNT_JOINS
                        + " WHERE M.RE_KEY = ? ORDER BY M.ORC_KEY", eventKey);
    }

    public List getMatchedUsersForEvent(long eventKey) {
        // The inner join drops match rows whose user no longer exists.
        return users("SELECT U.USR_KEY, U.USR_LOGIN FROM RECON_USER_MATCH M JOIN USR U ON U.USR_KEY = M.USR_KEY"
                     + " WHERE M.RE_KEY = ? ORDER BY U.USR_KEY", eventKey);
    }

    public List getMatchedRolesForEvent(long eventKey) {
        // Assembles to "SELECT M.UGP_KEY, R.UGP_NAME FROM RECON_ROLE_MATCH M JOIN UGP R ON
        // R.UGP_KEY = M.UGP_KEY WHERE M.RE_KEY = ? ORDER BY M.UGP_KEY".
        return roles("SELECT M.UGP_KEY" + ROLE_JOINS + " FROM RECON_ROLE_MATCH M" + ROLE_TABLES + " WHERE M.RE_KEY = ? ORDER BY M.UGP_KEY",
                     eventKey);
    }

    public List getMatchedRoleMembersForEvent(long eventKey) {
        return members("SELECT M.UGP_KEY, M.USR_KEY" + ROLE_JOINS + ", U.USR_LOGIN FROM RECON_ROLE_MEMBER_MATCH M" + ROLE_TABLES
                       + " JOIN USR U ON U.USR_KEY = M.USR_KEY WHERE M.RE_KEY = ? ORDER BY M.UGP_KEY", eventKey);
    }

    public List getMatchedRoleHierarchiesForEvent(long eventKey) {
        // UGP is joined twice. The parent's name is aliased PARENT_NAME so it does not collide
        // with the child's UGP_NAME.
        return hierarchies("SELECT M.PARENT_UGP_KEY, M.UGP_KEY" + ROLE_JOINS + ", P.UGP_NAME AS PARENT_NAME FROM"
                           + " RECON_ROLE_HIERARCHY_MATCH M" + ROLE_TABLES + " JOIN UGP P ON P.UGP_KEY = M.PARENT_UGP_KEY"
                           + " WHERE M.RE_KEY = ? ORDER BY M.PARENT_UGP_KEY", eventKey);
    }

    public List getMatchedOrgsForEvent(long eventKey) {
        return orgs("SELECT M.ACT_KEY, A.ACT_NAME FROM RECON_ORG_MATCH M JOIN ACT A ON A.ACT_KEY = M.ACT_KEY"
                    + " WHERE M.RE_KEY = ? ORDER BY M.ACT_KEY", eventKey);
    }

    public Account getLinkedAccountForEvent(long eventKey) {
        // RECON_EVENTS is aliased M so ACCOUNT_JOINS can refer to M.ORC_KEY. The IS NOT NULL test
        // keeps an unlinked event from giving a row whose null ORC_KEY would fail the cast in
        // accounts().
        List<Account> linked = accounts("SELECT M.ORC_KEY, OBJ.OBJ_NAME, U.USR_LOGIN FROM RECON_EVENTS M" + ACCOUNT_JOINS
                                        + " WHERE M.RE_KEY = ? AND M.ORC_KEY IS NOT NULL", eventKey);
        return linked.isEmpty() ? null : linked.get(0);
    }

    public User getLinkedUserForEvent(long eventKey) {
        // The inner join yields no row when USR_KEY is null, so an unlinked event gives null.
        List<User> linked = users("SELECT U.USR_KEY, U.USR_LOGIN FROM RECON_EVENTS E JOIN USR U ON U.USR_KEY = E.USR_KEY"
                                  + " WHERE E.RE_KEY = ?", eventKey);
        return linked.isEmpty() ? null : linked.get(0);
    }

    public Role getLinkedRoleForEvent(long eventKey) {
        // The null parent and user tests separate a role link from a member link or a hierarchy
        // link, both of which also fill UGP_KEY.
        return first(roles("SELECT M.UGP_KEY" + ROLE_JOINS + " FROM RECON_EVENTS M" + ROLE_TABLES
                           + " WHERE M.RE_KEY = ? AND M.PARENT_UGP_KEY IS NULL AND M.USR_KEY IS NULL", eventKey));
    }

    public RoleMember getLinkedRoleMemberForEvent(long eventKey) {
        // Both inner joins must hit, so the event needs both UGP_KEY and USR_KEY.
        return first(members("SELECT M.UGP_KEY, M.USR_KEY" + ROLE_JOINS + ", U.USR_LOGIN FROM RECON_EVENTS M" + ROLE_TABLES
                             + " JOIN USR U ON U.USR_KEY = M.USR_KEY WHERE M.RE_KEY = ?", eventKey));
    }

    public RoleHierarchy getLinkedRoleHierarchyForEvent(long eventKey) {
        // The join on PARENT_UGP_KEY limits this to events linked to a parent role.
        return first(hierarchies("SELECT M.PARENT_UGP_KEY, M.UGP_KEY" + ROLE_JOINS + ", P.UGP_NAME AS PARENT_NAME FROM"
                                 + " RECON_EVENTS M" + ROLE_TABLES + " JOIN UGP P ON P.UGP_KEY = M.PARENT_UGP_KEY WHERE M.RE_KEY = ?",
                                 eventKey));
    }

    public Organization getLinkedOrgForEvent(long eventKey) {
        return first(orgs("SELECT M.ACT_KEY, A.ACT_NAME FROM RECON_EVENTS M JOIN ACT A ON A.ACT_KEY = M.ACT_KEY"
                          + " WHERE M.RE_KEY = ?", eventKey));
    }

    /**
     * The actions on the event, oldest first: each with the action (rhActionPerformed), the status
     * it left (reStatus), its note (reason), when (reCreate) and by whom (reCreator, a login).
     */
    public List getReconHistoryForEvent(long eventKey) {
        List<ReconEvent> history = new ArrayList<ReconEvent>();
        // The left join keeps entries whose RH_CREATEBY matches no user, and gives them a null
        // login.
        for (Map<String, Object> row : query("SELECT H.*, U.USR_LOGIN FROM RECON_HISTORY H LEFT JOIN USR U ON"
                                             + " U.USR_KEY = H.RH_CREATEBY WHERE H.RE_KEY = ? ORDER BY H.RH_CREATE", eventKey)) {
            ReconEvent action = new ReconEvent();
            action.setAttribute(EventConstants.RECON_EVENT_KEY, eventKey);
            action.setAttribute(EventConstants.RECON_HISTORY_ACTION, row.get("RH_ACTION_PERFORMED"));
            // Read from the history row, so it is the status at the time of that action, not the
            // event's current status.
            action.setAttribute(EventConstants.RECON_EVENT_STATUS, row.get("RE_STATUS"));
            action.setAttribute(EventConstants.RECON_ACTION_PRM_REASON, row.get("RH_NOTE"));
            action.setAttribute(EventConstants.RECON_EVENT_CREATETIMESTMP, row.get("RH_CREATE"));
            action.setAttribute(EventConstants.RECON_EVENT_CREATORNAME, row.get("USR_LOGIN"));
            history.add(action);
        }
        return history;
    }

    /**
     * The event's target attributes, by name: each a map of attrName and attrValue (the event's
     * value), and for a field mapped to the account's form, formField and oimValue (what the
     * linked account's form holds).
     */
    public List getTargetAttrDetailsCollection(ReconEvent event) {
        try {
            return ReconOperationsServiceImpl.targetAttributes(key(event));
        } catch (Exception e) {
            // Every failure becomes unchecked, with its message taken from
            // ReconOperationsServiceImpl.reason.
            throw new IllegalStateException(ReconOperationsServiceImpl.reason(e), e);
        }
    }

    /** The data the event received: its values and the rows of its multi-valued attributes. */
    public ReconEventData getReconEventData(ReconEvent event) throws EventManagementException {
        try {
            ReconOperationsServiceImpl.EventData received = ReconOperationsServiceImpl.eventData(key(event));
            ReconEventData data = new ReconEventData();
            // New maps are built, so changing ReconEventData's maps does not touch the ones that
            // were read. The child row lists inside are still shared.
            data.setSingleValuedData(new LinkedHashMap<String, Object>(received.data));
            data.setMultiValuedData(new LinkedHashMap<String, List<Map<String, Object>>>(received.children));
            return data;
        } catch (tcAPIException e) {
            throw new EventManagementException(e.getMessage(), e);
        }
    }

    private static long key(ReconEvent event) {
        // The key attribute must be a Number. If it is missing, the unboxing fails; if it is a
        // String, the cast fails.
        return ((Number) event.getAttribute(EventConstants.RECON_EVENT_KEY)).longValue();
    }

    private static String status(long eventKey) {
        // Null when no event has that key.
        List<Map<String, Object>> rows = query("SELECT RE_STATUS FROM RECON_EVENTS WHERE RE_KEY = ?", eventKey);
        return rows.isEmpty() ? null : (String) rows.get(0).get("RE_STATUS");
    }

    /**
     * The action left the event failed: it is added to the history with the comment, and its
     * reason, the note the action wrote, is raised.
     */
    private static void failed(long eventKey, String action, String comment) throws EventManagementException, tcAPIException {
        // Only the three failure statuses count. Any other status returns quietly, and the caller
        // goes on.
        List<Map<String, Object>> rows = query("SELECT RE_STATUS, RE_NOTE FROM RECON_EVENTS WHERE RE_KEY = ? AND RE_STATUS IN (?, ?, ?)",
            eventKey, EventConstants.STATUS_CREATE_FAILURE, EventConstants.STATUS_UPDATE_FAILURE, EventConstants.STATUS_DELETE_FAILURE);
        if (!rows.isEmpty()) {
            ReconOperationsServiceImpl.history(eventKey, action, (String) rows.get(0).get("RE_STATUS"), comment);
            // The note becomes the message, and it may be null.
            throw new EventManagementException((String) rows.get(0).get("RE_NOTE"));
        }
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /** The role of M.UGP_KEY: its name (R.UGP_NAME). */
    private static final String ROLE_JOINS = ", R.UGP_NAME";
    /**
     * Refers to alias M, so every query using it names its main table M. Its inner join means
     * UGP_KEY is never null in roles(), members() and hierarchies().
     */
    private static final String ROLE_TABLES = " JOIN UGP R ON R.UGP_KEY = M.UGP_KEY";

    private static List<Role> roles(String sql, Object... params) {
        List<Role> roles = new ArrayList<Role>();
        for (Map<String, Object> row : query(sql, params)) {
            Role role = new Role();
            role.setRoleKey(((Number) row.get("UGP_KEY")).longValue());
            role.setRoleName((String) row.get("UGP_NAME"));
            roles.add(role);
        }
        return roles;
    }

    private static List<RoleMember> members(String sql, Object... params) {
        List<RoleMember> members = new ArrayList<RoleMember>();
        for (Map<String, Object> row : query(sql, params)) {
            RoleMember member = new RoleMember();
            member.setRoleKey(((Number) row.get("UGP_KEY")).longValue());
            member.setRoleName((String) row.get("UGP_NAME"));
            member.setUserKey(((Number) row.get("USR_KEY")).longValue());
            member.setUserLogin((String) row.get("USR_LOGIN"));
            members.add(member);
        }
        return members;
    }

    private static List<RoleHierarchy> hierarchies(String sql, Object... params) {
        List<RoleHierarchy> hierarchies = new ArrayList<RoleHierarchy>();
        for (Map<String, Object> row : query(sql, params)) {
            RoleHierarchy hierarchy = new RoleHierarchy();
            // The join on P.UGP_KEY guarantees PARENT_UGP_KEY is non-null in these rows.
            hierarchy.setParentRoleKey(((Number) row.get("PARENT_UGP_KEY")).longValue());
            hierarchy.setParentRoleName((String) row.get("PARENT_NAME"));
            hierarchy.setChildRoleKey(((Number) row.get("UGP_KEY")).longValue());
            hierarchy.setChildRoleName((String) row.get("UGP_NAME"));
            hierarchies.add(hierarchy);
        }
        return hierarchies;
    }

    private static List<Organization> orgs(String sql, Object... params) {
        List<Organization> orgs = new ArrayList<Organization>();
        for (Map<String, Object> row : query(sql, params)) {
            Organization org = new Organization();
            // The inner join on ACT means ACT_KEY is never null here.
            org.setOrgKey(((Number) row.get("ACT_KEY")).longValue());
            org.setOrgName((String) row.get("ACT_NAME"));
            orgs.add(org);
        }
        return orgs;
    }

    // ---------------------------------------------------------------- data access

    /** From a table M with an ORC_KEY to the account's resource object and owner. */
    private static final String ACCOUNT_JOINS = " LEFT JOIN ORC ON ORC.ORC_KEY = M.ORC_KEY LEFT JOIN PKG ON PKG.PKG_KEY = ORC.PKG_KEY"
        + " LEFT JOIN OBJ ON OBJ.OBJ_KEY = PKG.OBJ_KEY LEFT JOIN USR U ON U.USR_KEY = ORC.USR_KEY";

    private static List<User> users(String sql, Object... params) {
        List<User> users = new ArrayList<User>();
        for (Map<String, Object> row : query(sql, params)) {
            User user = new User();
            user.setUserKey(((Number) row.get("USR_KEY")).longValue());
            user.setUserLogin((String) row.get("USR_LOGIN"));
            users.add(user);
        }
        return users;
    }

    private static List<Account> accounts(String sql, Object... params) {
        List<Account> accounts = new ArrayList<Account>();
        for (Map<String, Object> row : query(sql, params)) {
            // ORC_KEY must be non-null for this cast, which is why the linked-account query
            // filters out null keys.
            Account account = new Account(((Number) row.get("ORC_KEY")).longValue());
            account.setRsrcName((String) row.get("OBJ_NAME"));
            account.setOwnerLoginId((String) row.get("USR_LOGIN"));
            accounts.add(account);
        }
        return accounts;
    }

    /**
     * Parses each key's text, so a Long, an Integer or a numeric String are all accepted; "5"
     * gives 5. A non-numeric element throws NumberFormatException, and a null element fails on
     * toString.
     */
    private static List<Long> toKeys(List<?> eventKeys) {
        List<Long> keys = new ArrayList<Long>();
        for (Object key : eventKeys) {
            keys.add(Long.valueOf(key.toString()));
        }
        return keys;
    }

    /**
     * RE_MODIFY and similar columns get this process's clock, not the database's.
     */
    private static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * SQLException becomes unchecked, so lookups need no throws clause.
     */
    private static List<Map<String, Object>> query(String sql, Object... params) {
        try {
            return IdentityStore.rows(true, sql, params);
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * The row count is ignored, so updating a missing event does nothing and raises nothing. SQL
     * failures become the checked EventManagementException.
     */
    private static void update(String sql, Object... params) throws EventManagementException {
        try {
            IdentityStore.execute(sql, params);
        } catch (SQLException e) {
            throw new EventManagementException(e.getMessage(), e);
        }
    }
}
