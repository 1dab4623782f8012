/*
 * Runs as a scheduled job that creates certifications from a stored certification definition.
 * execute reads the definition name and an optional creator from the job parameter map, loads the
 * definition and picks a creation path by certification type: user, role, data owner or
 * application instance. Each path resolves its population of users, roles, organizations,
 * entitlements or application instances, then hands those ids to the certification administration
 * service. Every call also gets the creation context that execute builds for the run. After the
 * service returns, any message left in that context fails the run. A stop request checked between
 * resolving and creating ends the run quietly.
 */
package oracle.iam.certification.scheduledtasks;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

import oracle.iam.catalog.api.CatalogService;
import oracle.iam.catalog.exception.CatalogException;
import oracle.iam.catalog.vo.Catalog;
import oracle.iam.catalog.vo.CatalogSearchCriteria;
import oracle.iam.catalog.vo.CategoryTally;
import oracle.iam.certification.api.CertificationService;
import oracle.iam.certification.impl.CertificationUtil;
import oracle.iam.certification.internal.api.CertificationAdministrationServiceInternal;
import oracle.iam.certification.scheduledtasks.impl.CertificationCreationContextImpl;
import oracle.iam.certification.vo.BasicSelectionCriteria;
import oracle.iam.certification.vo.CatalogSearchFilter;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.CertificationCreationContext;
import oracle.iam.certification.vo.CertificationDefinition;
import oracle.iam.certification.vo.Constants;
import oracle.iam.certification.vo.IDCConfiguration;
import oracle.iam.certification.vo.IDCEndPointAttributeValue;
import oracle.iam.certification.vo.util.jaxb.JAXBProcessor;
import oracle.iam.identity.exception.OrganizationManagerException;
import oracle.iam.identity.exception.RoleSearchException;
import oracle.iam.identity.exception.UserSearchException;
import oracle.iam.identity.orgmgmt.api.OrganizationManagerConstants;
import oracle.iam.identity.orgmgmt.internal.api.OrganizationManagerInternal;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternal;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.oimcommon.api.OrganizationService;
import oracle.iam.oimcommon.utils.ListBatcher;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.logging.SuperLogger;
import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.exception.GenericAppInstanceServiceException;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.scheduler.vo.TaskSupport;

/**
 * Service references are resolved lazily by their getters on first use. A setter called before
 * execute supplies the instance instead, and the getter then keeps it. The creation methods need
 * certCreateContext, so they only work after execute has set it.
 */
public class CertificationCreationTask extends TaskSupport implements CertificationConstants{
	private static final String CLASSNAME = CertificationCreationTask.class.getName();
	
	private CertificationService certificationService;
	private UserManagerInternal userManagerInternal;
	private OrganizationManagerInternal organizationManagerInternal;
	private RoleManagerInternal roleManagerInternal;
	private ApplicationInstanceService applicationInstanceService;
	private CertificationAdministrationServiceInternal certificationAdministrationServiceInternal;
	private CertificationUtil idcUtils;
	private CatalogService catalogService;
	private OrganizationService organizationService;
	/**
	 * Replaced at the start of every execute run. It is shared by the selected creation path and
	 * every administration service call it makes. It is read at the end of that path to decide
	 * whether the run failed.
	 */
	private CertificationCreationContext certCreateContext=null;
	
	private static final Logger logger = SuperLogger.getLogger();
	/**
	 * Page size for user id IN searches in getUsers and for catalog paging in
	 * getAllEntitlementIds.
	 */
	private final int BATCH_SIZE = 900;
	
	/* (non-Javadoc)
	 * @see oracle.iam.scheduler.vo.TaskSupport#getAttributes()
	 */
	@Override
	public HashMap getAttributes() {
		// This task exposes no attribute map, so callers get null.
		return null;
	}
		
	/* (non-Javadoc)
	 * @see oracle.iam.scheduler.vo.TaskSupport#setAttributes()
	 */
	@Override
	public void setAttributes() {}
	/* (non-Javadoc)
	 * @see oracle.iam.scheduler.vo.TaskSupport#execute(java.util.HashMap)
	 */
	public void execute(HashMap hashMap) throws Exception{
		final String METHODNAME = "execute";
		// A missing parameter map fails the run before any service is contacted.
		if (hashMap == null) {
			__.LOGGER.logp(Level.SEVERE, CLASSNAME, "execute", "IAM-8030004");	
			String msg = __.LRB.getLocalizedStringByServerLocale("IAM-8030004", null);
			throw new Exception(msg);
		}

		// The definition name is a required job parameter. A null or empty value fails the run.
		// The creator read next may be null and is passed through as is.
		String definitionName = (String) hashMap.get("Certification Definition Name");
		if (definitionName == null || definitionName.isEmpty()) {
			__.LOGGER.logp(Level.SEVERE, CLASSNAME, "execute", "IAM-8030003");	
			String msg = __.LRB.getLocalizedStringByServerLocale("IAM-8030003", null);
			throw new Exception(msg);
		}
		
		// definition name is present as param 
		String certificationCreator = (String)hashMap.get("certificationCreator"); 

		// Loads the stored definition by name. A name with no definition fails the run, and the
		// error includes that name.
		CertificationDefinition certDefn = getCertificationAdministrationServiceInternal().loadCertificationDefinition(
																													definitionName);
		if (certDefn == null) {
			__.LOGGER.logp(Level.SEVERE, CLASSNAME, "execute", "IAM-8030002", new Object[] { definitionName });
			String msg = __.LRB.getLocalizedStringByServerLocale("IAM-8030002", new String[] { definitionName });
			throw new Exception(msg);
		}
		
		// Each run gets a fresh context, so messages from an earlier run cannot fail this one. The
		// same object is passed to every administration service call below and is then checked for
		// messages.
		certCreateContext=new CertificationCreationContextImpl();
		certCreateContext.setCertificationCreationTask(this);
		
		// A stop requested before any population is resolved logs a warning and returns normally.
		// The job ends without error and nothing is created.
		if(isStop()){
			logger.logp(Level.WARNING, getClass().getName(), "execute", __.LRB.getLocalizedStringByServerLocale("IAM-8030132",new String [] {certDefn.getCertificationName()}));
			return;
		}
         
		// The switch unboxes certType, so a definition with a null type throws
		// NullPointerException here instead of reaching the default branch. Any other unknown
		// value fails with that value in the message.
		Integer certType = certDefn.getCertificationType();
		switch(certType){
			case CertificationConstants.TYPE_USER: // user certification
				createUserCertifications(certDefn, certificationCreator);
				break;
			case CertificationConstants.TYPE_ROLE: // role certification
				createRoleCertifications(certDefn, certificationCreator);
				break;
			case CertificationConstants.TYPE_DATA_OWNER: // data owner certification
				createDataOwnerCertification(certDefn, certificationCreator);
				break;
			case CertificationConstants.TYPE_ENDPOINT_ENTITLEMENT: // application certification
				createApplicationCertification(certDefn, certificationCreator);
				break;
			default:
				__.LOGGER.logp(Level.SEVERE, CLASSNAME, "execute", "IAM-8030001", new Object[] { certType });
				String msg = __.LRB.getLocalizedStringByServerLocale("IAM-8030001", new String[]{certType.toString()} );
				throw new Exception(msg);
		}// end of switch
	}//end of execute
	
