/*
 * Backs certification administration. The certification and risk configurations are written to and
 * read from the metadata store as XML documents, while definitions, event listeners and trigger
 * data go through the JPA DAOs inside Spring transaction templates from transaction(). Every kind
 * of certification is created along the same path: a public create method groups the items by
 * reviewer, then createCertification runs one transaction per reviewer. That transaction inserts
 * the certification and its configuration XML, lets a LineItems callback write the snapshots and
 * line items, starts the reviewer's workflow task, records it, lets the callback prepare the
 * task's actions, and finally moves the certification to in progress. A RuntimeException rolls
 * that transaction back; the grouping methods log it, add its message to the creation context and
 * go on.
 */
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
import java.util.LinkedHashSet;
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
import oracle.iam.certification.dao.UDFUserDao;
import oracle.iam.certification.dao.domain.IDCConfigurationWrapper;
import oracle.iam.certification.dao.jpa.DaoQueriesJDBC;
import oracle.iam.certification.dao.jpa.JpaApplicationInstanceCertificationDaoImpl;
import oracle.iam.certification.dao.jpa.JpaCertificationDefinitionDaoImpl;
import oracle.iam.certification.dao.jpa.JpaCertificationTaskDaoImpl;
import oracle.iam.certification.dao.jpa.JpaEntitlementCertificationDaoImpl;
import oracle.iam.certification.dao.jpa.JpaEventListenerDaoImpl;
import oracle.iam.certification.dao.jpa.JpaEventTriggerDataDaoImpl;
import oracle.iam.certification.dao.jpa.JpaIdentityCertificationDaoImpl;
import oracle.iam.certification.dao.jpa.JpaSequenceDaoImpl;
import oracle.iam.certification.dao.jpa.JpaUDFUserDaoImpl;
import oracle.iam.certification.dao.jpa.JpaUserCertificationDaoImpl;
import oracle.iam.certification.exception.AlreadyExistsException;
import oracle.iam.certification.exception.CertificationEngineException;
import oracle.iam.certification.exception.InvalidArgumentException;
import oracle.iam.certification.internal.api.CertificationAdministrationServiceInternal;
import oracle.iam.certification.scheduledtasks.CertificationCreationTask;
import oracle.iam.certification.soa.CertificationTaskServiceImpl;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.CertificationConstants.EntityType;
import oracle.iam.certification.vo.CertificationCreationContext;
import oracle.iam.certification.vo.CertificationDefinition;
import oracle.iam.certification.vo.CertificationTaskInfo;
import oracle.iam.certification.vo.EventListener;
import oracle.iam.certification.vo.EventTriggerData;
import oracle.iam.certification.vo.IDCAccount;
import oracle.iam.certification.vo.IDCAccountAttribute;
import oracle.iam.certification.vo.IDCApplicationInstance;
import oracle.iam.certification.vo.IDCConfiguration;
import oracle.iam.certification.vo.IDCEndPointAttributeValue;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.IDCUserRole;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.certification.vo.RiskConfiguration;
import oracle.iam.certification.vo.TotalPhases;
import oracle.iam.certification.vo.util.jaxb.JAXBProcessor;
import oracle.iam.configservice.api.ConfigManager;
import oracle.iam.configservice.api.Constants;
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

    /**
     * Bound as the second parameter of USER_ACCOUNTS. An account whose status text is exactly this
     * value is left out, while one with no status row is kept, because OST is LEFT JOINed and its
     * OST_STATUS is then NULL.
     */
    private static final String STATUS_REVOKED = "Revoked";

    /**
     * Every DAO is created in a field initializer, so there is one set per service object, shared
     * by all of its methods; they are protected so that a subclass can reach them.
     */
    protected final JpaCertificationDefinitionDaoImpl definitionDao = new JpaCertificationDefinitionDaoImpl();
    protected final JpaEventListenerDaoImpl eventListenerDao = new JpaEventListenerDaoImpl();
    protected final JpaEventTriggerDataDaoImpl triggerDataDao = new JpaEventTriggerDataDaoImpl();
    protected final JpaIdentityCertificationDaoImpl certificationDao = new JpaIdentityCertificationDaoImpl();
    protected final JpaUserCertificationDaoImpl userCertificationDao = new JpaUserCertificationDaoImpl();
    protected final JpaCertificationTaskDaoImpl taskDao = new JpaCertificationTaskDaoImpl();
    protected final SequenceDao sequenceDao = new JpaSequenceDaoImpl();
    protected final JpaApplicationInstanceCertificationDaoImpl applicationInstanceDao = new JpaApplicationInstanceCertificationDaoImpl();
    protected final JpaEntitlementCertificationDaoImpl entitlementDao = new JpaEntitlementCertificationDaoImpl();
    protected final UDFUserDao udfDao = new JpaUDFUserDaoImpl();
    /**
     * Shared with each CertificationTaskServiceImpl built in assignTask, and also used to find
     * composites and the users of organizations.
     */
    private final CertificationUtil certificationUtil = new CertificationUtil();

    // ------------------------------------------------------------------ configuration

    public void saveCertificationConfiguration(IDCConfiguration configuration) throws CertificationEngineException {
        // Stored as the metadata document CONFIGURATION_KEY_CERTIFICATION, replacing any document
        // already saved under that name.
        saveDocument(CONFIGURATION_KEY_CERTIFICATION, configuration);
    }

    public IDCConfiguration loadCertificationConfiguration() throws CertificationEngineException {
        return (IDCConfiguration) loadDocument(CONFIGURATION_KEY_CERTIFICATION);
    }

    public void saveRiskConfiguration(RiskConfiguration riskConfiguration) throws CertificationEngineException {
        // The update date is set on the caller's object before it is written, so the caller's
        // object shows the same date as the stored document.
        riskConfiguration.setUpdateDate(new Date());
        saveDocument(CONFIGURATION_KEY_RISK_MAPPING, riskConfiguration);
    }

    public RiskConfiguration loadRiskConfiguration() throws CertificationEngineException {
        return (RiskConfiguration) loadDocument(CONFIGURATION_KEY_RISK_MAPPING);
    }

    private void saveDocument(String name, Object value) throws CertificationEngineException {
        // JAXB turns the object into XML bytes, which are parsed into a DOM Document, the form the
        // metadata session stores. Any failure, whether in serializing, parsing, deleting or
        // writing, is rethrown as CertificationEngineException naming the document.
        try {
            Document document = Platform.getDocumentBuilderFactory().newDocumentBuilder()
                .parse(new ByteArrayInputStream(JAXBProcessor.getBytes(value)));
            MDSSession session = mdsSession();
            try {
                // The old object is deleted before the create, so createMetadataObject never meets
                // an object of the same name. On a first save there is nothing to delete, and the
                // MetadataNotFoundException this raises is ignored.
                session.deleteMetadataObject(session.getMOReference(name));
            } catch (MetadataNotFoundException e) {
                // saved for the first time
            }
            session.createMetadataObject(name, document);
            // The delete and the create are made within the session, and flushing writes them to
            // the store.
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
                // A document that was never saved raises MetadataNotFoundException here, which
                // switches the load to the class-path default below.
                document = session.getMetadataObject(session.getMOReference(name)).getDocument();
            } catch (MetadataNotFoundException e) {
                // substring(1) drops the first character of the name, so a name such as
                // /db/RiskConfiguration is looked up as the class-path resource
                // db/RiskConfiguration. The resource is read whole as UTF-8 and closed by
                // try-with-resources; if there is no such resource the result is null, not an
                // error.
                try (InputStream shipped = getClass().getClassLoader().getResourceAsStream(name.substring(1))) {
                    return shipped == null ? null : JAXBProcessor.getObject(new String(shipped.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            StringWriter xml = new StringWriter();
            // The stored DOM is written back out as text with a default Transformer, because
            // JAXBProcessor.getObject takes the XML as a string.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));
            return JAXBProcessor.getObject(xml.toString());
        } catch (Exception e) {
            throw new CertificationEngineException("The configuration " + name + " could not be read: " + e.getMessage(), e);
        }
    }

    private static MDSSession mdsSession() {
        // Each save and each load opens its own session, with read-committed isolation.
        return Platform.getMDSInstance().createSession(new SessionOptions(IsolationLevel.READ_COMMITTED, null, null), null);
    }

    // ------------------------------------------------------------------ definitions

    /**
     * Stores a new definition (one without id), or the changes of a stored one; a new definition
     * whose name is taken raises AlreadyExistsException.
     */
    public Long saveCertificationDefinition(final CertificationDefinition definition)
        throws InvalidArgumentException, CertificationEngineException, AlreadyExistsException {
        // A null definition, a name that is null or only blank ("  " trims to empty), or a missing
        // type is rejected before any database access.
        if (definition == null || definition.getCertificationName() == null
            || definition.getCertificationName().trim().length() == 0 || definition.getCertificationType() == null) {
            throw new InvalidArgumentException("A certification definition needs a name and a type");
        }
        // The name check applies only to new definitions (those without an id) and runs outside
        // the transaction; an update is not checked for a name clash.
        if (definition.getId() == null && loadCertificationDefinition(definition.getCertificationName()) != null) {
            throw new AlreadyExistsException("A certification definition " + definition.getCertificationName() + " exists already");
        }
        try {
            // An existing id means an update, and that same id is returned; otherwise the DAO
            // inserts the definition and its return value is the new id.
            return transaction().execute(status -> {
                if (definition.getId() != null) {
                    definitionDao.updateDefinition(definition);
                    return definition.getId();
                }
                try {
                    return definitionDao.insertDefinition(definition);
                } catch (Exception e) {
                    // insertDefinition can throw checked exceptions, which the lambda cannot pass
                    // on, so they are wrapped in IllegalStateException; the transaction template
                    // rolls back on this runtime exception.
                    throw new IllegalStateException(e.getMessage(), e);
                }
            });
        } catch (RuntimeException e) {
            // Every runtime failure inside the transaction, this wrapper included, ends as
            // CertificationEngineException naming the definition. InvalidArgumentException and
            // AlreadyExistsException are thrown earlier, outside this try, and pass through
            // unchanged.
            throw new CertificationEngineException("The certification definition " + definition.getCertificationName()
                                                   + " could not be saved: " + e.getMessage(), e);
        }
    }

    /** The definition with the name, null when there is none. */
    public CertificationDefinition loadCertificationDefinition(String definitionName) throws CertificationEngineException {
        try {
            // The DAO signals a missing name with NoResultException. Turning that into null is
            // what lets saveCertificationDefinition use this method as an existence check.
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
        // Any sort comes from configParams through paging; certType goes to the DAO as given.
        return definitionDao.getDefinitionsByType(certType, paging(configParams));
    }

    public List<CertificationDefinition> findCertificationDefinitions(SearchCriteria criteria, Set<String> attributes,
                                                                      Map<String, Object> configParams)
        throws CertificationEngineException {
        // Without criteria every definition is listed; in both cases the sort comes from
        // configParams.
        return criteria == null ? definitionDao.findAllDefinitions(paging(configParams))
            : definitionDao.findAllDefinitions(criteria, paging(configParams));
    }

    public void deleteCertificationDefinition(final Long definitionId) throws CertificationEngineException {
        // The delete runs in its own transaction template, which joins a transaction already
        // active on the thread.
        transaction().executeWithoutResult(status -> definitionDao.deleteDefinitionById(definitionId));
    }

    public Long getCertificationDefinitionCount(SearchCriteria criteria) throws CertificationEngineException {
        if (criteria == null) {
            return definitionDao.getCertDefinitionCount();
        }
        // With criteria there is no count query: the full list of matches is fetched without
        // paging and its size is returned, so the cost grows with the number of matches.
        return Long.valueOf(definitionDao.findAllDefinitions(criteria, null).size());
    }

    /** The sort of a search, from its parameters (DaoQueries' sortAttribute and sortOrder). */
    private static PaginationContext paging(Map<String, ?> configParams) {
        // Without a sortAttribute no context is made at all, and the DAO uses its default order.
        if (configParams == null || configParams.get("sortAttribute") == null) {
            return null;
        }
        PaginationContext context = new PaginationContext();
        // Both values are taken as text. For example, {sortAttribute=name, sortOrder=desc} gives a
        // context sorted by name in descending order, while a missing sortOrder stays null.
        context.setSortAttribute(String.valueOf(configParams.get("sortAttribute")));
        Object order = configParams.get("sortOrder");
        context.setSortOrder(order == null ? null : order.toString());
        // A row limit of Integer.MAX_VALUE means the context only sorts and does not cut the list
        // short.
        context.setRowsToFetch(Integer.MAX_VALUE);
        return context;
    }

    // ------------------------------------------------------------------ event listeners

    public EventListener createEventListener(final EventListener eventListener)
        throws CertificationEngineException, AlreadyExistsException {
        // Listener names must be unique: a count above zero for the name rejects the create before
        // the transaction starts.
        if (isExistingEventListener(eventListener.getListenerName())) {
            throw new AlreadyExistsException("An event listener " + eventListener.getListenerName() + " exists already");
        }
        transaction().executeWithoutResult(status -> eventListenerDao.insertEventListener(eventListener));
        // The listener is read back by name after the insert, so the caller gets it as stored
        // rather than the object it passed in.
        return loadEventListener(eventListener.getListenerName());
    }

    public EventListener updateEventListener(final EventListener eventListener) throws CertificationEngineException {
        transaction().executeWithoutResult(status -> eventListenerDao.updateEventListener(eventListener));
        // The listener is read back by the name on the object passed in; if no listener has that
        // name, the result is null.
        return loadEventListener(eventListener.getListenerName());
    }

    public void deleteEventListener(final String eventName) throws CertificationEngineException {
        transaction().executeWithoutResult(status -> eventListenerDao.deleteEventListener(eventName));
    }

    /** The listener with the name, null when there is none. */
    public EventListener loadEventListener(String eventName) throws CertificationEngineException {
        try {
            // NoResultException from the DAO means no listener has that name and becomes null; the
            // rule-set lookup below follows the same pattern.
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
        // As with the definition count: with criteria the whole list of matches is fetched and its
        // size is returned.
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
        // All trigger data of the rule set is deleted inside one transaction template.
        transaction().executeWithoutResult(status -> triggerDataDao.deleteTriggerDataByRuleSetName(ruleSetName));
    }

    // ------------------------------------------------------------------ workflow and jobs

    /** The composite of the certification configuration, when it is deployed on the workflow server. */
    public Map<String, Composite> findComposites(String host) throws CertificationEngineException {
        // Passing no configuration to compositeName resolves the saved certification
        // configuration's composite, or else the legacy name, and that name is then looked up.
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
            // A job name the scheduler already knows is refused with AlreadyExistsException; the
            // catch below rethrows it unchanged, so it is not wrapped in
            // CertificationEngineException.
            if (scheduler.getJobDetail(name) != null) {
                throw new AlreadyExistsException("A job " + name + " exists already");
            }
            // The job carries one required string parameter, JOB_PARAMETER_CERT_DEFINITION_NAME,
            // which holds the definition name; getCertificationDefinitionDependancies finds jobs
            // by this same parameter.
            JobParameter parameter = new JobParameter();
            parameter.setName(JOB_PARAMETER_CERT_DEFINITION_NAME);
            parameter.setDataType(JobParameter.DATA_TYPE_STRING);
            parameter.setRequired(true);
            parameter.setValue(definitionName);
            HashMap<String, JobParameter> parameters = new HashMap<String, JobParameter>();
            parameters.put(JOB_PARAMETER_CERT_DEFINITION_NAME, parameter);
            // Any scheduler failure, checked or not, ends as CertificationEngineException naming
            // the job; a successful call returns true.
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
        // The argument named eventListener holds the definition name. The DAO's list is copied so
        // that job names can be appended without changing it.
        List<String> names = new ArrayList<String>(eventListenerDao.getEventListenerNamesByCertificationDefinition(eventListener));
        try {
            for (JobDetails job : Platform.getService(SchedulerService.class).getAllJobDetails()) {
                // Jobs without parameters, or without the definition-name parameter, are skipped;
                // a match needs the parameter value to equal the name exactly.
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
                // The metadata is a bit mask parsed from text. With "3" and certType 2, 3 & 2 = 2
                // and the plug-in is kept; with certType 4, 3 & 4 = 0 and it is skipped. A null
                // certType or missing metadata keeps the plug-in. Non-numeric metadata throws
                // NumberFormatException, which the PluginStoreException catch does not handle.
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
        // A missing or empty name matches every map.
        String pattern = mapName == null || mapName.length() == 0 ? "*" : mapName;
        List<String> names = new ArrayList<String>();
        // Each '*' becomes the LIKE wildcard '%', the prefix is put in front, and both sides are
        // upper-cased, so the match ignores case; "hr*" is sent as the upper-cased prefix followed
        // by HR%. A '%' or '_' in the name keeps its LIKE meaning.
        for (String code : new JdbcTemplate(Platform.getOperationalDS()).queryForList(
                 "SELECT LKU_TYPE_STRING_KEY FROM LKU WHERE UPPER(LKU_TYPE_STRING_KEY) LIKE ? ORDER BY LKU_TYPE_STRING_KEY",
                 String.class, (prefix + pattern.replace('*', '%')).toUpperCase())) {
            // The prefix length is cut from each key, leaving the bare map name; the names come
            // out sorted by the full key.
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
        // The LinkedHashMap keeps reviewers in the order their first user appears, so
        // certifications are created in the order of the users.
        Map<Long, List<Long>> usersByReviewer = new LinkedHashMap<Long, List<Long>>();
        Long mainReviewer = definition.getMainReviewerId();
        for (User user : users) {
            // Only a main reviewer id above zero counts. An id of 0, a negative id or null falls
            // back to the user's manager key, and a null or empty key gives no reviewer. For
            // example, main reviewer 0 and manager key "42" give reviewer 42.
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
            // Each reviewer's certification is made by a separate createCertification call, each
            // with its own transaction template.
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
        // organizationUsers returns a new mutable set, so retainAll can narrow it in place, and a
        // null or empty filter leaves it whole. For example, users {1, 2, 3} with filter {2, 9}
        // leave {2}.
        Set<Long> userIds = organizationUsers(definition, organizationIds);
        if (userIdFilter != null && !userIdFilter.isEmpty()) {
            userIds.retainAll(userIdFilter);
        }
        // With no users there is no search and no certification.
        if (userIds.isEmpty()) {
            return new ArrayList<Long>();
        }
        // Only four attributes are fetched: the manager key decides the reviewer, and the status
        // drives the active-only filter below.
        Set<String> attributes = new HashSet<String>();
        attributes.add(AttributeName.USER_KEY.getId());
        attributes.add(AttributeName.MANAGER_KEY.getId());
        attributes.add(AttributeName.USER_ORGANIZATION.getId());
        attributes.add(AttributeName.STATUS.getId());
        List<User> users;
        try {
            // One IN search on the user keys reads all the users at once.
            users = userManager().search(new SearchCriteria(AttributeName.USER_KEY.getId(), new ArrayList<Long>(userIds),
                                                            SearchCriteria.Operator.IN), attributes, null);
        } catch (Exception e) {
            throw new CertificationEngineException("The users of the organizations could not be read: " + e.getMessage(), e);
        }
        IDCConfiguration configuration = definition.getConfiguration();
        // A definition without a configuration is treated as active-only. A user with no status is
        // kept, as is one whose status equals the active value; all others are dropped.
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
     * The certification of the reviewer, with the users' roles, accounts and the accounts'
     * entitlement grants as its line items.
     */
    protected Long createUserCertification(final CertificationDefinition definition, final Long reviewerKey,
                                           final List<Long> userKeys, final String certificationCreator) {
        // The user kind of LineItems: insertLineItems writes the snapshots and line items, and the
        // task step calls initializeUserCertTask before passing the task uid and reviewer to
        // updateCertUserTaskInformation.
        return createCertification(definition, reviewerKey, certificationCreator, CERTIFICATION_TYPE_USER, new LineItems() {
            public void insert(Long certificationId) {
                insertLineItems(certificationId, userKeys);
            }

            public void initializeTask(Long certificationId, String taskUid, Long reviewer) {
                userCertificationDao.initializeUserCertTask(certificationId);
                userCertificationDao.updateCertUserTaskInformation(certificationId, taskUid, reviewer);
            }
        });
    }

    /**
     * Creates, in one transaction, the certification of the reviewer: its configuration, its
     * snapshots and line items, and the reviewer's task on the workflow server with the task's
     * actions on every line item.
     */
    protected Long createCertification(final CertificationDefinition definition, final Long reviewerKey,
                                       final String certificationCreator, final String workflowType, final LineItems lineItems) {
        // The whole body runs inside one transaction template. Any RuntimeException thrown below,
        // whether from a DAO, the workflow call or the wrappers, rolls it back and reaches the
        // caller.
        return transaction().execute(status -> {
            // The reviewer is read first: an unknown reviewer fails here, before any row is
            // written. The reviewer's login is needed for the certifier and for the task.
            User reviewer = user(reviewerKey);
            Date now = new Date();
            IdentityCertification certification = new IdentityCertification();
            certification.setName(definition.getCertificationName());
            certification.setType(definition.getCertificationType());
            // The certification starts as STATE_NEW while its rows are written, and moves to
            // STATE_IN_PROGRESS only at the end, once the task exists.
            certification.setState(STATE_NEW);
            certification.setCertificationState(STATE_PHASE_1);
            certification.setTotalPhases(TotalPhases.ONE);
            certification.setPeriod(now);
            certification.setCreateDate(now);
            // A null creator falls back to the user of the current platform context; this name is
            // reused for the configuration row and as the final update user.
            certification.setCreateUser(certificationCreator != null ? certificationCreator : ContextManager.getOIMUser());
            certification.setCertifierId(reviewerKey);
            oracle.iam.oimcommon.vo.User certifier = new oracle.iam.oimcommon.vo.User();
            certifier.setId(reviewerKey);
            certifier.setUserName(reviewer.getLogin());
            certification.setCertifier(certifier);
            // A definition without a configuration gets a default IDCConfiguration. That same
            // object is set on the certification, serialized into its configuration row, and used
            // to pick the composite.
            IDCConfiguration configuration = definition.getConfiguration() != null ? definition.getConfiguration()
                : new IDCConfiguration();
            certification.setConfiguration(configuration);
            certificationDao.insertCertification(certification);
            // The id is read from the object after insertCertification; every later row, line
            // items and task included, refers to it.
            Long certificationId = certification.getId();

            IDCConfigurationWrapper wrapper = new IDCConfigurationWrapper();
            wrapper.setCertificationId(certificationId);
            try {
                wrapper.setConfigurationXml(JAXBProcessor.getBytes(configuration));
            } catch (Exception e) {
                // JAXB errors are checked exceptions, so they are wrapped to leave the lambda and
                // roll the transaction back.
                throw new IllegalStateException(e.getMessage(), e);
            }
            wrapper.setCreateUser(certification.getCreateUser());
            wrapper.setCreateDate(now);
            certificationDao.insertConfiguration(wrapper);

            // Line items come before the task because initializeTask further down works on the
            // rows written here; initializeRoleTask, for instance, builds task actions by
            // selecting the certification's role line items.
            lineItems.insert(certificationId);

            // The workflow task is started with the reviewer's login, and the uid it returns ties
            // together the task info row, the task actions and the history event.
            String taskUid = assignTask(certification, reviewer, workflowType, compositeName(configuration));
            CertificationTaskInfo task = new CertificationTaskInfo();
            task.setUid(taskUid);
            // The task starts as assigned in phase 1, shown with the reviewer's display name, or
            // with the login if there is none.
            task.setStatus(TASK_STATUS_ASSIGNED);
            task.setStartDate(now);
            task.setCertificationId(certificationId);
            task.setReviewerId(reviewerKey);
            task.setReviewerDisplayName(displayName(reviewer));
            task.setCertificationState(STATE_PHASE_1);
            task.setTaskName(certification.getName());
            taskDao.insertTaskInfo(task);
            // This step must follow insertTaskInfo and the line items, since it ties the line
            // items to the task uid just obtained.
            lineItems.initializeTask(certificationId, taskUid, reviewerKey);
            // The generation is recorded in the action history as done by the scheduler identity,
            // together with the reviewer and the task uid.
            CertificationServiceImpl.recordEvent(certificationId, ACTION_HISTORY_EVENT_GENERATE_SCHEDULED,
                                                 ACTION_HISTORY_SCHEDULER_ID, null, reviewerKey, taskUid, null,
                                                 STATE_PHASE_1, null, null);

            certification.setState(STATE_IN_PROGRESS);
            certification.setUpdateDate(now);
            certification.setUpdateUser(certification.getCreateUser());
            // The final update stores the new state with the creator as update user; the
            // certification id is the result of the transaction.
            certificationDao.update(certification);
            return certificationId;
        });
    }

    /**
     * The snapshots of the users, of their roles (one per role in the certification) and of their
     * accounts, with the line items of the certification on them: the users, and as the users'
     * children their role assignments, accounts and the accounts' entitlement grants.
     */
    private void insertLineItems(Long certificationId, List<Long> userKeys) {
        List<IDCUser> lineItems = new ArrayList<IDCUser>();
        // Role snapshots are keyed by role key, so a role held by several users is snapshotted
        // once. For example, users A and B both in role 7 give one snapshot and two assignments,
        // each carrying that snapshot's id and its own user's line item as parent.
        Map<Long, IDCUserRole> roleSnapshots = new LinkedHashMap<Long, IDCUserRole>();
        List<IDCUserRole> roleAssignments = new ArrayList<IDCUserRole>();
        List<IDCAccount> accountSnapshots = new ArrayList<IDCAccount>();
        List<IDCAccount> accounts = new ArrayList<IDCAccount>();
        // snapshotUsers already stores the user snapshots and their custom attribute values; only
        // the line items are added here.
        Map<Long, IDCUser> snapshots = snapshotUsers(userKeys);
        Date now = new Date();
        for (Long userKey : userKeys) {
            IDCUser snapshot = snapshots.get(userKey);
            IDCUser lineItem = new IDCUser();
            lineItem.setId(snapshot.getId());
            lineItem.setCertificationId(certificationId);
            lineItem.setReportsToUserId(snapshot.getReportsToUserId());
            // Each user line item gets an entity id from its own sequence; the role assignments
            // and accounts use it as their parent entity id, which makes them the user's children.
            lineItem.setEntityId(sequenceDao.getNextSequenceId(SequenceDao.CERTD_USER_SEQ_STR));
            lineItems.add(lineItem);

            for (Role role : roles(String.valueOf(userKey))) {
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

            // Each unrevoked account of the user gets a new snapshot, plus a line item under the
            // user's line item.
            for (Object[] row : accounts(String.valueOf(userKey))) {
                IDCAccount account = accountSnapshot(row);
                accountSnapshots.add(account);

                IDCAccount lineItemAccount = new IDCAccount();
                lineItemAccount.setId(account.getId());
                lineItemAccount.setCertificationId(certificationId);
                lineItemAccount.setUserId(snapshot.getId());
                lineItemAccount.setParentEntityId(lineItem.getEntityId());
                accounts.add(lineItemAccount);
            }
        }
        // Order matters: the line items and snapshots are written before insertGrants, which finds
        // the certification's accounts by querying the database rather than by using these lists.
        userCertificationDao.insertIDCCertUsersJDBC(lineItems);
        certificationDao.insertIDCRoles(new ArrayList<IDCUserRole>(roleSnapshots.values()));
        userCertificationDao.insertIDCUserRolesJDBC(roleAssignments);
        certificationDao.insertIDCAccountsJDBC(accountSnapshots);
        userCertificationDao.insertIDCUserAccountsJDBC(accounts);
        insertGrants(certificationId, false);
    }

    /**
     * The snapshots of the entitlement grants of the certification's accounts, and their line
     * items: under the account's line item (underAccounts), else beside it under its parent. A
     * grant's key is its snapshot's IAM_ATTR_VAL_ID, which its last decision is kept by.
     */
    private void insertGrants(Long certificationId, boolean underAccounts) {
        List<IDCAccountAttribute> grants = new ArrayList<IDCAccountAttribute>();
        // One row per entitlement grant on each account line item of the certification, matching
        // the account snapshot's IAM_ACCOUNT_ID to ENT_ASSIGN.OIU_KEY. Accounts without grants
        // give no row, and the rows come ordered by line item and then by grant key.
        for (Map<String, Object> row : jdbc().queryForList("SELECT A.USER_ID, A.ACCOUNT_ID, A.ENTITY_ID, A.PARENT_ENTITY_ID,"
            + " G.ENT_ASSIGN_KEY, G.ENT_LIST_KEY, L.ENT_VALUE FROM CERTD_USER_ACCT A JOIN CERTS_ACCOUNT C ON C.ID = A.ACCOUNT_ID"
            + " JOIN ENT_ASSIGN G ON G.OIU_KEY = C.IAM_ACCOUNT_ID JOIN ENT_LIST L ON L.ENT_LIST_KEY = G.ENT_LIST_KEY"
            + " WHERE A.CERT_ID = ? ORDER BY A.ENTITY_ID, G.ENT_ASSIGN_KEY", certificationId)) {
            IDCAccountAttribute grant = new IDCAccountAttribute();
            // Each row gets its own new snapshot id; the snapshot and the line item are both
            // written from this one object.
            grant.setId(sequenceDao.getNextSequenceId(SequenceDao.CERTS_ACCT_ENT_ASGN_SEQ_STR));
            grant.setCertificationId(certificationId);
            grant.setUserId(toLong(row.get("USER_ID")));
            grant.setAccountId(toLong(row.get("ACCOUNT_ID")));
            // This decides where the grant hangs. With underAccounts (application certifications)
            // its parent is the account line item's ENTITY_ID. Otherwise (user certifications) it
            // is the account's own parent, the user line item, so the grant sits beside the
            // account under the user.
            grant.setParentEntityId(toLong(row.get(underAccounts ? "ENTITY_ID" : "PARENT_ENTITY_ID")));
            grant.setIamAttributeValueId(toLong(row.get("ENT_ASSIGN_KEY")));
            grant.setEntitlementDefinitionId(toLong(row.get("ENT_LIST_KEY")));
            grant.setAttributeValue((String) row.get("ENT_VALUE"));
            grant.setHighPrivileged(Boolean.FALSE); // the snapshot writer unboxes it
            grants.add(grant);
        }
        // Snapshots are written first, then line items, both from the same list of objects.
        certificationDao.insertIDCAccountAttributesJDBC(grants);
        userCertificationDao.insertIDCUserAccountAttributesJDBC(grants);
    }

    /** The snapshot of an account (a row of USER_ACCOUNTS). */
    private IDCAccount accountSnapshot(Object[] row) {
        // Row layout of USER_ACCOUNTS: 0 is the account, 1 the application instance, 2 the
        // resource key, 3 the resource name, 4 the creation date and 5 the update date.
        IDCAccount account = new IDCAccount();
        account.setId(sequenceDao.getNextSequenceId(SequenceDao.CERTS_ACCOUNT_SEQ_STR));
        account.setIamAccountId(toLong(row[0]));
        account.setAppInstanceId(toLong(row[1]));
        account.setItResourceTypeId(toLong(row[2]));
        // The resource name fills the type name, the account name and both display names;
        // insertApplicationInstances later overwrites the application instance display name.
        account.setItResourceTypeName((String) row[3]);
        account.setName((String) row[3]);
        account.setAppInstanceDisplayName((String) row[3]);
        account.setEntityDisplayName((String) row[3]);
        // The timestamps are stored as Date values, and a NULL column stays null.
        account.setCreateDate((Date) row[4]);
        account.setUpdateDate((Date) row[5]);
        return account;
    }

    /**
     * The snapshots of the users in a certification, by user key, stored with the values of
     * their user-defined (custom) attributes.
     */
    private Map<Long, IDCUser> snapshotUsers(java.util.Collection<Long> userKeys) {
        // A first pass reads every user and collects the distinct organization and manager keys,
        // so their names are fetched with one call each instead of one call per user.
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
        Set<String> custom;
        try {
            // The names of the custom user attributes are read once for all users; a failure
            // becomes IllegalStateException and aborts the surrounding certification.
            custom = Platform.getService(ConfigManager.class).getAttributes(Constants.Entity.USER, Constants.Properties.CUSTOM,
                                                                            Boolean.TRUE).keySet();
        } catch (Exception e) {
            throw new IllegalStateException("The user attributes could not be read: " + e.getMessage(), e);
        }
        Map<Long, IDCUser> snapshots = new LinkedHashMap<Long, IDCUser>();
        for (User user : users) {
            IDCUser snapshot = snapshot(user, organizations, managers);
            // Each snapshot gets a new id from the user snapshot sequence, and reportsTo keeps the
            // live manager key.
            snapshot.setId(sequenceDao.getNextSequenceId(SequenceDao.CERTS_USER_SEQ_STR));
            snapshot.setReportsToUserId(toLong(user.getManagerKey()));
            Map<String, Object> udfs = new HashMap<String, Object>();
            // When no custom attributes are defined, the second read is skipped and the snapshot
            // carries an empty map.
            if (!custom.isEmpty()) {
                User values;
                try {
                    // A second read fetches only the custom attributes. Each is copied into the
                    // map under its name, as null when the user has no value.
                    values = userManager().getDetails(user.getId(), new HashSet<String>(custom), false);
                } catch (Exception e) {
                    throw new IllegalStateException("User " + user.getId() + " could not be read: " + e.getMessage(), e);
                }
                for (String attribute : custom) {
                    udfs.put(attribute, values.getAttribute(attribute));
                }
            }
            snapshot.setUDFData(udfs);
            // The map is keyed by the id of the user as read.
            snapshots.put(Long.valueOf(user.getId()), snapshot);
        }
        List<IDCUser> stored = new ArrayList<IDCUser>(snapshots.values());
        // Users are inserted before their custom values, both from the same list in key order.
        certificationDao.insertIDCUsersJDBC(stored);
        udfDao.insertUserUDFList(stored);
        return snapshots;
    }

    /** The user's attributes as the snapshot of the user in a certification. */
    private static IDCUser snapshot(User user, Map<Long, String> organizations, Map<Long, String> managers) {
        IDCUser snapshot = new IDCUser();
        // The snapshot copies the live user's fields; attributes read by name go through text, so
        // null stays null and any other value becomes its string form.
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
        // Organization and manager names come from the maps built in snapshotUsers; a key that is
        // missing gives null.
        snapshot.setOrganizationName(organizations.get(toLong(user.getOrganizationKey())));
        snapshot.setManager(managers.get(toLong(user.getManagerKey())));
        // Only the exact active status gives Active; any other status, or none, gives Unknown.
        snapshot.setIdentityStatus(AttributeValues.USER_STATUS_ACTIVE.getId().equals(user.getStatus())
            ? oracle.iam.oimcommon.vo.User.UserStatus.Active : oracle.iam.oimcommon.vo.User.UserStatus.Unknown);
        Object created = user.getAttribute(AttributeName.USER_CREATED.getId());
        // The creation date is kept only when the attribute holds a Date; anything else gives
        // null.
        snapshot.setCreateDate(created instanceof Date ? (Date) created : null);
        return snapshot;
    }

    private static String text(User user, AttributeName name) {
        Object value = user.getAttribute(name.getId());
        return value == null ? null : value.toString();
    }

    private List<Role> roles(String userKey) {
        try {
            // Checked failures become IllegalStateException so that callers inside a transaction
            // callback can throw them and roll back; user and assignTask do the same.
            return Platform.getService(RoleManagerInternal.class).getUserMemberships(userKey, false);
        } catch (Exception e) {
            throw new IllegalStateException("The roles of user " + userKey + " could not be read: " + e.getMessage(), e);
        }
    }

    private List<Object[]> accounts(String userKey) {
        // Each row keeps the column positions that accountSnapshot expects. The user key is bound
        // as a Long, and the revoked status text as the second parameter.
        return new JdbcTemplate(Platform.getOperationalDS()).query(USER_ACCOUNTS, (rs, i) -> new Object[] {
            rs.getObject(1), rs.getObject(2), rs.getObject(3), rs.getString(4), rs.getTimestamp(5), rs.getTimestamp(6)},
            Long.valueOf(userKey), STATUS_REVOKED);
    }

    /** Starts the reviewer's task on the workflow server; its identification key is the task's id. */
    private String assignTask(IdentityCertification certification, User reviewer, String workflowType, String compositeName) {
        // A new task service is made on each call and given the shared CertificationUtil.
        CertificationTaskServiceImpl taskService = new CertificationTaskServiceImpl();
        taskService.setCertificationUtil(certificationUtil);
        try {
            // The reviewer's login, the certification's name, id and business unit, the workflow
            // type and the composite all go to the workflow server; the task id it returns becomes
            // the task uid.
            return taskService.assignCertification(reviewer.getLogin(), certification.getName(), certification.getId(),
                                                   workflowType, certification.getBusinessUnitName(),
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
        // Lookup order: the configuration passed in, then the saved certification configuration,
        // then IDCConfiguration.LEGACY_COMPOSITE_NAME. For example, no composite on the definition
        // and none saved gives the legacy name.
        if (configuration != null && configuration.getCompositeName() != null) {
            return configuration.getCompositeName();
        }
        try {
            IDCConfiguration global = loadCertificationConfiguration();
            if (global != null && global.getCompositeName() != null) {
                return global.getCompositeName();
            }
        } catch (CertificationEngineException e) {
            // A failure to read the saved configuration is logged and falls through to the legacy
            // name rather than failing the certification.
            LOGGER.log(Level.WARNING, e.getMessage(), e);
        }
        return IDCConfiguration.LEGACY_COMPOSITE_NAME;
    }

    private static User user(Long userKey) {
        try {
            // The user is read by its key as text; any failure becomes IllegalStateException
            // naming the key.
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

    /**
     * Converts ids of many forms. Null or empty text gives null, and a Number is truncated to a
     * long (a BigDecimal of 12 gives 12). Other values are parsed from their text, so "42" gives
     * 42 and "abc" throws NumberFormatException.
     */
    static Long toLong(Object value) {
        if (value == null || value.toString().length() == 0) {
            return null;
        }
        return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : Long.valueOf(value.toString());
    }

    private static JdbcTemplate jdbc() {
        // Each call makes a new JdbcTemplate on the operational data source.
        return new JdbcTemplate(Platform.getOperationalDS());
    }

    static TransactionTemplate transaction() {
        // Each call makes a new TransactionTemplate with Spring's default settings, so it joins a
        // transaction already active on the thread and otherwise starts one.
        return new TransactionTemplate(Platform.getPlatformTransactionManager());
    }

    // ------------------------------------------------------------------ role, application and data owner certifications

    /**
     * One certification per reviewer of the roles: the definition's main reviewer when it names a
     * user, otherwise each role's certifier in the catalog (roles without one are left out). Its
     * line items are the roles with their members (narrowed to the filter when one is given).
     */
    public List<Long> createRoleCertificationsBySelectedRoles(CertificationDefinition definition, List<Long> roleIds,
                                                              Set<Long> userIdFilter, String certificationCreator,
                                                              CertificationCreationContext context)
        throws CertificationEngineException {
        Map<Long, List<Long>> rolesByReviewer = new LinkedHashMap<Long, List<Long>>();
        for (Long roleId : roleIds) {
            // Roles are grouped by reviewer: the main reviewer when above zero, else the role's
            // catalog certifier. A role with neither is logged and left out.
            group(rolesByReviewer, reviewer(definition, "Role", roleId), roleId, definition, "Role");
        }
        List<Long> certificationIds = new ArrayList<Long>();
        // The entry is final because the anonymous LineItems holds on to it until
        // createCertification calls insert.
        for (final Map.Entry<Long, List<Long>> reviewed : rolesByReviewer.entrySet()) {
            create(certificationIds, definition, reviewed.getKey(), certificationCreator, context, CERTIFICATION_TYPE_ROLE,
                   new LineItems() {
                       public void insert(Long certificationId) {
                           // Only role members in the filter are added; a null or empty filter
                           // keeps every member.
                           insertRoles(certificationId, reviewed.getValue(), userIdFilter);
                       }

                       public void initializeTask(Long certificationId, String taskUid, Long reviewerKey) {
                           initializeRoleTask(certificationId, taskUid, reviewerKey);
                       }
                   });
        }
        return certificationIds;
    }

    /**
     * The roles held by the users of the organizations (with their sub-organizations when the
     * configuration is hierarchical), certified with those of their members.
     */
    public List<Long> createRoleCertificationsByOrganizations(CertificationDefinition definition, List<Long> organizationIds,
                                                              Set<Long> userIdFilter, String certificationCreator,
                                                              CertificationCreationContext context)
        throws CertificationEngineException {
        Set<Long> userIds = organizationUsers(definition, organizationIds);
        if (userIdFilter != null && !userIdFilter.isEmpty()) {
            userIds.retainAll(userIdFilter);
        }
        // The roles of all the users are collected in first-seen order, each once.
        Set<Long> roleIds = new LinkedHashSet<Long>();
        for (Long userId : userIds) {
            for (Role role : roles(String.valueOf(userId))) {
                roleIds.add(Long.valueOf(role.getEntityId()));
            }
        }
        // The narrowed user set is passed on as the filter, so each role lists only the members
        // found in the organizations. For example, role 5 with members {1, 2, 8} and organization
        // users {1, 2} is certified with members 1 and 2. An empty set finds no roles, so nothing
        // is created.
        return createRoleCertificationsBySelectedRoles(definition, new ArrayList<Long>(roleIds), userIds, certificationCreator,
                                                       context);
    }

    /** The users of the organizations certified with their accounts in the application instances. */
    public List<Long> createApplicationCertificationsByBusinessUnits(CertificationDefinition definition,
                                                                     List<Long> organizationIds, List<Long> applicationInstanceIds,
                                                                     String certificationCreator, Set<Long> userIdFilter,
                                                                     CertificationCreationContext context)
        throws CertificationEngineException {
        Set<Long> userIds = organizationUsers(definition, organizationIds);
        if (userIdFilter != null && !userIdFilter.isEmpty()) {
            userIds.retainAll(userIdFilter);
        }
        // The organization users, narrowed the same way as for user certifications, become the
        // selected users.
        return createApplicationCertificationsBySelectedUsers(definition, new ArrayList<Long>(userIds), applicationInstanceIds,
                                                              certificationCreator, context);
    }

    /**
     * One certification per reviewer of the application instances: the definition's main
     * reviewer when it names a user, each user's manager when the definition asks for it,
     * otherwise each application instance's certifier in the catalog. Its line items are the
     * application instances with the users' accounts in them.
     */
    public List<Long> createApplicationCertificationsBySelectedUsers(CertificationDefinition definition, List<Long> userIds,
                                                                     List<Long> applicationInstanceIds, String certificationCreator,
                                                                     CertificationCreationContext context)
        throws CertificationEngineException {
        // Accounts are grouped by reviewer. Each entry pairs the user id with the account row, and
        // insertApplicationInstances unpacks the pair.
        Map<Long, List<Object[]>> accountsByReviewer = new LinkedHashMap<Long, List<Object[]>>();
        // A null list of application instances takes every instance, while an empty list takes
        // none. For example, [11] keeps only the accounts whose APP_INSTANCE_KEY is 11.
        Set<Long> instances = applicationInstanceIds == null ? null : new HashSet<Long>(applicationInstanceIds);
        // A null list of users is treated as no users.
        for (Long userId : userIds == null ? new ArrayList<Long>() : userIds) {
            for (Object[] account : accounts(String.valueOf(userId))) {
                Long instance = toLong(account[1]);
                // Accounts with no application instance are left out.
                if (instance == null || (instances != null && !instances.contains(instance))) {
                    continue;
                }
                // When the main reviewer id equals CERTIFIER_TYPE_GLOBAL_USER_MANAGER, each
                // account goes to its user's manager, and the user is read again for each account.
                // Otherwise the main reviewer or the instance's catalog certifier decides.
                Long reviewer = CERTIFIER_TYPE_GLOBAL_USER_MANAGER.equals(definition.getMainReviewerId())
                    ? toLong(user(userId).getManagerKey()) : reviewer(definition, "ApplicationInstance", instance);
                group(accountsByReviewer, reviewer, new Object[] {userId, account}, definition, "ApplicationInstance");
            }
        }
        List<Long> certificationIds = new ArrayList<Long>();
        for (final Map.Entry<Long, List<Object[]>> reviewed : accountsByReviewer.entrySet()) {
            create(certificationIds, definition, reviewed.getKey(), certificationCreator, context,
                   CERTIFICATION_TYPE_APP_INSTANCE, new LineItems() {
                       public void insert(Long certificationId) {
                           insertApplicationInstances(certificationId, reviewed.getValue());
                       }

                       public void initializeTask(Long certificationId, String taskUid, Long reviewerKey) {
                           // The task's actions are prepared first, then the task uid and reviewer
                           // are recorded, in the same order as for user certifications.
                           applicationInstanceDao.initializeApplicationInstanceCertTask(certificationId);
                           applicationInstanceDao.updateCertApplicationInstanceTaskInformation(certificationId, taskUid, reviewerKey);
                       }
                   });
        }
        return certificationIds;
    }

    /** The entitlements certified by their certifiers in the catalog, each a certification. */
    public List<Long> createDataOwnerCertifications(CertificationDefinition definition, List<IDCEndPointAttributeValue> values,
                                                    String certificationCreator, Set<Long> userIdFilter,
                                                    CertificationCreationContext context)
        throws CertificationEngineException {
        Map<Long, List<IDCEndPointAttributeValue>> valuesByReviewer = new LinkedHashMap<Long, List<IDCEndPointAttributeValue>>();
        for (IDCEndPointAttributeValue value : values) {
            // Entitlements are grouped by the main reviewer or by their catalog certifier, found
            // through the entitlement key; each group becomes a certification of its own.
            group(valuesByReviewer, reviewer(definition, "Entitlement", value.getIamAttributeValueId()), value, definition,
                  "Entitlement");
        }
        List<Long> certificationIds = new ArrayList<Long>();
        for (Map.Entry<Long, List<IDCEndPointAttributeValue>> reviewed : valuesByReviewer.entrySet()) {
            create(certificationIds, definition, reviewed.getKey(), certificationCreator, context, CERTIFICATION_TYPE_ENTITLEMENT,
                   dataOwnerLineItems(reviewed.getValue(), userIdFilter));
        }
        return certificationIds;
    }

    /** The entitlements given, else those the users hold, certified as by their certifiers. */
    public List<Long> createDataOwnerCertifications(CertificationDefinition definition, List<IDCEndPointAttributeValue> values,
                                                    List<Long> userIds, String certificationCreator, Set<Long> userIdFilter,
                                                    CertificationCreationContext context)
        throws CertificationEngineException {
        // Only a null list falls back to the entitlements the users hold; an empty list stays
        // empty.
        return createDataOwnerCertifications(definition, values != null ? values : heldEntitlements(userIds),
                                             certificationCreator, userIdFilter, context);
    }

    /**
     * One certification of the entitlements given (else those the users hold) by the definition's
     * main reviewer.
     */
    public IdentityCertification createDataOwnerCertification(CertificationDefinition definition,
                                                              List<IDCEndPointAttributeValue> values, List<Long> userIds,
                                                              String certificationCreator, Set<Long> userIdFilter,
                                                              CertificationCreationContext context)
        throws CertificationEngineException {
        Long reviewer = definition.getMainReviewerId();
        // This single-certification form needs a main reviewer above zero and has no catalog
        // fallback.
        if (reviewer == null || reviewer.longValue() <= 0) {
            throw new CertificationEngineException("Certification definition " + definition.getCertificationName()
                                                   + " names no reviewer");
        }
        try {
            // The created certification is read back by its id. Unlike in the per-reviewer forms,
            // a failure is thrown to the caller as CertificationEngineException instead of being
            // added to the context.
            return certificationDao.read(createCertification(definition, reviewer, certificationCreator,
                CERTIFICATION_TYPE_ENTITLEMENT, dataOwnerLineItems(values != null ? values : heldEntitlements(userIds), userIdFilter)));
        } catch (RuntimeException e) {
            throw new CertificationEngineException(e.getMessage(), e);
        }
    }

    /** What a kind of certification puts in a new certification of a reviewer. */
    private interface LineItems {
        /** The snapshots and line items of the certification. */
        void insert(Long certificationId);

        /** The actions of the reviewer's task on the line items. */
        void initializeTask(Long certificationId, String taskUid, Long reviewerKey);
    }

    /** Creates the certification; one that cannot be created is reported to the context. */
    private void create(List<Long> certificationIds, CertificationDefinition definition, Long reviewerKey,
                        String certificationCreator, CertificationCreationContext context, String workflowType, LineItems items) {
        try {
            // Failures are caught per reviewer, so the ids list only receives certifications that
            // were created.
            certificationIds.add(createCertification(definition, reviewerKey, certificationCreator, workflowType, items));
        } catch (RuntimeException e) {
            LOGGER.log(Level.WARNING, "Certification " + definition.getCertificationName() + " of reviewer " + reviewerKey
                       + " could not be created", e);
            context.addMessage(e.getMessage());
        }
    }

    /** Adds the item to the items of its reviewer; an item without one is left out. */
    private static <T> void group(Map<Long, List<T>> itemsByReviewer, Long reviewer, T item, CertificationDefinition definition,
                                  String kind) {
        // kind only names the item in the warning; the item itself is dropped.
        if (reviewer == null) {
            LOGGER.log(Level.WARNING, kind + " has no reviewer in certification definition " + definition.getCertificationName());
            return;
        }
        // Items keep their input order within each reviewer; every caller passes a LinkedHashMap,
        // so reviewers keep the order in which they were first seen.
        List<T> items = itemsByReviewer.get(reviewer);
        if (items == null) {
            items = new ArrayList<T>();
            itemsByReviewer.put(reviewer, items);
        }
        items.add(item);
    }

    /** The definition's main reviewer when it names a user, else the item's certifier in the catalog. */
    private static Long reviewer(CertificationDefinition definition, String catalogType, Long key) {
        Long main = definition.getMainReviewerId();
        if (main != null && main.longValue() > 0) {
            return main;
        }
        // Catalog entries are looked up by type (Role, ApplicationInstance or Entitlement) and by
        // the key as text, and the first certifier found is used.
        List<String> certifiers = jdbc().queryForList("SELECT CERTIFIER_USER FROM CATALOG WHERE ENTITY_TYPE = ? AND ENTITY_KEY = ?",
                                                      String.class, catalogType, String.valueOf(key));
        // With no catalog row, or a null or empty certifier, the result is null and group leaves
        // the item out.
        return certifiers.isEmpty() ? null : toLong(certifiers.get(0));
    }

    /**
     * The users of the organizations (with their sub-organizations when the configuration is
     * hierarchical).
     */
    private Set<Long> organizationUsers(CertificationDefinition definition, List<Long> organizationIds)
        throws CertificationEngineException {
        IDCConfiguration configuration = definition.getConfiguration();
        // A LinkedHashSet keeps each user once, in first-seen order, even when several
        // organizations contain that user.
        Set<Long> userIds = new LinkedHashSet<Long>();
        try {
            for (Long organizationId : organizationIds) {
                oracle.iam.oimcommon.vo.Organization organization = new oracle.iam.oimcommon.vo.Organization();
                organization.setId(organizationId);
                // Sub-organizations are followed only when the configuration is marked
                // hierarchical, down to its hierarchy depth; without a configuration the depth is
                // 0.
                userIds.addAll(certificationUtil.getUserIds(organization, configuration != null && configuration.isHierarchical(),
                                                            configuration == null ? 0 : configuration.getHierarchyDepth()));
            }
        } catch (Exception e) {
            // A failure for one organization aborts the whole lookup.
            throw new CertificationEngineException("The users of the organizations could not be read: " + e.getMessage(), e);
        }
        return userIds;
    }

    /** Whether the user is in the filter of users, where an absent or empty one takes every user. */
    private static boolean passes(Set<Long> userIdFilter, Long userKey) {
        return userIdFilter == null || userIdFilter.isEmpty() || userIdFilter.contains(userKey);
    }

    /** The entitlements the users hold. */
    private static List<IDCEndPointAttributeValue> heldEntitlements(List<Long> userIds) {
        // Entitlement keys are collected from every user's grants, each key once, in order of
        // first grant. Each value carries only the key, and insertEntitlements reads the rest.
        Set<Long> keys = new LinkedHashSet<Long>();
        for (Long userId : userIds == null ? new ArrayList<Long>() : userIds) {
            keys.addAll(jdbc().queryForList("SELECT ENT_LIST_KEY FROM ENT_ASSIGN WHERE USR_KEY = ? ORDER BY ENT_ASSIGN_KEY",
                                            Long.class, userId));
        }
        List<IDCEndPointAttributeValue> values = new ArrayList<IDCEndPointAttributeValue>();
        for (Long key : keys) {
            IDCEndPointAttributeValue value = new IDCEndPointAttributeValue();
            value.setIamAttributeValueId(key);
            values.add(value);
        }
        return values;
    }

    /**
     * The roles' snapshots and line items, and as their children the assignments of the roles to
     * their members (those of the filter, when one is given).
     */
    private void insertRoles(Long certificationId, List<Long> roleKeys, Set<Long> userIdFilter) {
        RoleManagerInternal roleManager = Platform.getService(RoleManagerInternal.class);
        List<IDCUserRole> snapshots = new ArrayList<IDCUserRole>();
        Map<Long, List<Long>> members = new LinkedHashMap<Long, List<Long>>();
        Set<Long> userKeys = new LinkedHashSet<Long>();
        Date now = new Date();
        for (Long roleKey : roleKeys) {
            Role role;
            List<Long> roleMembers = new ArrayList<Long>();
            try {
                // The role and its members are read together; a failure becomes
                // IllegalStateException and rolls the certification back.
                role = roleManager.getDetails(String.valueOf(roleKey), null);
                for (User member : roleManager.getRoleMembers(String.valueOf(roleKey), false)) {
                    Long memberKey = Long.valueOf(member.getId());
                    if (passes(userIdFilter, memberKey)) {
                        roleMembers.add(memberKey);
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Role " + roleKey + " could not be read: " + e.getMessage(), e);
            }
            // Every role in roleKeys gets a new snapshot here.
            IDCUserRole snapshot = new IDCUserRole();
            snapshot.setId(sequenceDao.getNextSequenceId(SequenceDao.CERTS_ROLE_SEQ_STR));
            snapshot.setIamRoleId(roleKey);
            snapshot.setRoleName(role.getName());
            snapshot.setRoleDescription(role.getDescription());
            snapshot.setCreateDate(now);
            snapshots.add(snapshot);
            // Members are kept under the role snapshot id, which the role line item refers to
            // below.
            members.put(snapshot.getId(), roleMembers);
            userKeys.addAll(roleMembers);
        }
        certificationDao.insertIDCRoles(snapshots);
        // All members of all the roles are snapshotted together, once each, after the role
        // snapshots are stored.
        Map<Long, IDCUser> users = snapshotUsers(userKeys);
        JdbcTemplate db = jdbc();
        for (Map.Entry<Long, List<Long>> role : members.entrySet()) {
            // There is one line-item entity id per role, and each of the role's member rows
            // carries it as its parent entity id.
            Long entityId = sequenceDao.getNextSequenceId(SequenceDao.CERTD_ROLE_SEQ_STR);
            // The arguments are positional and must follow the column order of
            // DaoQueriesJDBC.INSERT_CERTROLE: the certification id, the role snapshot id, and
            // later the entity id.
            db.update(DaoQueriesJDBC.INSERT_CERTROLE, certificationId, role.getKey(), null, null, null, null, entityId, null);
            for (Long member : role.getValue()) {
                // There is one member row per user, holding the user's snapshot id, the role
                // snapshot id, a new assignment id and the role's entity id, in the positional
                // order of DaoQueriesJDBC.INSERT_IDCROLEMEMBER.
                db.update(DaoQueriesJDBC.INSERT_IDCROLEMEMBER, certificationId, users.get(member).getId(), role.getKey(), null, null,
                          null, null, null, null, null, null, null, null,
                          sequenceDao.getNextSequenceId(SequenceDao.CERTDS_USER_ROLE_ASGN_SEQ_STR_SEQUENCE), entityId);
            }
        }
    }

    /** The actions of the reviewer's task on the roles and, as their children, on the role members. */
    private static void initializeRoleTask(Long certificationId, String taskUid, Long reviewerKey) {
        JdbcTemplate db = jdbc();
        // Shared prefix of two INSERT ... SELECT statements. Its five placeholders are the entity
        // type, task uid, state, reviewer and reviewer type, and each tail supplies the parent
        // columns.
        String actions = "INSERT INTO CERT_TASK_ACTION (ENTITY_ID, ENTITY_TYPE, TASK_UID, CERT_STATE, REVIEWER_ID, REVIEWER_TYPE,"
            + " PARENT_ENTITY_ID, PARENT_ENTITY_TYPE) SELECT D.ENTITY_ID, ?, ?, ?, ?, ?, ";
        // One action per role line item of the certification, with no parent.
        db.update(actions + "NULL, NULL FROM CERTD_ROLE D WHERE D.CERT_ID = ?", EntityType.ROLE.key(), taskUid, STATE_PHASE_1,
                  reviewerKey, REVIEWER_TYPE_PRIMARY, certificationId);
        // One action per role member row, whose parent is the role's line item; the extra
        // placeholder binds the parent type ROLE before the certification id. For example, a role
        // with three members gives four actions.
        db.update(actions + "D.PARENT_ENTITY_ID, ? FROM CERTDS_USER_ROLE_ASGN D WHERE D.CERT_ID = ?", EntityType.ROLE_USER.key(),
                  taskUid, STATE_PHASE_1, reviewerKey, REVIEWER_TYPE_PRIMARY, EntityType.ROLE.key(), certificationId);
        // The role line items record the task uid and the reviewer, while the member rows record
        // only the last reviewer and the last task.
        db.update("UPDATE CERTD_ROLE SET TASK_UID = ?, LAST_REVIEWER_TASK_UID = ?, LAST_REVIEWER_ID = ? WHERE CERT_ID = ?",
                  taskUid, taskUid, reviewerKey, certificationId);
        db.update("UPDATE CERTDS_USER_ROLE_ASGN SET LAST_REVIEWER_TASK_UID = ?, LAST_REVIEWER_ID = ? WHERE CERT_ID = ?",
                  taskUid, reviewerKey, certificationId);
    }

    /**
     * The application instances' snapshots and line items, and as their children the accounts
     * (user and account) in them, and as the accounts' children their entitlement grants.
     */
    private void insertApplicationInstances(Long certificationId, List<Object[]> userAccounts) {
        Set<Long> userKeys = new LinkedHashSet<Long>();
        for (Object[] userAccount : userAccounts) {
            // The first element of each pair is the user id, and each user is snapshotted once.
            userKeys.add((Long) userAccount[0]);
        }
        Map<Long, IDCUser> users = snapshotUsers(userKeys);
        Map<Long, IDCApplicationInstance> lineItems = new LinkedHashMap<Long, IDCApplicationInstance>();
        List<IDCAccount> accountSnapshots = new ArrayList<IDCAccount>();
        List<IDCAccount> accounts = new ArrayList<IDCAccount>();
        Date now = new Date();
        for (Object[] userAccount : userAccounts) {
            Object[] row = (Object[]) userAccount[1];
            Long instanceKey = toLong(row[1]);
            // There is one line item per application instance, in first-seen order. The instance
            // row is read only the first time, and queryForMap throws unless exactly one row
            // exists.
            IDCApplicationInstance lineItem = lineItems.get(instanceKey);
            if (lineItem == null) {
                Map<String, Object> instance = jdbc().queryForMap("SELECT APP_INSTANCE_NAME, APP_INSTANCE_DISPLAY_NAME,"
                    + " APP_INSTANCE_DESCRIPTION FROM APP_INSTANCE WHERE APP_INSTANCE_KEY = ?", instanceKey);
                lineItem = new IDCApplicationInstance();
                // The snapshot id and the line-item entity id come from two separate sequences;
                // accounts use the entity id as their parent.
                lineItem.setId(sequenceDao.getNextSequenceId(SequenceDao.CERTS_APP_INST_SEQ_STR));
                lineItem.setIamApplicationInstanceId(instanceKey);
                lineItem.setName((String) instance.get("APP_INSTANCE_NAME"));
                lineItem.setEntityDisplayName((String) instance.get("APP_INSTANCE_DISPLAY_NAME"));
                lineItem.setEntityDescription((String) instance.get("APP_INSTANCE_DESCRIPTION"));
                lineItem.setCreateDate(now);
                lineItem.setCertificationId(certificationId);
                lineItem.setEntityId(sequenceDao.getNextSequenceId(SequenceDao.CERTD_APP_INST_SEQ_STR));
                lineItems.put(instanceKey, lineItem);
            }
            IDCAccount account = accountSnapshot(row);
            // The account takes the instance's display name in place of the resource name set by
            // accountSnapshot.
            account.setAppInstanceDisplayName(lineItem.getEntityDisplayName());
            accountSnapshots.add(account);
            IDCAccount lineItemAccount = new IDCAccount();
            lineItemAccount.setId(account.getId());
            lineItemAccount.setCertificationId(certificationId);
            lineItemAccount.setUserId(users.get((Long) userAccount[0]).getId());
            lineItemAccount.setParentEntityId(lineItem.getEntityId());
            accounts.add(lineItemAccount);
        }
        // The same instance objects are written twice, once as snapshots and once as line items.
        applicationInstanceDao.insertIDCApplicationInstancesJDBC(new ArrayList<IDCApplicationInstance>(lineItems.values()));
        applicationInstanceDao.insertIDCCertApplicationInstancesJDBC(new ArrayList<IDCApplicationInstance>(lineItems.values()));
        certificationDao.insertIDCAccountsJDBC(accountSnapshots);
        userCertificationDao.insertIDCUserAccountsJDBC(accounts);
        // Passing true places each grant under its account's line item rather than beside it.
        insertGrants(certificationId, true);
    }

    /**
     * The entitlements' snapshots and line items, and as their children the assignments of the
     * entitlements to the users who hold them (those of the filter, when one is given).
     */
    private LineItems dataOwnerLineItems(final List<IDCEndPointAttributeValue> values, final Set<Long> userIdFilter) {
        return new LineItems() {
            public void insert(Long certificationId) {
                insertEntitlements(certificationId, values, userIdFilter);
            }

            public void initializeTask(Long certificationId, String taskUid, Long reviewerKey) {
                // Here the task uid and reviewer are written before the task is initialized, the
                // reverse of the order used for the user and application kinds.
                entitlementDao.updateDecisionTablesWithTaskUid(certificationId, taskUid, reviewerKey);
                entitlementDao.initializeEntitlementCertificationTask(certificationId);
            }
        };
    }

    private void insertEntitlements(Long certificationId, List<IDCEndPointAttributeValue> values, Set<Long> userIdFilter) {
        JdbcTemplate db = jdbc();
        Date now = new Date();
        // holders maps a new entitlement-assignment id to {entitlement key, user key, account
        // key}; the other maps hold, for each entitlement key, its line-item entity id, its
        // snapshot id and its application instance.
        Map<Long, Long[]> holders = new LinkedHashMap<Long, Long[]>();
        Map<Long, Long> entityIds = new LinkedHashMap<Long, Long>();
        Map<Long, Long> snapshotIds = new LinkedHashMap<Long, Long>();
        Map<Long, Long> instances = new HashMap<Long, Long>();
        for (IDCEndPointAttributeValue value : values) {
            Long key = value.getIamAttributeValueId();
            // A key seen before is skipped, so each entitlement is snapshotted only once.
            if (entityIds.containsKey(key)) {
                continue;
            }
            List<Map<String, Object>> found = db.queryForList("SELECT ENT_VALUE, ENT_DISPLAY_NAME, ENT_DESCRIPTION, OBJ_KEY,"
                + " SVR_KEY, SDC_KEY FROM ENT_LIST WHERE ENT_LIST_KEY = ?", key);
            // An unknown entitlement key aborts the whole certification with
            // IllegalStateException.
            if (found.isEmpty()) {
                throw new IllegalStateException("No entitlement " + key);
            }
            Map<String, Object> entitlement = found.get(0);
            // The application instance is the one on the entitlement's resource object and IT
            // resource with the lowest key; if there is none, the instance and its display name
            // stay null.
            List<Map<String, Object>> application = db.queryForList("SELECT APP_INSTANCE_KEY, APP_INSTANCE_DISPLAY_NAME FROM"
                + " APP_INSTANCE WHERE OBJECT_KEY = ? AND ITRESOURCE_KEY = ? ORDER BY APP_INSTANCE_KEY",
                entitlement.get("OBJ_KEY"), entitlement.get("SVR_KEY"));
            Long instance = application.isEmpty() ? null : toLong(application.get(0).get("APP_INSTANCE_KEY"));
            Long snapshotId = sequenceDao.getNextSequenceId(SequenceDao.CERTS_ENT_DEFN_SEQ_STR);
            // The arguments are positional and must follow
            // DaoQueriesJDBC.INSERT_IDC_ENDPOINT_ATTRIBUTE_VALUE.
            db.update(DaoQueriesJDBC.INSERT_IDC_ENDPOINT_ATTRIBUTE_VALUE, snapshotId, entitlement.get("SDC_KEY"), instance,
                      entitlement.get("OBJ_KEY"), entitlement.get("ENT_VALUE"), key, now, null, null, null, null, null,
                      entitlement.get("ENT_DISPLAY_NAME"), entitlement.get("ENT_DESCRIPTION"), "Entitlement", null, null, null, null,
                      application.isEmpty() ? null : application.get(0).get("APP_INSTANCE_DISPLAY_NAME"), null);
            Long entityId = sequenceDao.getNextSequenceId(SequenceDao.CERTD_ENT_DEFN_SEQ_STR);
            // the technical glossary the catalog's entitlement item was seeded with
            List<Map<String, Object>> glossary = db.queryForList("SELECT GLOSSARY_DEF, TECH_DESCRIPTION FROM CATALOG"
                + " WHERE ENTITY_TYPE = ? AND ENTITY_KEY = ?", "Entitlement", String.valueOf(key));
            // The line item carries the catalog's glossary and technical description when a
            // catalog row exists, and null otherwise, along with the entitlement's description and
            // the new entity id.
            db.update(DaoQueriesJDBC.INSERT_IDCERT_ATTRIBUTE_VALUES, certificationId, snapshotId, null, null, null, null,
                      glossary.isEmpty() ? null : glossary.get(0).get("GLOSSARY_DEF"),
                      glossary.isEmpty() ? null : glossary.get(0).get("TECH_DESCRIPTION"),
                      null, entitlement.get("ENT_DESCRIPTION"), entityId, null, null);
            entityIds.put(key, entityId);
            snapshotIds.put(key, snapshotId);
            instances.put(key, instance);
            // Each grant to a user in the filter gets a new assignment id; grants without a user
            // are skipped.
            for (Map<String, Object> grant : db.queryForList("SELECT USR_KEY, OIU_KEY FROM ENT_ASSIGN WHERE ENT_LIST_KEY = ?"
                                                             + " ORDER BY ENT_ASSIGN_KEY", key)) {
                Long userKey = toLong(grant.get("USR_KEY"));
                if (userKey != null && passes(userIdFilter, userKey)) {
                    holders.put(sequenceDao.getNextSequenceId(SequenceDao.CERTDS_ENT_ASGN_SEQ_STR),
                                new Long[] {key, userKey, toLong(grant.get("OIU_KEY"))});
                }
            }
        }
        // The distinct users, and the accounts that carry the grants.
        Set<Long> userKeys = new LinkedHashSet<Long>();
        Set<Long> grantAccounts = new HashSet<Long>();
        for (Long[] holder : holders.values()) {
            userKeys.add(holder[1]);
            grantAccounts.add(holder[2]);
        }
        Map<Long, IDCUser> users = snapshotUsers(userKeys);
        Map<Long, IDCAccount> accountSnapshots = new LinkedHashMap<Long, IDCAccount>();
        // Account snapshots are made only for the users' unrevoked accounts that carry a grant,
        // keyed by account key so that each is made once.
        for (Long userKey : userKeys) {
            for (Object[] row : accounts(String.valueOf(userKey))) {
                if (grantAccounts.contains(toLong(row[0]))) {
                    accountSnapshots.put(toLong(row[0]), accountSnapshot(row));
                }
            }
        }
        certificationDao.insertIDCAccountsJDBC(new ArrayList<IDCAccount>(accountSnapshots.values()));
        for (Map.Entry<Long, Long[]> holder : holders.entrySet()) {
            Long key = holder.getValue()[0];
            // A grant whose account has no snapshot, such as a grant on a revoked account, is
            // written with a null account id.
            IDCAccount account = accountSnapshots.get(holder.getValue()[2]);
            // One endpoint-user row per holder, linking the user snapshot, the account snapshot,
            // the assignment id, the entitlement's entity id and its application instance, in the
            // positional order of DaoQueriesJDBC.INSERT_IDC_ENDPOINT_USER.
            db.update(DaoQueriesJDBC.INSERT_IDC_ENDPOINT_USER, snapshotIds.get(key), certificationId,
                      users.get(holder.getValue()[1]).getId(), account == null ? null : account.getId(), null, null, null, null,
                      null, null, null, null,
                      null, null, null, null, null, holder.getKey(), entityIds.get(key), null, instances.get(key));
        }
    }
}
