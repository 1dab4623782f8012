/*
 * Starts certification review tasks in a BPEL workflow engine, updates, closes and titles them,
 * and decides whether a user may act on a task. Assignment builds an XML payload, in flexible or
 * legacy form depending on the composite name, and then starts an instance through a new
 * BPELProvider on each call. Assignment, closing and title lookups also pass through registerURI,
 * which resolves the versioned composite name and registers that composite's human task URIs. The
 * static registerTaskMap records which composites have registered successfully, and every instance
 * of this class shares it. Collaborating managers are either injected by setters or fetched lazily
 * from Platform on first use.
 */
package oracle.iam.certification.soa;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import oracle.dms.ext.soa.SOADMSCtxParamDescriptors;
import oracle.iam.certification.dao.jpa.JpaCertificationTaskDaoImpl;
import oracle.iam.certification.dao.jpa.JpaIdentityCertificationDaoImpl;
import oracle.iam.certification.exception.CertificationWorkflowException;
import oracle.iam.certification.impl.CertificationUtil;
import oracle.iam.certification.impl.authorization.CertificationAuthorizationUtil;
import oracle.iam.certification.manager.CertificationTaskManager;
import oracle.iam.certification.manager.IDCManager;
import oracle.iam.certification.vo.CertificationTaskInfo;
import oracle.iam.certification.vo.IDCConfiguration;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.certification.vo.util.jaxb.JAXBProcessor;
import oracle.iam.identity.exception.NoSuchRoleException;
import oracle.iam.identity.exception.RoleLookupException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.exception.UserMembershipException;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.oimcommon.vo.User;
import oracle.iam.platform.Platform;
import oracle.iam.platform.config.DiscoveryConfig;
import oracle.iam.platform.utils.Configuration;
import oracle.iam.platform.workflowservice.api.WorkflowProvider;
import oracle.iam.platform.workflowservice.api.WorkflowRepository;
import oracle.iam.platform.workflowservice.api.WorkflowService;
import oracle.iam.platform.workflowservice.exception.IAMWorkflowException;
import oracle.iam.platform.workflowservice.impl.BPELProvider;
import oracle.iam.platform.workflowservice.impl.WorkflowRepositoryImpl;
import oracle.iam.platform.workflowservice.vo.ApprovalTask;
import oracle.iam.platform.workflowservice.vo.WorkflowDefinition;
import oracle.soa.management.facade.Composite;

public class CertificationTaskServiceImpl implements	CertificationTaskService {

	/**
	 * Source class name given to every logp, entering, exiting and throwing call in this class.
	 */
	private static String CLASSNAME = CertificationTaskServiceImpl.class.getName();

	private IDCManager idcManager;

	private CertificationUtil certificationUtil;

	private CertificationTaskManager certificationTaskManager;

	private RoleManager roleManager;

	private UserManagerInternal userManagerInternal;

	/**
	 * serviceName, operationName and payloadID are passed to initiate when a workflow instance
	 * starts; serviceName is also stored on each registered WorkflowDefinition.
	 */
	public static final String serviceName = "CertificationTaskService";

	public static final String CertificationTaskName = "CertificationTask";

	public static final String operationName = "process";

	public static final String payloadID = "payload";

	public static final String signOff = "Sign Off";

	public static final String ok = "OK";

	public static final String WEBLOGIC_CTX_FACTORY = "weblogic.jndi.WLInitialContextFactory";

	public static final String WEBSPHERE_CTX_FACTORY = "com.ibm.websphere.naming.WsnInitialContextFactory";	

	public static final String DELIMITER = "://";

	/**
	 * Maps a versioned composite name such as "CertComp!1.0" to a flag that becomes true only
	 * after that composite's task URIs were registered. It is static and concurrent because
	 * concurrent calls on any instance share it.
	 */
	private static final ConcurrentMap<String, AtomicBoolean> registerTaskMap = new ConcurrentHashMap<String, AtomicBoolean>();

	private WorkflowService workflowService;

	/**
	 * Cached front-end URL that is embedded in every task payload as the callback address; it
	 * stays null until a lookup returns a value.
	 */
	private String callbackURL = null;