	/**
	 * Role definitions must use role-type basic criteria, or the run fails. Role search type
	 * resolves role ids; business-unit search type uses the given organization ids or, when none
	 * are given, every active organization. Any other search type creates nothing but still
	 * reaches the message check. An exception inside the try is rethrown as a new Exception that
	 * keeps only the original message text.
	 */
	private void createRoleCertifications(CertificationDefinition data, String certificationCreator) throws Exception {
		final String METHODNAME = "createRoleCertifications"; 
		BasicSelectionCriteria criteria = data.getBasicSelectionCriteria();
		// The criteria are used without a null check, outside the try. A definition without basic
		// criteria therefore throws NullPointerException without the localized wrapping.
		if(criteria.getCriteriaType() == Constants.SELECTION_CRITERIA_TYPE_ROLE){
			try{
				if(criteria.getSearchType() == Constants.SELECTION_CRITERIA_BY_TYPE_ROLE){
				   // The role ids are resolved before the stop check, so a stop during a long role
				   // search still prevents creation.
				   List<Long> roleIds = this.evaluateRoleSelectionCriteria(criteria);
				   
				   if(isStop()){
						logger.logp(Level.WARNING, getClass().getName(), "createRoleCertifications", __.LRB.getLocalizedStringByServerLocale("IAM-8030138",new String [] {data.getCertificationName()}));
						return;
				   }
                   
				   this.getCertificationAdministrationServiceInternal().createRoleCertificationsBySelectedRoles(data, roleIds, null, certificationCreator,certCreateContext);
				} else if(criteria.getSearchType() == Constants.SELECTION_CRITERIA_BY_TYPE_BUSINESS_UNIT){
				   List<Long> orgIds = new ArrayList<Long>();
				   // A null id list means all active organizations. An empty list is not null, so
				   // it is passed on unchanged.
				   if (criteria.getIds() != null){
					   orgIds = criteria.getIds();	  
				   } else{
					   orgIds = this.getAllOrganizationIds();
				   }
				   
				   if(isStop()){
			   			logger.logp(Level.WARNING, getClass().getName(), "createRoleCertifications", __.LRB.getLocalizedStringByServerLocale("IAM-8030137",new String [] {data.getCertificationName()}));
			   			return ;
				   }
                   
				   this.getCertificationAdministrationServiceInternal().createRoleCertificationsByOrganizations(data, orgIds, null, certificationCreator,certCreateContext);
				} 
			}catch(Exception e){
				String exMsg = e.getMessage();
				String msg = __.LRB.getLocalizedStringByServerLocale("IAM-8030034", new String[]{exMsg} );
				StringBuilder bldr = new StringBuilder(msg);
				throw new Exception(bldr.toString());
			}
			
			// The service records problems with single items in the context instead of throwing.
			// Any recorded message turns a finished run into a failure, and the exception text
			// joins all messages under one header.
			if(!certCreateContext.isMessageListEmpty()){
				String header = __.LRB.getLocalizedStringByServerLocale("IAM-8030035", null);
				throw new Exception(certCreateContext.getMessagesAsString(header));
			}// end of if
			
		}else {
			// Reached when the criteria type is not role, for example user criteria on a role
			// definition.
			__.LOGGER.logp(Level.SEVERE, CLASSNAME, "createRoleCertifications", "IAM-8030005");	
			String msg = __.LRB.getLocalizedStringByServerLocale("IAM-8030005", new String[]{criteria.getCriteriaType().toString()} );
			throw new Exception(msg);
		}//end of if
	}//end of createRoleCertifications
	
	/**
	 * Ids are chosen by precedence: explicit ids first, then the search filter, then all roles.
	 * Null criteria or a non-role search type give an empty list. When ids are present, the
	 * criteria's own list object is returned, not a copy.
	 */
	public List<Long> evaluateRoleSelectionCriteria(BasicSelectionCriteria criteria) {
		List<Role> roles=null;
		List<Long> roleIds = new ArrayList<Long>();
		if (criteria != null 
			&& criteria.getSearchType() == Constants.SELECTION_CRITERIA_BY_TYPE_ROLE) {

			if (criteria.getIds() == null) {
				logDebug(" no ids present, trying to resolve search criteria");
				if (criteria.getSearchFilter() == null) {
					logDebug("no ids and no search filter, getting all roles");
					roleIds = getAllRoleIds();
				} else {
					Set<String> roleAttributes = new HashSet<String>();
					roleAttributes.add(RoleManagerConstants.ROLE_KEY);
					try {
						// Only the role key attribute is requested, because only entity ids are
						// collected.
						roles = getRoleManagerInternal().search(criteria.getSearchFilter().getSearchCriteria(),roleAttributes, null);
						logDebug(" got back roles :" + roles);
						if (roles != null) {
							for (Role u : roles) {
								// Entity ids are parsed as long. A non-numeric id throws
								// NumberFormatException, which is not caught in this method.
								roleIds.add(Long.parseLong(u.getEntityId()));
							}
						} else {
							logDebug("no roles found for criteria:"+ criteria.getSearchFilter().getSearchCriteria());
						}
					} catch (AccessDeniedException ex) {
						logException(ex);
					} catch (RoleSearchException ex) {
						logException(ex);					
					}// end of try catch
				}//end of if
			} else{
				roleIds = criteria.getIds();
			}//end of if
		}//end of if

		return roleIds;
	}//end of evaluateRoleSelectionCriteria
	
