/*
 * Resolves each call to one review task, then reads or changes that task's actions: one
 * CertificationTaskAction per line item, holding its parent's id and type and the decision taken.
 * task and activeTask pick the task; decide, decideUsers and certifyRemainingUserContent write
 * decisions through record, and complete then gives undecided parent line items the decision of
 * their content. reassign moves actions into a new task and unDelegateItems takes them back.
 * completeCertification and the workflow callbacks end tasks through endTask, which closes the
 * certification once no task is left assigned.
 */
package oracle.iam.certification.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.NoResultException;

import Thor.API.Security.ClientLoginUtility;
import Thor.API.Security.LoginHandler.LoginSession;
import oracle.iam.certification.api.CertificationService;
import oracle.iam.certification.dao.UDFUserDao;
import oracle.iam.certification.dao.domain.CertificationEntity;
import oracle.iam.certification.dao.domain.UserCertificationEntityStats;
import oracle.iam.certification.dao.jpa.DaoQueries;
import oracle.iam.certification.dao.jpa.DaoUtils;
import oracle.iam.certification.dao.jpa.JpaActionHistoryDaoImpl;
import oracle.iam.certification.dao.jpa.JpaApplicationInstanceCertificationDaoImpl;
import oracle.iam.certification.dao.jpa.JpaEntitlementCertificationDaoImpl;
import oracle.iam.certification.dao.jpa.JpaUDFUserDaoImpl;
import oracle.iam.certification.dao.jpa.JpaCertificationStatsDaoImpl;
import oracle.iam.certification.dao.jpa.JpaCertificationTaskDaoImpl;
import oracle.iam.certification.dao.jpa.JpaIdentityCertificationDaoImpl;
import oracle.iam.certification.dao.jpa.JpaUserCertificationDaoImpl;
import oracle.iam.certification.dao.jpa.QueryParam;
import oracle.iam.certification.dao.jpa.ResolvedQueryParam;
import oracle.iam.certification.exception.CertificationEngineException;
import oracle.iam.certification.exception.CertificationIllegalStateException;
import oracle.iam.certification.exception.CertificationServiceException;
import oracle.iam.certification.exception.InvalidArgumentException;
import oracle.iam.certification.exception.InvalidPasswordException;
import oracle.iam.certification.exception.NotYetCompletedException;
import oracle.iam.certification.exception.PrimaryReviewerDelegationException;
import oracle.iam.certification.exception.SelfCertificationException;
import oracle.iam.certification.impl.authorization.CertificationAuthorizationUtil;
import oracle.iam.certification.internal.api.CertificationAdministrationServiceInternal;
import oracle.iam.certification.internal.api.CertificationServiceInternal;
import oracle.iam.certification.soa.CertificationTaskServiceImpl;
import oracle.iam.certification.util.CertificationCompletionUpdateRunnable;
import oracle.iam.certification.vo.AppInstCertificationStats;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.CertificationInstance;
import oracle.iam.certification.vo.CertificationStats;
import oracle.iam.certification.vo.CertificationTaskAction;
import oracle.iam.certification.vo.CertificationTaskInfo;
import oracle.iam.certification.vo.EntitlementCertificationStats;
import oracle.iam.certification.vo.IDCConfiguration;
import oracle.iam.certification.vo.IDCEndPointUser;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.certification.vo.RoleCertificationStats;
import oracle.iam.certification.vo.UserCertificationStats;
import oracle.iam.certification.vo.util.jaxb.JAXBProcessor;
import oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternal;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.logging.SuperLogger;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.exception.EntitlementInstanceNotFoundException;
import oracle.iam.provisioning.exception.EntitlementNotProvisionedException;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The certification service: what a reviewer does with the certifications assigned to him, and
 * what the workflow server calls back on the reviewers' tasks.
 * <p>
 * A reviewer works in his task of a certification: the String certificationId a call takes names
 * the task (its id, the identification key the workflow server gave it), or the certification,
 * whose task assigned to the calling user (userId) is then taken. The line items (and their
 * details) are named by their entity ids, and the reviewer's decisions are the actions of his task
 * on them, kept also in the certification's decision tables. A user line item is decided with all
 * its roles, accounts and entitlements, or is complete once each of these is decided: it then takes
 * their common decision, or certified when they differ. So does an entitlement line item (of a data
 * owner certification) once each of its holders is decided.
 */
public class CertificationServiceImpl implements CertificationService, CertificationServiceInternal, CertificationConstants {

    /**
     * Failures of the workflow sign-off, of reading a configuration and of remediation are logged
     * here instead of failing the call.
     */
    private static final Logger LOGGER = SuperLogger.getLogger();

    /** The decisions a reviewer takes on a line item. */
    private static final Set<Integer> DECISIONS = new HashSet<Integer>(
        java.util.Arrays.asList(STATUS_REVOKED, STATUS_CERTIFIED, STATUS_ABSTAIN, STATUS_EXCEPTION_ALLOWED));

    /** The line item types under a user line item. */
    private static final EntityType[] USER_CONTENT = {EntityType.USER_ROLE, EntityType.ACCOUNT,
        EntityType.ACCOUNT_ATTRIBUTE_VALUE};

    /** The revoked role assignments of a certification that are not remediated: entity, user, role. */
    private static final String REVOKED_ROLES = "SELECT A.ENTITY_ID, U.IAM_USER_ID, R.IAM_ROLE_ID FROM CERTDS_USER_ROLE_ASGN A"
        + " JOIN CERTS_USER U ON U.ID = A.USER_ID JOIN CERTS_ROLE R ON R.ID = A.ROLE_ID"
        + " WHERE A.CERT_ID = ? AND A.CERTIFIED = ? AND A.REMEDIATION_STATUS IS NULL";

    /** The revoked accounts of a certification that are not remediated: entity, account. */
    private static final String REVOKED_ACCOUNTS = "SELECT A.ENTITY_ID, C.IAM_ACCOUNT_ID FROM CERTD_USER_ACCT A"
        + " JOIN CERTS_ACCOUNT C ON C.ID = A.ACCOUNT_ID WHERE A.CERT_ID = ? AND A.CERTIFIED = ? AND A.REMEDIATION_STATUS IS NULL";

    /** The revoked grants of entitlements (of a data owner certification) that are not remediated: entity, account, entitlement. */
    private static final String REVOKED_GRANTS = "SELECT A.ENTITY_ID, C.IAM_ACCOUNT_ID, E.IAM_ATTR_VAL_ID FROM CERTDS_ENT_ASGN A"
        + " JOIN CERTS_ACCOUNT C ON C.ID = A.ACCOUNT_ID JOIN CERTS_ENT_DEFN E ON E.ID = A.ATTR_VALUE_ID"
        + " WHERE A.CERT_ID = ? AND A.CERTIFIED = ? AND A.REMEDIATION_STATUS IS NULL";

    /** The revoked entitlement grants of accounts of a certification that are not remediated: entity, account, entitlement. */
    private static final String REVOKED_ENTITLEMENTS = "SELECT D.ENTITY_ID, C.IAM_ACCOUNT_ID, S.ENT_DEFN_ID AS IAM_ATTR_VAL_ID"
        + " FROM CERTD_ACCT_ENT_ASGN D JOIN CERTS_ACCOUNT C ON C.ID = D.ACCOUNT_ID JOIN CERTS_ACCT_ENT_ASGN S ON S.ID = D.ACCOUNT_ATTRIBUTE_ID"
        + " WHERE D.CERT_ID = ? AND D.CERTIFIED = ? AND D.REMEDIATION_STATUS IS NULL";

    /** The role line items of a task (task uid) in a certification, by their role snapshot. */
    private static final String ROLE_LINE_ITEMS = "SELECT CERTD_ROLE.ENTITY_ID FROM CERTD_ROLE JOIN CERTS_ROLE ON CERTS_ROLE.ID = CERTD_ROLE.ROLE_ID"
        + " JOIN CERT_TASK_ACTION ON CERT_TASK_ACTION.ENTITY_ID = CERTD_ROLE.ENTITY_ID AND CERT_TASK_ACTION.ENTITY_TYPE = "
        + EntityType.ROLE.key() + " AND CERT_TASK_ACTION.TASK_UID = ? WHERE CERTD_ROLE.CERT_ID = ?";

    /** The member line items of a task (task uid) under a role line item, by their user snapshot. */
    private static final String ROLE_MEMBERS = "SELECT A.ENTITY_ID FROM CERTDS_USER_ROLE_ASGN A JOIN CERTS_USER ON CERTS_USER.ID = A.USER_ID"
        + " JOIN CERT_TASK_ACTION ON CERT_TASK_ACTION.ENTITY_ID = A.ENTITY_ID AND CERT_TASK_ACTION.ENTITY_TYPE = "
        + EntityType.ROLE_USER.key() + " AND CERT_TASK_ACTION.TASK_UID = ? WHERE A.PARENT_ENTITY_ID = ?";

    /**
     * The DAOs are created with the service and shared by all its calls; this class keeps no copy
     * of task actions between helpers, and each helper asks taskDao again, so it sees the rows as
     * they are at that moment.
     */
    protected final JpaIdentityCertificationDaoImpl certificationDao = new JpaIdentityCertificationDaoImpl();
    protected final JpaUserCertificationDaoImpl userCertificationDao = new JpaUserCertificationDaoImpl();
    protected final JpaCertificationTaskDaoImpl taskDao = new JpaCertificationTaskDaoImpl();
    protected final JpaCertificationStatsDaoImpl statsDao = new JpaCertificationStatsDaoImpl();
    protected final JpaActionHistoryDaoImpl actionHistoryDao = new JpaActionHistoryDaoImpl();
    protected final JpaApplicationInstanceCertificationDaoImpl applicationInstanceDao = new JpaApplicationInstanceCertificationDaoImpl();
    protected final JpaEntitlementCertificationDaoImpl entitlementDao = new JpaEntitlementCertificationDaoImpl();
    /**
     * Used only to read the user-defined attribute values of user snapshots in
     * getListOfUDFAttributes.
     */
    protected final UDFUserDao udfDao = new JpaUDFUserDaoImpl();

    // ================================================================== the reviewer's task

    /**
     * The task the call works in: the task with the id given, or the calling user's task of the
     * certification with that id (an assigned one first).
     */
    protected CertificationTaskInfo task(Long userId, String certificationId) throws CertificationServiceException {
        // A null id fails at once; any other string is tried first as a task id and then as a
        // certification id.
        if (certificationId == null) {
            throw new CertificationServiceException("No certification given");
        }
        try {
            // getTaskInfo reports an unknown task id with NoResultException, which sends the
            // lookup on to the certification branch below.
            CertificationTaskInfo task = taskDao.getTaskInfo(certificationId);
            // With a null userId the task is returned whoever holds it; otherwise a task id of
            // someone else's task is refused rather than treated as a certification id.
            if (userId != null && !userId.equals(task.getReviewerId())) {
                throw new CertificationServiceException("Task " + certificationId + " is not assigned to user " + userId);
            }
            return task;
        } catch (NoResultException e) {
            // not a task: a certification
        }
        CertificationTaskInfo found = null;
        try {
            // Among the user's tasks of the certification, the first in list order is kept unless
            // a later one is assigned while the kept one is not. Example: T1 signed off, T2
            // assigned and T3 assigned give T2.
            for (CertificationTaskInfo task : taskDao.getTaskInfoListByCert(Long.valueOf(certificationId))) {
                if (userId == null || userId.equals(task.getReviewerId())) {
                    if (found == null || (!isActive(found) && isActive(task))) {
                        found = task;
                    }
                }
            }
        } catch (NumberFormatException e) {
            // neither a task nor a certification
        }
        // Reached when the id is neither a task id nor a number, or when the certification has no
        // task for the user.
        if (found == null) {
            throw new CertificationServiceException("User " + userId + " has no task in certification " + certificationId);
        }
        return found;
    }

    /** The task, which must be assigned still. */
    protected CertificationTaskInfo activeTask(Long userId, String certificationId) throws CertificationServiceException {
        // Decision and comment calls resolve their task here, so they are refused on tasks no
        // longer assigned; read calls use task and also work on ended tasks.
        CertificationTaskInfo task = task(userId, certificationId);
        if (!isActive(task)) {
            throw new CertificationServiceException("Task " + task.getUid() + " is no longer active");
        }
        return task;
    }

    private static boolean isActive(CertificationTaskInfo task) {
        // A task with no status counts as not active.
        return task.getStatus() != null && task.getStatus().intValue() == TASK_STATUS_ASSIGNED;
    }

    private static void checkDecision(Integer decision) throws CertificationServiceException {
        // Only the four decisions in DECISIONS pass; anything else, null included, is refused.
        if (decision == null || !DECISIONS.contains(decision)) {
            throw new CertificationServiceException("No such decision: " + decision);
        }
    }

    // ================================================================== decisions

    /**
     * Records the reviewer's decision on the line items of the type that are in his task: on the
     * task's actions and in the decision table. Then the user, entitlement and application instance
     * line items whose content is decided take the decision of their content.
     */
    protected void decide(final CertificationTaskInfo task, final EntityType type, Collection<?> keys, final Integer decision,
                          final String comments, final Date statusEndDate) {
        // Keys that are not line items of the type in this task are dropped without error.
        final List<Long> ids = inTask(task, type, keys);
        // When none of the keys is in the task, nothing is written and no roll-up runs.
        if (ids.isEmpty()) {
            return;
        }
        // The decision and the roll-ups share one transaction, so a parent never gets a rolled-up
        // decision without the child decisions it was computed from.
        transaction().executeWithoutResult(status -> {
            record(task, type, ids, decision, comments, statusEndDate);
            // All three roll-ups run whatever type was decided; each touches only line items of
            // its own type that are still undecided, so the others do nothing when their type has
            // none.
            complete(task, EntityType.USER);
            complete(task, EntityType.ENTITLEMENT_DEFINITION);
            complete(task, EntityType.APPLICATION_INSTANCE);
        });
    }

    /**
     * Decides the user line items with all their content: the users and their roles, accounts
     * and entitlements in the task.
     */
    protected void decideUsers(final CertificationTaskInfo task, Collection<?> keys, final Integer decision,
                               final String comments) {
        // Only user line items of this task take part; the decision goes to the users themselves
        // at once, without waiting for a roll-up.
        final List<Long> users = inTask(task, EntityType.USER, keys);
        if (users.isEmpty()) {
            return;
        }
        transaction().executeWithoutResult(status -> {
            record(task, EntityType.USER, users, decision, comments, null);
            // The actions are read after the users are recorded; only their entity and parent ids
            // are used to find the content.
            List<CertificationTaskAction> actions = taskDao.getTaskActionByTaskUid(task.getUid());
            for (EntityType type : USER_CONTENT) {
                // Content is decided again even where it already has a decision, since
                // undecidedOnly is false; only content whose parent entity is one of the users is
                // reached.
                record(task, type, children(actions, users, type, false), decision, comments, null);
            }
        });
    }

