/*
 * Builds, in its constructor, a project of direct field mappings from certification beans to their
 * tables, plus named result set mappings for native queries, and installs them into the program's
 * shared session on demand. getEntityManagerFactory is the entry point: the first time it sees a
 * session it registers the project into that session, builds a JPA factory over it and loads the
 * DAOs' named queries through a short-lived EntityManager. The static factory and factorySession
 * fields are read and written only inside synchronized static methods. When a different session
 * appears, both fields are replaced.
 */
package oracle.iam.certification.dao.jpa;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import oracle.iam.certification.dao.domain.IDCConfigurationWrapper;
import oracle.iam.certification.dao.domain.IDCUDFWrapper;
import oracle.iam.certification.domain.IDCCertDefWrapper;
import oracle.iam.certification.vo.CertificationConstants.EntityType;
import oracle.iam.certification.vo.CertificationConstants.PhaseDecisionConflict;
import oracle.iam.certification.vo.CertificationTaskAction;
import oracle.iam.certification.vo.CertificationTaskInfo;
import oracle.iam.certification.vo.EventListener;
import oracle.iam.certification.vo.EventTriggerData;
import oracle.iam.certification.vo.IDCAccountAttributeAndRoleWrapper;
import oracle.iam.certification.vo.IDCAccountAttributeWrapper;
import oracle.iam.certification.vo.IDCActionHistory;
import oracle.iam.certification.vo.IDCApplicationInstance;
import oracle.iam.certification.vo.IDCEndPointAttributeValue;
import oracle.iam.certification.vo.IDCEndPointUser;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.certification.vo.LastCertDecision;
import oracle.iam.certification.vo.TotalPhases;
import oracle.iam.oimcommon.vo.User;
import oracle.iam.platform.Platform;

import org.eclipse.persistence.config.CacheIsolationType;
import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.jpa.JpaHelper;
import org.eclipse.persistence.mappings.DirectToFieldMapping;
import org.eclipse.persistence.mappings.converters.EnumTypeConverter;
import org.eclipse.persistence.mappings.converters.ObjectTypeConverter;
import org.eclipse.persistence.queries.ColumnResult;
import org.eclipse.persistence.queries.EntityResult;
import org.eclipse.persistence.queries.SQLResultSetMapping;
import org.eclipse.persistence.sessions.DatabaseSession;
import org.eclipse.persistence.sessions.Project;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.server.Server;

/**
 * The certification mappings of the program's Toplink session: the objects the DAOs read through
 * JPA (their tables and columns), the result set mappings of their native queries and their named
 * queries. The DAOs' EntityManagers come from a JPA factory over that session, so they work on
 * the program's database and join the transaction running in the thread. The objects are read
 * fresh from the database by each EntityManager (each keeps its own cache, none is shared).
 */
public class CertificationProject extends Project {

    private static final long serialVersionUID = 1L;

    /** The result set mapping of a certification with its certifier. */
    public static final String CERTIFICATION_MAPPING = "getIdentityCertification";

    /**
     * The cached factory, rebuilt whenever the platform hands out a different session.
     */
    private static EntityManagerFactory factory;
    /**
     * The session the factory was built over, compared by identity, so that a replaced session
     * gets its own registration and factory.
     */
    private static Session factorySession;