	/**
	 * Searches roles by name with the value "*" and fetches only the key. Failures are logged and
	 * give an empty or partial list rather than an exception.
	 */
	private List<Long> getAllRoleIds(){
		List<Long> roleIds = new ArrayList<Long>();
		SearchCriteria searchCriteria = new SearchCriteria(RoleManagerConstants.ROLE_NAME, "*", SearchCriteria.Operator.EQUAL);
		Set<String> roleAttributes = new HashSet<String>();
		roleAttributes.add(RoleManagerConstants.ROLE_KEY);
		try {
			List<Role> roles = getRoleManagerInternal().search(searchCriteria, roleAttributes, null);
			if (roles != null) {
				for (Role r : roles) {
					roleIds.add(Long.parseLong(r.getEntityId()));
				}
			} else {
				logDebug("no roles found for criteria:"+ searchCriteria);
			}
		} catch (AccessDeniedException ex) {
			logException(ex);
		} catch (RoleSearchException ex) {
			logException(ex);					
		}
		
		return roleIds;
	}
	
	/**
	 * User definitions must use user-type basic criteria. User search type resolves User objects
	 * and passes them to the service as is. Business-unit search type passes organization ids,
	 * which are either the given ids or every active organization. Other search types create
	 * nothing but still reach the message check.
	 */
	private void createUserCertifications(CertificationDefinition certDefn, String certificationCreator) throws Exception {
		final String METHODNAME = "createUserCertifications";
		BasicSelectionCriteria criteria = certDefn.getBasicSelectionCriteria();

		if(criteria.getCriteriaType() == Constants.SELECTION_CRITERIA_TYPE_USER){
			try{
				if(criteria.getSearchType() == Constants.SELECTION_CRITERIA_BY_TYPE_USER){				
				   // Can return an empty list, for example when the search fails and the failure
				   // is only logged. An empty population is still passed to the service.
				   List<User> userList = this.getUsersByBasicSelectionCriteria(criteria, certDefn.getConfiguration());
				   
				   if(isStop()){
						logger.logp(Level.WARNING, getClass().getName(), "createUserCertifications", __.LRB.getLocalizedStringByServerLocale("IAM-8030133",new String [] {certDefn.getCertificationName()}));
						return;
				   }
					
				   this.getCertificationAdministrationServiceInternal().createUserCertificationsBySelectedUsers(certDefn, userList, certificationCreator,certCreateContext);
				} else if(criteria.getSearchType() == Constants.SELECTION_CRITERIA_BY_TYPE_BUSINESS_UNIT){
				   List<Long> orgIds = new ArrayList<Long>();
				   if (criteria.getIds() != null){
					   orgIds = criteria.getIds();	  
				   } else{
					   orgIds = this.getAllOrganizationIds();
				   }
			
				   if(isStop()){
						logger.logp(Level.WARNING, getClass().getName(), "createUserCertifications", __.LRB.getLocalizedStringByServerLocale("IAM-8030137",new String [] {certDefn.getCertificationName()}));
						return;
				   }
                   // This path passes no user id filter, only the organization ids.
                   Set<Long> userIdFilterSet = null;
				   this.getCertificationAdministrationServiceInternal().createUserCertificationsByBusinessUnits(certDefn, orgIds, certificationCreator, userIdFilterSet, certCreateContext);
				} 
				
			}catch(Exception e){
				// Logs the cause before rewrapping, because the new exception keeps only the
				// message text.
				logger.warning("User certification creation failed. Caught exception: " + e);
				String exMsg = e.getMessage();
				String msg = __.LRB.getLocalizedStringByServerLocale("IAM-8030006", new String[]{exMsg} );
				StringBuilder bldr = new StringBuilder(msg);
				throw new Exception(bldr.toString());
			}
			
			if(!certCreateContext.isMessageListEmpty()){
				String header = __.LRB.getLocalizedStringByServerLocale("IAM-8030008", null);
				throw new Exception(certCreateContext.getMessagesAsString(header));
			}
			
		}else {
			__.LOGGER.logp(Level.SEVERE, CLASSNAME, "createUserCertifications", "IAM-8030005");	
			String msg = __.LRB.getLocalizedStringByServerLocale("IAM-8030005", new String[]{criteria.getCriteriaType().toString()} );
			throw new Exception(msg);
		}//end of if
	}//end of createUserCertifications
	
	/**
	 * Only organizations whose status equals active are returned. Search failures are logged, and
	 * an empty list results. Callers pass that empty list on as the organization population
	 * instead of failing.
	 */
	public List<Long> getAllOrganizationIds() {
		List<Long> orgIds = new ArrayList<Long>();
		SearchCriteria searchCriteria = new SearchCriteria(OrganizationManagerConstants.AttributeName.ORG_STATUS.getId(), OrganizationManagerConstants.AttributeValue.ORG_STATUS_ACTIVE.getId(), SearchCriteria.Operator.EQUAL);
		Set<String> orgAttributes = new HashSet<String>();
		orgAttributes.add(OrganizationManagerConstants.AttributeName.ID_FIELD.getId());
		try {
			List<Organization> orgs = getOrganizationManagerInternal().search(searchCriteria, orgAttributes, null);
			if (orgs != null) {
				for (Organization o : orgs) {
					orgIds.add(Long.parseLong(o.getEntityId()));
				}
			} else {
				logDebug("no orgs found for criteria:"+ searchCriteria);
			}
		} catch (AccessDeniedException ex) {
			logException(ex);
		} catch (OrganizationManagerException ex) {
			logException(ex);
		}
		return orgIds;
	}//end getAllOrganizationIds
	
