package oracle.iam.certification.impl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.NoResultException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.iam.certification.dao.SequenceDao;
import oracle.iam.certification.dao.domain.IDCConfigurationWrapper;
import oracle.iam.certification.dao.jpa.JpaCertificationDefinitionDaoImpl;
import oracle.iam.certification.dao.jpa.JpaCertificationTaskDaoImpl;
import oracle.iam.certification.dao.jpa.JpaEventListenerDaoImpl;
import oracle.iam.certification.dao.jpa.JpaEventTriggerDataDaoImpl;
import oracle.iam.certification.dao.jpa.JpaIdentityCertificationDaoImpl;
import oracle.iam.certification.dao.jpa.JpaSequenceDaoImpl;
import oracle.iam.certification.dao.jpa.JpaUserCertificationDaoImpl;
import oracle.iam.certification.exception.AlreadyExistsException;
import oracle.iam.certification.exception.CertificationEngineException;
import oracle.iam.certification.exception.InvalidArgumentException;
import oracle.iam.certification.internal.api.CertificationAdministrationServiceInternal;
import oracle.iam.certification.scheduledtasks.CertificationCreationTask;
import oracle.iam.certification.soa.CertificationTaskServiceImpl;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.CertificationCreationContext;
import oracle.iam.certification.vo.CertificationDefinition;
import oracle.iam.certification.vo.CertificationTaskInfo;
import oracle.iam.certification.vo.EventListener;
import oracle.iam.certification.vo.EventTriggerData;
import oracle.iam.certification.vo.IDCAccount;
import oracle.iam.certification.vo.IDCConfiguration;
import oracle.iam.certification.vo.IDCEndPointAttributeValue;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.IDCUserRole;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.certification.vo.RiskConfiguration;
import oracle.iam.certification.vo.TotalPhases;
import oracle.iam.certification.vo.util.jaxb.JAXBProcessor;
import oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternal;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeValues;
import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.pluginframework.Plugin;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.platform.pluginframework.PluginStoreException;
import oracle.iam.platform.utils.logging.SuperLogger;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.Trigger;
import oracle.mds.core.IsolationLevel;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.SessionOptions;
import oracle.soa.management.facade.Composite;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.support.TransactionTemplate;
import org.w3c.dom.Document;

/**
 * The certification administration: the certification and risk configurations (documents of the
 * metadata store), the certification definitions, the event listeners and the object changes
 * recorded for them, the jobs that run definitions, and the creation of a definition's
 * certifications: for each reviewer a certification with the snapshots of its line items, and the
 * reviewer's task on the workflow server.
 */
public class CertificationAdministrationServiceImpl implements CertificationAdministrationServiceInternal, CertificationConstants {

    private static final Logger LOGGER = SuperLogger.getLogger();

    /**
     * The accounts of a user whose provisioning is not revoked: account, application instance,
     * resource key and name, creation and update date; the user and the revoked status.
     */
    private static final String USER_ACCOUNTS = "SELECT OIU.OIU_KEY, OIU.APP_INSTANCE_KEY, OBJ.OBJ_KEY, OBJ.OBJ_NAME,"
        + " OIU.OIU_CREATE, OIU.OIU_UPDATE FROM OIU JOIN OBI ON OBI.OBI_KEY = OIU.OBI_KEY"
        + " JOIN OBJ ON OBJ.OBJ_KEY = OBI.OBJ_KEY LEFT JOIN OST ON OST.OST_KEY = OIU.OST_KEY"
        + " WHERE OIU.USR_KEY = ? AND (OST.OST_STATUS IS NULL OR OST.OST_STATUS <> ?) ORDER BY OIU.OIU_KEY";

    private static final String STATUS_REVOKED = "Revoked";

    protected final JpaCertificationDefinitionDaoImpl definitionDao = new JpaCertificationDefinitionDaoImpl();
    protected final JpaEventListenerDaoImpl eventListenerDao = new JpaEventListenerDaoImpl();
    protected final JpaEventTriggerDataDaoImpl triggerDataDao = new JpaEventTriggerDataDaoImpl();
    protected final JpaIdentityCertificationDaoImpl certificationDao = new JpaIdentityCertificationDaoImpl();
    protected final JpaUserCertificationDaoImpl userCertificationDao = new JpaUserCertificationDaoImpl();
    protected final JpaCertificationTaskDaoImpl taskDao = new JpaCertificationTaskDaoImpl();
    protected final SequenceDao sequenceDao = new JpaSequenceDaoImpl();
    private final CertificationUtil certificationUtil = new CertificationUtil();

    // ------------------------------------------------------------------ configuration

    public void saveCertificationConfiguration(IDCConfiguration configuration) throws CertificationEngineException {
        saveDocument(CONFIGURATION_KEY_CERTIFICATION, configuration);
    }