    /**
     * Builds every descriptor and result set mapping on construction, so each new instance repeats
     * the whole work.
     */
    public CertificationProject() {
        setName("Certification");
        // Each block builds a descriptor with its table and key columns, maps attributes one to
        // one onto columns, then adds it to the project.
        RelationalDescriptor d = descriptor(EventListener.class, "CERT_EVT_LSNR", "LISTENER_NAME");
        map(d, "listenerName", "LISTENER_NAME");
        map(d, "ruleSetName", "RULE_SET_NAME");
        map(d, "description", "DESCRIPTION");
        map(d, "status", "STATUS");
        map(d, "maxEvents", "MAX_EVENTS");
        map(d, "definition", "CERT_DEFN_NAME");
        addDescriptor(d);

        // A composite key of three columns: the mapping identifies a trigger row only by object
        // id, object type and rule set together.
        d = descriptor(EventTriggerData.class, "CERT_EVT_TRIGGER", "OBJECT_ID", "OBJECT_TYPE", "RULE_SET_NAME");
        map(d, "objectId", "OBJECT_ID");
        map(d, "objectType", "OBJECT_TYPE");
        map(d, "ruleSetName", "RULE_SET_NAME");
        addDescriptor(d);

        // Keyed by ID; the definition XML column is mapped as is, with no converter.
        d = descriptor(IDCCertDefWrapper.class, "CERT_DEFN", "ID");
        map(d, "defId", "ID");
        map(d, "createUser", "CREATEUSER");
        map(d, "createDate", "CREATEDATE");
        map(d, "certDefXml", "DEFN_XML");
        addDescriptor(d);

        d = descriptor(IDCConfigurationWrapper.class, "CERT_CONFIG", "CERT_ID");
        map(d, "certificationId", "CERT_ID");
        // CONFIG_XML goes into the byte array of IDCConfigurationWrapper with no conversion, and
        // decoding it to text is left to callers.
        map(d, "configurationXml", "CONFIG_XML");
        map(d, "createUser", "CREATEUSER");
        map(d, "createDate", "CREATEDATE");
        map(d, "updateUser", "UPDATEUSER");
        map(d, "updateDate", "UPDATEDATE");
        addDescriptor(d);

        // Keyed by the task UID alone, so two rows with one UID would be read as the same object.
        d = descriptor(CertificationTaskInfo.class, "CERT_TASK_INFO", "TASK_UID");
        map(d, "uid", "TASK_UID");
        map(d, "status", "STATUS");
        map(d, "startDate", "START_DATE");
        map(d, "endDate", "END_DATE");
        map(d, "certificationId", "CERT_ID");
        map(d, "reviewerId", "REVIEWER_ID");
        map(d, "reviewerDisplayName", "REVIEWER_DISPLAY_NAME");
        map(d, "certificationState", "CERT_STATE");
        map(d, "taskName", "TASK_NAME");
        addDescriptor(d);

        // Keyed by entity id, entity type and task UID together, so within one task the mapping
        // tells action rows apart by entity.
        d = descriptor(CertificationTaskAction.class, "CERT_TASK_ACTION", "ENTITY_ID", "ENTITY_TYPE", "TASK_UID");
        map(d, "entityId", "ENTITY_ID");
        // ENTITY_TYPE holds an integer key, and the converter maps each EntityType's key() to its
        // constant in both directions; a stored key that no constant carries has no conversion.
        map(d, "entityType", "ENTITY_TYPE").setConverter(entityTypes());
        map(d, "taskUid", "TASK_UID");
        map(d, "phase", "CERT_STATE");
        map(d, "reviewerId", "REVIEWER_ID");
        map(d, "reviewerType", "REVIEWER_TYPE");
        map(d, "action", "ACTION");
        map(d, "actionComments", "ACTION_COMMENTS");
        map(d, "actionDate", "ACTION_DATE");
        map(d, "statusEndDate", "ACTION_STATUS_END_DATE");
        map(d, "recipientId", "RECIPIENT_ID");
        map(d, "parentEntityId", "PARENT_ENTITY_ID");
        // PARENT_ENTITY_TYPE uses the same key-to-constant table as ENTITY_TYPE.
        map(d, "parentEntityType", "PARENT_ENTITY_TYPE").setConverter(entityTypes());
        addDescriptor(d);

        // Keyed on all five IAM ids, so the mapping holds one last decision per combination of
        // user, role, account, policy and attribute value.
        d = descriptor(LastCertDecision.class, "CERT_LAST_DECISION", "IAM_USER_ID", "IAM_ROLE_ID", "IAM_ACCOUNT_ID",
                       "IAM_POLICY_ID", "IAM_ATTR_VAL_ID");
        map(d, "iamUserId", "IAM_USER_ID");
        map(d, "iamRoleId", "IAM_ROLE_ID");
        map(d, "iamAccountId", "IAM_ACCOUNT_ID");
        map(d, "iamPolicyId", "IAM_POLICY_ID");
        map(d, "iamAttributeValueId", "IAM_ATTR_VAL_ID");
        map(d, "certificationId", "CERT_ID");
        map(d, "signOffDate", "SIGN_OFF_DATE");
        map(d, "lastDecision", "LAST_DECISION");
        addDescriptor(d);

        // The certification header, keyed by ID; native queries join it with its certifier through
        // the CERTIFICATION_MAPPING result set mapping further down.
        d = descriptor(IdentityCertification.class, "CERT_CERTS", "ID");
        map(d, "id", "ID");
        map(d, "name", "NAME");
        map(d, "period", "PERIOD");
        map(d, "businessUnitId", "BUSINESS_UNIT_ID");
        map(d, "businessUnitName", "BUSINESS_UNIT_NAME");
        map(d, "state", "STATE");
        map(d, "certificationState", "CERT_STATE");
        map(d, "type", "TYPE");
        map(d, "incremental", "INCREMENTAL");
        map(d, "reportId", "REPORT_ID");
        map(d, "certifierId", "CERTIFIER_ID");
        map(d, "createUser", "CREATEUSER");
        map(d, "createDate", "CREATEDATE");
        map(d, "updateUser", "UPDATEUSER");
        map(d, "updateDate", "UPDATEDATE");
        map(d, "endDate", "END_DATE");
        // The mapping is kept so that its converter can be set: TOTAL_PHASES goes through
        // EnumTypeConverter over TotalPhases with useOrdinal false, that is, by constant name, so
        // renaming a constant stops stored rows from reading back.
        DirectToFieldMapping phases = map(d, "totalPhases", "TOTAL_PHASES");
        phases.setConverter(new EnumTypeConverter(phases, TotalPhases.class, false));
        map(d, "percentComplete", "PERCENT_COMPLETE");
        map(d, "remediationStartDate", "REMEDIATION_START_DATE");
        map(d, "remediationEndDate", "REMEDIATION_END_DATE");
        map(d, "remediationStatus", "REMEDIATION_STATUS");
        map(d, "incrementalBaseDate", "INCREMENTAL_BASE_DATE");
        addDescriptor(d);

        // the certifier of a certification: its key and login
        d = descriptor(User.class, "USR", "USR_KEY");
        // Only the key and login are mapped, so a User read through this descriptor has every
        // other attribute left at its default.
        map(d, "id", "USR_KEY");
        map(d, "userName", "USR_LOGIN");
        addDescriptor(d);

        // a user's snapshot in a certification with the decision on its line item
        d = descriptor(IDCUser.class, "CERTS_USER", "ID");
        // Attribute and column names alternate, attribute first, and the array must keep an even
        // length because the loop reads index i + 1. Columns do not always follow the attribute
        // name; for instance, location is USER_LOCATION and reportsToUserId is REPORTS_TO, so
        // check the pair before renaming either side.
        String[] userColumns = {"id", "ID", "iamUserId", "IAM_USER_ID", "summaryRisk", "SUMMARY_RISK",
            "roleSummaryRisk", "ROLE_SUMMARY_RISK", "accountSummaryRisk", "ACCOUNT_SUMMARY_RISK",
            "entitlementSummaryRisk", "ENTITLEMENT_SUMMARY_RISK", "userName", "USERNAME", "firstName", "FIRSTNAME",
            "lastName", "LASTNAME", "middleName", "MIDDLENAME", "street", "STREET", "city", "CITY",
            "stateOrProvince", "STATEORPROVINCE", "zipOrPostalCode", "ZIPORPOSTALCODE", "countryOrRegion", "COUNTRYORREGION",
            "fax", "FAX", "phone", "PHONE", "extension", "EXTENSION", "comments", "COMMENTS", "suspendedDate", "SUSPENDEDDATE",
            "userData", "USERDATA", "startDate", "STARTDATE", "endDate", "ENDDATE", "employeeId", "EMPLOYEEID",
            "employeeType", "EMPLOYEETYPE", "createUser", "CREATEUSER", "createDate", "CREATEDATE", "updateDate", "UPDATEDATE",
            "serviceDeskTicketNumber", "SERVICEDESKTICKETNUMBER", "deletedDate", "DELETEDDATE", "updateUser", "UPDATEUSER",
            "mobile", "MOBILE", "pager", "PAGER", "title", "TITLE", "primaryEmail", "PRIMARYEMAIL",
            "secondaryEmail", "SECONDARYEMAIL", "officeName", "OFFICENAME", "description", "DESCRIPTION", "manager", "MANAGER",
            "businessApprover", "BUSINESSAPPROVER", "technicalApprover", "TECHNICALAPPROVER", "delegate", "DELEGATE",
            "jobCodes", "JOBCODES", "location", "USER_LOCATION", "organizationName", "ORGANIZATION_NAME",
            "department", "DEPARTMENT", "generationQualifier", "GENERATION_QUALIFIER", "commonName", "COMMON_NAME",
            "accountLocked", "ACCOUNT_LOCKED", "certificationId", "CERT_ID", "certifiedBy", "CERTIFIED_BY",
            "certificationDate", "CERTIFICATION_DATE", "worksForMe", "WORKS_FOR_ME", "certificationComments", "CERT_COMMENTS",
            "reportsToUserId", "REPORTS_TO", "entityId", "ENTITY_ID", "lastAction", "LAST_ACTION",
            "lastReviewerId", "LAST_REVIEWER_ID", "lastReviewerTaskUid", "LAST_REVIEWER_TASK_UID"};
        // Steps by two, taking index i as the attribute and i + 1 as its column.
        for (int i = 0; i < userColumns.length; i += 2) {
            map(d, userColumns[i], userColumns[i + 1]);
        }
        // The bounds are inclusive, so exactly 20 mappings are added, customProperty1 onto
        // CUSTOMPROPERTY1 through customProperty20 onto CUSTOMPROPERTY20.
        for (int i = 1; i <= 20; i++) {
            map(d, "customProperty" + i, "CUSTOMPROPERTY" + i);
        }
        // ID_STATUS is read through EnumTypeConverter by the UserStatus constant's name, since
        // useOrdinal is false.
        DirectToFieldMapping status = map(d, "identityStatus", "ID_STATUS");
        status.setConverter(new EnumTypeConverter(status, User.UserStatus.class, false));
        // PHASE_DECISION_CONFLICT stores each conflict's getId(). The loop registers every
        // constant, so a new constant is picked up without a change here; if two constants shared
        // an id, the one added later would be the one read.
        ObjectTypeConverter conflicts = new ObjectTypeConverter();
        for (PhaseDecisionConflict conflict : PhaseDecisionConflict.values()) {
            conflicts.addConversionValue(Integer.valueOf(conflict.getId()), conflict);
        }
        map(d, "phaseDecisionConflict", "PHASE_DECISION_CONFLICT").setConverter(conflicts);
        addDescriptor(d);

        // a role, account or entitlement of a user line item, as the flat list of a user's content
        // reads it: the line item (by its id and kind, 1 to 3) and what it is of; the row's kind,
        // phase decision conflict and catalog key come beside it
        d = descriptor(IDCAccountAttributeAndRoleWrapper.class, "CERT_USER_CONTENT", "ENTITY_ID", "RESULT_TYPE");
        // The key pairs ENTITY_ID with RESULT_TYPE, so a role and an account that share an entity
        // id stay separate objects.
        map(d, "entityId", "ENTITY_ID");
        // RESULT_TYPE is the kind code the query supplies: 1 reads as USER_ROLE, 2 as ACCOUNT and
        // 3 as ACCOUNT_ATTRIBUTE_VALUE, and any other value has no conversion.
        ObjectTypeConverter kinds = new ObjectTypeConverter();
        kinds.addConversionValue(Integer.valueOf(1), EntityType.USER_ROLE);
        kinds.addConversionValue(Integer.valueOf(2), EntityType.ACCOUNT);
        kinds.addConversionValue(Integer.valueOf(3), EntityType.ACCOUNT_ATTRIBUTE_VALUE);
        map(d, "entityType", "RESULT_TYPE").setConverter(kinds);
        map(d, "parentEntityId", "PARENT_ENTITY_ID");
        map(d, "lastAction", "LAST_ACTION");
        map(d, "lastReviewerId", "LAST_REVIEWER_ID");
        map(d, "lastReviewerTaskUid", "LAST_REVIEWER_TASK_UID");
        map(d, "accountId", "ACCOUNT_ID");
        map(d, "catalogEntityKey", "CATALOG_ENTITY_KEY");
        addDescriptor(d);
        // Named after the bean's simple name. For each row, a native query using it gets an array
        // of the entity, then RESULT_TYPE, PHASE_DECISION_CONFLICT and CATALOG_ENTITY_KEY in the
        // order they are added here, and callers index by that order.
        SQLResultSetMapping content = new SQLResultSetMapping("IDCAccountAttributeAndRoleWrapper");
        content.addResult(new EntityResult(IDCAccountAttributeAndRoleWrapper.class));
        content.addResult(new ColumnResult("RESULT_TYPE"));
        content.addResult(new ColumnResult("PHASE_DECISION_CONFLICT"));
        content.addResult(new ColumnResult("CATALOG_ENTITY_KEY"));
        addSQLResultSetMapping(content);

        // Keyed by EVENT_ID alone; the paired array below follows the same attribute-then-column
        // layout.
        d = descriptor(IDCActionHistory.class, "CERT_ACTION_HISTORY", "EVENT_ID");
        String[] historyColumns = {"eventId", "EVENT_ID", "eventTimestamp", "EVENT_TIMESTAMP", "actorId", "ACTOR_ID",
            "actorTaskUID", "ACTOR_TASK_UID", "actorDisplayName", "ACTOR_DISPLAY_NAME", "recipientId", "RECIPIENT_ID",
            "recipientTaskUID", "RECIPIENT_TASK_UID", "recipientDisplayName", "RECIPIENT_DISPLAY_NAME", "action", "ACTION",
            "comments", "COMMENTS", "certState", "CERT_STATE", "relatedCertId", "RELATED_CERT_ID"};
        for (int i = 0; i < historyColumns.length; i += 2) {
            map(d, historyColumns[i], historyColumns[i + 1]);
        }
        addDescriptor(d);

        // Each row of a certification query yields the IdentityCertification and then the User
        // read from the same row, so the query must select both tables' mapped columns under their
        // column names.
        SQLResultSetMapping certification = new SQLResultSetMapping(CERTIFICATION_MAPPING);
        certification.addResult(new EntityResult(IdentityCertification.class));
        certification.addResult(new EntityResult(User.class));
        addSQLResultSetMapping(certification);
        // an application instance line item: its snapshot with the decision on it
        d = descriptor(IDCApplicationInstance.class, "CERTS_APP_INST", "ENTITY_ID");
        // mapAll does the same pairwise walk as the loops above. Here entityType is a plain direct
        // mapping with no converter, unlike the one in CERT_TASK_ACTION.
        mapAll(d, "id", "ID", "iamApplicationInstanceId", "IAM_ENDPOINT_ID", "name", "ENDPOINT_NAME", "namespaceName",
            "NAMESPACE_NAME", "entityDescription", "DESCRIPTION", "entityDisplayName", "ENTITY_DISPLAY_NAME", "entityType",
            "ENTITY_TYPE", "category", "CATEGORY", "dataOwner", "DATA_OWNER", "auditObjective", "AUDIT_OBJECTIVE",
            "dataOwnerLogin", "DATA_OWNER_LOGIN", "certificationId", "CERT_ID", "certified", "CERTIFIED",
            "certificationComments", "CERT_COMMENTS", "certifiedBy", "CERTIFIED_BY", "certificationDate", "CERTIFICATION_DATE",
            "entityId", "ENTITY_ID", "parentEntityId", "PARENT_ENTITY_ID", "lastAction", "LAST_ACTION", "lastReviewerId",
            "LAST_REVIEWER_ID", "lastReviewerTaskUid", "LAST_REVIEWER_TASK_UID");
        addDescriptor(d);
        // For each row, the application instance entity, then the ENTITY_NAME column, in that
        // order.
        SQLResultSetMapping instances = new SQLResultSetMapping("idcApplicationInstance-with-certification-status");
        instances.addResult(new EntityResult(IDCApplicationInstance.class));
        instances.addResult(new ColumnResult("ENTITY_NAME"));
        addSQLResultSetMapping(instances);

        // an entitlement line item: its snapshot with the decision on it, beside its application
        // instance's display name and its attribute's label
        d = descriptor(IDCEndPointAttributeValue.class, "CERTS_ENT_DEFN", "ENTITY_ID");
        // Keyed by ENTITY_ID; several columns differ from their attributes, for instance value
        // reads ATTR_VALUE and glossaryShortDescription reads SHORT_DESCRIPTION.
        mapAll(d, "id", "ID", "attributeId", "ATTRIBUTE_ID", "namespaceId", "NAMESPACE_ID", "value", "ATTR_VALUE",
            "iamAttributeValueId", "IAM_ATTR_VAL_ID", "entityDisplayName", "ENTITY_DISPLAY_NAME", "entityDescription",
            "ENTITY_DESCRIPTION", "entityType", "ENTITY_TYPE", "category", "CATEGORY", "dataOwner", "DATA_OWNER",
            "auditObjective", "AUDIT_OBJECTIVE", "certificationId", "CERT_ID", "entityId", "ENTITY_ID", "glossaryDefinition",
            "GLOSSARY_DEF", "glossaryShortDescription", "SHORT_DESCRIPTION", "certificationComments", "CERT_COMMENTS",
            "belongsToMe", "BELONGS_TO_ME", "certified", "CERTIFIED", "certificationDate", "CERTIFICATION_DATE", "certifiedBy",
            "CERTIFIED_BY", "statusEndDate", "STATUS_END_DATE", "lastAction", "LAST_ACTION", "lastReviewerId",
            "LAST_REVIEWER_ID", "lastReviewerTaskUid", "LAST_REVIEWER_TASK_UID");
        addDescriptor(d);
        // For each row, the entitlement entity, then APP_DISPLAY, then SDC_LABEL.
        SQLResultSetMapping values = new SQLResultSetMapping("epAttrValWithCertStatusOther");
        values.addResult(new EntityResult(IDCEndPointAttributeValue.class));
        values.addResult(new ColumnResult("APP_DISPLAY"));
        values.addResult(new ColumnResult("SDC_LABEL"));
        addSQLResultSetMapping(values);

        // an account or entitlement under an application instance line item, with the row's kind
        // (2 an account, 3 an entitlement) and catalog key beside it
        d = descriptor(IDCAccountAttributeWrapper.class, "CERT_APP_INST_CONTENT", "ENTITY_ID", "RESULT_TYPE");
        // entityType is left out of this list and mapped below, because it needs a converter.
        mapAll(d, "entityId", "ENTITY_ID", "parentEntityId", "PARENT_ENTITY_ID", "accountId", "ACCOUNT_ID", "certified",
            "CERTIFIED", "lastAction", "LAST_ACTION", "lastReviewerId", "LAST_REVIEWER_ID", "lastReviewerTaskUid",
            "LAST_REVIEWER_TASK_UID");
        // Only kinds 2 and 3 are known here, unlike the user content converter, which also knows
        // 1, so a RESULT_TYPE of 1 has no conversion for this bean.
        ObjectTypeConverter instanceKinds = new ObjectTypeConverter();
        instanceKinds.addConversionValue(Integer.valueOf(2), EntityType.ACCOUNT);
        instanceKinds.addConversionValue(Integer.valueOf(3), EntityType.ACCOUNT_ATTRIBUTE_VALUE);
        map(d, "entityType", "RESULT_TYPE").setConverter(instanceKinds);
        addDescriptor(d);
        // For each row, the entity, then RESULT_TYPE, then CATALOG_ENTITY_KEY; unlike the user
        // content mapping, it has no phase decision conflict column.
        SQLResultSetMapping instanceContent = new SQLResultSetMapping("IDCAccountAttributeWrapper");
        instanceContent.addResult(new EntityResult(IDCAccountAttributeWrapper.class));
        instanceContent.addResult(new ColumnResult("RESULT_TYPE"));
        instanceContent.addResult(new ColumnResult("CATALOG_ENTITY_KEY"));
        addSQLResultSetMapping(instanceContent);

        // a holder of an entitlement line item: the user's snapshot with the decision on the grant
        d = descriptor(IDCEndPointUser.class, "CERTS_USER", "ENTITY_ID");
        // Reads CERTS_USER like IDCUser but is keyed by ENTITY_ID instead of ID, and takes
        // comments from CERTIFICATION_COMMENTS where IDCUser takes CERT_COMMENTS.
        mapAll(d, "id", "ID", "iamUserId", "IAM_USER_ID", "userName", "USERNAME", "firstName", "FIRSTNAME", "lastName", "LASTNAME",
            "attributeValueId", "ATTR_VALUE_ID", "accountId", "ACCOUNT_ID", "certificationId", "CERT_ID", "certified", "CERTIFIED",
            "certifiedBy", "CERTIFIED_BY", "certificationComments", "CERTIFICATION_COMMENTS", "certificationDate",
            "CERTIFICATION_DATE", "entityId", "ENTITY_ID", "parentEntityId", "PARENT_ENTITY_ID", "lastAction", "LAST_ACTION",
            "lastReviewerId", "LAST_REVIEWER_ID", "lastReviewerTaskUid", "LAST_REVIEWER_TASK_UID", "remediationStatus",
            "REMEDIATION_STATUS");
        addDescriptor(d);
        // The name differs from the bean's own name, and a native query must pass exactly this
        // string to get IDCEndPointUser rows.
        entityMapping("epUsersValCerts", IDCEndPointUser.class);

        // a user-defined attribute of a user's snapshot
        d = descriptor(IDCUDFWrapper.class, "CERTS_USR_UDF", "IDC_USR_KEY", "MDS_ATTR");
        map(d, "idccUsrKey", "IDC_USR_KEY");
        map(d, "mdsAttr", "MDS_ATTR");
        map(d, "udfValue", "UDF_VALUE");
        addDescriptor(d);
        // A native query refers to each mapping by its name string, so renaming one here breaks
        // every query that passes the old name.
        entityMapping("IDCUDFWrapper", IDCUDFWrapper.class);
        entityMapping("idcUser", IDCUser.class);
        // Two names give the same IDCUser entity result; BaseJpaDao.getIDCUserList reads rows of
        // the second.
        entityMapping("idcUser-with-certification-status", IDCUser.class);
        entityMapping("EventListener", EventListener.class);
        entityMapping("IDCCertDefWrapper", IDCCertDefWrapper.class);
        entityMapping("certificationTaskInfo", CertificationTaskInfo.class);
        entityMapping("certificationTaskAction", CertificationTaskAction.class);
    }