	/**
	 * Based on the type of feed retrieves a list of user ids that are to be considered for evaluating
	 * Content based certification campaigns
	 * 
	 * @param contentSelectionCriteria
	 * @param configuration - IDC Configuration usually containing if active or inactive users should be considered
	 * @return the set of user ids
	 */
	private Set<Long> evaluateContentSelectionCriteria(BasicSelectionCriteria contentSelectionCriteria, IDCConfiguration configuration) {
		// A set is used, so a user reached through two organizations, or twice through a
		// hierarchy, is counted once.
		Set<Long> userIds = new HashSet<Long>();
		
		try {
			// Null criteria or a non-user criteria type give an empty set, which the data-owner
			// path still passes to the service.
			if (contentSelectionCriteria == null || contentSelectionCriteria.getCriteriaType() != Constants.SELECTION_CRITERIA_TYPE_USER) {
				return userIds;
			}
			
			// equals is used, so a null search type throws here. That exception is rethrown by
			// the catch below and fails the run.
			if (contentSelectionCriteria.getSearchType().equals(Constants.SELECTION_CRITERIA_BY_TYPE_BUSINESS_UNIT)) {
				
				List<Long> listOfOrgIds = new ArrayList<Long>();
				// A null id list means all active organizations, the same rule the user and role
				// paths use.
				if (contentSelectionCriteria.getIds() != null) {
					listOfOrgIds = contentSelectionCriteria.getIds();
				} else {
					listOfOrgIds  = this.getAllOrganizationIds();
				}
				
				// Turns the organization ids into organization value objects, which the
				// per-organization user expansion needs.
				List<oracle.iam.oimcommon.vo.Organization> listOfOrganizations = this.getOrganizationService().getOrganizations(listOfOrgIds);
				
				for (oracle.iam.oimcommon.vo.Organization organization : listOfOrganizations) {
					// Expands each organization to its users, and to sub-organizations when the
					// configuration is hierarchical, down to the configured depth. A null
					// configuration throws here and fails the run.
					Set<Long> setOfUserIds = this.getIdcUtils().getUserIds(organization, configuration.isHierarchical(), configuration.getHierarchyDepth());
					userIds.addAll(setOfUserIds);
				}
			} else if (contentSelectionCriteria.getSearchType().equals(Constants.SELECTION_CRITERIA_BY_TYPE_USER)) {
				List<Long> listOfUserIds = evaluateUserSelectionCriteria(contentSelectionCriteria, configuration);
				userIds.addAll(listOfUserIds);
			}
		} catch(Exception ex) {
			logException(ex);
			// The exception is rethrown unchecked. The caller invokes this method outside its own
			// try, so the failure reaches execute without the data-owner message wrapping.
			throw new RuntimeException(ex);
		}
		
		return userIds;
	}//end evaluateContentSelectionCriteria
	
	/**
	 * Based on the BasicSelectionCriteria retrieves a list of user ids
	 * 
	 * @param criteria
	 * @return the list of user ids
	 */
	public List<Long> evaluateUserSelectionCriteria(BasicSelectionCriteria criteria, IDCConfiguration config) {
		// Resolves full User objects first and then reduces them to their ids through the utility
		// bean. The result follows the precedence rules of getUsersByBasicSelectionCriteria.
		List<User> users = this.getUsersByBasicSelectionCriteria(criteria, config);
		return this.getIdcUtils().getUserIdsFromUserList(users);
	}// end evaluateUserSelectionCriteria
		
	/**
	 * Based on the BasicSelectionCriteria retrieves a list of user objects
	 * 
	 * @param criteria
	 * @return the list of user objects
	 */
	public List<User> getUsersByBasicSelectionCriteria(BasicSelectionCriteria criteria, IDCConfiguration config) {
		// Users are chosen by precedence: explicit ids, then the search filter, then all users by
		// status. Only the attributes from getMinimalUserQueryAttributes are fetched. The result
		// is never null. When the criteria are missing, have another search type, or the search
		// fails, it is Collections.emptyList, which cannot be modified.
		logger.fine("Start getUsersByBasicSelectionCriteria");
		// The constant is on the left of equals, so a null search type gives an empty list here
		// instead of throwing.
		if (null == criteria || !Constants.SELECTION_CRITERIA_BY_TYPE_USER.equals(criteria.getSearchType())) {
			return Collections.emptyList();
		}
		List<User> userList = null;
		
		Set<String> userAttributes = getMinimalUserQueryAttributes();
		if (criteria.getIds() != null) {
			logger.fine(" Getting userList using list of userIds");
			userList = new ArrayList<User>();
			// A failure here is not caught locally. getUsers rethrows search errors as
			// RuntimeException, unlike the filter and status searches below, which only log them.
			userList = getUsers(criteria.getIds(), userAttributes, null);
		} else if (criteria.getSearchFilter() != null) {
			logger.fine(" Getting userList using search criteria");
			try {
				userList = getUserManagerInternal().search(criteria.getSearchFilter().getSearchCriteria(), userAttributes, null);
			} catch (AccessDeniedException ex) {
				logException(ex);
			} catch (UserSearchException ex) {
				logException(ex);
			}
		} else {
			// Example: when the configuration allows only active users, the search is STATUS
			// equals active. Otherwise it becomes active OR disabled, so disabled users are
			// included as well.
			SearchCriteria criteria2 = new SearchCriteria(UserManagerConstants.AttributeName.STATUS.getId(), UserManagerConstants.AttributeValues.USER_STATUS_ACTIVE.getId(), SearchCriteria.Operator.EQUAL);
			if (this.getIdcUtils().includeActiveUsersOnly(config)) {
				logger.fine(" No userIds list and no search criteria. Getting all active users");	
			} else {
				logger.fine(" No userIds list and no search criteria. Getting all active and inactive users");
				SearchCriteria disabledUserCriteria = new SearchCriteria(UserManagerConstants.AttributeName.STATUS.getId(), UserManagerConstants.AttributeValues.USER_STATUS_DISABLED.getId(), SearchCriteria.Operator.EQUAL);
				criteria2 = new SearchCriteria(criteria2, disabledUserCriteria, SearchCriteria.Operator.OR);
			}
			try {
				userList = getUserManagerInternal().search(criteria2, userAttributes, null);
			} catch (AccessDeniedException ex) {
				logException(ex); 
			} catch (UserSearchException ex) {
				logException(ex);
			}
		}
		
		// A null search result, or a logged search failure, becomes an empty list, so callers can
		// call size or iterate safely.
		if (userList == null) {
			userList = Collections.emptyList();
		}
			
		logger.fine("Stop getUsersByBasicSelectionCriteria. User count: " + userList.size());
		return userList;
	}//end getUsersByBasicSelectionCriteria
		