    public IDCConfiguration loadCertificationConfiguration() throws CertificationEngineException {
        return (IDCConfiguration) loadDocument(CONFIGURATION_KEY_CERTIFICATION);
    }

    public void saveRiskConfiguration(RiskConfiguration riskConfiguration) throws CertificationEngineException {
        riskConfiguration.setUpdateDate(new Date());
        saveDocument(CONFIGURATION_KEY_RISK_MAPPING, riskConfiguration);
    }

    public RiskConfiguration loadRiskConfiguration() throws CertificationEngineException {
        return (RiskConfiguration) loadDocument(CONFIGURATION_KEY_RISK_MAPPING);
    }

    private void saveDocument(String name, Object value) throws CertificationEngineException {
        try {
            Document document = Platform.getDocumentBuilderFactory().newDocumentBuilder()
                .parse(new ByteArrayInputStream(JAXBProcessor.getBytes(value)));
            MDSSession session = mdsSession();
            try {
                session.deleteMetadataObject(session.getMOReference(name));
            } catch (MetadataNotFoundException e) {
                // saved for the first time
            }
            session.createMetadataObject(name, document);
            session.flushChanges();
        } catch (Exception e) {
            throw new CertificationEngineException("The configuration " + name + " could not be saved: " + e.getMessage(), e);
        }
    }