    /** Certifies the undecided content of the user line items, which are then complete. */
    protected void certifyRemainingUserContent(final CertificationTaskInfo task, Collection<?> keys, final String comments) {
        // Keys that are not user line items of the task are dropped.
        final List<Long> users = inTask(task, EntityType.USER, keys);
        if (users.isEmpty()) {
            return;
        }
        transaction().executeWithoutResult(status -> {
            List<CertificationTaskAction> actions = taskDao.getTaskActionByTaskUid(task.getUid());
            for (EntityType type : USER_CONTENT) {
                // Only content with no action yet is certified, so earlier revokes and other
                // decisions stay.
                record(task, type, children(actions, users, type, true), STATUS_CERTIFIED, comments, null);
            }
            // The roll-up then gives each user the one decision its content shares, or certified
            // when they differ. Example: a user whose role and account were revoked and whose
            // entitlement is certified here has {revoked, certified} and becomes certified.
            complete(task, EntityType.USER);
        });
    }

    /** Writes the decision on the task's actions and in the decision table of the type. */
    private void record(CertificationTaskInfo task, EntityType type, List<Long> ids, Integer decision, String comments,
                        Date statusEndDate) {
        // Callers may pass empty lists; nothing is written for them, not even a history event.
        if (ids.isEmpty()) {
            return;
        }
        // One timestamp serves the task actions and the decision table rows of this call.
        Date now = new Date();
        // The decision tables store the reviewer's login, not the key, in CERTIFIED_BY.
        String reviewer = CertificationAuthorizationUtil.getUserLoginIdFromKey(task.getReviewerId());
        Set<CertificationEntity> entities = new HashSet<CertificationEntity>();
        for (Long id : ids) {
            // Updates this task's action for the line item; statusEndDate is passed on as given,
            // null included.
            taskDao.updateTaskActionJDBC(task.getUid(), id, type, decision, comments, null, now, statusEndDate);
            // Each entity carries the decision and the deciding reviewer and task;
            // updateDecisionTables writes them all in one batch below.
            CertificationEntity entity = new CertificationEntity();
            entity.setEntityId(id);
            entity.setEntityType(type);
            entity.setLastAction(decision);
            entity.setLastReviewerId(task.getReviewerId());
            entity.setLastReviewerTaskUid(task.getUid());
            entities.add(entity);
        }
        userCertificationDao.updateDecisionTables(entities);
        // Maps each line item of the type in this task to its parent line item, for the history
        // scope.
        Map<Long, Long> parents = new HashMap<Long, Long>();
        for (CertificationTaskAction action : taskDao.getTaskActionByTaskUid(task.getUid())) {
            if (action.getEntityType() == type) {
                parents.put(action.getEntityId(), action.getParentEntityId());
            }
        }
        List<Long[]> scope = new ArrayList<Long[]>();
        for (Long id : ids) {
            // A user line item is logged as the line item itself with no detail, any other type as
            // (parent, item). Example: account 42 under user 7 gives {7, 42}.
            scope.add(type == EntityType.USER ? new Long[] {id, ACTION_HISTORY_ID_TYPE_NONE} : new Long[] {parents.get(id), id});
        }
        // A single history event covers all the ids; the decision is mapped to an event, and
        // recordEvent writes nothing when that is null.
        recordEvent(task.getCertificationId(), ActionHistoryHelper.getActionHistoryEvent(decision), task.getReviewerId(),
                    task.getUid(), null, null, comments, task.getCertificationState(), scope,
                    type == EntityType.USER ? null : type);
        // The table name comes from the type, so each type's decision rows get the certifier's
        // login, the date and the comments.
        JdbcTemplate db = jdbc();
        for (Long id : ids) {
            db.update("UPDATE " + type.decisionTableName() + " SET CERTIFIED_BY = ?, CERTIFICATION_DATE = ?, COMMENTS = ?"
                      + " WHERE ENTITY_ID = ?", reviewer, now, comments, id);
            // An account decision also sets the account row's STATE to complete.
            if (type == EntityType.ACCOUNT) {
                db.update("UPDATE CERTD_USER_ACCT SET STATE = ? WHERE ENTITY_ID = ?", STATE_COMPLETE, id);
            }
        }
    }

    /**
     * The line items of the type (user, entitlement with its holders, or application instance with
     * its accounts and their grants) of the task whose content is decided, and who have no decision
     * yet, take the decision of their content: the one decision all of it has, else certified.
     */
    private void complete(CertificationTaskInfo task, EntityType type) {
        // Read after the caller's writes within the same transaction, so the decisions just
        // recorded are counted.
        List<CertificationTaskAction> actions = taskDao.getTaskActionByTaskUid(task.getUid());
        Map<Long, Set<Integer>> decisions = new HashMap<Long, Set<Integer>>();
        Map<Long, Long> accounts = new HashMap<Long, Long>();
        Set<Long> open = new HashSet<Long>();
        // First pass: each undecided line item of the type gets an empty set, and each account
        // whose parent is of the type is mapped to that parent.
        for (CertificationTaskAction action : actions) {
            if (action.getEntityType() == type && action.getAction() == null) {
                decisions.put(action.getEntityId(), new HashSet<Integer>());
            }
            if (action.getEntityType() == EntityType.ACCOUNT && action.getParentEntityType() == type) {
                accounts.put(action.getEntityId(), action.getParentEntityId());
            }
        }
        for (CertificationTaskAction action : actions) {
            // Second pass: each action is credited to its parent when the parent is of the type,
            // or to its account's parent when the parent is an account. Example: an entitlement
            // under account 11 under application instance 5 counts toward 5, as does account 11
            // itself.
            Long item = action.getParentEntityType() == type ? action.getParentEntityId()
                : action.getParentEntityType() == EntityType.ACCOUNT ? accounts.get(action.getParentEntityId()) : null;
            // Only undecided line items of the type have a set; actions under decided or unrelated
            // parents, and a null item, find none.
            Set<Integer> taken = decisions.get(item);
            if (taken != null) {
                // An undecided, delegated or reassigned child keeps its parent open for as long as
                // the child's action in this task stays so.
                if (action.getAction() == null || action.getAction().equals(LINE_ITEM_DELEGATED)
                    || action.getAction().equals(LINE_ITEM_REASSIGNED)) {
                    open.add(item);
                } else {
                    taken.add(action.getAction());
                }
            }
        }
        // Third pass: a parent with no open child and at least one decided child takes the one
        // decision all its children share, else certified; a parent with no children stays
        // undecided. Example: holders revoked and revoked give revoked; revoked and abstain give
        // certified.
        for (Map.Entry<Long, Set<Integer>> user : decisions.entrySet()) {
            if (!open.contains(user.getKey()) && !user.getValue().isEmpty()) {
                Integer decision = user.getValue().size() == 1 ? user.getValue().iterator().next() : STATUS_CERTIFIED;
                // The roll-up is recorded like a reviewer decision, without comments, with its own
                // history event and decision table row.
                record(task, type, Collections.singletonList(user.getKey()), decision, null, null);
            }
        }
    }

    /** The keys that are line items of the type in the task. */
    private List<Long> inTask(CertificationTaskInfo task, EntityType type, Collection<?> keys) {
        // Keys are converted by longs, which drops nulls; a null collection selects nothing.
        Set<Long> wanted = longs(keys);
        List<Long> ids = new ArrayList<Long>();
        // The result follows the order of the task's actions, not that of the keys.
        for (CertificationTaskAction action : taskDao.getTaskActionByTaskUid(task.getUid())) {
            if (action.getEntityType() == type && wanted.contains(action.getEntityId())) {
                ids.add(action.getEntityId());
            }
        }
        return ids;
    }

    /** The task's line items of the type under the parents (only the undecided ones, if asked). */
    private static List<Long> children(List<CertificationTaskAction> actions, Collection<Long> parents, EntityType type,
                                       boolean undecidedOnly) {
        List<Long> ids = new ArrayList<Long>();
        for (CertificationTaskAction action : actions) {
            // parents is tested with contains on the caller's collection; undecided means the
            // action is still null.
            if (action.getEntityType() == type && parents.contains(action.getParentEntityId())
                && (!undecidedOnly || action.getAction() == null)) {
                ids.add(action.getEntityId());
            }
        }
        return ids;
    }

    /** The task's line items of the type under the parent (all of them, or the undecided ones). */
    private List<Long> children(CertificationTaskInfo task, Long parent, EntityType type, boolean undecidedOnly) {
        // Reads the task's actions afresh for a single parent.
        return children(taskDao.getTaskActionByTaskUid(task.getUid()), Collections.singleton(parent), type, undecidedOnly);
    }

    /** The task's line items of the type in the application instance: its accounts, or the accounts' entitlements. */
    private List<Long> inInstance(CertificationTaskInfo task, Long instance, EntityType type, boolean undecidedOnly) {
        List<CertificationTaskAction> actions = taskDao.getTaskActionByTaskUid(task.getUid());
        Collection<Long> parents = Collections.singleton(instance);
        // For entitlement types the parent set is first widened to all the instance's accounts,
        // decided or not, so grants of a decided account are still found. Example: instance 5 with
        // accounts 11 and 12 and entitlement 21 under 11 gives [21].
        if (type != EntityType.ACCOUNT) {
            parents = children(actions, parents, EntityType.ACCOUNT, false);
        }
        return children(actions, parents, type, undecidedOnly);
    }

    /** The task's accounts of the application instance, or the accounts' entitlements, that match the criteria (all for none). */
    private List<Long> instanceItems(CertificationTaskInfo task, Long instance, EntityType type, SearchCriteria criteria) {
        // The criteria filter inside the DAO; the type only chooses between accounts and their
        // entitlement values.
        return type == EntityType.ACCOUNT
            ? applicationInstanceDao.getApplicationInstanceAccountEntityIds(task.getCertificationId(), task.getUid(), instance, null, criteria)
            : applicationInstanceDao.getApplicationInstanceAccountAttributeValueEntityIds(task.getCertificationId(), task.getUid(), instance,
                                                                                          null, criteria);
    }

    /** Sets the comments on the line items of the type that are in the task. */
    protected void comment(final CertificationTaskInfo task, final EntityType type, Collection<?> keys, final String comments) {
        // Comments change neither decisions nor roll-ups; keys outside the task are dropped, and
        // an empty list writes nothing.
        final List<Long> ids = inTask(task, type, keys);
        transaction().executeWithoutResult(status -> {
            JdbcTemplate db = jdbc();
            for (Long id : ids) {
                // Both the decision table row and this task's action get the comments; actions of
                // the same line item in other tasks keep theirs.
                db.update("UPDATE " + type.decisionTableName() + " SET COMMENTS = ? WHERE ENTITY_ID = ?", comments, id);
                db.update("UPDATE CERT_TASK_ACTION SET ACTION_COMMENTS = ? WHERE TASK_UID = ? AND ENTITY_ID = ? AND ENTITY_TYPE = ?",
                          comments, task.getUid(), id, type.key());
            }
        });
    }

    private static Set<Long> longs(Collection<?> keys) {
        // A LinkedHashSet keeps first-seen order and drops repeats after conversion; a null
        // collection gives an empty set.
        Set<Long> ids = new LinkedHashSet<Long>();
        if (keys != null) {
            for (Object key : keys) {
                if (key != null) {
                    ids.add(CertificationAdministrationServiceImpl.toLong(key));
                }
            }
        }
        return ids;
    }

    // ================================================================== user certifications

    public void certifyUsers(Long userId, List userItemKeys, Integer decision, String comments, String certificationId)
        throws CertificationServiceException {
        // The decision is checked before the task is looked up, so an invalid decision fails even
        // for an unknown task.
        checkDecision(decision);
        decideUsers(activeTask(userId, certificationId), userItemKeys, decision, comments);
    }

    public void certifyUsers(Long userId, SearchCriteria certUserSC, Integer decision, String comments, String certificationId)
        throws CertificationServiceException {
        checkDecision(decision);
        CertificationTaskInfo task = activeTask(userId, certificationId);
        // The criteria select user line items through the DAO, and the same write path as the key
        // list follows.
        decideUsers(task, userEntityIds(task, certUserSC), decision, comments);
    }

    public void certifyUserEntitlements(Long userId, Long entityKey, Set itemKeys, Set accountKeys, Set roleKeys,
                                        Integer decision, Date certificationDate, String comments, String certificationId)
        throws CertificationServiceException {
        // Each type is its own decide call, so each runs in its own transaction with its own
        // roll-up; a failure in a later call leaves the earlier types decided.
        checkDecision(decision);
        CertificationTaskInfo task = activeTask(userId, certificationId);
        decide(task, EntityType.USER_ROLE, roleKeys, decision, comments, certificationDate);
        decide(task, EntityType.ACCOUNT, accountKeys, decision, comments, certificationDate);
        decide(task, EntityType.ACCOUNT_ATTRIBUTE_VALUE, itemKeys, decision, comments, certificationDate);
    }

    public void certifyUserEntitlements(Long userId, Long entityKey, SearchCriteria criteria, Integer decision,
                                        Date certificationDate, String comments, String certificationId)
        throws CertificationServiceException {
        checkDecision(decision);
        CertificationTaskInfo task = activeTask(userId, certificationId);
        // A type with no matching content maps to null, which decide treats as no keys.
        Map<EntityType, Set<Long>> content = userContent(task, entityKey, criteria);
        for (EntityType type : USER_CONTENT) {
            decide(task, type, content.get(type), decision, comments, certificationDate);
        }
    }

    public void certifyRemainingUserContent(Long userId, List certificateableUserKeys, String comments, String certificationId)
        throws CertificationServiceException {
        // No decision is checked here, as the remaining content is always certified.
        certifyRemainingUserContent(activeTask(userId, certificationId), certificateableUserKeys, comments);
    }

    public void certifyRemainingUserContent(Long userId, SearchCriteria criteria, String comments, String certificationId)
        throws CertificationServiceException {
        CertificationTaskInfo task = activeTask(userId, certificationId);
        certifyRemainingUserContent(task, userEntityIds(task, criteria), comments);
    }

    public void updateUserCertificationComments(Long userId, List certificateableUserKeys, String comments,
                                                String certificationId) throws CertificationServiceException {
        // The comments go on the user line items only, not on their content.
        comment(activeTask(userId, certificationId), EntityType.USER, certificateableUserKeys, comments);
    }

    public void updateUserCertificationComments(Long userId, SearchCriteria criteria, String comments, String certificationId)
        throws CertificationServiceException {
        CertificationTaskInfo task = activeTask(userId, certificationId);
        comment(task, EntityType.USER, userEntityIds(task, criteria), comments);
    }

    public void updateUserEntitlementComments(Long userId, Long userKey, SearchCriteria criteria, String comments,
                                              String certificationId) throws CertificationServiceException {
        CertificationTaskInfo task = activeTask(userId, certificationId);
        // The criteria narrow the user's content per type before the comments are set.
        Map<EntityType, Set<Long>> content = userContent(task, userKey, criteria);
        for (EntityType type : USER_CONTENT) {
            comment(task, type, content.get(type), comments);
        }
    }

    /** The role assignments (entityKeys), accounts and entitlements get the comments. */
    public void updateUserEntitlementComments(Long userId, Long userKey, Set entityKeys, Set accountKeys, Set itemKeys,
                                              String comments, String certificationId) throws CertificationServiceException {
        CertificationTaskInfo task = activeTask(userId, certificationId);
        // Each type's keys are filtered to this task separately, and each type is written in its
        // own transaction.
        comment(task, EntityType.USER_ROLE, entityKeys, comments);
        comment(task, EntityType.ACCOUNT, accountKeys, comments);
        comment(task, EntityType.ACCOUNT_ATTRIBUTE_VALUE, itemKeys, comments);
    }