    /**
     * Adds the mappings to the program's session, once.
     */
    public static synchronized void register(Session session) {
        // The EventListener descriptor serves as the marker that the project is already in, and
        // its absence means no registration yet. Check and add run under one class-level lock, so
        // two callers of this method cannot add the descriptors twice.
        if (null == session.getClassDescriptor(EventListener.class)) {
            CertificationProject project = new CertificationProject();
            ((DatabaseSession) session).addDescriptors(project);
            // The result set mappings are copied into the session's project one by one, so native
            // queries run on that session can find them by name.
            for (SQLResultSetMapping mapping : project.sqlResultSetMappings.values()) {
                session.getProject().addSQLResultSetMapping(mapping);
            }
        }
    }

    /**
     * The JPA factory over the program's session, with the named queries of the DAOs.
     */
    public static synchronized EntityManagerFactory getEntityManagerFactory() {
        // Fetched anew on every call, so a session the platform has replaced is noticed.
        Session session = Platform.getToplinkSession();
        // Rebuilds on first use and whenever the session differs by identity from the one the
        // factory was built over; otherwise the cached factory is returned with no registration or
        // rebuild.
        if (factory == null || factorySession != session) {
            // Registration comes before the factory is created, so the factory's EntityManagers
            // see the certification descriptors; register skips a session that already holds them.
            register(session);
            // The cast requires the platform's session to be a server session, and any other
            // session type fails here with ClassCastException.
            factory = JpaHelper.createEntityManagerFactory((Server) session);
            // Set only after the factory is built; if creation throws, factorySession keeps its
            // old value and the next call tries again.
            factorySession = session;
            // An EntityManager is opened only to load the named queries, and the finally closes it
            // even when loading throws.
            EntityManager em = factory.createEntityManager();
            try {
                CertificationQueries.addNamedQueries(factory, em);
            } finally {
                em.close();
            }
        }
        return factory;
    }