	/**
	 * @return a set containing name of minimal set of user attributes required for certification purposes
	 */
	public Set<String> getMinimalUserQueryAttributes() {
		// Returns a new set on each call, because getUsers may add UDF names into the set it
		// receives.
		Set<String> userAttributes = new HashSet<String>();
		userAttributes.add(UserManagerConstants.AttributeName.USER_KEY.getId());
		userAttributes.add(UserManagerConstants.AttributeName.MANAGER_KEY.getId());
		userAttributes.add(UserManagerConstants.AttributeName.USER_ORGANIZATION.getId());
		return userAttributes;
	}
	
	/**
	 * Retrieves the list of user object corresponding to the input userIds
	 * @param userIds - list of user ids
	 * @param userAttributesToFetch - list of user attribute names that should be fetched from the user vo
	 * @param udfAttributesToFetch - list of udf attribute names that should be fetched from the user vo
	 * @return The list of user objects
	 */
	public List<User> getUsers(List<Long> userIds, Set<String> userAttributesToFetch, Set<String> udfAttributesToFetch) {
		// Ids are searched in slices of at most BATCH_SIZE, and the results are appended in batch
		// order. A failed search for any slice aborts the whole lookup with a RuntimeException,
		// and users already gathered from earlier slices are dropped.
		List<User> users = new ArrayList<User>();
		List<User> batchOfUsers = new ArrayList<User>();
		
		// A null or empty id list returns an empty, modifiable list without any search.
		if (userIds == null || userIds.isEmpty()) {
			return users;
		}
		
		// The loop relies on getValues returning the current slice and next moving on to the
		// following one.
		ListBatcher batcher = new ListBatcher(userIds, BATCH_SIZE);
		
		while (batcher.hasValues()) {
			
		    List<Long> batchOfUserIds = (List<Long>) batcher.getValues();
		    // ids are searched in batches to keep the IN clause bounded
		    SearchCriteria sc = new SearchCriteria(UserManagerConstants.AttributeName.USER_KEY.getId(), batchOfUserIds, SearchCriteria.Operator.IN);
		    
		    try {	    	
				if (udfAttributesToFetch != null && !udfAttributesToFetch.isEmpty()) {
					// The UDF names are added into the caller's attribute set itself, not a copy.
					// The set passed in therefore grows, and it grows again for every batch.
					userAttributesToFetch.addAll(udfAttributesToFetch);
				}				
		    	batchOfUsers = getUserManagerInternal().search(sc, userAttributesToFetch, null);
		    	users.addAll(batchOfUsers);
		    } catch (AccessDeniedException ade) {
		        logger.log(Level.FINE, " AccessDeniedException : while trying to find users by Ids: ");
		        throw new RuntimeException(ade);
		    } catch (UserSearchException up) {
		        logger.log(Level.FINE, " UserSearchException : while trying to find users by Ids: ");
		        throw new RuntimeException(up);
		    }
		    
		    batcher.next();
		}	
		return users;	
	}
	
	/**
	 * Returns ids of active users, plus disabled users when the configuration allows more than
	 * active ones. AccessDeniedException is logged and UserSearchException is ignored. Either
	 * failure gives an empty or partial list.
	 */
	private List<Long> getAllUserIds(IDCConfiguration config) {
		List<Long> userIds = new ArrayList<Long>();
		SearchCriteria searchCriteria = new SearchCriteria(UserManagerConstants.AttributeName.STATUS.getId(), UserManagerConstants.AttributeValues.USER_STATUS_ACTIVE.getId(), SearchCriteria.Operator.EQUAL);
		if (!this.getIdcUtils().includeActiveUsersOnly(config)) {
			SearchCriteria disabledUserCriteria = new SearchCriteria(UserManagerConstants.AttributeName.STATUS.getId(), UserManagerConstants.AttributeValues.USER_STATUS_DISABLED.getId(), SearchCriteria.Operator.EQUAL);
			searchCriteria = new SearchCriteria(searchCriteria, disabledUserCriteria, SearchCriteria.Operator.OR);
		}
		Set<String> userAttributes = new HashSet<String>();
		userAttributes.add(UserManagerConstants.AttributeName.USER_KEY.getId());
		
		try {
			List<User> users = getUserManagerInternal().search(searchCriteria,userAttributes, null);
			if (users != null) {
				for (User o : users) {
					userIds.add(Long.parseLong(o.getEntityId()));
				}
			} else {
				logDebug("no users found for criteria:" + searchCriteria);
			}
		} catch (AccessDeniedException ex) {
			logException(ex);
		} catch (UserSearchException ex) {
			// ignore
		}
		return userIds;
	}//end of getAllUserIds
	