    /** The user line items of the task that match the criteria (all of them for none). */
    private List<Long> userEntityIds(CertificationTaskInfo task, SearchCriteria criteria) {
        return userCertificationDao.getUserEntityIdsByFilter(task.getCertificationId(), task.getUid(), criteria, false, null);
    }

    /** The content of the user line item that matches the criteria, by type. */
    private Map<EntityType, Set<Long>> userContent(CertificationTaskInfo task, Long userEntityId, SearchCriteria criteria) {
        // The DAO works on the user's snapshot, so the line item key is first turned into its
        // snapshot id.
        Map<EntityType, Set<Long>> content = userCertificationDao.getUserEntitlementEntityTypeMapByCriteria(
            task.getCertificationId(), snapshotId(userEntityId), task.getUid(), criteria, null, null);
        // A null map from the DAO is replaced by an empty one, so callers can call get without a
        // null check.
        return content == null ? new HashMap<EntityType, Set<Long>>() : content;
    }

    /** The snapshot of the user a user line item is on. */
    private Long snapshotId(Long userEntityId) {
        // The first USER_ID row is taken; a key with no row gives null.
        List<Long> ids = jdbc().queryForList("SELECT USER_ID FROM CERTD_USER WHERE ENTITY_ID = ?", Long.class, userEntityId);
        return ids.isEmpty() ? null : ids.get(0);
    }

    public List getIDCUsersByBatch(Long userId, PaginationContext ctx, SearchCriteria mapFilterCriteria, String certificationId)
        throws CertificationServiceException {
        // Read calls use task, not activeTask, so they also list the line items of a task that has
        // ended.
        CertificationTaskInfo task = task(userId, certificationId);
        return userCertificationDao.getIDCUsersByBatch(task.getCertificationId(), task.getUid(), mapFilterCriteria, false, null, ctx);
    }

    public long getIndexForIDCUser(Long userId, long itemKey, PaginationContext ctx, SearchCriteria mapFilterCriteria,
                                   String certificationId) throws CertificationServiceException {
        // Loads every matching user in the requested sort, unpaged, and returns the position of
        // itemKey, or -1 when it is absent. Example: sorted entity ids [30, 12, 45] and itemKey 12
        // give 1.
        List<?> users = getIDCUsersByBatch(userId, sortOnly(ctx), mapFilterCriteria, certificationId);
        for (int i = 0; i < users.size(); i++) {
            if (Long.valueOf(itemKey).equals(((IDCUser) users.get(i)).getEntityId())) {
                return i;
            }
        }
        return -1;
    }

