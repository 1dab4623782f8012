package oracle.iam.certification.dao.jpa;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import oracle.iam.certification.dao.domain.IDCConfigurationWrapper;
import oracle.iam.certification.domain.IDCCertDefWrapper;
import oracle.iam.certification.vo.CertificationConstants.EntityType;
import oracle.iam.certification.vo.CertificationTaskAction;
import oracle.iam.certification.vo.CertificationTaskInfo;
import oracle.iam.certification.vo.EventListener;
import oracle.iam.certification.vo.EventTriggerData;
import oracle.iam.certification.vo.LastCertDecision;
import oracle.iam.platform.Platform;

import org.eclipse.persistence.config.CacheIsolationType;
import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.jpa.JpaHelper;
import org.eclipse.persistence.mappings.DirectToFieldMapping;
import org.eclipse.persistence.mappings.converters.ObjectTypeConverter;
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

    private static EntityManagerFactory factory;
    private static Session factorySession;

    public CertificationProject() {
        setName("Certification");
        RelationalDescriptor d = descriptor(EventListener.class, "CERT_EVT_LSNR", "LISTENER_NAME");
        map(d, "listenerName", "LISTENER_NAME");
        map(d, "ruleSetName", "RULE_SET_NAME");
        map(d, "description", "DESCRIPTION");
        map(d, "status", "STATUS");
        map(d, "maxEvents", "MAX_EVENTS");
        map(d, "definition", "CERT_DEFN_NAME");
        addDescriptor(d);

        d = descriptor(EventTriggerData.class, "CERT_EVT_TRIGGER", "OBJECT_ID", "OBJECT_TYPE", "RULE_SET_NAME");
        map(d, "objectId", "OBJECT_ID");
        map(d, "objectType", "OBJECT_TYPE");
        map(d, "ruleSetName", "RULE_SET_NAME");
        addDescriptor(d);

        d = descriptor(IDCCertDefWrapper.class, "CERT_DEFN", "ID");
        map(d, "defId", "ID");
        map(d, "createUser", "CREATEUSER");
        map(d, "createDate", "CREATEDATE");
        map(d, "certDefXml", "DEFN_XML");
        addDescriptor(d);

        d = descriptor(IDCConfigurationWrapper.class, "CERT_CONFIG", "CERT_ID");
        map(d, "certificationId", "CERT_ID");
        map(d, "configurationXml", "CONFIG_XML");
        map(d, "createUser", "CREATEUSER");
        map(d, "createDate", "CREATEDATE");
        map(d, "updateUser", "UPDATEUSER");
        map(d, "updateDate", "UPDATEDATE");
        addDescriptor(d);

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

        d = descriptor(CertificationTaskAction.class, "CERT_TASK_ACTION", "ENTITY_ID", "ENTITY_TYPE", "TASK_UID");
        map(d, "entityId", "ENTITY_ID");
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
        map(d, "parentEntityType", "PARENT_ENTITY_TYPE").setConverter(entityTypes());
        addDescriptor(d);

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

        entityMapping("EventListener", EventListener.class);
        entityMapping("IDCCertDefWrapper", IDCCertDefWrapper.class);
        entityMapping("certificationTaskInfo", CertificationTaskInfo.class);
        entityMapping("certificationTaskAction", CertificationTaskAction.class);
    }

    /**
     * Adds the mappings to the program's session, once.
     */
    public static synchronized void register(Session session) {
        if (null == session.getClassDescriptor(EventListener.class)) {
            CertificationProject project = new CertificationProject();
            ((DatabaseSession) session).addDescriptors(project);
            for (SQLResultSetMapping mapping : project.sqlResultSetMappings.values()) {
                session.getProject().addSQLResultSetMapping(mapping);
            }
        }
    }

    /**
     * The JPA factory over the program's session, with the named queries of the DAOs.
     */
    public static synchronized EntityManagerFactory getEntityManagerFactory() {
        Session session = Platform.getToplinkSession();
        if (factory == null || factorySession != session) {
            register(session);
            factory = JpaHelper.createEntityManagerFactory((Server) session);
            factorySession = session;
            EntityManager em = factory.createEntityManager();
            try {
                CertificationQueries.addNamedQueries(factory, em);
            } finally {
                em.close();
            }
        }
        return factory;
    }

    private static RelationalDescriptor descriptor(Class<?> type, String table, String... keys) {
        RelationalDescriptor d = new RelationalDescriptor();
        d.setJavaClass(type);
        d.setTableName(table);
        for (String key : keys) {
            d.addPrimaryKeyFieldName(table + "." + key);
        }
        d.setCacheIsolation(CacheIsolationType.ISOLATED);
        d.getQueryManager().checkDatabaseForDoesExist();
        return d;
    }

    private static DirectToFieldMapping map(RelationalDescriptor d, String attribute, String column) {
        return (DirectToFieldMapping) d.addDirectMapping(attribute, column);
    }

    /** Entity types are stored by their key. */
    private static ObjectTypeConverter entityTypes() {
        ObjectTypeConverter converter = new ObjectTypeConverter();
        for (EntityType type : EntityType.values()) {
            converter.addConversionValue(Integer.valueOf(type.key()), type);
        }
        return converter;
    }

    private void entityMapping(String name, Class<?> type) {
        SQLResultSetMapping mapping = new SQLResultSetMapping(name);
        mapping.addResult(new EntityResult(type));
        addSQLResultSetMapping(mapping);
    }
}