	/**
	 * Returns null for null input and for text that cannot be turned into a definition. Parse
	 * failures are only logged.
	 */
	private CertificationDefinition parseDefinitionString(String definitionString) {
		CertificationDefinition definition = null;
		if (definitionString != null) {
			try {
				definition = (CertificationDefinition) JAXBProcessor.getObject(definitionString);
			} catch (JAXBException ex) {
				logException(ex);
			} catch (UnsupportedEncodingException ex) {
				logException(ex);
			}
		}
		return definition;
	}
	
	
	/**
	 * Data-owner definitions require basic criteria. The content criteria are resolved into a user
	 * id set that goes with every service call. The base criteria then choose among four branches.
	 * If search type, ids and catalog filter are all null, every entitlement is used. A catalog
	 * filter uses the catalog search. The user search type uses the explicit ids. Otherwise the
	 * ids are treated as entitlement value ids.
	 */
	private void createDataOwnerCertification(CertificationDefinition certDefn, String certificationCreator) throws Exception {
		final String METHODNAME = "createDataOwnerCertification"; 
		BasicSelectionCriteria baseCriteria = certDefn.getBasicSelectionCriteria();
		if (baseCriteria == null) {
			String exMsg = "null BaseSelectionCriteria";
			String msg = __.LRB.getLocalizedStringByServerLocale("IAM-8030030", new String[]{exMsg} );
			logger.log(Level.SEVERE, msg);
			StringBuilder bldr = new StringBuilder(msg);
			throw new Exception(bldr.toString());	
		}
		BasicSelectionCriteria contentCriteria = certDefn.getContentSelectionCriteria();
		Long certifierType = certDefn.getMainReviewerId();
		Integer searchType = baseCriteria.getSearchType();
		List<Long> baseCriteriaIds = baseCriteria.getIds();
		CatalogSearchFilter catalogSearchFilter = baseCriteria.getCatalogSearchFilter();

		// This runs before the stop check and outside the try. A content resolution failure
		// therefore escapes as the RuntimeException from evaluateContentSelectionCriteria.
		Set<Long> setOfUserIds = this.evaluateContentSelectionCriteria(contentCriteria, certDefn.getConfiguration());

		if(isStop()){
			logger.logp(Level.WARNING, getClass().getName(), "createDataOwnerCertification", __.LRB.getLocalizedStringByServerLocale("IAM-8030133",new String [] {certDefn.getCertificationName()}));
			return;
		}

		try {
			// The all-null case applies only when nothing at all selects entitlements.
			// getAllEntitlementIds throws when the catalog holds no entitlements, and that failure
			// is rewrapped by the catch below.
			if (searchType == null && baseCriteriaIds == null && catalogSearchFilter == null) {
				List<Long> listOfEntitlementIds = getAllEntitlementIds();
				List<IDCEndPointAttributeValue> epAttrValList = new LinkedList<IDCEndPointAttributeValue>();
				for (Long id : listOfEntitlementIds) {
					IDCEndPointAttributeValue v = new IDCEndPointAttributeValue();
					v.setIamAttributeValueId(id);
					epAttrValList.add(v);		
				}
				this.getCertificationAdministrationServiceInternal().createDataOwnerCertifications(certDefn, epAttrValList, certificationCreator, setOfUserIds, this.certCreateContext);
				
			} else if (catalogSearchFilter != null){
					
				SearchCriteria tagCriteria = catalogSearchFilter.convertSearchCriteria(catalogSearchFilter);
			
				// Requests every matching catalog entry in one call, rows 0 to Integer.MAX_VALUE
				// sorted by entity name, instead of paging as getAllEntitlementIds does.
				List<Catalog> catalogs = getCatalogService().findCatalog(tagCriteria,
																		 0, 
																		 Integer.MAX_VALUE, 
																		 "ENTITY_NAME", 
																		 CatalogSearchCriteria.SortCriteria.ASCENDING);
				
				// Only a null result is an error. An empty list goes ahead and passes an empty
				// value list to the service.
				if (catalogs == null) {
					String msg = __.LRB.getLocalizedStringByServerLocale("IAM-8030036", new String[]{tagCriteria.toString()} );
					logger.log(Level.SEVERE, msg);
					StringBuilder bldr = new StringBuilder(msg);
					throw new Exception(bldr.toString());	
				}
				
				logger.fine("found " + catalogs.size() + " entitlements for tag:"+ tagCriteria.toString());
				
				List<Long> listOfEntitlementIds = new ArrayList<Long>();
				for (Catalog catalog : catalogs) {
					// Each catalog entity key must parse as a long, or NumberFormatException is
					// thrown and rewrapped below.
					listOfEntitlementIds.add(Long.parseLong(catalog.getEntityKey()));
				}
				
				List<IDCEndPointAttributeValue> epAttrValList = new LinkedList<IDCEndPointAttributeValue>();
				for (Long id : listOfEntitlementIds) {
					IDCEndPointAttributeValue v = new IDCEndPointAttributeValue();
					v.setIamAttributeValueId(id);
					epAttrValList.add(v);		
				}
				this.getCertificationAdministrationServiceInternal().createDataOwnerCertifications(certDefn, epAttrValList, certificationCreator, setOfUserIds, this.certCreateContext);
				
			} else if (Constants.SELECTION_CRITERIA_BY_TYPE_USER.equals(searchType)) {
				if (baseCriteriaIds == null || baseCriteriaIds.isEmpty()) {
					String msg = __.LRB.getLocalizedStringByServerLocale("IAM-8030037", null);
					logger.log(Level.SEVERE, msg);
					StringBuilder bldr = new StringBuilder(msg);
					throw new Exception(bldr.toString());
				}
				// This overload receives the base ids as its third argument and null for the value
				// list. It is the only branch that passes ids without wrapping them in
				// IDCEndPointAttributeValue.
				this.getCertificationAdministrationServiceInternal().createDataOwnerCertifications(certDefn, null, baseCriteriaIds, certificationCreator, setOfUserIds, this.certCreateContext);
				
			} else {
				if (baseCriteriaIds == null || baseCriteriaIds.isEmpty()) {
					String msg = __.LRB.getLocalizedStringByServerLocale("IAM-8030038", null);
					logger.log(Level.SEVERE, msg);
					StringBuilder bldr = new StringBuilder(msg);
					throw new Exception(bldr.toString());
				}
				List<IDCEndPointAttributeValue> epAttrValList = new ArrayList<IDCEndPointAttributeValue>();
				for (Long id : baseCriteria.getIds()) {
					IDCEndPointAttributeValue v = new IDCEndPointAttributeValue();
					v.setIamAttributeValueId(id);
					epAttrValList.add(v);
				}
				// The main reviewer id is unboxed here, so a null value throws
				// NullPointerException, which is rewrapped below. A positive id selects the
				// single-certification call, and zero or negative selects the plural one.
				if (certifierType > 0) {
					this.getCertificationAdministrationServiceInternal().createDataOwnerCertification(certDefn, epAttrValList, null, certificationCreator, setOfUserIds, this.certCreateContext);
				} else {
					this.getCertificationAdministrationServiceInternal().createDataOwnerCertifications(certDefn, epAttrValList, certificationCreator, setOfUserIds, this.certCreateContext);	
				}
			}
		} catch (Exception e) {
			// This also catches the exceptions thrown on purpose in the branches above, such as a
			// null catalog result or missing ids. Their localized text therefore reaches the
			// caller embedded in this message, with the cause logged.
			String exMsg = e.getMessage();
			String msg = __.LRB.getLocalizedStringByServerLocale("IAM-8030030", new String[]{exMsg} );
			logger.log(Level.SEVERE, msg, e);
			StringBuilder bldr = new StringBuilder(msg);
			throw new Exception(bldr.toString());	
		}
		
		// Service-recorded messages fail the run only after the creation call has returned without
		// an exception.
		if(!this.certCreateContext.isMessageListEmpty()){
			String header = __.LRB.getLocalizedStringByServerLocale("IAM-8030031", null);
			throw new Exception(this.certCreateContext.getMessagesAsString(header));
		}
	}//end of createDataOwnerCertification
	