	/**
	 * @return the callbackURL
	 */
	public String getCallbackURL() {
		// A null lookup result is not cached as a miss, so the next call asks the configuration
		// again.
		if (callbackURL == null) {
			callbackURL = fetchURLFromConfig();
		}
		return callbackURL;
	}

	/**
	 * @return string, discovery url from the configuration.
	 */
	private String fetchURLFromConfig() {
		// Yields null when either the platform configuration or its discovery section is absent,
		// and that null then reaches the payload constructors.
		Configuration config = Platform.getConfiguration();
		if (config != null) {
			DiscoveryConfig discoveryConfig = config.getDiscoveryConfig();
			if (discoveryConfig != null) {
				return discoveryConfig.getOimFrontEndURL();
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see oracle.iam.certification.soa.CertificationTaskService#assignCertification(java.lang.String, java.lang.String, java.lang.Long, java.lang.String, java.lang.String, java.lang.String, java.util.Map, java.lang.String)
	 */
	@Override
	public String assignCertification(String reviewer, String certificationName,
			Long certificationId, String certificationType,
			String organizationName, String compositeName, Map<String, Object> customAttributesMap, String flowId)
					throws CertificationWorkflowException {
		final String METHODNAME = "assignCertification";
		String identificationKey = null;
		// Single-task assignment: it builds the payload, starts one workflow instance, registers
		// the composite's URIs, and returns the instance key that callers treat as the task UID.
		__.LOGGER.log(Level.INFO, "assignCertification Starting - reviewer : " + reviewer + ", certificationName : " + certificationName + ", certificationId : " + certificationId + ", certificationType : " + certificationType
				+ ", organizationName : " + organizationName + ", compositeName : " + compositeName + ", customAttributesMap : " + customAttributesMap);
		String certificationPayload = null;
		try {
			__.LOGGER.log(Level.INFO, "assignCertification - tid : " + Thread.currentThread().getId() + ", IDCConfiguration.isLegacyComposite : " + IDCConfiguration.isLegacyComposite(compositeName));			
			// Non-legacy composites get a payload generated from the composite name plus the
			// custom attributes; legacy ones use the fixed CertificationTaskPayload XML.
			if (!IDCConfiguration.isLegacyComposite(compositeName)) {				
				certificationPayload = new FlexibleCertificationTaskPayload(certificationName, certificationId, certificationType, organizationName, reviewer, getCallbackURL()).generatePayloadXML(compositeName, customAttributesMap);				
			} else {			
				certificationPayload = new CertificationTaskPayload(certificationName, certificationId,
						certificationType, organizationName, reviewer, getCallbackURL()).toXML();
			}			
			__.LOGGER.log(Level.INFO, "assignCertification - tid : " + Thread.currentThread().getId() + ", Composite Name : "+ compositeName);
			// The composite name is logged before it is cut to its stem just below. For example,
			// "CertComp!2.0" becomes "CertComp", while a name with no '!' or with '!' only at
			// index 0 stays whole, because lastIndexOf must be greater than 0.
			__.LOGGER.log(Level.INFO, "assignCertification - tid : " + Thread.currentThread().getId() + ", Payload Data :  "+ certificationPayload);			
			//Strip any version suffix after the last '!' to get the stem name
			if (compositeName != null)
				compositeName = compositeName.substring(0, 
						(compositeName.lastIndexOf('!') > 0) ? compositeName.lastIndexOf('!') : compositeName.length());
			// Initiate a BPEL Instance
			if (certificationPayload != null) {
				__.LOGGER.log(Level.INFO, "assignCertification Calling workflowProvider.initiat - tid : " + Thread.currentThread().getId() + ", compositeName : " + compositeName + ", serviceName : " + serviceName + ", operationName : " + operationName + ", payloadID : " + payloadID + ", certificationPayload : " + certificationPayload);
				// A fresh provider is built per call, and no provider state is kept between calls.
				WorkflowProvider workflowProvider = new BPELProvider();
				// The key returned here identifies the new instance. If no payload was built, it
				// stays null and is still passed to registerURI.
				identificationKey = workflowProvider.initiate(
						certificationPayload, compositeName, serviceName,
						operationName, payloadID, flowId);
			}
			// registerURI receives the stem name; getCompositeNameWithVersion then maps it back to
			// a versioned name or DN.
			__.LOGGER.log(Level.INFO, "assignCertification Calling RegisteredURI - tid : " + Thread.currentThread().getId() + ", identificationKey : " + identificationKey + ", compositeName : " + compositeName);
			// Register the URI for the composite if not yet registered
			registerURI(identificationKey, compositeName);
			__.LOGGER.log(Level.INFO, "assignCertification Finished RegisteredURI - tid : " + Thread.currentThread().getId() + ", identificationKey : " + identificationKey + ", compositeName : " + compositeName);
		} catch (Exception ex) {
			// Every failure, including one from registration, surfaces as IAM-8019002 carrying the
			// certification name and id; the original exception only appears in the log.
			String[] errorData = new String[] { certificationName,
					certificationId.toString() };
			__.LOGGER.logp(Level.WARNING, CLASSNAME, METHODNAME,
					"IAM-8019001", ex);
			throw new CertificationWorkflowException(
					"IAM-8019002", errorData);
		}
		__.LOGGER.log(Level.INFO, "assignCertification Finished - tid : " + Thread.currentThread().getId() + ", identificationKey : " + identificationKey);
		return identificationKey;
	}	

	/**
	 * Returns the versioned composite identifier used as the registerTaskMap key and as the name
	 * whose tasks are registered.
	 */
	private String getCompositeNameWithVersion (String taskUid, String assignedCompositeName) throws IAMWorkflowException {
		final String METHODNAME = "getCompositeNameWithVersion";
		// A caller-supplied stem is used as is. Otherwise the chain is task UID, then task info,
		// then certification id, then configuration XML, then composite name.
		String compositeName = assignedCompositeName;
		//If Composite is not assigned select it from the configuration
		if (compositeName == null) {	
			//Get Certification Task object			
			CertificationTaskInfo certificationTaskInfo = new JpaCertificationTaskDaoImpl().getTaskInfo(taskUid);			
			//Get Certification Configuration			
			IDCConfiguration config;
			try {
				// A JAXB parse or DAO failure is rethrown as IAMWorkflowException, so the caller's
				// catch block reports it.
				config = (IDCConfiguration) JAXBProcessor.getObject(
					new JpaIdentityCertificationDaoImpl().getConfigurationXml(certificationTaskInfo.getCertificationId()));
			} catch (Exception e) {
				throw new IAMWorkflowException(e.getMessage(), e);
			}
			//Get Composite
			compositeName = config.getCompositeName();			
			//Strip any version suffix after the last '!' to get the stem name
			if (compositeName != null)
				compositeName = compositeName.substring(0, 
						(compositeName.lastIndexOf('!') > 0) ? compositeName.lastIndexOf('!') : compositeName.length());
		}
		Map<String, Composite> compositeMap = null;
		try {
			//Look up the default composite DN by stem name, falling back to version 1.0
			compositeMap = certificationUtil.findDefaultComposites(compositeName);	
			// The map is keyed by stem name. On a hit, the default composite's string DN is used;
			// on a miss, version 1.0 is assumed, so "CertComp" becomes "CertComp!1.0".
			if ( compositeMap != null && compositeMap.containsKey(compositeName)) {
				compositeName = compositeMap.get(compositeName).getCompositeDN().getStringDN();
			} else {
				compositeName = compositeName + "!1.0";
			}
		} catch (Exception e) {
			// A lookup failure is only logged, and the name is returned as it stood at that
			// moment, possibly still the bare stem. This also happens when setCertificationUtil
			// was never called.
			__.LOGGER.logp(Level.SEVERE, CLASSNAME, METHODNAME,
					"IAM-8019001", e);
		}
		return compositeName;		
	}

	/* (non-Javadoc)
	 * @see oracle.iam.certification.soa.CertificationTaskService#assignCertification(java.util.List, oracle.iam.certification.vo.IdentityCertification, java.lang.String)
	 */
	@Override
	public Map<Long, String> assignCertification(List<User> reviewers, IdentityCertification idc, String certificationType) throws CertificationWorkflowException{
		final String METHODNAME = "assignCertification";		
		// Batch assignment: it starts one task per reviewer and returns a map from reviewer id to
		// task UID.
		Map<Long , String> reviewerIdTaskUidMap = new HashMap<Long,String>();	
		__.LOGGER.log(Level.INFO, "assignCertification Starting - tid : " + Thread.currentThread().getId() + ", reviewers : " + reviewers);
		//Read the custom attributes once for all reviewers
		Map<String, Object> customAttributesMap = certificationTaskManager.getCustomAttributeMap(idc);
		// The flow id is read once, so every reviewer's instance is started with the same
		// correlation flow id.
		String correlationFlowId = SOADMSCtxParamDescriptors.getFlowId();
		// A null or empty reviewer list returns an empty map without starting any instance.
		if (reviewers != null && !reviewers.isEmpty()) {
			for (User reviewer : reviewers) {
				__.LOGGER.log(Level.INFO, "assignCertification Calling assignCertification - tid : " + Thread.currentThread().getId() + ", reviewer : " + reviewer);
				// A failure for one reviewer propagates at once. Later reviewers are skipped, and
				// instances already started are not undone here.
				String taskUid = assignCertification(reviewer.getUserName(), idc.getName(), idc.getId(), certificationType, idc.getBusinessUnitName(), idc.getConfiguration().getCompositeName(), customAttributesMap, correlationFlowId);
				__.LOGGER.log(Level.INFO, "assignCertification Done assignCertification - tid : " + Thread.currentThread().getId() + ", taskUid : " + taskUid);
				//now retrieve the taskUid associated with each reviewer and store it
				reviewerIdTaskUidMap.put( reviewer.getId(), taskUid);		
			}
		}
		__.LOGGER.log(Level.INFO, "assignCertification Finished - tid : " + Thread.currentThread().getId());
		return reviewerIdTaskUidMap;
	}

	/* (non-Javadoc)
	 * @see oracle.iam.certification.soa.CertificationTaskService#updateCertificationSignOff(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void updateCertificationSignOff(String identificationKey,
			String user, String outCome) throws CertificationWorkflowException {
		final String METHODNAME = "updateCertificationSignOff";
		try {

			// Only the status attribute is requested, since the status is the only value read from
			// the lookup.
			Set<String> searchAttrs = new HashSet();
			searchAttrs.add(UserManagerConstants.AttributeName.STATUS.getId());
			oracle.iam.identity.usermgmt.vo.User userLookup = getUserManagerInternal()
					.getDetails(
							user,
							searchAttrs,
							true
							);
			WorkflowProvider workflowProvider = new BPELProvider();
			// A deleted, disabled, or disabled-until-start-date user causes the task to be closed,
			// and outCome is then ignored; any other status passes the outcome to the task.
			if (UserManagerConstants.AttributeValues.USER_STATUS_DELETED.getId().equals(userLookup.getStatus())
					|| UserManagerConstants.AttributeValues.USER_STATUS_DISABLED.getId().equals(userLookup.getStatus())
					|| UserManagerConstants.AttributeValues.USER_STATUS_DISABLED_UNTIL_START_DATE.getId().equals(userLookup.getStatus()))
			{
				__.LOGGER.logp(Level.WARNING, CLASSNAME, METHODNAME,
						"User Manager Is Deleted. Clsoing Task Initiated.");				
				// If closeTask fails, its own IAM-8019004 is caught below and wrapped again as
				// IAM-8019003.
				closeTask(identificationKey);
			} else {
				// Update the SOA Task
				workflowProvider.updateTask(identificationKey, user, outCome);
			}
		} catch (Exception ex) {
			__.LOGGER.logp(Level.WARNING, CLASSNAME, METHODNAME,
					"IAM-8019001", ex);
			// The error data names the task key and the user, whichever step failed.
			String[] errorData = new String[] { identificationKey, user };
			throw new CertificationWorkflowException(
					"IAM-8019003", errorData);
		}
	}

	/* (non-Javadoc)
	 * @see oracle.iam.certification.soa.CertificationTaskService#closeTask(java.lang.String)
	 */
	@Override
	public void closeTask(String identificationKey) throws CertificationWorkflowException {
		final String METHODNAME = "closeTask";
		try {
			// Close the SOA Task
			WorkflowProvider workflowProvider = new BPELProvider();
			// The task is closed before registration. If close throws, registration does not run
			// and the caller gets IAM-8019004.
			workflowProvider.close(identificationKey);
			// Registered the URI for the task
			registerURI(identificationKey, null);
		} catch (Exception ex) {
			__.LOGGER.logp(Level.WARNING, CLASSNAME, METHODNAME,
					"IAM-8019001", ex);
			String[] errorData = new String[] { identificationKey };
			throw new CertificationWorkflowException(
					"IAM-8019004", errorData);
		}
	}

	/* (non-Javadoc)
	 * @see oracle.iam.certification.soa.CertificationTaskService#getTaskTitle(java.lang.String)
	 */
	@Override
	public String getTaskTitle(String identificationKey) throws CertificationWorkflowException{
		final String METHODNAME = "getTaskTitle";
		try {			
			// Registration runs before the title is read. A registration failure also aborts the
			// title read and is reported as IAM-8019005.
			WorkflowProvider workflowProvider = new BPELProvider();
			// Registered the URI for the task
			registerURI(identificationKey, null);
			return workflowProvider.getTaskTitle(identificationKey);
		} catch (Exception ex) {
			__.LOGGER.logp(Level.WARNING, CLASSNAME, METHODNAME,
					"IAM-8019001", ex);
			String[] errorData = new String[] { identificationKey };
			throw new CertificationWorkflowException(
					"IAM-8019005", errorData);
		}
	}

	@Override
	public Map<String, String> getTaskTitles(List<String> identificationKeys) throws CertificationWorkflowException {
		final String METHODNAME = "getTaskTitles";
		try {			
			WorkflowProvider workflowProvider = new BPELProvider();
			// Registered the URI for the task
			registerURI(identificationKeys.get(0), null);
			return workflowProvider.getTaskTitles(identificationKeys);
		} catch (Exception ex) {
			__.LOGGER.logp(Level.WARNING, CLASSNAME, METHODNAME,
					"IAM-8019001", ex);
			// All keys passed in are attached to the error, not only the failing one.
			String[] errorData = identificationKeys.toArray(new String[identificationKeys.size()]);
			throw new CertificationWorkflowException(
					"IAM-8019005", errorData);
		}
	}

	@Override
	public boolean hasWorkflowTaskAccess(String taskUid, Long userKey) throws CertificationWorkflowException {
		final String METHODNAME = "isWorkflowTaskAssignee";
		boolean isAssigned = false;
		__.LOGGER.entering(CLASSNAME, METHODNAME, new String[] {taskUid,String.valueOf(userKey)});
		// The caller's key must equal userKey; a null userKey never equals it and is rejected with
		// IAM-8019008.
		Long loggedInUserKey = CertificationAuthorizationUtil.getLoggedInUserKey();
		//Only the logged-in user may check their own task access.
		if (!loggedInUserKey.equals(userKey)) {
			CertificationWorkflowException ex = new CertificationWorkflowException("IAM-8019008",
					new String[] {CertificationAuthorizationUtil.getLoggedInUser(), 
					String.valueOf(loggedInUserKey),
					CertificationAuthorizationUtil.getUserLoginIdFromKey(userKey), 
					String.valueOf(userKey)});
			__.LOGGER.throwing(CLASSNAME, METHODNAME, ex);
			throw ex;
		}
		try {			
			WorkflowService workflowService = getWorkflowService();
			// Every failure of the workflow query becomes IAM-8019009, which names the user and
			// the task.
			isAssigned = workflowService.isApprovalTaskAssigned(taskUid, false);
		} catch (Exception ex) {
			__.LOGGER.logp(Level.WARNING, CLASSNAME, METHODNAME,
					"IAM-8019001", ex);
			CertificationWorkflowException throwing = new CertificationWorkflowException(
					"IAM-8019009",
					new String[] {CertificationAuthorizationUtil.getUserLoginIdFromKey(userKey),
					String.valueOf(userKey),taskUid});
			__.LOGGER.throwing(CLASSNAME, METHODNAME, throwing);
			throw throwing;
		}
		__.LOGGER.exiting(CLASSNAME, METHODNAME, isAssigned);
		return isAssigned;

	}

	@Override
	public boolean isWorkflowTaskAssignee (String taskUid, Long userKey) {
		final String METHODNAME = "isWorkflowTaskAssignee";
		__.LOGGER.entering(CLASSNAME, METHODNAME, new String[] {taskUid,String.valueOf(userKey)});
		// Decides whether userKey is a task assignee. A direct user assignee must match the user's
		// login, and a group assignee must be a role granted to the user.
		ApprovalTask[] tasks;
		try {			
			WorkflowService workflowService = getWorkflowService();
			tasks = workflowService.getApprovalTasks(taskUid, false, false);
			// Any count other than one is only logged, and every task returned is still checked
			// below.
			if (1 != tasks.length) {
				__.LOGGER.logp(Level.WARNING, CLASSNAME, METHODNAME,
						"IAM-8019006",
						new String[] {taskUid, 
						String.valueOf(tasks.length)}
						);				
			}
		} catch (Exception ex) {
			__.LOGGER.logp(Level.WARNING, CLASSNAME, METHODNAME,
					"IAM-8019001", ex);
			//Set Task as non assigned if we cannot get the assignee. Nothing will be allowed.
			tasks = new ApprovalTask[] {};
		}
		String assignee ="";
		boolean isAssigned = false;
		// The login is resolved once and compared with each direct assignee without regard to
		// case.
		String userLogin = CertificationAuthorizationUtil.getUserLoginIdFromKey(userKey);
		for (ApprovalTask task : tasks) {
			assignee = task.getAssignee();
			// For a "Group" assignee (case-insensitive), the assignee string is treated as a role
			// name, and only the role key is fetched to test membership.
			if (task.getAssigneeType().equalsIgnoreCase("Group")) {
				String roleName = task.getAssignee();
				Set<String> propertiesToFetch = new HashSet();
				propertiesToFetch.add(RoleManagerConstants.ROLE_KEY);
				try {
					Role role = getRoleManager().getDetails(RoleManagerConstants.ROLE_NAME, roleName, propertiesToFetch);
					// The roleManager field is read directly here; getRoleManager on the line
					// above has just ensured it is set.
					isAssigned = roleManager.isRoleGranted(role.getEntityId(), String.valueOf(userKey), false);
				} catch (SearchKeyNotUniqueException e) {
					__.LOGGER.logp(Level.WARNING, CLASSNAME, METHODNAME,
							"IAM-8019011",
							new String[] {taskUid}
						);
					// A failed role lookup or membership check stops the scan, and the result from
					// earlier tasks stands. Example: a direct task that did not match followed by
					// a missing role returns false.
					break;
				} catch (NoSuchRoleException e) {
					__.LOGGER.logp(Level.WARNING, CLASSNAME, METHODNAME,
							"IAM-8019011",
							new String[] {taskUid}
						);
					break;
				} catch (RoleLookupException e) {
					__.LOGGER.logp(Level.WARNING, CLASSNAME, METHODNAME,
							"IAM-8019011",
							new String[] {taskUid}
						);
					break;
				} catch (UserMembershipException e) {
					__.LOGGER.logp(Level.WARNING, CLASSNAME, METHODNAME,
							"IAM-8019012",
							new String[] {taskUid}
						);				
					break;
				}
			} else {
				// A direct match ends the loop at once. A group result does not end it, so a later
				// task's check can still change isAssigned.
				if (userLogin.equalsIgnoreCase(assignee)) {
					isAssigned = true;
					break;
				}
			}
		}
		// Denials are logged at FINE with the task count, which lets a denial caused by zero tasks
		// be told apart from a real mismatch.
		if (!isAssigned)

			__.LOGGER.logp(Level.FINE, CLASSNAME, METHODNAME,
					"IAM-8019007",
					new String[] {taskUid, String.valueOf(tasks.length), userLogin}
					);
		__.LOGGER.exiting(CLASSNAME, METHODNAME, isAssigned);
		return isAssigned;

	}

	/**
	 * Resolves the versioned composite name and registers its human task URIs at most once per
	 * composite. When assignedCompositeName is null, the composite is looked up from the task's
	 * certification configuration.
	 */
	private void registerURI(String taskUid, String assignedCompositeName) throws IAMWorkflowException {

		String compositeName = null;

		AtomicBoolean workingAtomic = null;

		compositeName = getCompositeNameWithVersion(taskUid, assignedCompositeName);

		// putIfAbsent keeps exactly one flag per composite name. If another thread stored a flag
		// first, that flag is used instead of newBoolean.
		AtomicBoolean newBoolean = new AtomicBoolean(
				false);
		workingAtomic = registerTaskMap
				.putIfAbsent(compositeName, newBoolean);
		if (workingAtomic == null)
			workingAtomic = newBoolean;

		//Skip registration if the composite is already registered
		if (workingAtomic.get()) {
			return;
		}
		
		registerCertificationTaskflow(compositeName, workingAtomic);
	}

	private void registerCertificationTaskflow(String compositeName, AtomicBoolean compURI) throws IAMWorkflowException{
		final String METHODNAME = "registerCertificationTaskflow";
		__.LOGGER.entering(CLASSNAME, METHODNAME);
		// Create a new Workflow Provider
		WorkflowProvider workflowProvider = new BPELProvider();
		// Get the list of all Tasks for the composite

		try {
			// Fetches the composite's human task list as a single string and stores it unchanged
			// in the definition.
			String listOfTasks  = workflowProvider
					.getAllHumanTasksForComposite(compositeName);

			WorkflowDefinition workflowDefinition = new WorkflowDefinition();
			workflowDefinition.setName(compositeName);
			workflowDefinition.setCategory("Certification");
			workflowDefinition.setProviderType("BPEL");
			workflowDefinition.setServiceName(serviceName);
			workflowDefinition.setListOfTasks(listOfTasks);
			workflowDefinition.setEnabled(true);

			// Register the workflow definition
			WorkflowRepository workflowRepository = new WorkflowRepositoryImpl();
			workflowRepository.updateHumanTaskURI(workflowDefinition);
			// The flag is set only after updateHumanTaskURI returns. Exceptions other than
			// IAMWorkflowException propagate to the caller and leave the flag false.
			compURI.set(true);
		} catch (IAMWorkflowException iamwEx) {
			//A failed registration is only logged and does not break the calling workflow
			__.LOGGER.logp(Level.SEVERE, CLASSNAME, METHODNAME, "IAM-8019001",
					iamwEx);
		}
		// The method exits normally even when registration failed, because the catch block only
		// logs.
		__.LOGGER.exiting(CLASSNAME, METHODNAME);		
	}

	/**
	 * An injected service takes precedence over the lazy Platform lookup in getWorkflowService.
	 */
	public void setWorkflowService(WorkflowService workflowService) {
		this.workflowService = workflowService;
	}

	/**
	 * Package-private lazy accessor; the first call without an injected service fetches it from
	 * Platform and caches it on the instance.
	 */
	WorkflowService getWorkflowService() {
		if (null == workflowService) {
			workflowService = Platform.getService(WorkflowService.class);
		}
		return workflowService;
	}

	/**
	 * Lazily fetches and caches the role manager. isWorkflowTaskAssignee calls it before reading
	 * the field directly.
	 */
	public RoleManager getRoleManager() {
		if (null == roleManager) {
			roleManager = Platform.getService(RoleManager.class);
		}
		return roleManager;
	}

	public void setIdcManager(IDCManager idcManager) {
		this.idcManager = idcManager;
	}

	public void setCertificationTaskManager(
			CertificationTaskManager certificationTaskManager) {
		this.certificationTaskManager = certificationTaskManager;
	}
	
	/**
	 * Required by getCompositeNameWithVersion; without it the composite lookup fails and only a
	 * log entry records it.
	 */
	public void setCertificationUtil(CertificationUtil idcUtil) {
		this.certificationUtil = idcUtil;
	}
	
	/**
	 * Lazily fetched and cached on first use; it is not injectable by a setter.
	 */
	private UserManagerInternal getUserManagerInternal() {
		if (userManagerInternal == null)
			userManagerInternal = Platform
					.getService(UserManagerInternal.class);
		return userManagerInternal;
	}
}