    public Long getFilteredUserCountByCertification(Long userId, SearchCriteria criteria, String certificationId)
        throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, certificationId);
        // Counts with the same task and criteria as the list, without paging.
        return userCertificationDao.countIDCUsersByBatch(task.getCertificationId(), task.getUid(), criteria, false, null, null);
    }

    /** The roles, accounts and entitlements of the user line item (userKey) in the task. */
    public List loadBatchUserEntitlements(Long userId, Long userKey, PaginationContext pc, SearchCriteria criteria,
                                          String certificationId) throws CertificationServiceException {
        // userKey is a user line item key; its snapshot id is what the DAO filters on.
        CertificationTaskInfo task = task(userId, certificationId);
        return userCertificationDao.getIDCAccountAttributesFlatByCertificationAndUser(task.getCertificationId(),
            snapshotId(userKey), task.getUid(), criteria, pc, null);
    }

    public List loadBatchUserEntitlements(Long userId, Long userKey, PaginationContext pc, Map filter, String certificationId)
        throws CertificationServiceException {
        // A map filter becomes an AND of equality criteria before the SearchCriteria overload
        // runs.
        return loadBatchUserEntitlements(userId, userKey, pc, criteria(filter), certificationId);
    }

    public Long getUserEntitlementCount(Long userId, Long key, SearchCriteria criteria, String taskId)
        throws CertificationServiceException {
        // The count is the size of the unpaged list, so the whole content is loaded to count it.
        return Long.valueOf(loadBatchUserEntitlements(userId, key, null, criteria, taskId).size());
    }

    public Long getUserEntitlementCount(Long userId, Long userKey, Map filter, String taskId) throws CertificationServiceException {
        return getUserEntitlementCount(userId, userKey, criteria(filter), taskId);
    }

    /** The content of every user line item of the task. */
    public List loadBatchUserEntitlementForXls(Long userId, String certificationId) throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, certificationId);
        // A null snapshot id asks the DAO for the content of every user of the task.
        return userCertificationDao.getIDCAccountAttributesFlatByCertificationAndUser(task.getCertificationId(), (Long) null,
                                                                                      task.getUid(), (SearchCriteria) null, null, null);
    }

    public UserCertificationStats getUserCertificationStats(Long userId, String certificationId) throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, certificationId);
        // The DAO's per-task counts fill the totals and completed counts; when it returns null
        // only the ids are set before the percentage is computed.
        UserCertificationEntityStats counts = statsDao.getUserCertTaskStats(task.getUid());
        UserCertificationStats stats = new UserCertificationStats(task.getCertificationId(), task.getUid(), 1, 1);
        if (counts != null) {
            stats.setUserTotal(counts.getUserTotal());
            stats.setUserComplete(counts.getUserComplete());
            stats.setRoleAsgnTotal(counts.getRoleAsgnTotal());
            stats.setRoleAsgnComplete(counts.getRoleAsgnComplete());
            stats.setAccountTotal(counts.getAccountTotal());
            stats.setAccountComplete(counts.getAccountComplete());
            stats.setEntitlementAsgnTotal(counts.getEntitlementAsgnTotal());
            stats.setEntitlementAsgnComplete(counts.getEntitlementAsgnComplete());
        }
        stats.computePercentComplete();
        return stats;
    }

    // ================================================================== phase two of user certifications

    /** The catalog items (roles, application instances, entitlements) of the task's user line items. */
    public List getUserCertPh2Pg1ItemList(Long userId, PaginationContext pc, SearchCriteria criteria, String certificationId)
        throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, certificationId);
        // Phase two reads use the certification and task of the resolved task, so an ended task
        // can still be read.
        return userCertificationDao.getUserCertPh2Pg1ItemList(task.getCertificationId(), task.getUid(), pc, criteria, null);
    }

    public Long getUserCertPh2Pg1ItemCount(Long userId, SearchCriteria criteria, String certificationId)
        throws CertificationServiceException {
        // Counted as the size of the unpaged list.
        return Long.valueOf(getUserCertPh2Pg1ItemList(userId, null, criteria, certificationId).size());
    }

    public List getUserCertPh2Pg2UserItemList(Long userId, Long userKey, PaginationContext ctx, SearchCriteria criteria,
                                              String certificationId) throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, certificationId);
        return userCertificationDao.getUserPh2Pg2UserItems(task.getCertificationId(), task.getUid(), userKey, criteria, ctx, null);
    }

    public Long getUserCertPh2Pg2UserItemCount(Long userId, Long userKey, SearchCriteria criteria, String userCertId)
        throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, userCertId);
        // Counted by the DAO with the same task and filter as the matching list call.
        return userCertificationDao.getUserCertPh2Pg2UserItemCount(task.getCertificationId(), task.getUid(), userKey, criteria, null);
    }

    public List getUserCertPh2Pg2AppInstanceAccountItemList(Long userId, Long userKey, PaginationContext ctx,
                                                            SearchCriteria criteria, String userCertId)
        throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, userCertId);
        return userCertificationDao.getUserCertPh2Pg2AppInstanceAccountItemList(task.getCertificationId(), task.getUid(), userKey,
                                                                                criteria, ctx, null);
    }

    public Long getUserCertPh2Pg2AppInstanceAccountItemCount(Long userId, Long userKey, SearchCriteria criteria, String userCertId)
        throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, userCertId);
        return userCertificationDao.getUserCertPh2Pg2AppInstanceAccountItemCount(task.getCertificationId(), task.getUid(), userKey,
                                                                                 criteria, null);
    }

    public Long getUserCertPh2Pg2EntDefinitionEntAssignItemCount(Long userId, Long userKey, SearchCriteria criteria,
                                                                 String userCertId) throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, userCertId);
        return userCertificationDao.getUserCertPh2Pg2EntDefinitionEntAssignItemCount(task.getCertificationId(), task.getUid(),
                                                                                     userKey, criteria, null);
    }

    public List getUserCertPh2Pg2EntDefinitionEntAssignItemList(Long userId, Long entityKey, PaginationContext ctx,
                                                                SearchCriteria criteria, String certificationId)
        throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, certificationId);
        return userCertificationDao.getUserCertPh2Pg2EntDefinitionEntAssignItemList(task.getCertificationId(), task.getUid(),
                                                                                    entityKey, ctx, criteria, null);
    }

    /**
     * Decides the line items of the task that stand for the catalog items: the role assignments of
     * the roles (entityKeys), the accounts of the application instances (accountKeys) and the
     * entitlement assignments of the entitlements (itemKeys).
     */
    public void certifyUserCertPh2Pg1Items(Long userId, Set entityKeys, Set accountKeys, Set itemKeys, Integer decision,
                                           Date certificationDate, String comments, String certificationId)
        throws CertificationServiceException {
        checkDecision(decision);
        CertificationTaskInfo task = activeTask(userId, certificationId);
        // false means the line items are decided even where they already have a decision.
        decideRotated(task, entityKeys, accountKeys, itemKeys, decision, certificationDate, comments, false);
    }

    public void certifyUserCertPh2Pg1Items(Long userId, SearchCriteria criteria, Integer decision, Date certificationDate,
                                           String comments, String certificationId) throws CertificationServiceException {
        checkDecision(decision);
        CertificationTaskInfo task = activeTask(userId, certificationId);
        // Gathers the matching content of every user line item in the task, then decides it per
        // type.
        Map<EntityType, Set<Long>> items = catalogItems(task, criteria);
        for (EntityType type : USER_CONTENT) {
            decide(task, type, items.get(type), decision, comments, certificationDate);
        }
    }

    public void certifyRemainingUserCertPh2Pg1ItemContent(Long userId, SearchCriteria criteria, Integer decision,
                                                          Date certificationDate, String comments, String certificationId)
        throws CertificationServiceException {
        checkDecision(decision);
        CertificationTaskInfo task = activeTask(userId, certificationId);
        Map<EntityType, Set<Long>> items = catalogItems(task, criteria);
        // The actions are read once, before any decide call, so the undecided set reflects the
        // state at the start of this call.
        List<CertificationTaskAction> actions = taskDao.getTaskActionByTaskUid(task.getUid());
        for (EntityType type : USER_CONTENT) {
            Set<Long> undecided = new HashSet<Long>();
            for (CertificationTaskAction action : actions) {
                // A line item is kept only if it has no action and is among the matching content
                // of its type; a type missing from the map contributes nothing.
                if (action.getEntityType() == type && action.getAction() == null && items.containsKey(type)
                    && items.get(type).contains(action.getEntityId())) {
                    undecided.add(action.getEntityId());
                }
            }
            // An empty set makes decide return without writing.
            decide(task, type, undecided, decision, comments, certificationDate);
        }
    }

    public void certifyRemainingUserCertPh2Pg1ItemContent(Long userId, Set entityKeys, Set accountKeys, Set itemKeys,
                                                          Integer decision, Date certificationDate, String comments,
                                                          String certificationId) throws CertificationServiceException {
        checkDecision(decision);
        CertificationTaskInfo task = activeTask(userId, certificationId);
        // true restricts the DAO lookup to line items without a decision.
        decideRotated(task, entityKeys, accountKeys, itemKeys, decision, certificationDate, comments, true);
    }

    private void decideRotated(CertificationTaskInfo task, Collection<?> roles, Collection<?> applications,
                               Collection<?> entitlements, Integer decision, Date statusEndDate, String comments,
                               boolean undecidedOnly) {
        // Each row holds the caller's keys, the type the DAO maps them from, and the type of line
        // item then decided: entitlements are looked up as entitlement definitions but decided as
        // account attribute values.
        Object[][] kinds = {{roles, EntityType.USER_ROLE, EntityType.USER_ROLE}, {applications, EntityType.ACCOUNT, EntityType.ACCOUNT},
            {entitlements, EntityType.ENTITLEMENT_DEFINITION, EntityType.ACCOUNT_ATTRIBUTE_VALUE}};
        for (Object[] kind : kinds) {
            Set<Long> items = longs((Collection<?>) kind[0]);
            // An empty or null key set skips the DAO call for that kind.
            if (!items.isEmpty()) {
                // The DAO turns catalog item ids into this task's line item entity ids, only
                // undecided ones when asked.
                Set<Long> ids = userCertificationDao.getUserCertEntityIdsByRotatedItemIds(task.getCertificationId(), task.getUid(),
                                                                                          items, (EntityType) kind[1], undecidedOnly);
                decide(task, (EntityType) kind[2], ids, decision, comments, statusEndDate);
            }
        }
    }

    /** The content of the task's user line items that matches the criteria, by type. */
    private Map<EntityType, Set<Long>> catalogItems(CertificationTaskInfo task, SearchCriteria criteria) {
        Map<EntityType, Set<Long>> items = new HashMap<EntityType, Set<Long>>();
        // lineItems without criteria returns every user line item of the task.
        for (Long user : lineItems(task, EntityType.USER, null)) {
            for (Map.Entry<EntityType, Set<Long>> content : userContent(task, user, criteria).entrySet()) {
                // Sets are merged per type, so content matched under several users appears once.
                Set<Long> ids = items.get(content.getKey());
                if (ids == null) {
                    ids = new HashSet<Long>();
                    items.put(content.getKey(), ids);
                }
                ids.addAll(content.getValue());
            }
        }
        return items;
    }

    /** Decides the line items of the type under the user line item (all of them when no criteria). */
    public void certifyUserCertPh2Pg2Items(Long userId, Long userKey, EntityType entityType, SearchCriteria criteria,
                                           Integer decision, Date certificationDate, String comments, String certificationId)
        throws CertificationServiceException {
        checkDecision(decision);
        CertificationTaskInfo task = activeTask(userId, certificationId);
        // Without criteria every line item of the type directly under the user is decided; with
        // criteria only the matching content, and a type missing from the map gives null, which
        // decide treats as none.
        Set<Long> ids = criteria == null ? new HashSet<Long>(children(task, userKey, entityType, false))
            : userContent(task, userKey, criteria).get(entityType);
        decide(task, entityType, ids, decision, comments, certificationDate);
    }

    /** The share of the task's line items decided, in percent. */
    public double getUserCertPhase2Progress(Long userId, String taskName, long certDefKey, String phase)
        throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, taskName);
        // Counts over every action of the task, whatever its type.
        List<CertificationTaskAction> actions = taskDao.getTaskActionByTaskUid(task.getUid());
        // A task with no actions counts as fully done, which also avoids dividing by zero.
        if (actions.isEmpty()) {
            return 100d;
        }
        long done = 0;
        for (CertificationTaskAction action : actions) {
            if (action.getAction() != null) {
                done++;
            }
        }
        // Example: 8 actions of which 6 are decided give 75.0.
        return 100d * done / actions.size();
    }

    /** Certifies the user line items' content of the certification (certDefKey) with the decision. */
    public void approveUserEntitlements(Long userId, Long certificationDefinitionKey, EntityType entityType,
                                        SearchCriteria certEntSc, Date certificationDate, String comments)
        throws CertificationServiceException {
        // The certification definition key is turned into a string and resolved like any task or
        // certification id, and the task must be active.
        CertificationTaskInfo task = activeTask(userId, String.valueOf(certificationDefinitionKey));
        List<Long> users = userEntityIds(task, certEntSc);
        List<CertificationTaskAction> actions = taskDao.getTaskActionByTaskUid(task.getUid());
        // A null type or ALL covers roles, accounts and entitlements; any other type is decided
        // alone.
        for (EntityType type : entityType == null || entityType == EntityType.ALL ? USER_CONTENT : new EntityType[] {entityType}) {
            // Every matching content item is certified, including ones already decided.
            decide(task, type, children(actions, users, type, false), STATUS_CERTIFIED, comments, certificationDate);
        }
    }

    public void approveUserEntitlements(Long userId, Long certificationDefinitionKey, Set entitlementKeys, Set accountKeys,
                                        Set userKeys, Date certificationDate, String comments) throws CertificationServiceException {
        CertificationTaskInfo task = activeTask(userId, String.valueOf(certificationDefinitionKey));
        decide(task, EntityType.ACCOUNT_ATTRIBUTE_VALUE, entitlementKeys, STATUS_CERTIFIED, comments, certificationDate);
        decide(task, EntityType.ACCOUNT, accountKeys, STATUS_CERTIFIED, comments, certificationDate);
        // Users named by key have their remaining content certified and are then rolled up.
        if (userKeys != null && !userKeys.isEmpty()) {
            certifyRemainingUserContent(task, userKeys, comments);
        }
    }

    // ================================================================== role certifications

    public void certifyRoles(Long userId, List roleKeys, Integer decision, String comments, String certificationId)
        throws CertificationServiceException {
        checkDecision(decision);
        CertificationTaskInfo task = activeTask(userId, certificationId);
        // The roles are decided directly; complete has no roll-up for roles, so their content is
        // decided explicitly below.
        decide(task, EntityType.ROLE, roleKeys, decision, comments, null);
        // A key that is not a role line item of the task has no children, so it decides nothing
        // here.
        for (Object role : roleKeys) {
            Long roleKey = CertificationAdministrationServiceImpl.toLong(role);
            for (EntityType type : new EntityType[] {EntityType.ROLE_USER, EntityType.POLICY, EntityType.POLICY_ATTRIBUTE_VALUE}) {
                // Members, policies and policy values under the role take the same decision,
                // whether decided before or not.
                decide(task, type, children(task, roleKey, type, false), decision, comments, null);
            }
        }
    }

    public void certifyRoles(Long userId, SearchCriteria roleSC, Integer decision, String comments, String certificationId)
        throws CertificationServiceException {
        // The criteria are resolved to role line items with task; the list overload then checks
        // the decision and that the task is active.
        certifyRoles(userId, lineItems(task(userId, certificationId), EntityType.ROLE, roleSC), decision, comments,
                     certificationId);
    }

    public void certifyRemainingRoleContent(Long userId, List roleKeys, String comments, String certificationId)
        throws CertificationServiceException {
        CertificationTaskInfo task = activeTask(userId, certificationId);
        for (Object role : roleKeys) {
            Long roleKey = CertificationAdministrationServiceImpl.toLong(role);
            for (EntityType type : new EntityType[] {EntityType.ROLE_USER, EntityType.POLICY, EntityType.POLICY_ATTRIBUTE_VALUE}) {
                // Only undecided content is certified; the roles themselves get no decision from
                // this call.
                decide(task, type, children(task, roleKey, type, true), STATUS_CERTIFIED, comments, null);
            }
        }
    }

    public void certifyRemainingRoleContent(Long userId, SearchCriteria roleSC, String comments, String certificationId)
        throws CertificationServiceException {
        certifyRemainingRoleContent(userId, lineItems(task(userId, certificationId), EntityType.ROLE, roleSC), comments,
                                    certificationId);
    }

    public void updateRoleCertificationComments(Long userId, SearchCriteria sc, String comments, String certificationId)
        throws CertificationServiceException {
        CertificationTaskInfo task = activeTask(userId, certificationId);
        comment(task, EntityType.ROLE, lineItems(task, EntityType.ROLE, sc), comments);
    }

    public void updateRoleCertificationComments(Long userId, List entityItemDocKeys, String comments, String certificationId)
        throws CertificationServiceException {
        comment(activeTask(userId, certificationId), EntityType.ROLE, entityItemDocKeys, comments);
    }

    public void updateRoleMemberCommentsWithFilter(Long userId, Long roleKey, SearchCriteria criteria, String comments,
                                                   String userCertificationId) throws CertificationServiceException {
        CertificationTaskInfo task = activeTask(userId, userCertificationId);
        // ROLE_MEMBERS binds the task uid and then the role line item key, in that order, before
        // the criteria's own values.
        comment(task, EntityType.ROLE_USER, filtered(ROLE_MEMBERS, DaoQueries.IDC_ROLE_USER_ATTRIBUTE_FILTER_MAP_BY_TASK_UID_NEW,
                                                     criteria, task.getUid(), roleKey), comments);
    }

    public void updateRoleMemberStatusWithFilter(Long userId, Long roleKey, SearchCriteria criteria, Integer decision,
                                                 Date certifiedDate, String comments, String userCertificationId)
        throws CertificationServiceException {
        checkDecision(decision);
        CertificationTaskInfo task = activeTask(userId, userCertificationId);
        // The same filtered members as in the comment variant receive the decision.
        decide(task, EntityType.ROLE_USER, filtered(ROLE_MEMBERS, DaoQueries.IDC_ROLE_USER_ATTRIBUTE_FILTER_MAP_BY_TASK_UID_NEW,
                                                    criteria, task.getUid(), roleKey), decision, comments, certifiedDate);
    }

    public void updateSelectedRoleMemberStatus(Long userId, Long roleKey, Set member, Integer decision, Date certifiedDate,
                                               String comments, String userCertificationId) throws CertificationServiceException {
        checkDecision(decision);
        // The member keys are filtered to role member line items of this task.
        decide(activeTask(userId, userCertificationId), EntityType.ROLE_USER, member, decision, comments, certifiedDate);
    }

    public void updateSelectedRoleMemberComments(Long userId, Long roleKey, Set member, String comments,
                                                 String userCertificationId) throws CertificationServiceException {
        comment(activeTask(userId, userCertificationId), EntityType.ROLE_USER, member, comments);
    }

    public void updateSelectedRolePolicyStatus(Long userId, Long roleKey, Set accountAttsAddedKeys, Set accountAttsModifiedKeys,
                                               Integer decision, Date certifiedDate, String comments, String userCertificationId)
        throws CertificationServiceException {
        checkDecision(decision);
        CertificationTaskInfo task = activeTask(userId, userCertificationId);
        // Added attributes are policy line items and modified ones policy value line items.
        decide(task, EntityType.POLICY, accountAttsAddedKeys, decision, comments, certifiedDate);
        decide(task, EntityType.POLICY_ATTRIBUTE_VALUE, accountAttsModifiedKeys, decision, comments, certifiedDate);
    }

    public void updateRolePolicyStatusWithFilter(Long userId, Long roleKey, SearchCriteria criteria, Integer decision,
                                                 Date certifiedDate, String comments, String userCertificationId)
        throws CertificationServiceException {
        checkDecision(decision);
        CertificationTaskInfo task = activeTask(userId, userCertificationId);
        for (EntityType type : new EntityType[] {EntityType.POLICY, EntityType.POLICY_ATTRIBUTE_VALUE}) {
            // Every policy and policy value line item under the role is decided, whether decided
            // before or not.
            decide(task, type, children(task, roleKey, type, false), decision, comments, certifiedDate);
        }
    }

    public void updateSelectedRolePolicyComments(Long userId, Long roleKey, Set accountAttsAddedKeys, Set accountAttsModifiedKeys,
                                                 String comments, String userCertificationId) throws CertificationServiceException {
        CertificationTaskInfo task = activeTask(userId, userCertificationId);
        comment(task, EntityType.POLICY, accountAttsAddedKeys, comments);
        comment(task, EntityType.POLICY_ATTRIBUTE_VALUE, accountAttsModifiedKeys, comments);
    }

    public void updateRolePolicyCommentsWithFilter(Long userId, Long roleKey, SearchCriteria criteria, String comments,
                                                   String userCertificationId) throws CertificationServiceException {
        CertificationTaskInfo task = activeTask(userId, userCertificationId);
        for (EntityType type : new EntityType[] {EntityType.POLICY, EntityType.POLICY_ATTRIBUTE_VALUE}) {
            // Every policy and policy value line item under the role gets the comments.
            comment(task, type, children(task, roleKey, type, false), comments);
        }
    }

    public List getIDCRolesByBatch(Long userId, PaginationContext ctx, SearchCriteria mapFilterCriteria, String certificationId)
        throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, certificationId);
        // The DAO takes its filters as a parameter map keyed by certificationId and taskUid.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("certificationId", task.getCertificationId());
        params.put("taskUid", task.getUid());
        return certificationDao.getBatchIDCRoleListByCertification(ctx, params);
    }

    public long getIndexForIDCRole(Long userId, long itemKey, PaginationContext ctx, SearchCriteria mapFilterCriteria,
                                   String certificationId) throws CertificationServiceException {
        // The index is the position in the task's action order, and -1 when the role is not a line
        // item of the task.
        return lineItems(task(userId, certificationId), EntityType.ROLE, null).indexOf(Long.valueOf(itemKey));
    }

    public Long getFilteredRoleCountByCertification(Long userId, SearchCriteria criteria, String certificationId) {
        try {
            // The method declares no checked exception, so a failed task lookup surfaces as
            // IllegalStateException.
            return Long.valueOf(lineItems(task(userId, certificationId), EntityType.ROLE, criteria).size());
        } catch (CertificationServiceException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public List getRoleMembersByBatch(Long userId, Long roleKey, PaginationContext pc, SearchCriteria sc, String taskId)
        throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, taskId);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("certificationId", task.getCertificationId());
        // Members are listed by certification and role, without the task uid.
        params.put("roleId", roleKey);
        return certificationDao.loadRoleMembers(pc, params);
    }

    public Long getRoleMemberCount(Long userId, Long roleKey, SearchCriteria sc, String taskId) throws CertificationServiceException {
        // Counted with the filtered member query, so only members in this task count.
        return Long.valueOf(filtered(ROLE_MEMBERS, DaoQueries.IDC_ROLE_USER_ATTRIBUTE_FILTER_MAP_BY_TASK_UID_NEW, sc,
                                     task(userId, taskId).getUid(), roleKey).size());
    }

    public List getRolePolicyEntitlementsByBatch(Long userId, Long roleKey, PaginationContext pc, SearchCriteria sc,
                                                 String certificationId) throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, certificationId);
        return certificationDao.getIDCRolePolicyEntitlementByBatch(task.getCertificationId(), roleKey, null, pc,
                                                                    new HashMap<String, Object>());
    }

    public Long getRolePolicyEntitlementCount(Long userId, Long roleKey, SearchCriteria sc, String taskId)
        throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, taskId);
        // The count adds up the role's policy and policy value line items in the task.
        return Long.valueOf(children(task, roleKey, EntityType.POLICY, false).size()
                            + children(task, roleKey, EntityType.POLICY_ATTRIBUTE_VALUE, false).size());
    }

    public RoleCertificationStats getRoleCertificationStats(Long userId, String certificationId) throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, certificationId);
        // Every count below comes from this one read of the task's actions.
        List<CertificationTaskAction> actions = taskDao.getTaskActionByTaskUid(task.getUid());
        RoleCertificationStats stats = new RoleCertificationStats(task.getCertificationId(), task.getUid());
        stats.setRoleTotal(count(actions, EntityType.ROLE, false));
        stats.setRoleComplete(count(actions, EntityType.ROLE, true));
        stats.setRoleAsgnTotal(count(actions, EntityType.ROLE_USER, false));
        stats.setRoleAsgnComplete(count(actions, EntityType.ROLE_USER, true));
        stats.setPolicyTotal(count(actions, EntityType.POLICY, false));
        stats.setPolicyComplete(count(actions, EntityType.POLICY, true));
        stats.setPolicyEntitlementDefnTotal(count(actions, EntityType.POLICY_ATTRIBUTE_VALUE, false));
        stats.setPolicyEntitlementDefnComplete(count(actions, EntityType.POLICY_ATTRIBUTE_VALUE, true));
        stats.computePercentComplete();
        return stats;
    }

    /** The task's line items of the type (only the decided ones, if asked). */
    private static long count(List<CertificationTaskAction> actions, EntityType type, boolean decidedOnly) {
        long count = 0;
        for (CertificationTaskAction action : actions) {
            // Decided means the action is not null, so delegated and reassigned markers count as
            // decided here, unlike in complete.
            if (action.getEntityType() == type && (!decidedOnly || action.getAction() != null)) {
                count++;
            }
        }
        return count;
    }

    public List findCertificationHistoryForRole(String roleKey, SearchCriteria sc, String certificationId) {
        // The history is looked up across certifications for the role key, with no task involved.
        return new oracle.iam.certification.dao.jpa.JpaCertificationHistoryDaoImpl().getCertificationHistory(TYPE_ROLE,
            EntityType.ROLE, Long.valueOf(roleKey), null);
    }

    /** The task's line items of the type that match the criteria (all of them for none). */
    private List<Long> lineItems(CertificationTaskInfo task, EntityType type, SearchCriteria criteria) {
        if (criteria != null && type == EntityType.ROLE) {
            // With criteria, roles use ROLE_LINE_ITEMS, bound with the task uid and then the
            // certification id to match its placeholders.
            return filtered(ROLE_LINE_ITEMS, DaoQueries.IDC_ROLE_ATTRIBUTE_FILTER_MAP_BY_TASK_UID_NEW, criteria, task.getUid(),
                            task.getCertificationId());
        }
        if (criteria != null && type == EntityType.APPLICATION_INSTANCE) {
            // Application instances and entitlement definitions are filtered by their own DAOs.
            return applicationInstanceDao.getFilteredApplicationInstanceEntityIdsByCertification(task.getCertificationId(),
                task.getUid(), criteria, false);
        }
        if (criteria != null && type == EntityType.ENTITLEMENT_DEFINITION) {
            return entitlementDao.getEntitlementEntityIds(task.getCertificationId(), task.getUid(), criteria, false, null);
        }
        List<Long> ids = new ArrayList<Long>();
        // Without criteria, or for any other type, all line items of the type in the task are
        // returned in action order.
        for (CertificationTaskAction action : taskDao.getTaskActionByTaskUid(task.getUid())) {
            if (action.getEntityType() == type) {
                ids.add(action.getEntityId());
            }
        }
        return ids;
    }

    /** The entity ids the query selects with the values, of the rows that match the criteria through the columns. */
    private static List<Long> filtered(String query, Map<String, QueryParam> columns, SearchCriteria criteria, Object... values) {
        List<ResolvedQueryParam> resolved = new ArrayList<ResolvedQueryParam>();
        // getQueryString adds the criteria's conditions to the base query and collects their
        // values into resolved.
        String sql = DaoUtils.getQueryString(query, null, null, criteria, columns, resolved, null, null);
        // The fixed values come first and the criteria values after, matching placeholder order.
        // Example: ROLE_MEMBERS with one criterion binds [taskUid, roleKey, criterion value].
        List<Object> arguments = new ArrayList<Object>(java.util.Arrays.asList(values));
        for (ResolvedQueryParam value : resolved) {
            arguments.add(value.getValue());
        }
        return jdbc().queryForList(sql, Long.class, arguments.toArray());
    }

    // ================================================================== application instance certifications

    public void certifyApplicationInstances(Long userId, Integer decision, SearchCriteria applInstSC, String comments,
                                            String certificationId) throws CertificationServiceException {
        // The ids are resolved with task; the Set overload then checks the decision and that the
        // task is active.
        certifyApplicationInstances(userId, decision, new HashSet<Long>(lineItems(task(userId, certificationId),
            EntityType.APPLICATION_INSTANCE, applInstSC)), comments, certificationId);
    }

    public void certifyApplicationInstances(Long userId, Integer decision, Set appInstSC, String comments, String certificationId)
        throws CertificationServiceException {
        checkDecision(decision);
        CertificationTaskInfo task = activeTask(userId, certificationId);
        // The instances are decided directly; the application instance roll-up then leaves them as
        // they are, since it fills only undecided ones.
        decide(task, EntityType.APPLICATION_INSTANCE, appInstSC, decision, comments, null);
        for (Object instance : appInstSC) {
            Long key = CertificationAdministrationServiceImpl.toLong(instance);
            for (EntityType type : new EntityType[] {EntityType.ACCOUNT, EntityType.ACCOUNT_ATTRIBUTE_VALUE}) {
                // Each instance's accounts and their entitlement grants take the same decision.
                decide(task, type, inInstance(task, key, type, false), decision, comments, null);
            }
        }
    }

    public void certifyApplicationInstanceEntitlements(Long userId, Long entityKey, Set accountKeys, Set itemKeys, Integer decision,
                                                       Date certificationDate, String comments, String certificationId)
        throws CertificationServiceException {
        checkDecision(decision);
        CertificationTaskInfo task = activeTask(userId, certificationId);
        decide(task, EntityType.ACCOUNT, accountKeys, decision, comments, certificationDate);
        decide(task, EntityType.ACCOUNT_ATTRIBUTE_VALUE, itemKeys, decision, comments, certificationDate);
    }

    public void certifyApplicationInstanceEntitlements(Long userId, Long entityKey, SearchCriteria criteria, Integer decision,
                                                       Date certificationDate, String comments, String certificationId)
        throws CertificationServiceException {
        // Resolving with task is enough, as the overload called checks the decision and the active
        // task.
        CertificationTaskInfo task = task(userId, certificationId);
        certifyApplicationInstanceEntitlements(userId, entityKey,
                                               new HashSet<Long>(instanceItems(task, entityKey, EntityType.ACCOUNT, criteria)),
                                               new HashSet<Long>(instanceItems(task, entityKey, EntityType.ACCOUNT_ATTRIBUTE_VALUE, criteria)),
                                               decision, certificationDate, comments, certificationId);
    }

    public void certifyRemainingApplicationInstanceContent(Long userId, Set appInstSC, String comments, String certificationId)
        throws CertificationServiceException {
        CertificationTaskInfo task = activeTask(userId, certificationId);
        for (Object instance : appInstSC) {
            Long key = CertificationAdministrationServiceImpl.toLong(instance);
            for (EntityType type : new EntityType[] {EntityType.ACCOUNT, EntityType.ACCOUNT_ATTRIBUTE_VALUE}) {
                // Only undecided accounts and grants are certified; each instance takes a decision
                // from the roll-up once nothing under it is open.
                decide(task, type, inInstance(task, key, type, true), STATUS_CERTIFIED, comments, null);
            }
        }
    }

    public void certifyRemainingApplicationInstanceContent(Long userId, SearchCriteria applinstSC, String comments,
                                                           String certificationId) throws CertificationServiceException {
        certifyRemainingApplicationInstanceContent(userId, new HashSet<Long>(lineItems(task(userId, certificationId),
            EntityType.APPLICATION_INSTANCE, applinstSC)), comments, certificationId);
    }

    public void updateApplicationInstanceEntitlementComments(Long userId, Long appInstKey, SearchCriteria criteria,
                                                             String comments, String certificationId)
        throws CertificationServiceException {
        CertificationTaskInfo task = activeTask(userId, certificationId);
        // The accounts and the entitlement values matching the criteria are commented separately,
        // each in its own transaction.
        comment(task, EntityType.ACCOUNT, instanceItems(task, appInstKey, EntityType.ACCOUNT, criteria), comments);
        comment(task, EntityType.ACCOUNT_ATTRIBUTE_VALUE, instanceItems(task, appInstKey, EntityType.ACCOUNT_ATTRIBUTE_VALUE, criteria),
                comments);
    }

    public void updateApplicationInstanceEntitlementComments(Long userId, Long appInstKey, Set accountKeys, Set itemKeys,
                                                             String comments, String certificationId)
        throws CertificationServiceException {
        CertificationTaskInfo task = activeTask(userId, certificationId);
        comment(task, EntityType.ACCOUNT, accountKeys, comments);
        comment(task, EntityType.ACCOUNT_ATTRIBUTE_VALUE, itemKeys, comments);
    }

    public void updateApplicationInstanceCertificationComments(Long userId, Set keysToBeStatusUpdated, String comments,
                                                               String certificationId) throws CertificationServiceException {
        comment(activeTask(userId, certificationId), EntityType.APPLICATION_INSTANCE, keysToBeStatusUpdated, comments);
    }

    public void updateApplicationInstanceCertificationComments(Long userId, SearchCriteria sc, String comments,
                                                               String certificationId) throws CertificationServiceException {
        CertificationTaskInfo task = activeTask(userId, certificationId);
        comment(task, EntityType.APPLICATION_INSTANCE, lineItems(task, EntityType.APPLICATION_INSTANCE, sc), comments);
    }

    public List loadBatchApplicationInstanceAccounts(Long userId, Long criticality, PaginationContext pc, SearchCriteria criteria,
                                                     String certificationId) throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, certificationId);
        return applicationInstanceDao.getIDCAccountAttributesFlatByCertificationAndEndPoint(task.getCertificationId(), task.getUid(),
                                                                                            criticality, null, pc, criteria, null);
    }

    public List getIDCApplicationInstancesByBatch(Long userId, PaginationContext ctx, SearchCriteria mapFilterCriteria,
                                                  String certificationId) throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, certificationId);
        return applicationInstanceDao.getIDCApplicationInstancesByCertification(task.getCertificationId(), task.getUid(), ctx,
                                                                                mapFilterCriteria, null, false);
    }

    public long getIndexForIDCApplicationInstance(Long userId, long itemKey, PaginationContext ctx,
                                                  SearchCriteria mapFilterCriteria, String certificationId)
        throws CertificationServiceException {
        // The position in the task's action order, or -1 when absent.
        return lineItems(task(userId, certificationId), EntityType.APPLICATION_INSTANCE, null).indexOf(Long.valueOf(itemKey));
    }

    public Long getFilteredApplicationInstanceCountByCertification(Long userId, SearchCriteria criteria, String certificationId)
        throws CertificationServiceException {
        return Long.valueOf(lineItems(task(userId, certificationId), EntityType.APPLICATION_INSTANCE, criteria).size());
    }

    public Long getFilteredAccountAttributeValueCountByCertification(Long userId, Long lineItemKey, SearchCriteria criteria,
                                                                     String certificationId) throws CertificationServiceException {
        // lineItemKey is the application instance line item whose entitlement values are counted.
        return Long.valueOf(instanceItems(task(userId, certificationId), lineItemKey, EntityType.ACCOUNT_ATTRIBUTE_VALUE, criteria).size());
    }

    public AppInstCertificationStats getAppInstCertificationStats(Long userId, String certificationId)
        throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, certificationId);
        // Every count below comes from this one read of the task's actions.
        List<CertificationTaskAction> actions = taskDao.getTaskActionByTaskUid(task.getUid());
        AppInstCertificationStats stats = new AppInstCertificationStats(task.getCertificationId(), task.getUid());
        stats.setAppInstTotal(count(actions, EntityType.APPLICATION_INSTANCE, false));
        stats.setAppInstComplete(count(actions, EntityType.APPLICATION_INSTANCE, true));
        stats.setAccountTotal(count(actions, EntityType.ACCOUNT, false));
        stats.setAccountComplete(count(actions, EntityType.ACCOUNT, true));
        stats.setEntitlementAsgnTotal(count(actions, EntityType.ACCOUNT_ATTRIBUTE_VALUE, false));
        stats.setEntitlementAsgnComplete(count(actions, EntityType.ACCOUNT_ATTRIBUTE_VALUE, true));
        stats.computePercentComplete();
        return stats;
    }

    // ================================================================== entitlement certifications

    public void certifyEntitlements(Long userId, Integer decision, Set entitlementKeys, String comments, String certificationId)
        throws CertificationServiceException {
        checkDecision(decision);
        CertificationTaskInfo task = activeTask(userId, certificationId);
        // The definitions are decided directly, and then all their holders, whether decided before
        // or not.
        decide(task, EntityType.ENTITLEMENT_DEFINITION, entitlementKeys, decision, comments, null);
        for (Object entitlement : entitlementKeys) {
            Long key = CertificationAdministrationServiceImpl.toLong(entitlement);
            // The holders are the entitlement definition user line items directly under each
            // definition.
            decide(task, EntityType.ENTITLEMENT_DEFINITION_USER, children(task, key, EntityType.ENTITLEMENT_DEFINITION_USER, false),
                   decision, comments, null);
        }
    }

    public void certifyEntitlements(Long userId, Integer decision, SearchCriteria criteria, String comments, String certificationId)
        throws CertificationServiceException {
        certifyEntitlements(userId, decision, new HashSet<Long>(lineItems(task(userId, certificationId),
            EntityType.ENTITLEMENT_DEFINITION, criteria)), comments, certificationId);
    }

    public void certifyRemainingEntitlementContent(Long userId, Set appInstSC, String comments, String certificationId)
        throws CertificationServiceException {
        CertificationTaskInfo task = activeTask(userId, certificationId);
        for (Object entitlement : appInstSC) {
            Long key = CertificationAdministrationServiceImpl.toLong(entitlement);
            // Only undecided holders are certified; each definition is then rolled up once none of
            // its holders is open.
            decide(task, EntityType.ENTITLEMENT_DEFINITION_USER, children(task, key, EntityType.ENTITLEMENT_DEFINITION_USER, true),
                   STATUS_CERTIFIED, comments, null);
        }
    }

    public void certifyRemainingEntitlementContent(Long userId, SearchCriteria appInstSC, String comments, String certificationId)
        throws CertificationServiceException {
        certifyRemainingEntitlementContent(userId, new HashSet<Long>(lineItems(task(userId, certificationId),
            EntityType.ENTITLEMENT_DEFINITION, appInstSC)), comments, certificationId);
    }

    public void updateEntitlementCertificationComments(Long userId, Set keysToBeStatusUpdated, String comments,
                                                       String certificationId) throws CertificationServiceException {
        comment(activeTask(userId, certificationId), EntityType.ENTITLEMENT_DEFINITION, keysToBeStatusUpdated, comments);
    }

    public void updateEntitlementCertificationComments(Long userId, SearchCriteria sc, String comments, String certificationId)
        throws CertificationServiceException {
        CertificationTaskInfo task = activeTask(userId, certificationId);
        comment(task, EntityType.ENTITLEMENT_DEFINITION, lineItems(task, EntityType.ENTITLEMENT_DEFINITION, sc), comments);
    }

    public void updateEntitlementUserCommentsWithFilter(Long userId, Long entityDefKey, Map criteria, String comments,
                                                        String certificationId) throws CertificationServiceException {
        CertificationTaskInfo task = activeTask(userId, certificationId);
        // The criteria map becomes an AND of equalities and is resolved to holder line items
        // through the end-point user listing.
        comment(task, EntityType.ENTITLEMENT_DEFINITION_USER, holders(userId, entityDefKey, criteria(criteria), certificationId),
                comments);
    }

    public void updateSelectedEntitlementUserComments(Long userId, Long entityDefKey, Set itemKeys, String comments,
                                                      String certificationId) throws CertificationServiceException {
        comment(activeTask(userId, certificationId), EntityType.ENTITLEMENT_DEFINITION_USER, itemKeys, comments);
    }

    public void updateSelectedEntitlementUserComments(Long userId, Long entityDefKey, SearchCriteria criteria, String comments,
                                                      String certificationId) throws CertificationServiceException {
        updateSelectedEntitlementUserComments(userId, entityDefKey, holders(userId, entityDefKey, criteria, certificationId), comments,
                                              certificationId);
    }

    public void certifySelectedEntitlementUsers(Long userId, Long entityDefKey, Set itemKeys, Integer decision,
                                                Date certificationDate, String comments, String certificationId)
        throws CertificationServiceException {
        checkDecision(decision);
        // The keys are filtered to holder line items of this task.
        decide(activeTask(userId, certificationId), EntityType.ENTITLEMENT_DEFINITION_USER, itemKeys, decision, comments,
               certificationDate);
    }

    public void certifySelectedEntitlementUsers(Long userId, Long entityDefKey, SearchCriteria criteria, Integer decision,
                                                Date certificationDate, String comments, String certificationId)
        throws CertificationServiceException {
        // The criteria are resolved to holder entity ids; the Set overload then checks the
        // decision.
        certifySelectedEntitlementUsers(userId, entityDefKey, holders(userId, entityDefKey, criteria, certificationId), decision,
                                        certificationDate, comments, certificationId);
    }

    public void certifyEntitlementUsersWithFilter(Long userId, Long entityDefKey, Map criteria, Integer decision,
                                                  Date certificationDate, String comments, String certificationId)
        throws CertificationServiceException {
        checkDecision(decision);
        CertificationTaskInfo task = activeTask(userId, certificationId);
        decide(task, EntityType.ENTITLEMENT_DEFINITION_USER, holders(userId, entityDefKey, criteria(criteria), certificationId),
               decision, comments, certificationDate);
    }

    public Long getAttributeValueUsersCountWithFilter(Long userId, Long instanceKey, SearchCriteria filter, String certificationId)
        throws CertificationServiceException {
        // Counted as the size of the unpaged holder list.
        return Long.valueOf(getIDCEndPointUsersByBatch(userId, instanceKey, null, filter, certificationId).size());
    }

    public Long getAttributeValueUsersCountWithFilter(Long userId, Long instanceKey, Map filter, String certificationId)
        throws CertificationServiceException {
        return getAttributeValueUsersCountWithFilter(userId, instanceKey, criteria(filter), certificationId);
    }

    public List getIDCEndPointUsersByBatch(Long userId, Long instanceKey, PaginationContext ctx, SearchCriteria criteria,
                                           String certificationId) throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, certificationId);
        // holders passes an entitlement line item key in the instanceKey position, so the DAO
        // lists that line item's holders.
        return entitlementDao.getIDCEndPointUsersByParam(task.getCertificationId(), task.getUid(), instanceKey, criteria, null, ctx);
    }

    public List getIDCEndPointUsersByBatch(Long userId, Long instanceKey, PaginationContext ctx, Map filter, String certificationId)
        throws CertificationServiceException {
        return getIDCEndPointUsersByBatch(userId, instanceKey, ctx, criteria(filter), certificationId);
    }

    /** The holders (their line items) of the entitlement line item in the task that match the criteria. */
    private Set<Long> holders(Long userId, Long entitlement, SearchCriteria criteria, String certificationId)
        throws CertificationServiceException {
        Set<Long> ids = new HashSet<Long>();
        // The listing is unpaged, so every matching holder is taken.
        for (Object holder : getIDCEndPointUsersByBatch(userId, entitlement, null, criteria, certificationId)) {
            ids.add(((IDCEndPointUser) holder).getEntityId());
        }
        return ids;
    }

    public List getIDCEntitlementsByBatch(Long userId, PaginationContext ctx, SearchCriteria mapFilterCriteria, String certificationId)
        throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, certificationId);
        return entitlementDao.getIDCEntitlementsByBatch(task.getCertificationId(), task.getUid(), mapFilterCriteria, false, null,
                                                        ctx);
    }

    public long getIndexForIDCEntitlement(Long userId, long itemKey, PaginationContext ctx, SearchCriteria mapFilterCriteria,
                                          String certificationId) throws CertificationServiceException {
        return lineItems(task(userId, certificationId), EntityType.ENTITLEMENT_DEFINITION, null).indexOf(Long.valueOf(itemKey));
    }

    public Long getEntitlementCount(Long userId, SearchCriteria criteria, String certificationId) {
        try {
            return Long.valueOf(lineItems(task(userId, certificationId), EntityType.ENTITLEMENT_DEFINITION, criteria).size());
        } catch (CertificationServiceException e) {
            // A failed lookup becomes IllegalStateException, as the method declares no checked
            // exception.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public EntitlementCertificationStats getEntitlementCertificationStats(Long userId, String certificationId)
        throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, certificationId);
        List<CertificationTaskAction> actions = taskDao.getTaskActionByTaskUid(task.getUid());
        EntitlementCertificationStats stats = new EntitlementCertificationStats(task.getCertificationId(), task.getUid());
        stats.setEntitlementDefnTotal(count(actions, EntityType.ENTITLEMENT_DEFINITION, false));
        stats.setEntitlementDefnComplete(count(actions, EntityType.ENTITLEMENT_DEFINITION, true));
        stats.setEntitlementAsgnTotal(count(actions, EntityType.ENTITLEMENT_DEFINITION_USER, false));
        stats.setEntitlementAsgnComplete(count(actions, EntityType.ENTITLEMENT_DEFINITION_USER, true));
        stats.computePercentComplete();
        return stats;
    }

    // ================================================================== certifications, tasks and history

    /** The statistics of the task, of the kind of its certification. */
    public CertificationStats getCertificationStats(Long userId, String certificationId) throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, certificationId);
        // The certification's type picks the statistics, and each branch resolves the task again.
        IdentityCertification certification = certificationDao.read(task.getCertificationId());
        switch (certification.getType()) {
            case TYPE_USER:
                return getUserCertificationStats(userId, certificationId);
            case TYPE_ROLE:
                return getRoleCertificationStats(userId, certificationId);
            case TYPE_ENDPOINT_ENTITLEMENT:
                return getAppInstCertificationStats(userId, certificationId);
            // Any type other than the three named is counted as entitlement statistics.
            default:
                return getEntitlementCertificationStats(userId, certificationId);
        }
    }

    public CertificationTaskInfo getTaskInfo(Long userId, String taskId) throws CertificationServiceException {
        try {
            // This lookup does not compare the task's reviewer with userId.
            return taskDao.getTaskInfo(taskId);
        } catch (NoResultException e) {
            throw new CertificationServiceException("No task " + taskId);
        }
    }

    /** The tasks of the certification. */
    public List getTaskInfoListByCert(Long userId, PaginationContext pc, SearchCriteria criteria, String certificationId)
        throws InvalidArgumentException, CertificationEngineException {
        try {
            // A certification id that is not a number is reported as an invalid argument.
            return taskDao.getTaskInfoListByCert(Long.valueOf(certificationId), pc, criteria);
        } catch (NumberFormatException e) {
            throw new InvalidArgumentException("No certification " + certificationId);
        }
    }

    /** The phase of the certification the task is in. */
    public Integer getPhase(Long userId, String certificationId) {
        try {
            // The phase is the certification state stored on the task.
            return task(userId, certificationId).getCertificationState();
        } catch (CertificationServiceException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public String getTaskTitle(Long userId, String taskId) {
        try {
            // An unknown task id gives null instead of an exception.
            return taskDao.getTaskInfo(taskId).getTaskName();
        } catch (NoResultException e) {
            return null;
        }
    }

    /** The risk summaries of the user line item's snapshot, by name. */
    public Map getUserRiskSummary(Long userId, Long iuser, String taskId) {
        Map<String, Object> summary = new HashMap<String, Object>();
        // iuser is the user line item; its snapshot's four risk columns are returned under fixed
        // keys, and no row gives an empty map.
        for (Map<String, Object> row : jdbc().queryForList("SELECT S.SUMMARY_RISK, S.ROLE_SUMMARY_RISK, S.ACCOUNT_SUMMARY_RISK,"
                                                           + " S.ENTITLEMENT_SUMMARY_RISK FROM CERTS_USER S JOIN CERTD_USER D"
                                                           + " ON D.USER_ID = S.ID WHERE D.ENTITY_ID = ?", iuser)) {
            summary.put("summaryRisk", row.get("SUMMARY_RISK"));
            summary.put("roleSummaryRisk", row.get("ROLE_SUMMARY_RISK"));
            summary.put("accountSummaryRisk", row.get("ACCOUNT_SUMMARY_RISK"));
            summary.put("entitlementSummaryRisk", row.get("ENTITLEMENT_SUMMARY_RISK"));
        }
        return summary;
    }

    public List getLineItemActionHistory(Long userId, Long lineItemKey, String taskId) {
        try {
            // The history is read for the certification of the resolved task and the given line
            // item.
            return actionHistoryDao.getLineItemActionHistory(task(userId, taskId).getCertificationId(), lineItemKey);
        } catch (CertificationServiceException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public List getLineItemDetailActionHistory(Long userId, Long entityId, Long itemId, EntityType entityType,
                                               String certificationId) {
        try {
            return actionHistoryDao.getLineItemDetailActionHistory(task(userId, certificationId).getCertificationId(), entityId,
                                                                   itemId, entityType);
        } catch (CertificationServiceException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public List getLineItemDetailActionHistory(Long userId, Long entityId, Long itemId, int entityType, String certificationId) {
        // The numeric type is mapped with EntityType.findByKey before the EntityType overload
        // runs.
        return getLineItemDetailActionHistory(userId, entityId, itemId, EntityType.findByKey(entityType), certificationId);
    }

    /**
     * The earlier certifications of the line item's detail: of the type, the detail
     * (lineItemGroupKey) under the line item (certDefKey).
     */
    public List getCertificationHistory(Long userId, EntityType entityType, Long certDefKey, Long lineItemGroupKey,
                                        String certificationId) throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, certificationId);
        // The history lookup uses the type of the certification the task belongs to.
        IdentityCertification certification = certificationDao.read(task.getCertificationId());
        return new oracle.iam.certification.dao.jpa.JpaCertificationHistoryDaoImpl().getCertificationHistory(
            certification.getType(), entityType, certDefKey, lineItemGroupKey);
    }

    /**
     * The user-defined attributes of the certification's users (those of its line items and of
     * their content): for each user's key, the values by attribute name with the suffix "__c".
     */
    public Map getListOfUDFAttributes(Long userId, String certId) {
        Long certificationId;
        try {
            // A failure to resolve the task surfaces as IllegalStateException.
            certificationId = task(userId, certId).getCertificationId();
        } catch (CertificationServiceException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        Map<Long, Map<String, Object>> attributes = new LinkedHashMap<Long, Map<String, Object>>();
        // Users are gathered from the four tables where a snapshot can appear in this
        // certification; UNION drops duplicates, and the same id is bound to all four
        // placeholders.
        for (Map<String, Object> user : jdbc().queryForList("SELECT ID, IAM_USER_ID FROM CERTS_USER WHERE ID IN (SELECT USER_ID"
            + " FROM CERTD_USER WHERE CERT_ID = ? UNION SELECT USER_ID FROM CERTDS_USER_ROLE_ASGN WHERE CERT_ID = ? UNION"
            + " SELECT USER_ID FROM CERTD_USER_ACCT WHERE CERT_ID = ? UNION SELECT USER_ID FROM CERTDS_ENT_ASGN WHERE CERT_ID = ?)"
            + " ORDER BY ID", certificationId, certificationId, certificationId, certificationId)) {
            // The map is keyed by the user's key in snapshot id order; a later snapshot of the
            // same user key replaces an earlier one.
            attributes.put(CertificationAdministrationServiceImpl.toLong(user.get("IAM_USER_ID")),
                           udfDao.getUDFMap(CertificationAdministrationServiceImpl.toLong(user.get("ID")), null));
        }
        return attributes;
    }

    /**
     * The certifications matching the criteria (a comparison of an attribute with a value, or
     * several joined by AND), the parameters of the map and, when given, the certification ids
     * (keys) or the certification id. The attribute primary_reviewer_id selects the certifier;
     * the others are those of the certification search: state, type, certifierId,
     * businessUnitId and name.
     */
    public List findCertifications(SearchCriteria criteria, Set keys, Map mapCriteria, String certificationId)
        throws CertificationServiceException {
        // The parameters are built from all four inputs and handed to the DAO search.
        return certificationDao.searchIdentityCertifications(searchParameters(criteria, keys, mapCriteria, certificationId));
    }

    public long countCertifications(SearchCriteria criteria, String certificationId) {
        // Counts with the criteria and the certification id only.
        return certificationDao.countIdentityCertifications(searchParameters(criteria, null, null, certificationId));
    }

    private static Map<String, Object> searchParameters(SearchCriteria criteria, Set keys, Map mapCriteria, String certificationId) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        // The map's entries go in first, so criteria entries with the same name replace them.
        if (mapCriteria != null) {
            parameters.putAll(mapCriteria);
        }
        addCriteria(parameters, criteria);
        // A non-empty key set wins over the single certification id, which must then be numeric.
        // Example: keys {3, 4} give certIds [3, 4].
        if (keys != null && !keys.isEmpty()) {
            parameters.put("certIds", new ArrayList<Long>(longs(keys)));
        } else if (certificationId != null) {
            parameters.put("certIds", Collections.singletonList(Long.valueOf(certificationId)));
        }
        return parameters;
    }

    private static void addCriteria(Map<String, Object> parameters, SearchCriteria criteria) {
        if (criteria == null) {
            return;
        }
        // A criteria whose first argument is itself a criteria is compound, and both sides are
        // walked; its operator is not read, so each leaf becomes one entry.
        if (criteria.getFirstArgument() instanceof SearchCriteria) {
            addCriteria(parameters, (SearchCriteria) criteria.getFirstArgument());
            addCriteria(parameters, (SearchCriteria) criteria.getSecondArgument());
            return;
        }
        String name = String.valueOf(criteria.getFirstArgument());
        // A leaf becomes name -> value, with the primary reviewer field renamed to certifierId.
        // Example: state = Open AND that field = 9 gives {state: Open, certifierId: 9}.
        parameters.put(CERTIFICATION_SEARCH_FIELDPRIMARY_REVIEWER_ID.equals(name) ? "certifierId" : name,
                       criteria.getSecondArgument());
    }

    /** A CertificationInstance when the user has a task of the name assigned to him (of any name, for none). */
    public CertificationInstance loadCertification(Long userId, String taskName) throws CertificationServiceException {
        // taskName is bound twice: with a null name the first condition holds and any assigned
        // task of the user counts, otherwise TASK_NAME must equal it.
        Long tasks = jdbc().queryForObject("SELECT COUNT(*) FROM CERT_TASK_INFO WHERE REVIEWER_ID = ? AND STATUS = ?"
                                           + " AND (CAST(? AS VARCHAR2(1000)) IS NULL OR TASK_NAME = ?)", Long.class,
                                           userId, TASK_STATUS_ASSIGNED, taskName, taskName);
        if (tasks.longValue() == 0) {
            throw new CertificationServiceException("User " + userId + " has no certification task " + taskName);
        }
        // The instance returned carries no data; the call's effect is the check that the user has
        // such a task.
        return new CertificationInstance();
    }

    public CertificationInstance loadCertification(Long userId) throws CertificationServiceException {
        return loadCertification(userId, null);
    }

    public IDCConfiguration getCertificationGlobalConfiguration(Long userId, String certificationId)
        throws CertificationServiceException {
        try {
            // The global configuration comes from the administration service bean, not from the
            // certification.
            return Platform.getBean(CertificationAdministrationServiceInternal.class).loadCertificationConfiguration();
        } catch (CertificationEngineException e) {
            throw new CertificationServiceException(e.getMessage(), e);
        }
    }

    /** The configuration the certification was created with. */
    public IDCConfiguration getCertificationConfiguration(Long userId, String certificationId) throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, certificationId);
        try {
            // The stored configuration XML is unmarshalled; any failure is reported with the
            // certification id.
            return (IDCConfiguration) JAXBProcessor.getObject(certificationDao.getConfigurationXml(task.getCertificationId()));
        } catch (Exception e) {
            throw new CertificationServiceException("The configuration of certification " + task.getCertificationId()
                                                    + " could not be read: " + e.getMessage(), e);
        }
    }

    // ================================================================== reassignment and delegation

    /** Moves the line items to a new task of the delegate (a login) in the same certification. */
    public String delegateItems(Long userId, Long certDefKey, List entitlementKeys, List accountKeys, List roleKeys, List moUserKeys,
                                String delegateTo, String comments)
        throws InvalidArgumentException, CertificationIllegalStateException, SelfCertificationException,
        PrimaryReviewerDelegationException, CertificationEngineException {
        // Each list is keyed by the line item type it names; a null list moves nothing of that
        // type.
        Map<EntityType, Collection<?>> items = new HashMap<EntityType, Collection<?>>();
        items.put(EntityType.ACCOUNT_ATTRIBUTE_VALUE, entitlementKeys);
        items.put(EntityType.ACCOUNT, accountKeys);
        items.put(EntityType.USER_ROLE, roleKeys);
        items.put(EntityType.USER, moUserKeys);
        // Returns the uid of the delegate's new task.
        return reassign(userId, certDefKey, items, delegateTo, comments, LINE_ITEM_DELEGATED);
    }

    public String delegateItems(Long userId, Long certDefKey, SearchCriteria criteria, String delegateTo, String comments)
        throws CertificationServiceException {
        CertificationTaskInfo task = activeTask(userId, String.valueOf(certDefKey));
        Map<EntityType, Collection<?>> items = new HashMap<EntityType, Collection<?>>();
        // Only user line items matching the criteria are moved, with their content.
        items.put(EntityType.USER, userEntityIds(task, criteria));
        try {
            return reassign(userId, certDefKey, items, delegateTo, comments, LINE_ITEM_DELEGATED);
        } catch (CertificationEngineException | CertificationIllegalStateException | SelfCertificationException e) {
            throw new CertificationServiceException(e.getMessage(), e);
        }
    }

    public IdentityCertification reassignItemsPhase1(Long userId, Long certificationKey, Set entitlementKeys, Set accountKeys,
                                                     Set roleKeys, Set moUserKeys, String delegateTo, String comments)
        throws InvalidArgumentException, CertificationIllegalStateException, CertificationEngineException,
        SelfCertificationException {
        Map<EntityType, Collection<?>> items = new HashMap<EntityType, Collection<?>>();
        items.put(EntityType.ACCOUNT_ATTRIBUTE_VALUE, entitlementKeys);
        items.put(EntityType.ACCOUNT, accountKeys);
        items.put(EntityType.USER_ROLE, roleKeys);
        items.put(EntityType.USER, moUserKeys);
        // Reassigning marks the user's actions reassigned instead of delegated; the certification
        // is read again after the move.
        reassign(userId, certificationKey, items, delegateTo, comments, LINE_ITEM_REASSIGNED);
        return certificationDao.read(certificationKey);
    }

    public IdentityCertification reassignItemsPhase1(Long userId, Long certDefKey, SearchCriteria criteria, String delegateTo,
                                                     String comments)
        throws InvalidArgumentException, CertificationIllegalStateException, CertificationEngineException,
        SelfCertificationException {
        // checkedTask reports an unknown or ended task as CertificationIllegalStateException.
        CertificationTaskInfo task = checkedTask(userId, certDefKey);
        Map<EntityType, Collection<?>> items = new HashMap<EntityType, Collection<?>>();
        items.put(EntityType.USER, userEntityIds(task, criteria));
        reassign(userId, certDefKey, items, delegateTo, comments, LINE_ITEM_REASSIGNED);
        return certificationDao.read(certDefKey);
    }

    public String reassignItemsPhase2(Long userId, Long certificationKey, Set entitlementKeys, Set accountKeys, Set roleKeys,
                                      Set moUserKeys, String state, String comments)
        throws InvalidArgumentException, CertificationIllegalStateException, CertificationEngineException {
        Map<EntityType, Collection<?>> items = new HashMap<EntityType, Collection<?>>();
        items.put(EntityType.ACCOUNT_ATTRIBUTE_VALUE, entitlementKeys);
        items.put(EntityType.ACCOUNT, accountKeys);
        items.put(EntityType.USER_ROLE, roleKeys);
        items.put(EntityType.USER, moUserKeys);
        // state carries the login of the new reviewer.
        return reassignPhase2(userId, certificationKey, items, state, comments);
    }

    /** Phase two reassigns to the user whose login is given (state). */
    private String reassignPhase2(Long userId, Long certificationKey, Map<EntityType, Collection<?>> items, String state,
                                  String comments) throws CertificationIllegalStateException, CertificationEngineException {
        try {
            return reassign(userId, certificationKey, items, state, comments, LINE_ITEM_REASSIGNED);
        } catch (SelfCertificationException e) {
            // Phase two does not declare SelfCertificationException, so reassigning to oneself is
            // reported as an illegal state.
            throw new CertificationIllegalStateException(e.getMessage(), e);
        }
    }

    public String reassignItemsPhase2(Long userId, Long certDefKey, SearchCriteria criteria, String state, String comments)
        throws InvalidArgumentException, CertificationIllegalStateException, CertificationEngineException {
        CertificationTaskInfo task = checkedTask(userId, certDefKey);
        Map<EntityType, Collection<?>> items = new HashMap<EntityType, Collection<?>>();
        items.put(EntityType.USER, userEntityIds(task, criteria));
        return reassignPhase2(userId, certDefKey, items, state, comments);
    }

    /** Takes back delegated line items into the user's task: they leave the delegate's task (taskUserKey). */
    public void unDelegateItems(Long userId, List entitlementKeys, List accountKeys, List roleKeys, List moUserKeys,
                                String taskUserKey, String comments)
        throws InvalidArgumentException, CertificationIllegalStateException, CertificationEngineException {
        // All four lists are merged into one set of ids, and actions are matched on entity or
        // parent id whatever their type.
        final Set<Long> ids = longs(entitlementKeys);
        ids.addAll(longs(accountKeys));
        ids.addAll(longs(roleKeys));
        ids.addAll(longs(moUserKeys));
        final CertificationTaskInfo delegated;
        try {
            // taskUserKey is the uid of the delegate's task.
            delegated = taskDao.getTaskInfo(taskUserKey);
        } catch (NoResultException e) {
            throw new InvalidArgumentException("No task " + taskUserKey);
        }
        transaction().executeWithoutResult(status -> {
            for (CertificationTaskAction action : taskDao.getTaskActionByTaskUid(delegated.getUid())) {
                // An action is taken back when it is one of the items or lies directly under one,
                // so a user's content comes back with the user.
                if (ids.contains(action.getEntityId()) || ids.contains(action.getParentEntityId())) {
                    // The delegate's copy is removed from the delegate's task.
                    jdbc().update("DELETE FROM CERT_TASK_ACTION WHERE TASK_UID = ? AND ENTITY_ID = ? AND ENTITY_TYPE = ?",
                                  delegated.getUid(), action.getEntityId(), action.getEntityType().key());
                    // The delegating user's action marked delegated on the same line item becomes
                    // undecided again, with the new comments and date; it is matched by reviewer
                    // rather than task uid, and reassigned actions are not touched.
                    jdbc().update("UPDATE CERT_TASK_ACTION SET ACTION = NULL, ACTION_COMMENTS = ?, ACTION_DATE = ?"
                                  + " WHERE ENTITY_ID = ? AND ENTITY_TYPE = ? AND ACTION = ? AND REVIEWER_ID = ?",
                                  comments, new Date(), action.getEntityId(), action.getEntityType().key(), LINE_ITEM_DELEGATED, userId);
                }
            }
        });
    }

    public void unDelegateItems(Long userId, SearchCriteria criteria, String taskUserKey, String comments)
        throws InvalidArgumentException, CertificationIllegalStateException, CertificationEngineException {
        List<Long> users = new ArrayList<Long>();
        try {
            CertificationTaskInfo delegated = taskDao.getTaskInfo(taskUserKey);
            // The criteria are applied to the user line items of the delegate's task.
            users.addAll(userEntityIds(delegated, criteria));
        } catch (NoResultException e) {
            throw new InvalidArgumentException("No task " + taskUserKey);
        }
        // Only user keys are passed; the null lists merge as empty.
        unDelegateItems(userId, null, null, null, users, taskUserKey, comments);
    }

    private CertificationTaskInfo checkedTask(Long userId, Long certificationKey)
        throws CertificationIllegalStateException {
        try {
            // The certification key is resolved like any id and the task must be active; any
            // failure becomes an illegal state.
            return activeTask(userId, String.valueOf(certificationKey));
        } catch (CertificationServiceException e) {
            throw new CertificationIllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Moves the line items (and the content of moved user line items) from the user's task to a
     * new task of the delegate, in the same certification; the user's actions on them are marked
     * with the action (delegated or reassigned).
     */
    private String reassign(final Long userId, Long certificationKey, final Map<EntityType, Collection<?>> items,
                            String delegateTo, final String comments, final Integer action)
        throws CertificationIllegalStateException, SelfCertificationException, CertificationEngineException {
        // The user's task must be active before anything is read for the move.
        final CertificationTaskInfo task = checkedTask(userId, certificationKey);
        // The delegate is found by login ignoring case, and the first match is taken.
        List<Long> delegates = jdbc().queryForList("SELECT USR_KEY FROM USR WHERE UPPER(USR_LOGIN) = UPPER(?)", Long.class,
                                                   delegateTo);
        if (delegates.isEmpty()) {
            throw new InvalidArgumentException("No user " + delegateTo);
        }
        final Long delegate = delegates.get(0);
        // Delegating to oneself is refused.
        if (delegate.equals(userId)) {
            throw new SelfCertificationException();
        }
        final IdentityCertification certification = certificationDao.read(task.getCertificationId());
        try {
            return transaction().execute(status -> {
                List<CertificationTaskAction> actions = taskDao.getTaskActionByTaskUid(task.getUid());
                // Only user keys that are user line items of this task pull their content along.
                Set<Long> users = new HashSet<Long>(inTask(task, EntityType.USER, items.get(EntityType.USER)));
                List<CertificationTaskAction> moved = new ArrayList<CertificationTaskAction>();
                for (CertificationTaskAction taken : actions) {
                    Collection<?> keys = items.get(taken.getEntityType());
                    // An action moves when its id is among the keys of its type, or when its
                    // parent is one of the moved users. Example: user 7 with accounts 42 and 43
                    // moves three actions.
                    if ((keys != null && longs(keys).contains(taken.getEntityId())) || users.contains(taken.getParentEntityId())) {
                        moved.add(taken);
                    }
                }
                if (moved.isEmpty()) {
                    // Thrown before any write, so an empty selection changes nothing.
                    throw new InvalidArgumentException("No line items to reassign in task " + task.getUid());
                }
                oracle.iam.identity.usermgmt.vo.User reviewer;
                try {
                    // The delegate's details give the login for the workflow task and the display
                    // name; a failure becomes IllegalStateException, turned into
                    // CertificationEngineException below.
                    reviewer = Platform.getService(oracle.iam.identity.usermgmt.internal.api.UserManagerInternal.class)
                        .getDetails(String.valueOf(delegate), null, false);
                } catch (Exception e) {
                    throw new IllegalStateException(e.getMessage(), e);
                }
                // assignTask creates the workflow task for the delegate and returns its uid, which
                // becomes the key of the new task info.
                String taskUid = assignTask(certification, reviewer.getLogin());
                CertificationTaskInfo newTask = new CertificationTaskInfo();
                newTask.setUid(taskUid);
                newTask.setStatus(TASK_STATUS_ASSIGNED);
                newTask.setStartDate(new Date());
                newTask.setCertificationId(task.getCertificationId());
                newTask.setReviewerId(delegate);
                // The display name falls back to the login when the user has none.
                newTask.setReviewerDisplayName(reviewer.getDisplayName() != null ? reviewer.getDisplayName() : reviewer.getLogin());
                // The new task keeps the phase and task name of the original one.
                newTask.setCertificationState(task.getCertificationState());
                newTask.setTaskName(task.getTaskName());
                taskDao.insertTaskInfo(newTask);
                List<CertificationTaskAction> copies = new ArrayList<CertificationTaskAction>();
                Date now = new Date();
                for (CertificationTaskAction taken : moved) {
                    CertificationTaskAction copy = new CertificationTaskAction();
                    copy.setEntityId(taken.getEntityId());
                    copy.setEntityType(taken.getEntityType());
                    copy.setParentEntityId(taken.getParentEntityId());
                    copy.setParentEntityType(taken.getParentEntityType());
                    // The copies get no action, so they start undecided in the new task, and carry
                    // the delegated reviewer type for delegation and reassignment alike.
                    copy.setTaskUid(taskUid);
                    copy.setPhase(task.getCertificationState());
                    copy.setReviewerId(delegate);
                    copy.setReviewerType(REVIEWER_TYPE_DELEGATED);
                    copies.add(copy);
                    // The original action gets the delegated or reassigned marker and the
                    // delegate's key; complete keeps its parent open while it stays so.
                    taskDao.updateTaskActionJDBC(task.getUid(), taken.getEntityId(), taken.getEntityType(), action, comments,
                                                 delegate, now, null);
                }
                // The copies are inserted in one batch after the loop.
                taskDao.insertTaskActionsJDBC(copies);
                return taskUid;
            });
        } catch (IllegalStateException e) {
            // IllegalStateException from the delegate lookup or the workflow call is reported as
            // CertificationEngineException.
            throw new CertificationEngineException(e.getMessage(), e);
        }
    }

    private String assignTask(IdentityCertification certification, String reviewerLogin) {
        CertificationTaskServiceImpl taskService = new CertificationTaskServiceImpl();
        taskService.setCertificationUtil(new CertificationUtil());
        IDCConfiguration configuration = null;
        try {
            // The certification's stored configuration supplies the workflow composite name.
            configuration = (IDCConfiguration) JAXBProcessor.getObject(certificationDao.getConfigurationXml(certification.getId()));
        } catch (Exception e) {
            // A configuration that cannot be read is only logged, and the legacy composite name is
            // used.
            LOGGER.log(Level.FINE, "No configuration of certification " + certification.getId(), e);
        }
        String compositeName = configuration != null && configuration.getCompositeName() != null
            ? configuration.getCompositeName() : IDCConfiguration.LEGACY_COMPOSITE_NAME;
        try {
            // The workflow call gets the reviewer's login, the certification's name, id and
            // business unit, and the composite name; its failure becomes IllegalStateException.
            return taskService.assignCertification(reviewerLogin, certification.getName(), certification.getId(),
                                                   CERTIFICATION_TYPE_USER, certification.getBusinessUnitName(), compositeName,
                                                   null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    // ================================================================== completion

    /** Whether the task is active and every line item in it is decided. */
    public boolean canBeCompleted(Long userId, String certId) throws CertificationServiceException {
        CertificationTaskInfo task = task(userId, certId);
        // An ended task can never be completed; otherwise the DAO's not-completed count for the
        // task must be zero.
        return isActive(task) && taskDao.getNotCompletedCount(task.getUid()).longValue() == 0;
    }

    /**
     * Signs the task off with the reviewer's password, once every line item in it is decided; the
     * certification is complete when none of its tasks is left.
     */
    public CertificationInstance completeCertification(Long userId, char[] credentials, String taskKey)
        throws InvalidPasswordException, NotYetCompletedException, InvalidArgumentException, CertificationIllegalStateException {
        CertificationTaskInfo task;
        try {
            // Resolved with task rather than activeTask, so a bad id and an ended task get
            // different exceptions.
            task = task(userId, taskKey);
        } catch (CertificationServiceException e) {
            throw new InvalidArgumentException(e.getMessage(), e);
        }
        if (!isActive(task)) {
            throw new CertificationIllegalStateException("Task " + task.getUid() + " is no longer active");
        }
        // The password is checked by logging in as userId's login with the given credentials and
        // logging out at once; any failure is reported as an invalid password.
        String login = CertificationAuthorizationUtil.getUserLoginIdFromKey(userId);
        try {
            LoginSession session = ClientLoginUtility.login(new Hashtable(), login, credentials);
            session.logout();
        } catch (Exception e) {
            throw new InvalidPasswordException("The password of user " + login + " is not valid");
        }
        // The password is checked before completeness, so a wrong password is reported even when
        // line items are still open.
        Long open = taskDao.getNotCompletedCount(task.getUid());
        if (open.longValue() > 0) {
            throw new NotYetCompletedException(open + " line items of task " + task.getUid() + " are not decided");
        }
        // The workflow sign-off is attempted, but its failure only logs a warning and the task is
        // still ended locally.
        try {
            CertificationTaskServiceImpl taskService = new CertificationTaskServiceImpl();
            taskService.setCertificationUtil(new CertificationUtil());
            taskService.updateCertificationSignOff(task.getUid(), login, CertificationTaskServiceImpl.signOff);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "The workflow task " + task.getUid() + " could not be signed off", e);
        }
        // A sign-off event about the whole certification is written to the history.
        recordEvent(task.getCertificationId(), ACTION_HISTORY_EVENT_SIGNOFF, userId, task.getUid(), null, null, null,
                    task.getCertificationState(), null, null);
        // Ending the task may also complete the certification.
        endTask(task, TASK_STATUS_SIGNED_OFF);
        return new CertificationInstance();
    }

    public void completeCertificationTask(Long userId, char[] credentials, String taskKey)
        throws InvalidPasswordException, NotYetCompletedException, InvalidArgumentException, CertificationIllegalStateException {
        // Runs the full completion and drops the returned instance.
        completeCertification(userId, credentials, taskKey);
    }

    /**
     * Ends the task with the status; when no task of the certification is left assigned, the
     * certification is complete (expired when none of its tasks was signed off) and its revokes
     * are remediated and its decisions kept as the last ones.
     */
    private void endTask(final CertificationTaskInfo task, final int status) {
        // The task's end and the certification's state change share one transaction.
        boolean complete = transaction().execute(transaction -> {
            task.setStatus(status);
            task.setEndDate(new Date());
            taskDao.updateTaskInfo(task);
            boolean signedOff = false;
            // The tasks are read after this one was updated, so it no longer counts as active; one
            // task still assigned leaves the certification open.
            for (CertificationTaskInfo other : taskDao.getTaskInfoListByCert(task.getCertificationId())) {
                if (isActive(other)) {
                    return false;
                }
                // Notes whether any task of the certification was signed off.
                signedOff |= other.getStatus() != null && other.getStatus().intValue() == TASK_STATUS_SIGNED_OFF;
            }
            IdentityCertification certification = certificationDao.read(task.getCertificationId());
            // A certification already complete or expired is not changed again and triggers no
            // completion work.
            if (STATE_COMPLETE.equals(certification.getState()) || STATE_EXPIRED.equals(certification.getState())) {
                return false;
            }
            // Complete when some task was signed off, expired when none was. Example: task A
            // signed off and task B now expiring give complete; two expired tasks give expired.
            certification.setState(signedOff ? STATE_COMPLETE : STATE_EXPIRED);
            certification.setCertificationState(signedOff ? STATE_COMPLETE : STATE_EXPIRED);
            certification.setUpdateDate(new Date());
            certificationDao.update(certification);
            // Only a certification set to complete triggers the completion work.
            return signedOff;
        });
        if (complete) {
            // run is called directly, so the completion work runs in this thread once the
            // transaction has ended.
            new CertificationCompletionUpdateRunnable(task.getCertificationId()).run();
        }
    }

    /**
     * Remediates the revokes of the completed certification: revoked roles are taken from the
     * users, revoked accounts and grants of entitlements are revoked; what cannot be revoked stays
     * required.
     */
    public void processCertificationRevokes(Long certificationId) {
        JdbcTemplate db = jdbc();
        Date now = new Date();
        // Revoked role assignments not yet remediated; each gets a remediation status, so it drops
        // out of this query afterwards.
        for (Map<String, Object> revoked : db.queryForList(REVOKED_ROLES, certificationId, STATUS_REVOKED)) {
            Integer remediation = REMEDIATION_STATUS_COMPLETED;
            try {
                Platform.getService(RoleManagerInternal.class).revokeRoleGrants(String.valueOf(revoked.get("IAM_USER_ID")),
                    Collections.singleton(String.valueOf(revoked.get("IAM_ROLE_ID"))));
            } catch (oracle.iam.identity.exception.RoleGrantRevokeException e) {
                // A revoke exception from the role service is taken to mean the grant is already
                // gone, and the row counts as completed.
                LOGGER.log(Level.FINE, "Role already revoked: " + e.getMessage());
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Role assignment " + revoked.get("ENTITY_ID") + " could not be revoked", e);
                // Any other failure is logged and the row is left as required.
                remediation = REMEDIATION_STATUS_REQUIRED;
            }
            // Each row is updated on its own, with no transaction here, so rows done before a
            // later failure keep their status.
            db.update("UPDATE CERTDS_USER_ROLE_ASGN SET REMEDIATION_STATUS = ?, REMEDIATION_DATE = ? WHERE ENTITY_ID = ?",
                      remediation, now, revoked.get("ENTITY_ID"));
        }
        for (Map<String, Object> revoked : db.queryForList(REVOKED_ACCOUNTS, certificationId, STATUS_REVOKED)) {
            Integer remediation = REMEDIATION_STATUS_COMPLETED;
            try {
                // Accounts are revoked by their account key; any failure leaves the row required.
                Platform.getService(ProvisioningService.class).revoke(((Number) revoked.get("IAM_ACCOUNT_ID")).longValue());
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Account " + revoked.get("IAM_ACCOUNT_ID") + " could not be revoked", e);
                remediation = REMEDIATION_STATUS_REQUIRED;
            }
            db.update("UPDATE CERTD_USER_ACCT SET REMEDIATION_STATUS = ?, REMEDIATION_DATE = ? WHERE ENTITY_ID = ?",
                      remediation, now, revoked.get("ENTITY_ID"));
        }
        // the grants of a data owner certification, then those of accounts: query, decision table
        for (String[] grants : new String[][] {{REVOKED_GRANTS, "CERTDS_ENT_ASGN"}, {REVOKED_ENTITLEMENTS, "CERTD_ACCT_ENT_ASGN"}}) {
            // The same pass runs for data owner grants and then for account grants, each query
            // paired with its decision table.
            for (Map<String, Object> revoked : db.queryForList(grants[0], certificationId, STATUS_REVOKED)) {
                Integer remediation = REMEDIATION_STATUS_COMPLETED;
                try {
                    ProvisioningService provisioning = Platform.getService(ProvisioningService.class);
                    // The entitlement instance is found by account and entitlement key and then
                    // revoked.
                    provisioning.revokeEntitlement(provisioning.getEntitlementInstance(((Number) revoked.get("IAM_ACCOUNT_ID")).longValue(),
                                                                                       ((Number) revoked.get("IAM_ATTR_VAL_ID")).longValue()));
                } catch (EntitlementInstanceNotFoundException | EntitlementNotProvisionedException e) {
                    // A grant not found or not provisioned counts as already revoked and
                    // completed.
                    LOGGER.log(Level.FINE, "Entitlement grant already revoked: " + e.getMessage());
                } catch (Exception e) {
                    LOGGER.log(Level.WARNING, "Entitlement grant " + revoked.get("ENTITY_ID") + " could not be revoked", e);
                    remediation = REMEDIATION_STATUS_REQUIRED;
                }
                db.update("UPDATE " + grants[1] + " SET REMEDIATION_STATUS = ?, REMEDIATION_DATE = ? WHERE ENTITY_ID = ?",
                          remediation, now, revoked.get("ENTITY_ID"));
            }
        }
    }

    // ================================================================== workflow callbacks

    public void taskComplete(Long certificationId, String taskUid) throws CertificationServiceException {
        CertificationTaskInfo task = callbackTask(certificationId, taskUid);
        // Only an assigned task is ended, so a repeated completion callback does nothing.
        if (isActive(task)) {
            endTask(task, TASK_STATUS_SIGNED_OFF);
        }
    }

    public void taskExpire(Long certificationId, String taskUid) throws CertificationServiceException {
        CertificationTaskInfo task = callbackTask(certificationId, taskUid);
        if (isActive(task)) {
            // The expiry event names the server as actor and the task's reviewer as recipient.
            recordEvent(certificationId, ACTION_HISTORY_EVENT_EXPIRE, ACTION_HISTORY_CERT_SERVER_ID, null, task.getReviewerId(),
                        taskUid, null, task.getCertificationState(), null, null);
            endTask(task, TASK_STATUS_EXPIRED);
        }
    }

    /** The task goes to the reviewer (a login). */
    public void taskReassign(Long certificationId, String taskUid, String reviewer) throws CertificationServiceException {
        // reviewer is a login, which changeReviewer looks up ignoring case.
        changeReviewer(callbackTask(certificationId, taskUid), reviewer, ACTION_HISTORY_EVENT_SOAREASSIGNED);
    }

    public void taskAcquire(Long certificationId, String taskUid, String reviewer) throws CertificationServiceException {
        changeReviewer(callbackTask(certificationId, taskUid), reviewer, ACTION_HISTORY_EVENT_ACQUIRED);
    }

    public void taskReset(Long certificationId, String taskUid, String newReviewer) throws CertificationServiceException {
        changeReviewer(callbackTask(certificationId, taskUid), newReviewer, ACTION_HISTORY_EVENT_RESET);
    }

    public void taskProxy(Long certificationId, String taskUid, String reviewer, String originalReviewer, String taskStatus)
        throws CertificationServiceException {
        // The task goes to reviewer with a proxy event in the history.
        changeReviewer(callbackTask(certificationId, taskUid), reviewer, ACTION_HISTORY_EVENT_PROXY);
    }

    /** The task goes back to the certification's certifier. */
    public void taskRelease(Long certificationId, String taskUid, String reviewer) throws CertificationServiceException {
        CertificationTaskInfo task = callbackTask(certificationId, taskUid);
        IdentityCertification certification = certificationDao.read(certificationId);
        // The certifier's key is turned into a login so that changeReviewer can find the user.
        changeReviewer(task, CertificationAuthorizationUtil.getUserLoginIdFromKey(certification.getCertifier().getId()),
                       ACTION_HISTORY_EVENT_RELEASED);
    }

    private CertificationTaskInfo callbackTask(Long certificationId, String taskUid) throws CertificationServiceException {
        try {
            // The task found by uid is checked against the certification named in the callback.
            CertificationTaskInfo task = taskDao.getTaskInfo(taskUid);
            // A task of another certification is refused.
            if (!task.getCertificationId().equals(certificationId)) {
                throw new CertificationServiceException("Task " + taskUid + " is not of certification " + certificationId);
            }
            return task;
        } catch (NoResultException e) {
            throw new CertificationServiceException("No task " + taskUid);
        }
    }

    /** The task goes to the user with the login; the event is written to the history. */
    private void changeReviewer(final CertificationTaskInfo task, String login, final int event) throws CertificationServiceException {
        // The login is matched ignoring case, and the stored login is what the task records.
        List<Map<String, Object>> users = jdbc().queryForList("SELECT USR_KEY, USR_LOGIN FROM USR WHERE UPPER(USR_LOGIN) = UPPER(?)",
                                                              login);
        if (users.isEmpty()) {
            throw new CertificationServiceException("No user " + login);
        }
        final Long reviewer = ((Number) users.get(0).get("USR_KEY")).longValue();
        final String name = (String) users.get(0).get("USR_LOGIN");
        transaction().executeWithoutResult(status -> {
            // The task info, every action of the task and the history event change together in one
            // transaction.
            taskDao.updateTaskReviewer(task.getUid(), reviewer, name);
            // All the task's actions move to the new reviewer, decided or not.
            jdbc().update("UPDATE CERT_TASK_ACTION SET REVIEWER_ID = ? WHERE TASK_UID = ?", reviewer, task.getUid());
            recordEvent(task.getCertificationId(), event, ACTION_HISTORY_CERT_SERVER_ID, null, reviewer, task.getUid(), null,
                        task.getCertificationState(), null, null);
        });
    }

    // ================================================================== history

    /**
     * Writes an event of the certification's history, about the line items and details given
     * (line item, detail), or about the whole certification when none are given.
     */
    static void recordEvent(Long certificationId, Integer event, Long actorId, String actorTaskUid, Long recipientId,
                            String recipientTaskUid, String comments, Integer certState, List<Long[]> scope,
                            EntityType detailType) {
        // A null event writes nothing.
        if (event == null) {
            return;
        }
        JpaActionHistoryDaoImpl dao = new JpaActionHistoryDaoImpl();
        oracle.iam.certification.vo.IDCActionHistory history = new oracle.iam.certification.vo.IDCActionHistory();
        // The event id comes from the history sequence and links the scope rows below to this
        // event.
        history.setEventId(new oracle.iam.certification.dao.jpa.JpaSequenceDaoImpl()
            .getNextSequenceId(oracle.iam.certification.dao.SequenceDao.CERT_ACTION_HISTORY_SEQ_STR));
        history.setEventTimestamp(new Date());
        history.setActorId(actorId);
        history.setActorTaskUID(actorTaskUid);
        // Only a positive actor id is resolved to a login; other ids leave the display name null.
        history.setActorDisplayName(actorId != null && actorId.longValue() > 0
            ? CertificationAuthorizationUtil.getUserLoginIdFromKey(actorId) : null);
        history.setRecipientId(recipientId);
        history.setRecipientTaskUID(recipientTaskUid);
        history.setRecipientDisplayName(recipientId != null ? CertificationAuthorizationUtil.getUserLoginIdFromKey(recipientId) : null);
        history.setAction(event);
        history.setComments(comments);
        history.setCertState(certState);
        history.setRelatedCertId(certificationId);
        dao.insertActionHistoryJDBC(Collections.singletonList(history));
        // Without a scope the event covers the whole certification as a single ALL/ALL row.
        List<Long[]> items = scope != null ? scope
            : Collections.singletonList(new Long[] {ACTION_HISTORY_ID_TYPE_ALL, ACTION_HISTORY_ID_TYPE_ALL});
        List<oracle.iam.certification.dao.domain.IDCActionHistoryScope> scopes =
            new ArrayList<oracle.iam.certification.dao.domain.IDCActionHistoryScope>();
        for (Long[] item : items) {
            oracle.iam.certification.dao.domain.IDCActionHistoryScope one = new oracle.iam.certification.dao.domain.IDCActionHistoryScope();
            // Each scope row gets its own sequence id and one (line item, detail) pair, all with
            // the same detail type.
            one.setId(new oracle.iam.certification.dao.jpa.JpaSequenceDaoImpl()
                .getNextSequenceId(oracle.iam.certification.dao.SequenceDao.CERT_ACTION_HISTORY_SCOPE_SEQ_STR));
            one.setEventId(history.getEventId());
            one.setCertId(certificationId);
            one.setLineItemEId(item[0]);
            one.setLineItemDetailEId(item[1]);
            one.setLineItemDetailType(detailType);
            scopes.add(one);
        }
        // The scope rows are inserted in one batch after the event row.
        dao.insertActionHistoryScopeJDBC(scopes);
    }

    // ================================================================== helpers

    /** A criteria joining, by AND, the equality of each attribute of the map with its value. */
    private static SearchCriteria criteria(Map<?, ?> filter) {
        SearchCriteria criteria = null;
        if (filter != null) {
            for (Map.Entry<?, ?> e : filter.entrySet()) {
                // Each entry becomes an equality, chained to the left with AND. Example: {a=1,
                // b=2} gives ((a = 1) AND (b = 2)), in the map's iteration order.
                SearchCriteria one = new SearchCriteria(e.getKey(), e.getValue(), SearchCriteria.Operator.EQUAL);
                criteria = criteria == null ? one : new SearchCriteria(criteria, one, SearchCriteria.Operator.AND);
            }
        }
        // A null or empty map gives null, which callers pass on as no filter.
        return criteria;
    }

    /** The sort of the context, without its paging. */
    private static PaginationContext sortOnly(PaginationContext context) {
        if (context == null) {
            return null;
        }
        // Only the sort is copied; the other paging settings keep their defaults.
        PaginationContext sort = new PaginationContext();
        sort.setSortAttribute(context.getSortAttribute());
        sort.setSortOrder(context.getSortOrder());
        // Integer.MAX_VALUE rows means the whole list comes back in one page.
        sort.setRowsToFetch(Integer.MAX_VALUE);
        return sort;
    }

    private static JdbcTemplate jdbc() {
        // A new template is built on the platform's operational data source for each call.
        return new JdbcTemplate(Platform.getOperationalDS());
    }

    private static TransactionTemplate transaction() {
        // Transactions come from CertificationAdministrationServiceImpl, the same source that
        // service uses.
        return CertificationAdministrationServiceImpl.transaction();
    }
}