	/**
	 * Application instance ids come from the definition unless the configuration option equals 0,
	 * in which case every instance is used. The population is chosen in order. Selection criteria
	 * come first and must be user-type. Next are the definition's business unit ids, then its
	 * global user ids. If none of these applies, nothing is created, but the message check still
	 * runs.
	 */
	private void createApplicationCertification(CertificationDefinition certDefn, String certificationCreator) throws Exception {
		final String METHODNAME = "createApplicationCertification";
		logger.warning("Begin App Instance Cert Task Creation .. ");
		BasicSelectionCriteria selectionCriteria = certDefn.getBasicSelectionCriteria();
		
		try{
	        
			List <Long> appInstanceIds = certDefn.getEndPointIds();
						
			// Example: a configuration with option 0 replaces any instance ids stored in the
			// definition with all instance ids. Without a configuration, the stored ids are used,
			// even if they are null.
			if (certDefn.getConfiguration() != null && certDefn.getConfiguration().getCertifyApplicationInstanceOptions() == 0){
				appInstanceIds = this.getAllApplicationInstanceIds();
			}
            
			if(isStop()){
				logger.logp(Level.WARNING, getClass().getName(), "createApplicationCertification", __.LRB.getLocalizedStringByServerLocale("IAM-8030139",new String [] {certDefn.getCertificationName()}));
				return;
			}
						
			// Every exception thrown here, including the criteria-type error, is caught below. It
			// reaches the caller as IAM-8030032 text.
			if(selectionCriteria != null){
				if(selectionCriteria.getCriteriaType() != Constants.SELECTION_CRITERIA_TYPE_USER){
					__.LOGGER.logp(Level.SEVERE, CLASSNAME, "createApplicationCertification", "IAM-8030005");	
					String msg = __.LRB.getLocalizedStringByServerLocale("IAM-8030005", new String[]{selectionCriteria.getCriteriaType().toString()} );
					throw new Exception(msg);
				} else if (selectionCriteria.getSearchType().equals(Constants.SELECTION_CRITERIA_BY_TYPE_BUSINESS_UNIT)) {
					List<Long> orgIds ;
					// As in the other paths, null organization ids mean every active organization.
					if (selectionCriteria.getIds() != null) {
						orgIds = selectionCriteria.getIds();
					} else {
						orgIds  = this.getAllOrganizationIds();
					}
					Set<Long> userIdFilterSet = null;
					this.getCertificationAdministrationServiceInternal().createApplicationCertificationsByBusinessUnits(certDefn, orgIds, appInstanceIds, certificationCreator, userIdFilterSet, certCreateContext);
				} else if (selectionCriteria.getSearchType().equals(Constants.SELECTION_CRITERIA_BY_TYPE_USER)) {
					List<Long> guIds = this.evaluateUserSelectionCriteria(selectionCriteria, certDefn.getConfiguration());
					this.getCertificationAdministrationServiceInternal().createApplicationCertificationsBySelectedUsers(certDefn, guIds, appInstanceIds, certificationCreator, certCreateContext);
				}
			} else if (certDefn.getBusinessUnitIds() != null && certDefn.getBusinessUnitIds().size() > 0) {
				Set<Long> userIdFilterSet = null;
				this.getCertificationAdministrationServiceInternal().createApplicationCertificationsByBusinessUnits(certDefn, certDefn.getBusinessUnitIds(), appInstanceIds, certificationCreator, userIdFilterSet, certCreateContext);
			} else if (certDefn.getGlobalUserIds() != null && certDefn.getGlobalUserIds().size() > 0){
				this.getCertificationAdministrationServiceInternal().createApplicationCertificationsBySelectedUsers(certDefn, certDefn.getGlobalUserIds(), appInstanceIds, certificationCreator, certCreateContext);
			}			
			
		}catch(Exception e){
			// Only the message text is kept in the rethrown exception.
			String exMsg = e.getMessage();
			String msg = __.LRB.getLocalizedStringByServerLocale("IAM-8030032", new String[]{exMsg} );
			StringBuilder bldr = new StringBuilder(msg);
			throw new Exception(bldr.toString());
		}
		
		if(!certCreateContext.isMessageListEmpty()){
			String header = __.LRB.getLocalizedStringByServerLocale("IAM-8030033", null);
			throw new Exception(certCreateContext.getMessagesAsString(header));
		}
	}//end of createApplicationCertification
	
	/**
	 * Returns the keys of all application instances whose key is not -1. Access or service
	 * failures are logged at fine level and give an empty or partial list.
	 */
	public List<Long> getAllApplicationInstanceIds() {
		List<Long> appInstanceIds  = new ArrayList<Long>();
		try{			
			SearchCriteria sc = new SearchCriteria("appInstanceKey", "-1", SearchCriteria.Operator.NOT_EQUAL);
			
			List<ApplicationInstance> oimAppInstances = getApplicationInstanceService().findApplicationInstance(sc, null);	
			if(oimAppInstances != null){
				for(ApplicationInstance appInstance : oimAppInstances){
					appInstanceIds.add(Long.valueOf(appInstance.getApplicationInstanceKey()));
				}
			}
			
		}catch(AccessDeniedException adx){
			 logger.fine(" AccessDeniedException : while trying to find app instances: ");
		}catch(GenericAppInstanceServiceException ge){
			 logger.fine(" GenericAppInstanceServiceException : while trying to find app instances: ");
		}
		return appInstanceIds;
	}
	
	