    /**
     * The object kept in the document; when none was saved, the program's default document of
     * that name on the class path (e.g. db/RiskConfiguration), else null.
     */
    private Object loadDocument(String name) throws CertificationEngineException {
        try {
            MDSSession session = mdsSession();
            Document document;
            try {
                document = session.getMetadataObject(session.getMOReference(name)).getDocument();
            } catch (MetadataNotFoundException e) {
                try (InputStream shipped = getClass().getClassLoader().getResourceAsStream(name.substring(1))) {
                    return shipped == null ? null : JAXBProcessor.getObject(new String(shipped.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            StringWriter xml = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));
            return JAXBProcessor.getObject(xml.toString());
        } catch (Exception e) {
            throw new CertificationEngineException("The configuration " + name + " could not be read: " + e.getMessage(), e);
        }
    }

    private static MDSSession mdsSession() {
        return Platform.getMDSInstance().createSession(new SessionOptions(IsolationLevel.READ_COMMITTED, null, null), null);
    }

    // ------------------------------------------------------------------ definitions

    /**
     * Stores a new definition (one without id), or the changes of a stored one; a new definition
     * whose name is taken raises AlreadyExistsException.
     */
    public Long saveCertificationDefinition(final CertificationDefinition definition)
        throws InvalidArgumentException, CertificationEngineException, AlreadyExistsException {
        if (definition == null || definition.getCertificationName() == null
            || definition.getCertificationName().trim().length() == 0 || definition.getCertificationType() == null) {
            throw new InvalidArgumentException("A certification definition needs a name and a type");
        }
        if (definition.getId() == null && loadCertificationDefinition(definition.getCertificationName()) != null) {
            throw new AlreadyExistsException("A certification definition " + definition.getCertificationName() + " exists already");
        }
        try {
            return transaction().execute(status -> {
                if (definition.getId() != null) {
                    definitionDao.updateDefinition(definition);
                    return definition.getId();
                }
                try {
                    return definitionDao.insertDefinition(definition);
                } catch (Exception e) {
                    throw new IllegalStateException(e.getMessage(), e);
                }
            });
        } catch (RuntimeException e) {
            throw new CertificationEngineException("The certification definition " + definition.getCertificationName()
                                                   + " could not be saved: " + e.getMessage(), e);
        }
    }

    /** The definition with the name, null when there is none. */
    public CertificationDefinition loadCertificationDefinition(String definitionName) throws CertificationEngineException {
        try {
            return definitionDao.getDefinitionByName(definitionName);
        } catch (NoResultException e) {
            return null;
        }
    }

    /** The definition with the id, null when there is none. */
    public CertificationDefinition loadCertificationDefinition(Long definitionId) throws CertificationEngineException {
        try {
            return definitionDao.getDefinitionById(definitionId);
        } catch (NoResultException e) {
            return null;
        }
    }

    public List<CertificationDefinition> findCertificationDefinitionsByType(Integer certType, Set<String> attributes,
                                                                            Map<String, Object> configParams)
        throws CertificationEngineException {
        return definitionDao.getDefinitionsByType(certType, paging(configParams));
    }

    public List<CertificationDefinition> findCertificationDefinitions(SearchCriteria criteria, Set<String> attributes,
                                                                      Map<String, Object> configParams)
        throws CertificationEngineException {
        return criteria == null ? definitionDao.findAllDefinitions(paging(configParams))
            : definitionDao.findAllDefinitions(criteria, paging(configParams));
    }

    public void deleteCertificationDefinition(final Long definitionId) throws CertificationEngineException {
        transaction().executeWithoutResult(status -> definitionDao.deleteDefinitionById(definitionId));
    }

    public Long getCertificationDefinitionCount(SearchCriteria criteria) throws CertificationEngineException {
        if (criteria == null) {
            return definitionDao.getCertDefinitionCount();
        }
        return Long.valueOf(definitionDao.findAllDefinitions(criteria, null).size());
    }

    /** The sort of a search, from its parameters (DaoQueries' sortAttribute and sortOrder). */
    private static PaginationContext paging(Map<String, ?> configParams) {
        if (configParams == null || configParams.get("sortAttribute") == null) {
            return null;
        }
        PaginationContext context = new PaginationContext();
        context.setSortAttribute(String.valueOf(configParams.get("sortAttribute")));
        Object order = configParams.get("sortOrder");
        context.setSortOrder(order == null ? null : order.toString());
        context.setRowsToFetch(Integer.MAX_VALUE);
        return context;
    }

    // ------------------------------------------------------------------ event listeners

    public EventListener createEventListener(final EventListener eventListener)
        throws CertificationEngineException, AlreadyExistsException {
        if (isExistingEventListener(eventListener.getListenerName())) {
            throw new AlreadyExistsException("An event listener " + eventListener.getListenerName() + " exists already");
        }
        transaction().executeWithoutResult(status -> eventListenerDao.insertEventListener(eventListener));
        return loadEventListener(eventListener.getListenerName());
    }

    public EventListener updateEventListener(final EventListener eventListener) throws CertificationEngineException {
        transaction().executeWithoutResult(status -> eventListenerDao.updateEventListener(eventListener));
        return loadEventListener(eventListener.getListenerName());
    }

    public void deleteEventListener(final String eventName) throws CertificationEngineException {
        transaction().executeWithoutResult(status -> eventListenerDao.deleteEventListener(eventName));
    }

    /** The listener with the name, null when there is none. */
    public EventListener loadEventListener(String eventName) throws CertificationEngineException {
        try {
            return eventListenerDao.getEventListener(eventName);
        } catch (NoResultException e) {
            return null;
        }
    }

    public boolean isExistingEventListener(String eventName) throws CertificationEngineException {
        return eventListenerDao.getEventListenerCount(eventName) > 0;
    }

    public List<EventListener> findAllActiveEventListeners() throws CertificationEngineException {
        return eventListenerDao.getActiveEventListeners();
    }

    @Deprecated
    public List<EventListener> findAllEventListeners() throws CertificationEngineException {
        return eventListenerDao.getAllEventListeners();
    }

    public List<EventListener> findAllEventListeners(SearchCriteria criteria, Set attributes, HashMap configParams)
        throws CertificationEngineException {
        return eventListenerDao.getAllEventListeners(criteria, paging(configParams));
    }

    public Long getEventListenerCount(SearchCriteria criteria) throws CertificationEngineException {
        if (criteria == null) {
            return eventListenerDao.getEventListenerCount();
        }
        return Long.valueOf(eventListenerDao.getAllEventListeners(criteria, null).size());
    }

    public List<String> getRuleSetNamesFromTriggerData() throws CertificationEngineException {
        return triggerDataDao.getRuleSetNamesFromTriggerData();
    }

    public Integer getTriggerDataCountByRuleSetName(String ruleSetName) throws CertificationEngineException {
        return triggerDataDao.getTriggerDataCountByRuleSetName(ruleSetName);
    }

    /** The listener of the rule set, null when there is none. */
    public EventListener loadEventListenerByRuleSetName(String ruleSetName) throws CertificationEngineException {
        try {
            return eventListenerDao.getEventListenerByRuleSetName(ruleSetName);
        } catch (NoResultException e) {
            return null;
        }
    }

    public List<EventTriggerData> getTriggerDataByRuleSetName(String ruleSetName) throws CertificationEngineException {
        return triggerDataDao.getTriggerDataByRuleSetName(ruleSetName);
    }

    public void deleteTriggerDataByRuleSetName(final String ruleSetName) throws CertificationEngineException {
        transaction().executeWithoutResult(status -> triggerDataDao.deleteTriggerDataByRuleSetName(ruleSetName));
    }

    // ------------------------------------------------------------------ workflow and jobs

    /** The composite of the certification configuration, when it is deployed on the workflow server. */
    public Map<String, Composite> findComposites(String host) throws CertificationEngineException {
        return findDefaultComposites(compositeName(null));
    }

    public Map<String, Composite> findDefaultComposites(String group) throws CertificationEngineException {
        return certificationUtil.findDefaultComposites(group);
    }

    /**
     * Schedules a job of the certification creation task that runs the definition.
     */
    public boolean createCertificationJob(String name, String definitionName, Trigger trigger)
        throws AlreadyExistsException, CertificationEngineException {
        SchedulerService scheduler = Platform.getService(SchedulerService.class);
        try {
            if (scheduler.getJobDetail(name) != null) {
                throw new AlreadyExistsException("A job " + name + " exists already");
            }
            JobParameter parameter = new JobParameter();
            parameter.setName(JOB_PARAMETER_CERT_DEFINITION_NAME);
            parameter.setDataType(JobParameter.DATA_TYPE_STRING);
            parameter.setRequired(true);
            parameter.setValue(definitionName);
            HashMap<String, JobParameter> parameters = new HashMap<String, JobParameter>();
            parameters.put(JOB_PARAMETER_CERT_DEFINITION_NAME, parameter);
            scheduler.scheduleJob(new JobDetails(name, CertificationCreationTask.class, parameters), trigger);
            return true;
        } catch (AlreadyExistsException e) {
            throw e;
        } catch (Exception e) {
            throw new CertificationEngineException("The job " + name + " could not be created: " + e.getMessage(), e);
        }
    }

    /**
     * The event listeners and the jobs that use the definition, all under the dependency kind of
     * event listeners (which has the same key as that of jobs).
     */
    public Map<Integer, List<String>> getCertificationDefinitionDependancies(String eventListener)
        throws CertificationEngineException {
        List<String> names = new ArrayList<String>(eventListenerDao.getEventListenerNamesByCertificationDefinition(eventListener));
        try {
            for (JobDetails job : Platform.getService(SchedulerService.class).getAllJobDetails()) {
                JobParameter parameter = job.getParams() == null ? null : job.getParams().get(JOB_PARAMETER_CERT_DEFINITION_NAME);
                if (parameter != null && eventListener.equals(parameter.getValue())) {
                    names.add(job.getName());
                }
            }
        } catch (Exception e) {
            throw new CertificationEngineException("The jobs could not be read: " + e.getMessage(), e);
        }
        Map<Integer, List<String>> dependencies = new HashMap<Integer, List<String>>();
        dependencies.put(CERTIFICATION_DEFINITION_DEPENDENCY_EVENT_LISTENER, names);
        return dependencies;
    }

    /**
     * The custom reviewer plug-ins registered for the plug-in point CUSTOM_REVIEWER_PLUGIN_POINT,
     * each by its display name (its metadata DisplayName, else its name) and class name; those
     * whose metadata CertificationType (the TYPE_* flags) names no type of certType are left out.
     */
    public List<Map<String, String>> findCustomReviewerMethods(Integer certType) throws CertificationEngineException {
        List<Map<String, String>> methods = new ArrayList<Map<String, String>>();
        try {
            for (Plugin plugin : PluginFramework.getPluginRegistry().getPlugins(CertificationConstants.CUSTOM_REVIEWER_PLUGIN_POINT)) {
                String types = plugin.getMetadata().get(CertificationConstants.CUSTOMREVIEWER_CERTIFICATIONTYPE_KEY);
                if (certType != null && types != null && (Integer.parseInt(types.trim()) & certType) == 0) {
                    continue;
                }
                Map<String, String> method = new HashMap<String, String>();
                String displayName = plugin.getMetadata().get(CertificationConstants.CUSTOMREVIEWER_DISPLAYNAME_KEY);
                method.put(CertificationConstants.CUSTOMREVIEWER_DISPLAYNAME_KEY, displayName == null ? plugin.getName() : displayName);
                method.put(CertificationConstants.CUSTOMREVIEWER_CLASSNAME_KEY, plugin.getClassName());
                methods.add(method);
            }
        } catch (PluginStoreException e) {
            throw new CertificationEngineException("The custom reviewer plug-ins could not be read: " + e.getMessage(), e);
        }
        return methods;
    }

    /**
     * The names of the custom access reviewer maps that match mapName ("*" matches any text, the
     * case is ignored; none or empty matches all). A map is kept as the lookup
     * CUSTOM_ACCESS_REVIEWER_LOOKUP_PREFIX + its name, whose entries map an access to its reviewer;
     * the global map is shipped.
     */
    public List<String> findCustomAccessReviewerMapName(String mapName) throws CertificationEngineException {
        String prefix = CertificationConstants.CUSTOM_ACCESS_REVIEWER_LOOKUP_PREFIX;
        String pattern = mapName == null || mapName.length() == 0 ? "*" : mapName;
        List<String> names = new ArrayList<String>();
        for (String code : new JdbcTemplate(Platform.getOperationalDS()).queryForList(
                 "SELECT LKU_TYPE_STRING_KEY FROM LKU WHERE UPPER(LKU_TYPE_STRING_KEY) LIKE ? ORDER BY LKU_TYPE_STRING_KEY",
                 String.class, (prefix + pattern.replace('*', '%')).toUpperCase())) {
            names.add(code.substring(prefix.length()));
        }
        return names;
    }

    // ------------------------------------------------------------------ creating user certifications

    /**
     * One certification per reviewer of the users: the definition's main reviewer when it names a
     * user, otherwise each user's manager (users without one are left out). A certification that
     * cannot be created is reported to the context, and the others are created.
     */
    public List<Long> createUserCertificationsBySelectedUsers(CertificationDefinition definition, List<User> users,
                                                              String certificationCreator, CertificationCreationContext context)
        throws CertificationEngineException {
        Map<Long, List<Long>> usersByReviewer = new LinkedHashMap<Long, List<Long>>();
        Long mainReviewer = definition.getMainReviewerId();
        for (User user : users) {
            Long reviewer = mainReviewer != null && mainReviewer.longValue() > 0 ? mainReviewer : toLong(user.getManagerKey());
            if (reviewer == null) {
                LOGGER.log(Level.WARNING, "User " + user.getId() + " has no reviewer in certification definition "
                           + definition.getCertificationName());
                continue;
            }
            List<Long> reviewed = usersByReviewer.get(reviewer);
            if (reviewed == null) {
                reviewed = new ArrayList<Long>();
                usersByReviewer.put(reviewer, reviewed);
            }
            reviewed.add(Long.valueOf(user.getId()));
        }
        List<Long> certificationIds = new ArrayList<Long>();
        for (Map.Entry<Long, List<Long>> reviewed : usersByReviewer.entrySet()) {
            try {
                certificationIds.add(createUserCertification(definition, reviewed.getKey(), reviewed.getValue(),
                                                             certificationCreator));
            } catch (RuntimeException e) {
                LOGGER.log(Level.WARNING, "Certification " + definition.getCertificationName() + " of reviewer "
                           + reviewed.getKey() + " could not be created", e);
                context.addMessage(e.getMessage());
            }
        }
        return certificationIds;
    }

    /**
     * The users of the organizations (with their sub-organizations when the configuration is
     * hierarchical), narrowed to the filter when one is given, certified as selected users.
     */
    public List<Long> createUserCertificationsByBusinessUnits(CertificationDefinition definition, List<Long> organizationIds,
                                                              String certificationCreator, Set<Long> userIdFilter,
                                                              CertificationCreationContext context)
        throws CertificationEngineException {
        IDCConfiguration configuration = definition.getConfiguration();
        Set<Long> userIds = new HashSet<Long>();
        try {
            for (Long organizationId : organizationIds) {
                oracle.iam.oimcommon.vo.Organization organization = new oracle.iam.oimcommon.vo.Organization();
                organization.setId(organizationId);
                userIds.addAll(certificationUtil.getUserIds(organization, configuration != null && configuration.isHierarchical(),
                                                            configuration == null ? 0 : configuration.getHierarchyDepth()));
            }
        } catch (Exception e) {
            throw new CertificationEngineException("The users of the organizations could not be read: " + e.getMessage(), e);
        }
        if (userIdFilter != null) {
            userIds.retainAll(userIdFilter);
        }
        if (userIds.isEmpty()) {
            return new ArrayList<Long>();
        }
        Set<String> attributes = new HashSet<String>();
        attributes.add(AttributeName.USER_KEY.getId());
        attributes.add(AttributeName.MANAGER_KEY.getId());
        attributes.add(AttributeName.USER_ORGANIZATION.getId());
        attributes.add(AttributeName.STATUS.getId());
        List<User> users;
        try {
            users = userManager().search(new SearchCriteria(AttributeName.USER_KEY.getId(), new ArrayList<Long>(userIds),
                                                            SearchCriteria.Operator.IN), attributes, null);
        } catch (Exception e) {
            throw new CertificationEngineException("The users of the organizations could not be read: " + e.getMessage(), e);
        }
        if (configuration == null || configuration.isActiveUsersOnly()) {
            List<User> active = new ArrayList<User>();
            for (User user : users) {
                if (user.getStatus() == null || AttributeValues.USER_STATUS_ACTIVE.getId().equals(user.getStatus())) {
                    active.add(user);
                }
            }
            users = active;
        }
        return createUserCertificationsBySelectedUsers(definition, users, certificationCreator, context);
    }

    /**
     * Creates, in one transaction, the certification of the reviewer: its configuration, the
     * snapshots of the users with their roles and accounts and the line items on them, and the
     * reviewer's task on the workflow server with the task's actions on every line item.
     */
    protected Long createUserCertification(final CertificationDefinition definition, final Long reviewerKey,
                                           final List<Long> userKeys, final String certificationCreator) {
        return transaction().execute(status -> {
            User reviewer = user(reviewerKey);
            Date now = new Date();
            IdentityCertification certification = new IdentityCertification();
            certification.setName(definition.getCertificationName());
            certification.setType(definition.getCertificationType());
            certification.setState(STATE_NEW);
            certification.setCertificationState(STATE_PHASE_1);
            certification.setTotalPhases(TotalPhases.ONE);
            certification.setPeriod(now);
            certification.setCreateDate(now);
            certification.setCreateUser(certificationCreator != null ? certificationCreator : ContextManager.getOIMUser());
            certification.setCertifierId(reviewerKey);
            oracle.iam.oimcommon.vo.User certifier = new oracle.iam.oimcommon.vo.User();
            certifier.setId(reviewerKey);
            certifier.setUserName(reviewer.getLogin());
            certification.setCertifier(certifier);
            IDCConfiguration configuration = definition.getConfiguration() != null ? definition.getConfiguration()
                : new IDCConfiguration();
            certification.setConfiguration(configuration);
            certificationDao.insertCertification(certification);
            Long certificationId = certification.getId();

            IDCConfigurationWrapper wrapper = new IDCConfigurationWrapper();
            wrapper.setCertificationId(certificationId);
            try {
                wrapper.setConfigurationXml(JAXBProcessor.getBytes(configuration));
            } catch (Exception e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
            wrapper.setCreateUser(certification.getCreateUser());
            wrapper.setCreateDate(now);
            certificationDao.insertConfiguration(wrapper);

            insertLineItems(certificationId, userKeys);

            String taskUid = assignTask(certification, reviewer, compositeName(configuration));
            CertificationTaskInfo task = new CertificationTaskInfo();
            task.setUid(taskUid);
            task.setStatus(TASK_STATUS_ASSIGNED);
            task.setStartDate(now);
            task.setCertificationId(certificationId);
            task.setReviewerId(reviewerKey);
            task.setReviewerDisplayName(displayName(reviewer));
            task.setCertificationState(STATE_PHASE_1);
            task.setTaskName(certification.getName());
            taskDao.insertTaskInfo(task);
            userCertificationDao.initializeUserCertTask(certificationId);
            userCertificationDao.updateCertUserTaskInformation(certificationId, taskUid, reviewerKey);
            CertificationServiceImpl.recordEvent(certificationId, ACTION_HISTORY_EVENT_GENERATE_SCHEDULED,
                                                 ACTION_HISTORY_SCHEDULER_ID, null, reviewerKey, taskUid, null,
                                                 STATE_PHASE_1, null, null);

            certification.setState(STATE_IN_PROGRESS);
            certification.setUpdateDate(now);
            certification.setUpdateUser(certification.getCreateUser());
            certificationDao.update(certification);
            return certificationId;
        });
    }

    /**
     * The snapshots of the users, of their roles (one per role in the certification) and of their
     * accounts, with the line items of the certification on them: the users, and as the users'
     * children their role assignments and accounts.
     */
    private void insertLineItems(Long certificationId, List<Long> userKeys) {
        List<IDCUser> snapshots = new ArrayList<IDCUser>();
        List<IDCUser> lineItems = new ArrayList<IDCUser>();
        Map<Long, IDCUserRole> roleSnapshots = new LinkedHashMap<Long, IDCUserRole>();
        List<IDCUserRole> roleAssignments = new ArrayList<IDCUserRole>();
        List<IDCAccount> accountSnapshots = new ArrayList<IDCAccount>();
        List<IDCAccount> accounts = new ArrayList<IDCAccount>();
        Set<Long> organizationIds = new HashSet<Long>();
        Set<Long> managerIds = new HashSet<Long>();
        List<User> users = new ArrayList<User>();
        for (Long userKey : userKeys) {
            User user = user(userKey);
            users.add(user);
            if (toLong(user.getOrganizationKey()) != null) {
                organizationIds.add(toLong(user.getOrganizationKey()));
            }
            if (toLong(user.getManagerKey()) != null) {
                managerIds.add(toLong(user.getManagerKey()));
            }
        }
        Map<Long, String> organizations = certificationDao.getOrganizationIdToNameMap(organizationIds);
        Map<Long, String> managers = certificationDao.getManagerIdToNameMap(managerIds);
        Date now = new Date();
        for (User user : users) {
            IDCUser snapshot = snapshot(user, organizations, managers);
            snapshot.setId(sequenceDao.getNextSequenceId(SequenceDao.CERTS_USER_SEQ_STR));
            snapshots.add(snapshot);

            IDCUser lineItem = new IDCUser();
            lineItem.setId(snapshot.getId());
            lineItem.setCertificationId(certificationId);
            lineItem.setReportsToUserId(toLong(user.getManagerKey()));
            lineItem.setEntityId(sequenceDao.getNextSequenceId(SequenceDao.CERTD_USER_SEQ_STR));
            lineItems.add(lineItem);

            for (Role role : roles(user.getId())) {
                Long roleKey = Long.valueOf(role.getEntityId());
                IDCUserRole roleSnapshot = roleSnapshots.get(roleKey);
                if (roleSnapshot == null) {
                    roleSnapshot = new IDCUserRole();
                    roleSnapshot.setId(sequenceDao.getNextSequenceId(SequenceDao.CERTS_ROLE_SEQ_STR));
                    roleSnapshot.setIamRoleId(roleKey);
                    roleSnapshot.setRoleName(role.getName());
                    roleSnapshot.setRoleDescription(role.getDescription());
                    roleSnapshot.setCreateDate(now);
                    roleSnapshots.put(roleKey, roleSnapshot);
                }
                IDCUserRole assignment = new IDCUserRole();
                assignment.setId(roleSnapshot.getId());
                assignment.setCertificationId(certificationId);
                assignment.setUserId(snapshot.getId());
                assignment.setParentEntityId(lineItem.getEntityId());
                roleAssignments.add(assignment);
            }

            for (Object[] row : accounts(user.getId())) {
                IDCAccount account = new IDCAccount();
                account.setId(sequenceDao.getNextSequenceId(SequenceDao.CERTS_ACCOUNT_SEQ_STR));
                account.setIamAccountId(toLong(row[0]));
                account.setAppInstanceId(toLong(row[1]));
                account.setItResourceTypeId(toLong(row[2]));
                account.setItResourceTypeName((String) row[3]);
                account.setName((String) row[3]);
                account.setAppInstanceDisplayName((String) row[3]);
                account.setEntityDisplayName((String) row[3]);
                account.setCreateDate((Date) row[4]);
                account.setUpdateDate((Date) row[5]);
                accountSnapshots.add(account);

                IDCAccount lineItemAccount = new IDCAccount();
                lineItemAccount.setId(account.getId());
                lineItemAccount.setCertificationId(certificationId);
                lineItemAccount.setUserId(snapshot.getId());
                lineItemAccount.setParentEntityId(lineItem.getEntityId());
                accounts.add(lineItemAccount);
            }
        }
        certificationDao.insertIDCUsersJDBC(snapshots);
        userCertificationDao.insertIDCCertUsersJDBC(lineItems);
        certificationDao.insertIDCRoles(new ArrayList<IDCUserRole>(roleSnapshots.values()));
        userCertificationDao.insertIDCUserRolesJDBC(roleAssignments);
        certificationDao.insertIDCAccountsJDBC(accountSnapshots);
        userCertificationDao.insertIDCUserAccountsJDBC(accounts);
    }

    /** The user's attributes as the snapshot of the user in a certification. */
    private static IDCUser snapshot(User user, Map<Long, String> organizations, Map<Long, String> managers) {
        IDCUser snapshot = new IDCUser();
        snapshot.setIamUserId(Long.valueOf(user.getId()));
        snapshot.setUserName(user.getLogin());
        snapshot.setFirstName(user.getFirstName());
        snapshot.setLastName(user.getLastName());
        snapshot.setPrimaryEmail(user.getEmail());
        snapshot.setEmployeeType(user.getEmployeeType());
        snapshot.setCommonName(user.getCommonName());
        snapshot.setGenerationQualifier(user.getGenerationQualifier());
        snapshot.setTitle(text(user, AttributeName.TITLE));
        snapshot.setEmployeeId(text(user, AttributeName.EMPLOYEE_NUMBER));
        snapshot.setDepartment(text(user, AttributeName.DEPARTMENT_NUMBER));
        snapshot.setPhone(text(user, AttributeName.PHONE_NUMBER));
        snapshot.setStreet(text(user, AttributeName.STREET));
        snapshot.setCity(text(user, AttributeName.LOCALITY_NAME));
        snapshot.setStateOrProvince(text(user, AttributeName.STATE));
        snapshot.setZipOrPostalCode(text(user, AttributeName.POSTAL_CODE));
        snapshot.setCountryOrRegion(text(user, AttributeName.USER_COUNTRY));
        snapshot.setOrganizationName(organizations.get(toLong(user.getOrganizationKey())));
        snapshot.setManager(managers.get(toLong(user.getManagerKey())));
        snapshot.setIdentityStatus(AttributeValues.USER_STATUS_ACTIVE.getId().equals(user.getStatus())
            ? oracle.iam.oimcommon.vo.User.UserStatus.Active : oracle.iam.oimcommon.vo.User.UserStatus.Unknown);
        Object created = user.getAttribute(AttributeName.USER_CREATED.getId());
        snapshot.setCreateDate(created instanceof Date ? (Date) created : null);
        return snapshot;
    }

    private static String text(User user, AttributeName name) {
        Object value = user.getAttribute(name.getId());
        return value == null ? null : value.toString();
    }

    private List<Role> roles(String userKey) {
        try {
            return Platform.getService(RoleManagerInternal.class).getUserMemberships(userKey, false);
        } catch (Exception e) {
            throw new IllegalStateException("The roles of user " + userKey + " could not be read: " + e.getMessage(), e);
        }
    }

    private List<Object[]> accounts(String userKey) {
        return new JdbcTemplate(Platform.getOperationalDS()).query(USER_ACCOUNTS, (rs, i) -> new Object[] {
            rs.getObject(1), rs.getObject(2), rs.getObject(3), rs.getString(4), rs.getTimestamp(5), rs.getTimestamp(6)},
            Long.valueOf(userKey), STATUS_REVOKED);
    }

    /** Starts the reviewer's task on the workflow server; its identification key is the task's id. */
    private String assignTask(IdentityCertification certification, User reviewer, String compositeName) {
        CertificationTaskServiceImpl taskService = new CertificationTaskServiceImpl();
        taskService.setCertificationUtil(certificationUtil);
        try {
            return taskService.assignCertification(reviewer.getLogin(), certification.getName(), certification.getId(),
                                                   CERTIFICATION_TYPE_USER, certification.getBusinessUnitName(),
                                                   compositeName, null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * The workflow composite of the certification's tasks: the configuration's, else that of the
     * certification configuration, else the composite that takes the fixed payload.
     */
    private String compositeName(IDCConfiguration configuration) {
        if (configuration != null && configuration.getCompositeName() != null) {
            return configuration.getCompositeName();
        }
        try {
            IDCConfiguration global = loadCertificationConfiguration();
            if (global != null && global.getCompositeName() != null) {
                return global.getCompositeName();
            }
        } catch (CertificationEngineException e) {
            LOGGER.log(Level.WARNING, e.getMessage(), e);
        }
        return IDCConfiguration.LEGACY_COMPOSITE_NAME;
    }

    private static User user(Long userKey) {
        try {
            return userManager().getDetails(String.valueOf(userKey), null, false);
        } catch (Exception e) {
            throw new IllegalStateException("User " + userKey + " could not be read: " + e.getMessage(), e);
        }
    }

    private static String displayName(User user) {
        String displayName = user.getDisplayName();
        return displayName != null ? displayName : user.getLogin();
    }

    private static UserManagerInternal userManager() {
        return Platform.getService(UserManagerInternal.class);
    }

    static Long toLong(Object value) {
        if (value == null || value.toString().length() == 0) {
            return null;
        }
        return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : Long.valueOf(value.toString());
    }

    static TransactionTemplate transaction() {
        return new TransactionTemplate(Platform.getPlatformTransactionManager());
    }

    // ------------------------------------------------------------------ other kinds of certifications

    public List<Long> createRoleCertificationsBySelectedRoles(CertificationDefinition definition, List<Long> roleIds,
                                                              Set<Long> userIdFilter, String certificationCreator,
                                                              CertificationCreationContext context)
        throws CertificationEngineException {
        throw notSupported(definition);
    }

    public List<Long> createRoleCertificationsByOrganizations(CertificationDefinition definition, List<Long> organizationIds,
                                                              Set<Long> userIdFilter, String certificationCreator,
                                                              CertificationCreationContext context)
        throws CertificationEngineException {
        throw notSupported(definition);
    }

    public List<Long> createApplicationCertificationsByBusinessUnits(CertificationDefinition definition,
                                                                     List<Long> organizationIds, List<Long> applicationInstanceIds,
                                                                     String certificationCreator, Set<Long> userIdFilter,
                                                                     CertificationCreationContext context)
        throws CertificationEngineException {
        throw notSupported(definition);
    }

    public List<Long> createApplicationCertificationsBySelectedUsers(CertificationDefinition definition, List<Long> userIds,
                                                                     List<Long> applicationInstanceIds, String certificationCreator,
                                                                     CertificationCreationContext context)
        throws CertificationEngineException {
        throw notSupported(definition);
    }

    public List<Long> createDataOwnerCertifications(CertificationDefinition definition, List<IDCEndPointAttributeValue> values,
                                                    String certificationCreator, Set<Long> userIdFilter,
                                                    CertificationCreationContext context)
        throws CertificationEngineException {
        throw notSupported(definition);
    }

    public List<Long> createDataOwnerCertifications(CertificationDefinition definition, List<IDCEndPointAttributeValue> values,
                                                    List<Long> userIds, String certificationCreator, Set<Long> userIdFilter,
                                                    CertificationCreationContext context)
        throws CertificationEngineException {
        throw notSupported(definition);
    }

    public IdentityCertification createDataOwnerCertification(CertificationDefinition definition,
                                                              List<IDCEndPointAttributeValue> values, List<Long> userIds,
                                                              String certificationCreator, Set<Long> userIdFilter,
                                                              CertificationCreationContext context)
        throws CertificationEngineException {
        throw notSupported(definition);
    }

    private static CertificationEngineException notSupported(CertificationDefinition definition) {
        return new CertificationEngineException("Certifications of type " + definition.getCertificationType()
                                                + " are not created here");
    }
}
