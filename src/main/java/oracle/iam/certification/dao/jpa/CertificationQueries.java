package oracle.iam.certification.dao.jpa;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import oracle.iam.certification.dao.domain.IDCConfigurationWrapper;
import oracle.iam.certification.domain.IDCCertDefWrapper;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.CertificationConstants.EntityType;
import oracle.iam.certification.vo.CertificationTaskAction;
import oracle.iam.certification.vo.CertificationTaskInfo;
import oracle.iam.certification.vo.EventListener;
import oracle.iam.certification.vo.EventTriggerData;
import oracle.iam.certification.vo.IDCActionHistory;

/**
 * The named queries of the certification DAOs: native SQL whose positional parameters are bound
 * by the DAOs in the order given here. Counts are cast to NUMBER, which the DAOs read as
 * BigDecimal.
 */
final class CertificationQueries {

    private CertificationQueries() {
    }

    /**
     * Builds every query once against em and registers it on the factory. The history and
     * statistics queries are added last.
     */
    static void addNamedQueries(EntityManagerFactory factory, EntityManager em) {
        // event listeners: name, rule set, description, status, maximum events, definition
        add(factory, em, "insertEventListener", null, "INSERT INTO CERT_EVT_LSNR (LISTENER_NAME, RULE_SET_NAME, DESCRIPTION,"
            + " STATUS, MAX_EVENTS, CERT_DEFN_NAME) VALUES (?, ?, ?, ?, ?, ?)");
        add(factory, em, "updateEventListener", null, "UPDATE CERT_EVT_LSNR SET RULE_SET_NAME = ?, DESCRIPTION = ?, STATUS = ?,"
            + " MAX_EVENTS = ?, CERT_DEFN_NAME = ? WHERE LISTENER_NAME = ?");
        add(factory, em, "deleteEventListener", null, "DELETE FROM CERT_EVT_LSNR WHERE LISTENER_NAME = ?");
        add(factory, em, "getEventListener", EventListener.class, "SELECT * FROM CERT_EVT_LSNR WHERE LISTENER_NAME = ?");
        add(factory, em, "getEventListenerByRuleSetName", EventListener.class,
            "SELECT * FROM CERT_EVT_LSNR WHERE RULE_SET_NAME = ?");
        add(factory, em, "getAllEventListeners", EventListener.class, "SELECT * FROM CERT_EVT_LSNR ORDER BY LISTENER_NAME");
        add(factory, em, "getEventListenersByStatus", EventListener.class,
            "SELECT * FROM CERT_EVT_LSNR WHERE STATUS = ? ORDER BY LISTENER_NAME");
        add(factory, em, "getEventListenerCount", null,
            "SELECT CAST(COUNT(*) AS NUMBER) FROM CERT_EVT_LSNR WHERE LISTENER_NAME = ?");
        add(factory, em, "getEventListenerNamesByCertificationDefinitionName", null,
            "SELECT LISTENER_NAME FROM CERT_EVT_LSNR WHERE CERT_DEFN_NAME = ?");

        // object changes recorded for event listeners: object id, object type, rule set
        add(factory, em, "insertTriggerData", null,
            "INSERT INTO CERT_EVT_TRIGGER (OBJECT_ID, OBJECT_TYPE, RULE_SET_NAME) VALUES (?, ?, ?)");
        add(factory, em, "getTriggerDataByObjectId", EventTriggerData.class, "SELECT * FROM CERT_EVT_TRIGGER WHERE OBJECT_ID = ?");
        add(factory, em, "getTriggerDataByRuleSetName", EventTriggerData.class,
            "SELECT * FROM CERT_EVT_TRIGGER WHERE RULE_SET_NAME = ?");
        add(factory, em, "getTriggerDataCountByRuleSetName", null,
            "SELECT CAST(COUNT(*) AS NUMBER) FROM CERT_EVT_TRIGGER WHERE RULE_SET_NAME = ?");
        // DISTINCT gives each rule set once, however many triggers it has.
        add(factory, em, "getRuleSetNamesFromTriggerData", null,
            "SELECT DISTINCT RULE_SET_NAME FROM CERT_EVT_TRIGGER ORDER BY RULE_SET_NAME");
        add(factory, em, "deleteTriggerDataByObjectId", null, "DELETE FROM CERT_EVT_TRIGGER WHERE OBJECT_ID = ?");
        add(factory, em, "deleteTriggerDataByRuleSetName", null, "DELETE FROM CERT_EVT_TRIGGER WHERE RULE_SET_NAME = ?");
        // Has no condition, so it empties the table.
        add(factory, em, "deleteAllTriggerData", null, "DELETE FROM CERT_EVT_TRIGGER");

        // certification definitions: id, name, type, creator, creation date, description, XML
        add(factory, em, "insertCertDef", null, "INSERT INTO CERT_DEFN (ID, NAME, CERT_TYPE, CREATEUSER, CREATEDATE,"
            + " DESCRIPTION, DEFN_XML) VALUES (?, ?, ?, ?, ?, ?, ?)");
        // The definition is found by NAME; its ID is never changed.
        add(factory, em, "updateCertDef", null, "UPDATE CERT_DEFN SET CERT_TYPE = ?, CREATEUSER = ?, CREATEDATE = ?,"
            + " DESCRIPTION = ?, DEFN_XML = ? WHERE NAME = ?");
        add(factory, em, "deleteCertDefByName", null, "DELETE FROM CERT_DEFN WHERE NAME = ?");
        add(factory, em, "deleteCertDefById", null, "DELETE FROM CERT_DEFN WHERE ID = ?");
        add(factory, em, "getCertDefByName", IDCCertDefWrapper.class, "SELECT * FROM CERT_DEFN WHERE NAME = ?");
        add(factory, em, "getCertDefById", IDCCertDefWrapper.class, "SELECT * FROM CERT_DEFN WHERE ID = ?");

        // the configuration of a certification: certification, XML, creator, created, updater, updated
        add(factory, em, "insertCertificationConfiguration", null, "INSERT INTO CERT_CONFIG (CERT_ID, CONFIG_XML, CREATEUSER,"
            + " CREATEDATE, UPDATEUSER, UPDATEDATE) VALUES (?, ?, ?, ?, ?, ?)");
        add(factory, em, "getCertificationConfiguration", IDCConfigurationWrapper.class,
            "SELECT * FROM CERT_CONFIG WHERE CERT_ID = ?");

        // last decisions: user, role, account, policy, entitlement, certification, sign-off date, decision
        add(factory, em, "insertDecisions", null, "INSERT INTO CERT_LAST_DECISION (IAM_USER_ID, IAM_ROLE_ID, IAM_ACCOUNT_ID,"
            + " IAM_POLICY_ID, IAM_ATTR_VAL_ID, CERT_ID, SIGN_OFF_DATE, LAST_DECISION) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");

        // tasks: task, status, start, end, certification, reviewer, reviewer name, certification state, name
        add(factory, em, "insertTaskInfo", null, "INSERT INTO CERT_TASK_INFO (TASK_UID, STATUS, START_DATE, END_DATE, CERT_ID,"
            + " REVIEWER_ID, REVIEWER_DISPLAY_NAME, CERT_STATE, TASK_NAME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
        add(factory, em, "updateTaskInfo", null, "UPDATE CERT_TASK_INFO SET STATUS = ?, START_DATE = ?, END_DATE = ? WHERE TASK_UID = ?");
        add(factory, em, "updateStatusForTaskInfo", null, "UPDATE CERT_TASK_INFO SET STATUS = ? WHERE TASK_UID = ?");
        add(factory, em, "updateReviewerForTaskInfo", null,
            "UPDATE CERT_TASK_INFO SET REVIEWER_ID = ?, REVIEWER_DISPLAY_NAME = ? WHERE TASK_UID = ?");
        add(factory, em, "getTaskInfo", CertificationTaskInfo.class, "SELECT * FROM CERT_TASK_INFO WHERE TASK_UID = ?");
        add(factory, em, "getTaskInfoStatus", null, "SELECT STATUS FROM CERT_TASK_INFO WHERE TASK_UID = ?");
        add(factory, em, "getTaskInfoByCert", CertificationTaskInfo.class, "SELECT * FROM CERT_TASK_INFO WHERE CERT_ID = ?");
        // The second parameter is the certification state (phase) recorded on the task.
        add(factory, em, "getTaskInfoByCertIdState", CertificationTaskInfo.class,
            "SELECT * FROM CERT_TASK_INFO WHERE CERT_ID = ? AND CERT_STATE = ?");
        // Despite the name, the second parameter is compared to the task's STATUS, not to
        // CERT_STATE.
        add(factory, em, "getTaskInfoByTaskState", CertificationTaskInfo.class,
            "SELECT * FROM CERT_TASK_INFO WHERE CERT_ID = ? AND STATUS = ?");

        // task actions: entity, entity type, task, phase, reviewer, reviewer type, action, comments,
        // action date, status end date, recipient, parent entity, parent entity type
        add(factory, em, "insertTaskAction", null, "INSERT INTO CERT_TASK_ACTION (ENTITY_ID, ENTITY_TYPE, TASK_UID, CERT_STATE,"
            + " REVIEWER_ID, REVIEWER_TYPE, ACTION, ACTION_COMMENTS, ACTION_DATE, ACTION_STATUS_END_DATE, RECIPIENT_ID,"
            + " PARENT_ENTITY_ID, PARENT_ENTITY_TYPE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        add(factory, em, "updateTaskAction", null, "UPDATE CERT_TASK_ACTION SET CERT_STATE = ?, REVIEWER_ID = ?, REVIEWER_TYPE = ?,"
            + " ACTION = ?, ACTION_COMMENTS = ?, ACTION_DATE = ?, ACTION_STATUS_END_DATE = ?, RECIPIENT_ID = ?"
            + " WHERE ENTITY_ID = ? AND ENTITY_TYPE = ? AND TASK_UID = ?");
        add(factory, em, "updateActionForTaskAction", null, "UPDATE CERT_TASK_ACTION SET ACTION = ?, ACTION_COMMENTS = ?,"
            + " ACTION_DATE = ?, ACTION_STATUS_END_DATE = ?, RECIPIENT_ID = ? WHERE ENTITY_ID = ? AND ENTITY_TYPE = ? AND TASK_UID = ?");
        // phase, action, comments, action date, recipient; entity, entity type, reviewer type; status end date
        add(factory, em, "updateTaskActionByReviewerType", null, "UPDATE CERT_TASK_ACTION SET CERT_STATE = ?1, ACTION = ?2,"
            + " ACTION_COMMENTS = ?3, ACTION_DATE = ?4, RECIPIENT_ID = ?5, ACTION_STATUS_END_DATE = ?9"
            + " WHERE ENTITY_ID = ?6 AND ENTITY_TYPE = ?7 AND REVIEWER_TYPE = ?8");
        // ENTITY_ID, ENTITY_TYPE and TASK_UID together identify one task action, as in the update
        // queries.
        add(factory, em, "getTaskAction", CertificationTaskAction.class,
            "SELECT * FROM CERT_TASK_ACTION WHERE ENTITY_ID = ? AND ENTITY_TYPE = ? AND TASK_UID = ?");
        add(factory, em, "getTaskActionByTaskUid", CertificationTaskAction.class, "SELECT * FROM CERT_TASK_ACTION WHERE TASK_UID = ?");
        // A task action with no ACTION yet is a line item still to be decided.
        add(factory, em, "getNotCompletedCount", null,
            "SELECT CAST(COUNT(*) AS NUMBER) FROM CERT_TASK_ACTION WHERE TASK_UID = ? AND ACTION IS NULL");
        // The delegated action value is concatenated into the SQL, so the only bound parameter is
        // the task.
        add(factory, em, "getDelegatedCount", null, "SELECT CAST(COUNT(*) AS NUMBER) FROM CERT_TASK_ACTION WHERE TASK_UID = ?"
            + " AND ACTION = " + CertificationConstants.LINE_ITEM_DELEGATED);

        // history: event, time, actor, actor's task, recipient, recipient's task, action, comments,
        // certification state, related certification
        add(factory, em, "insertIDCActionHistory", null, "INSERT INTO CERT_ACTION_HISTORY (EVENT_ID, EVENT_TIMESTAMP, ACTOR_ID,"
            + " ACTOR_TASK_UID, RECIPIENT_ID, RECIPIENT_TASK_UID, ACTION, COMMENTS, CERT_STATE, RELATED_CERT_ID)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        // id, event, certification, line item, line item detail, its type, certification type
        add(factory, em, "insertIDCActionHistoryScope", null, "INSERT INTO CERT_ACTION_HISTORY_SCOPE (ID, EVENT_ID, CERT_ID,"
            + " LINE_ITEM_EID, LINE_ITEM_DETAIL_EID, LINE_ITEM_DETAIL_TYPE, CERT_TYPE) VALUES (?, ?, ?, ?, ?, ?, ?)");
        // certifications: certifier, name, period, business unit, state, type, incremental, report,
        // creator, creation date, end date, phase, number of phases, id, business unit name
        add(factory, em, "insertCertification", null, "INSERT INTO CERT_CERTS (CERTIFIER_ID, NAME, PERIOD, BUSINESS_UNIT_ID,"
            + " STATE, TYPE, INCREMENTAL, REPORT_ID, CREATEUSER, CREATEDATE, END_DATE, CERT_STATE, TOTAL_PHASES, ID,"
            + " BUSINESS_UNIT_NAME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        // state, report, updater, update date, certifier, remediation start, end and status, phase; id
        add(factory, em, "updateCertification", null, "UPDATE CERT_CERTS SET STATE = ?, REPORT_ID = ?, UPDATEUSER = ?,"
            + " UPDATEDATE = ?, CERTIFIER_ID = ?, REMEDIATION_START_DATE = ?, REMEDIATION_END_DATE = ?, REMEDIATION_STATUS = ?,"
            + " CERT_STATE = ? WHERE ID = ?");
        // LEFT JOIN keeps a certification whose certifier has no USR row; its USR columns come
        // back null. The trailing "WHERE " requires a condition to be appended.
        String certifications = "SELECT CERT_CERTS.*, USR.USR_KEY, USR.USR_LOGIN FROM CERT_CERTS"
            + " LEFT JOIN USR ON USR.USR_KEY = CERT_CERTS.CERTIFIER_ID WHERE ";
        addMapped(factory, em, "getIdentityCertification", certifications + "CERT_CERTS.ID = ?");
        addMapped(factory, em, "getIdentityCertificationByName", certifications + "CERT_CERTS.NAME = ?");

        // the snapshot of a role: id, role, name, description, comments, department, start, end, job
        // code, ticket, risk, approvers (business, technical, of user associations), creator, updater,
        // created, updated, audit objective; its name is also its display name
        add(factory, em, "insertIDCRole", null, "INSERT INTO CERTS_ROLE (ID, IAM_ROLE_ID, ROLENAME, ROLEDESCRIPTION,"
            + " ROLECOMMENTS, DEPARTMENT, STARTDATE, ENDDATE, JOBCODE, SERVICEDESKTICKETNUMBER, ITEM_RISK, BUSINESSAPPROVER,"
            + " TECHNICALAPPROVER, USERASSOCIATIONBUAPPROVER, USERASSOCIATIONTECHAPPROVER, CREATEUSER, UPDATEUSER, CREATEDATE,"
            + " UPDATEDATE, AUDIT_OBJECTIVE, ENTITY_DISPLAY_NAME) VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12, ?13,"
            + " ?14, ?15, ?16, ?17, ?18, ?19, ?20, ?3)");

        // the task actions of a user certification's task, for its users and for their roles,
        // accounts and entitlements (children of the users): the certification
        String task = " T.TASK_UID, T.CERT_STATE, T.REVIEWER_ID, " + CertificationConstants.REVIEWER_TYPE_PRIMARY;
        // The SELECT list must follow the column order: entity id, then the entity type key, then
        // the task columns, then parent id and parent type. The join on CERT_ID yields one row per
        // pairing of a line item with a task of the certification.
        String taskActions = "INSERT INTO CERT_TASK_ACTION (ENTITY_ID, ENTITY_TYPE, TASK_UID, CERT_STATE, REVIEWER_ID,"
            + " REVIEWER_TYPE, PARENT_ENTITY_ID, PARENT_ENTITY_TYPE) SELECT D.ENTITY_ID, ";
        // Users are top-level line items, so parent id and parent type are NULL.
        add(factory, em, "initializeUserCertTask", null, taskActions + EntityType.USER.key() + "," + task
            + ", NULL, NULL FROM CERTD_USER D JOIN CERT_TASK_INFO T ON T.CERT_ID = D.CERT_ID WHERE D.CERT_ID = ?");
        add(factory, em, "insertTaskActionsForUserRoleAssignments", null, taskActions + EntityType.USER_ROLE.key() + ","
            + task + ", D.PARENT_ENTITY_ID, " + EntityType.USER.key()
            + " FROM CERTDS_USER_ROLE_ASGN D JOIN CERT_TASK_INFO T ON T.CERT_ID = D.CERT_ID WHERE D.CERT_ID = ?");
        add(factory, em, "insertTaskActionsForUserAccountAssignments", null, taskActions + EntityType.ACCOUNT.key() + ","
            + task + ", D.PARENT_ENTITY_ID, " + EntityType.USER.key()
            + " FROM CERTD_USER_ACCT D JOIN CERT_TASK_INFO T ON T.CERT_ID = D.CERT_ID WHERE D.CERT_ID = ?");
        add(factory, em, "insertTaskActionsForUserEntitlementAssignments", null, taskActions
            + EntityType.ACCOUNT_ATTRIBUTE_VALUE.key() + "," + task + ", D.PARENT_ENTITY_ID, " + EntityType.USER.key()
            + " FROM CERTD_ACCT_ENT_ASGN D JOIN CERT_TASK_INFO T ON T.CERT_ID = D.CERT_ID WHERE D.CERT_ID = ?");

        // the task actions of an application instance certification's task, for its application
        // instances, their accounts and the accounts' entitlements: the certification
        add(factory, em, "initializeApplicationInstanceCertTask", null, taskActions + EntityType.APPLICATION_INSTANCE.key() + ","
            + task + ", NULL, NULL FROM CERTD_APP_INST D JOIN CERT_TASK_INFO T ON T.CERT_ID = D.CERT_ID WHERE D.CERT_ID = ?");
        // Reads the same table as the user certification's account query, but marks the parent as
        // an application instance. PARENT_ENTITY_ID is interpreted through PARENT_ENTITY_TYPE.
        add(factory, em, "insertTaskActionsForApplicationInstanceAccountAssignments", null, taskActions + EntityType.ACCOUNT.key()
            + "," + task + ", D.PARENT_ENTITY_ID, " + EntityType.APPLICATION_INSTANCE.key()
            + " FROM CERTD_USER_ACCT D JOIN CERT_TASK_INFO T ON T.CERT_ID = D.CERT_ID WHERE D.CERT_ID = ?");
        add(factory, em, "insertTaskActionsForApplicationInstanceEntitlementAssignments", null, taskActions
            + EntityType.ACCOUNT_ATTRIBUTE_VALUE.key() + "," + task + ", D.PARENT_ENTITY_ID, " + EntityType.ACCOUNT.key()
            + " FROM CERTD_ACCT_ENT_ASGN D JOIN CERT_TASK_INFO T ON T.CERT_ID = D.CERT_ID WHERE D.CERT_ID = ?");
        // the task and reviewer an application instance certification's line items are with:
        // task, reviewer, certification
        add(factory, em, "updateCertApplicationInstanceTaskInformation", null, "UPDATE CERTD_APP_INST SET TASK_UID = ?1,"
            + " LAST_REVIEWER_TASK_UID = ?1, LAST_REVIEWER_ID = ?2 WHERE CERT_ID = ?3");
        // a user-defined attribute of a user's snapshot: attribute, snapshot, value
        add(factory, em, "insertIDCUserUDF", null, "INSERT INTO CERTS_USR_UDF (MDS_ATTR, IDC_USR_KEY, UDF_VALUE) VALUES (?, ?, ?)");

        // the task and reviewer a user certification's line items are with: task, reviewer, certification
        add(factory, em, "updateCertUserTaskInformation", null, "UPDATE CERTD_USER SET TASK_UID = ?1,"
            + " LAST_REVIEWER_TASK_UID = ?1, LAST_REVIEWER_ID = ?2 WHERE CERT_ID = ?3");
        // Unlike CERTD_USER and CERTD_APP_INST, these tables get only the last reviewer columns;
        // their TASK_UID is left as it is.
        for (String[] table : new String[][] {{"updateUserCertUserRoleTaskInformation", "CERTDS_USER_ROLE_ASGN"},
            {"updateUserCertUserAccountTaskInformation", "CERTD_USER_ACCT"},
            {"updateUserCertUserAccountAttrsTaskInformation", "CERTD_ACCT_ENT_ASGN"}}) {
            add(factory, em, table[0], null, "UPDATE " + table[1] + " SET LAST_REVIEWER_TASK_UID = ?1, LAST_REVIEWER_ID = ?2"
                + " WHERE CERT_ID = ?3");
        }
        addHistory(factory, em);
        addStatistics(factory, em);
    }

    /**
     * History queries use numbered parameters, so ?1 (the certification) is bound once and shared
     * by every condition.
     */
    private static void addHistory(EntityManagerFactory factory, EntityManager em) {
        // the events of a line item and those of its whole certification: certification, line
        // item, "all" line items, "all" details, "no" detail
        String events = "SELECT DISTINCT H.* FROM CERT_ACTION_HISTORY H JOIN CERT_ACTION_HISTORY_SCOPE S"
            + " ON S.EVENT_ID = H.EVENT_ID WHERE S.CERT_ID = ?1 AND ";
        // The "all" and "no" values let scope rows recorded for the whole certification match as
        // well as rows for this line item. DISTINCT drops the repeats when one event has several
        // matching scope rows. EVENT_ID breaks ties between equal timestamps so the order is
        // stable.
        add(factory, em, "getIDCLineItemActionHistory", IDCActionHistory.class, events
            + "(S.LINE_ITEM_EID = ?2 OR S.LINE_ITEM_EID = ?3) AND (S.LINE_ITEM_DETAIL_EID = ?4 OR S.LINE_ITEM_DETAIL_EID = ?5)"
            + " ORDER BY H.EVENT_TIMESTAMP, H.EVENT_ID");
        // the events of a line item's detail, of all the line item's details and of the whole
        // certification: certification, line item, detail, its type; line item, "all"; "all", "all"
        add(factory, em, "getIDCLineItemDetailActionHistory", IDCActionHistory.class, events
            + "((S.LINE_ITEM_EID = ?2 AND S.LINE_ITEM_DETAIL_EID = ?3 AND S.LINE_ITEM_DETAIL_TYPE = ?4)"
            + " OR (S.LINE_ITEM_EID = ?5 AND S.LINE_ITEM_DETAIL_EID = ?6) OR (S.LINE_ITEM_EID = ?7 AND S.LINE_ITEM_DETAIL_EID = ?8))"
            + " ORDER BY H.EVENT_TIMESTAMP, H.EVENT_ID");
    }

    /**
     * The counts of a certification's line items (JpaCertificationStatsDaoImpl), taken from the
     * task actions of its tasks: a line item is complete once an action is taken on it. Without a
     * task they count the certification's distinct line items; with one, that task's.
     */
    private static void addStatistics(EntityManagerFactory factory, EntityManager em) {
        // DISTINCT is needed because the initialize and insert queries write one task action per
        // line item for each task of the certification. With 2 tasks and 3 users there are 6 rows,
        // but the count must be 3.
        String count = "SELECT CAST(COUNT(DISTINCT A.ENTITY_ID) AS NUMBER) FROM CERT_TASK_ACTION A";
        // This ends in a WHERE clause, so anything appended to it must start with AND.
        String ofCertification = " JOIN CERT_TASK_INFO T ON T.TASK_UID = A.TASK_UID WHERE T.CERT_ID = ?";
        String complete = " AND A.ACTION IS NOT NULL";
        // a task's line items of a type: task, entity type
        String ofTask = count + " WHERE A.TASK_UID = ? AND A.ENTITY_TYPE = ?";
        add(factory, em, "CertStatsByEntityTypeTotal", null, ofTask);
        add(factory, em, "CertStatsByEntityTypeComplete", null, ofTask + complete);
        // a certification's line items of the types: certification
        Object[][] byType = {{"User", EntityType.USER}, {"Account", EntityType.ACCOUNT},
            {"EntitlementAsgn", EntityType.ACCOUNT_ATTRIBUTE_VALUE}, {"RoleAsgn", EntityType.USER_ROLE, EntityType.ROLE_USER},
            {"Role", EntityType.ROLE}, {"Policy", EntityType.POLICY}, {"PolicyEntitlementDefn", EntityType.POLICY_ATTRIBUTE_VALUE},
            {"AppInst", EntityType.APPLICATION_INSTANCE}, {"EntDefn", EntityType.ENTITLEMENT_DEFINITION},
            {"EntCertEntAsgn", EntityType.ENTITLEMENT_DEFINITION_USER}};
        // Builds the IN list from the entity type keys after the name. RoleAsgn has two keys,
        // giving "k1, k2"; the other entries have one. Keys are concatenated as SQL text, not
        // bound.
        for (Object[] kind : byType) {
            StringBuilder types = new StringBuilder();
            for (int i = 1; i < kind.length; i++) {
                types.append(i > 1 ? ", " : "").append(((EntityType) kind[i]).key());
            }
            // Only parameter: the certification.
            String sql = count + ofCertification + " AND A.ENTITY_TYPE IN (" + types + ")";
            add(factory, em, "CertStats" + kind[0] + "Total", null, sql);
            add(factory, em, "CertStats" + kind[0] + "Complete", null, sql + complete);
        }
        // the line item ids of a certification (certification), or of its task (certification,
        // task, entity type)
        String ids = "SELECT DISTINCT A.ENTITY_ID FROM CERT_TASK_ACTION A" + ofCertification;
        // The EntityIdList query fixes the entity type in the SQL and takes only the
        // certification. The Tsk variant takes the certification, the task and the entity type as
        // parameters, so kind[1] does not apply to it.
        for (Object[] kind : new Object[][] {{"User", EntityType.USER}, {"Role", EntityType.ROLE},
            {"AppInst", EntityType.APPLICATION_INSTANCE}, {"EntDefn", EntityType.ENTITLEMENT_DEFINITION}}) {
            add(factory, em, "CertStats" + kind[0] + "EntityIdList", null, ids + " AND A.ENTITY_TYPE = "
                + ((EntityType) kind[1]).key() + " ORDER BY A.ENTITY_ID");
            add(factory, em, "CertStats" + kind[0] + "EntityIdListTsk", null, ids + " AND A.TASK_UID = ? AND A.ENTITY_TYPE = ?"
                + " ORDER BY A.ENTITY_ID");
        }
        // the children of a type of a line item: line item, certification (and task, entity type)
        String children = count + " JOIN CERT_TASK_INFO T ON T.TASK_UID = A.TASK_UID WHERE A.PARENT_ENTITY_ID = ? AND T.CERT_ID = ?";
        Object[][] byParent = {{"UserRoleAsgn", EntityType.USER_ROLE}, {"UserAcct", EntityType.ACCOUNT},
            {"UserEntAsgn", EntityType.ACCOUNT_ATTRIBUTE_VALUE}, {"RoleRoleAsgn", EntityType.ROLE_USER},
            {"RolePolicy", EntityType.POLICY}, {"RolePolicyEntDefn", EntityType.POLICY_ATTRIBUTE_VALUE},
            {"AppInstAcct", EntityType.ACCOUNT}, {"AppInstEntAsgn", EntityType.ACCOUNT_ATTRIBUTE_VALUE},
            {"EntDefnEntAsgn", EntityType.ENTITLEMENT_DEFINITION_USER}};
        // UserAcct and AppInstAcct both count ACCOUNT children and produce the same SQL under two
        // names; the parent id bound first tells them apart.
        for (Object[] kind : byParent) {
            String sql = children + " AND A.ENTITY_TYPE = " + ((EntityType) kind[1]).key();
            add(factory, em, "CertStats" + kind[0] + "Total", null, sql);
            add(factory, em, "CertStats" + kind[0] + "Complete", null, sql + complete);
            // Parameters: line item, certification, task, entity type. Here the type is bound, not
            // taken from kind[1].
            add(factory, em, "CertStats" + kind[0] + "CompleteTsk", null, children + " AND A.TASK_UID = ? AND A.ENTITY_TYPE = ?"
                + complete);
        }
        // the line items of a role, application instance or entitlement: certification, its id
        // (and task; its complete count without one has no task either)
        Object[][] byItem = {{"RoleAsgnTotalByRoleId", "CERTDS_USER_ROLE_ASGN D WHERE D.ROLE_ID = ?2",
            EntityType.USER_ROLE.key() + ", " + EntityType.ROLE_USER.key()},
            {"AccountTotalByAppInstId", "CERTD_USER_ACCT D JOIN CERTS_ACCOUNT C ON C.ID = D.ACCOUNT_ID WHERE C.ENDPOINT_ID = ?2",
                String.valueOf(EntityType.ACCOUNT.key())},
            {"EntAsgnTotalByEntDefnId", "CERTDS_ENT_ASGN D WHERE D.ATTR_VALUE_ID = ?2",
                String.valueOf(EntityType.ENTITLEMENT_DEFINITION_USER.key())}};
        // These count rows of the snapshot tables with COUNT(*), not task actions. A line item
        // held by several tasks still counts once in the total.
        for (Object[] kind : byItem) {
            String name = "CertStats" + kind[0];
            // kind[1] already ends in a WHERE clause, so the certification condition is joined
            // with AND. The numbered parameters ?1, ?2 and ?3 let the same values be bound
            // whatever order they appear in the SQL.
            String items = " FROM " + kind[1] + " AND D.CERT_ID = ?1";
            // Total count: certification, then the id of the role, application instance or
            // entitlement.
            add(factory, em, name, null, "SELECT CAST(COUNT(*) AS NUMBER)" + items);
            String decided = "SELECT CAST(COUNT(*) AS NUMBER)" + items + " AND D.ENTITY_ID IN (SELECT A.ENTITY_ID FROM CERT_TASK_ACTION A"
                + " JOIN CERT_TASK_INFO T ON T.TASK_UID = A.TASK_UID WHERE T.CERT_ID = ?1 AND A.ENTITY_TYPE IN (" + kind[2] + ")"
                + complete;
            // For example, "CertStatsRoleAsgnTotalByRoleId" becomes
            // "CertStatsRoleAsgnCompleteByRoleId", and with the suffix it becomes
            // "CertStatsRoleAsgnCompleteByRoleIdNoTaskUid". Each name holds "Total" exactly once.
            name = name.replace("Total", "Complete");
            // The subquery opened in decided is closed here and in the next line; each variant
            // must append the closing parenthesis. This one restricts decisions to task ?3.
            add(factory, em, name, null, decided + " AND A.TASK_UID = ?3)");
            add(factory, em, name + "NoTaskUid", null, decided + ")");
        }
    }

    /**
     * Uses the named result set mapping instead of a class, because the rows carry USR columns
     * besides those of CERT_CERTS.
     */
    private static void addMapped(EntityManagerFactory factory, EntityManager em, String name, String sql) {
        factory.addNamedQuery(name, em.createNativeQuery(sql, CertificationProject.CERTIFICATION_MAPPING));
    }

    /**
     * Registers a native query under the given name. With no result class, rows come back as
     * scalars or Object[]; with one, each row is mapped to that entity. JPA's addNamedQuery
     * replaces any query already registered under the same name, so every name here must be
     * unique.
     */
    private static void add(EntityManagerFactory factory, EntityManager em, String name, Class<?> resultClass, String sql) {
        factory.addNamedQuery(name, resultClass == null ? em.createNativeQuery(sql) : em.createNativeQuery(sql, resultClass));
    }
}