	/**
	 * Counts entitlements first, then pages through the catalog with BATCH_SIZE as the window. A
	 * zero count throws an ordinary Exception, which this method does not catch. A
	 * CatalogException is logged and gives an empty or partial list.
	 */
	public List<Long> getAllEntitlementIds() throws Exception {
		final String METHODNAME = "getAllEntitlementIds";
		OIMType type = OIMType.Entitlement;
		List<Long> allEntitlementIds = new ArrayList<Long>();
		try{
			SearchCriteria searchCriteria = new SearchCriteria(
					"TYPE",
					"Entitlement", SearchCriteria.Operator.EQUAL);
			CategoryTally categoryTally = getCatalogService()
					.getCategoryWithCountForComplexSearchCriteria(
							searchCriteria);
			
			// The count decides how many pages are requested, not the size of the results. A page
			// that comes back short or null does not end the loop early.
			int entitlementCount = categoryTally.getTotalCount();
			if (entitlementCount == 0) {
				__.LOGGER.logp(Level.SEVERE, CLASSNAME, "getAllEntitlementIds", "IAM-8030039");
			       String msg = __.LRB.getLocalizedStringByServerLocale("IAM-8030039", null);
					throw new Exception(msg);
			}
			
			int lowerBound = 0;
			int higherBound = BATCH_SIZE;
			// Example: a count of 2000 gives three calls, with bounds 0 and 900, then 901 and
			// 1800, then 1801 and 2700. The count goes 2000, 1100, 200, and then -700, which ends
			// the loop.
			while (entitlementCount > 0) {
				List<Catalog> catalogs = getCatalogService().findCatalog(
						searchCriteria, 
						lowerBound, 
						higherBound,
						"ENTITY_NAME",
						CatalogSearchCriteria.SortCriteria.ASCENDING);
				if (catalogs != null) {
					for (Catalog catalog: catalogs) {
						allEntitlementIds.add(Long.parseLong(catalog.getEntityKey()));
					}
				}
				entitlementCount =  entitlementCount - BATCH_SIZE;
				lowerBound = higherBound + 1;
				higherBound = higherBound + BATCH_SIZE;
			}
		}catch(CatalogException ignored){
			logger.fine("Unable to retrieve catalogs:" + ignored);
		}

		return allEntitlementIds;
	}//end of getAllEntitlementIds
	
	public void logDebug(String msg){
		logger.log(Level.FINE, msg);
	}
	
	/**
	 * Logs only the exception's string form at warning level, without the stack trace.
	 */
	public void logException(Exception e){
		logger.log(Level.WARNING,"Exception:" + e);
	}
	
	public void logError(String msg){
		logger.log(Level.SEVERE, msg);
	}
	
	public void logWarning(String msg){
		logger.log(Level.WARNING, msg);
	}
	
	public void setCertificationService(CertificationService certificationService) {
		this.certificationService = certificationService;
	}

	/**
	 * Resolves the platform service on first call and keeps it for later calls.
	 */
	public CertificationService getCertificationService() {
		if(certificationService == null){
			certificationService = Platform.getService(CertificationService.class);
		}
		return certificationService;
	}

	public UserManagerInternal getUserManagerInternal() {
		if(userManagerInternal == null){
			userManagerInternal = Platform.getService(UserManagerInternal.class);
		}
		return userManagerInternal;
	}

	public OrganizationManagerInternal getOrganizationManagerInternal() {
		if(organizationManagerInternal == null){
			organizationManagerInternal = Platform.getService(OrganizationManagerInternal.class);
		}
		return organizationManagerInternal;
	}

	public RoleManagerInternal getRoleManagerInternal() {
		if(roleManagerInternal == null){
			roleManagerInternal = Platform.getService(RoleManagerInternal.class);
		}
		return roleManagerInternal;
	}

	public void setApplicationInstanceService(ApplicationInstanceService applicationInstanceService) {
		this.applicationInstanceService = applicationInstanceService;
	}

	public ApplicationInstanceService getApplicationInstanceService() {
		if(applicationInstanceService == null){
			applicationInstanceService = Platform.getService(ApplicationInstanceService.class);
		}
		return applicationInstanceService;
	}

	public void setCertificationAdministrationServiceInternal(
			CertificationAdministrationServiceInternal certificationAdministrationServiceInternal) {
		this.certificationAdministrationServiceInternal = certificationAdministrationServiceInternal;
	}

	/**
	 * Unlike the other services, this one comes from Platform.getBean. Every creation path calls
	 * it through this getter, so a setter call before execute overrides it.
	 */
	public CertificationAdministrationServiceInternal getCertificationAdministrationServiceInternal() {
		if(certificationAdministrationServiceInternal == null){
			certificationAdministrationServiceInternal = Platform.getBean(CertificationAdministrationServiceInternal.class);
		}
		return certificationAdministrationServiceInternal;
	}
	
	public void setIdcUtils(CertificationUtil util) {
		this.idcUtils = util;
	}

	/**
	 * Resolved by the Spring bean name certificationUtil. It supplies user id extraction,
	 * organization expansion and the active-users-only decision.
	 */
	public CertificationUtil getIdcUtils() {
		if (idcUtils == null) {
			idcUtils = (CertificationUtil)SpringBeanFactory.getBean("certificationUtil");
		}
		return idcUtils;
	}

	public void setCatalogService(CatalogService catalogService) {
		this.catalogService = catalogService;
	}

	public CatalogService getCatalogService() {
		if(catalogService == null){
			catalogService = Platform.getService(CatalogService.class);
		}
		return catalogService;
	}

	public void setOrganizationService(OrganizationService organizationService) {
		this.organizationService = organizationService;
	}

	/**
	 * Resolved by the Spring bean name organizationService. It is used only to turn organization
	 * ids into value objects for content selection.
	 */
	public OrganizationService getOrganizationService() {
		if(organizationService == null){
			organizationService =  (OrganizationService) SpringBeanFactory.getBean("organizationService");
		}
		return organizationService;
	}

	
}//end of CertificationCreationTask