    /**
     * Builds an empty descriptor for one bean and table, with each key qualified by the table
     * name.
     */
    private static RelationalDescriptor descriptor(Class<?> type, String table, String... keys) {
        RelationalDescriptor d = new RelationalDescriptor();
        d.setJavaClass(type);
        d.setTableName(table);
        for (String key : keys) {
            // For example, table CERT_TASK_ACTION with key ENTITY_ID records
            // CERT_TASK_ACTION.ENTITY_ID.
            d.addPrimaryKeyFieldName(table + "." + key);
        }
        // Sets the per-EntityManager isolation the class comment relies on; without it, these
        // objects would go into the session's shared cache.
        d.setCacheIsolation(CacheIsolationType.ISOLATED);
        // Existence checks go to the database, not the cache, in keeping with the isolated cache,
        // so whether an object is inserted or updated depends on what the table holds.
        d.getQueryManager().checkDatabaseForDoesExist();
        return d;
    }

    /** Maps each attribute to its column (attribute, column, ...). */
    private static void mapAll(RelationalDescriptor d, String... attributesAndColumns) {
        // Requires an even number of arguments; the pair at i and i + 1 is the attribute and its
        // column.
        for (int i = 0; i < attributesAndColumns.length; i += 2) {
            map(d, attributesAndColumns[i], attributesAndColumns[i + 1]);
        }
    }

    private static DirectToFieldMapping map(RelationalDescriptor d, String attribute, String column) {
        // addDirectMapping creates a DirectToFieldMapping, so the cast holds, and returning the
        // mapping lets callers attach a converter.
        return (DirectToFieldMapping) d.addDirectMapping(attribute, column);
    }

    /** Entity types are stored by their key. */
    private static ObjectTypeConverter entityTypes() {
        // Built fresh on each call, so the two mappings of CERT_TASK_ACTION never share one
        // converter instance; converters are initialized against the mapping they serve.
        ObjectTypeConverter converter = new ObjectTypeConverter();
        for (EntityType type : EntityType.values()) {
            converter.addConversionValue(Integer.valueOf(type.key()), type);
        }
        return converter;
    }

    private void entityMapping(String name, Class<?> type) {
        // Each mapping made here holds a single entity result, the bean read through its
        // descriptor, under the name a native query passes to pick it.
        SQLResultSetMapping mapping = new SQLResultSetMapping(name);
        mapping.addResult(new EntityResult(type));
        addSQLResultSetMapping(mapping);
    }
}
