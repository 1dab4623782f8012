/*
 * Administers admin roles, their capabilities and their user memberships through an EclipseLink
 * session, and answers capability, role and membership queries. Most public operations first ask
 * AuthorizationService whether the logged-in user may act on the admin role, user or organization
 * involved. Their writes then run inside OIMTransactionManager callbacks that register, merge or
 * delete objects in the session's active unit of work, and they mark the transaction rollback-only
 * on failure. Capabilities that carry denied attributes are mirrored as policies through
 * PDPServiceUtil. After a write, the affected subject caches are cleared, objects are re-read from
 * the database and audit events are logged. isAuthorizationRequired returns true here, so every
 * guarded branch runs.
 */
package oracle.iam.platform.authopss.impl;

import java.io.Serializable;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.api.AdminRoleService;
import oracle.iam.platform.authopss.api.AdminRoleServiceInternal;
import oracle.iam.platform.authopss.api.AuthorizationResult;
import oracle.iam.platform.authopss.api.AuthorizationService;
import oracle.iam.platform.authopss.api.EntityPublicationServiceInternal;
import oracle.iam.platform.authopss.api.OrganizationScopeObligation;
import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.authopss.api.PolicyConstants.Actions;
import oracle.iam.platform.authopss.api.PolicyConstants.AdminRoleActions;
import oracle.iam.platform.authopss.api.PolicyConstants.Obligations;
import oracle.iam.platform.authopss.api.ScopeObligation;
import oracle.iam.platform.authopss.api.SearchAuthorizationUtil;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.authopss.resources.LRB;
import oracle.iam.platform.authopss.util.AuditHandler;
import oracle.iam.platform.authopss.util.AuditHandler.Action;
import oracle.iam.platform.authopss.util.AuthOpssUtils;
import oracle.iam.platform.authopss.util.AuthorizationServiceUtil;
import oracle.iam.platform.authopss.util.CustomQueryHelper;
import oracle.iam.platform.authopss.util.ListBatcher;
import oracle.iam.platform.authopss.util.PDPServiceUtil;
import oracle.iam.platform.authopss.util.StackTraceFilter;
import oracle.iam.platform.authopss.util.rules.RuleProcessingResult;
import oracle.iam.platform.authopss.util.rules.RuleProcessorEngine;
import oracle.iam.platform.authopss.vo.AdminRole;
import oracle.iam.platform.authopss.vo.AdminRoleMembership;
import oracle.iam.platform.authopss.vo.AdminRoleMembershipWithoutHierarchy;
import oracle.iam.platform.authopss.vo.AdminRoleMembershipWithoutHierarchy.MEMBERSHIP_TYPE;
import oracle.iam.platform.authopss.vo.AdminRoleRuleScope;
import oracle.iam.platform.authopss.vo.AdminRoleVO;
import oracle.iam.platform.authopss.vo.Capability;
import oracle.iam.platform.authopss.vo.Capability.Type;
import oracle.iam.platform.authopss.vo.EntityPublication;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.kernel.vo.OrchestrationTarget;
import oracle.iam.platform.kernel.vo.PostProcessOnlyOrchestration;
import oracle.iam.platform.pluginframework.PluginException;
import oracle.iam.platform.tx.OIMTransactionCallback;
import oracle.iam.platform.tx.OIMTransactionManager;
import oracle.iam.platform.utils.SuperRuntimeException;
import oracle.iam.platform.utils.entityresolver.IExternalEntity;
import oracle.iam.platform.utils.logging.SuperLogger;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.SQLCall;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * This class implements the AdminRoleService API exposed by Authorization service. This API provides CRUD operations
 * on AdminRole and AdminRoleMembership instances.
 * Refer javadoc of the interface in AdminRoleService class for further details
 *
 */
public class AdminRoleServiceImpl implements AdminRoleService, Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Matches any single character that is not an ASCII letter. validateAdminRole calls find()
	 * with it, so one digit, space or symbol anywhere rejects the name; for example "HelpDesk2"
	 * fails on the '2'.
	 */
	private static Pattern alphaPattern = Pattern.compile("[^a-zA-Z]");
	
	/**
	 * Whole-string rule for attribute names used in getWhereClause: a letter, then letters, digits
	 * or underscores. Because matches() is used, "role_name" passes while "role name", "1col" or
	 * "a;b" are rejected before the name is placed into SQL.
	 */
	private static final Pattern columnNamePattern = Pattern.compile("[A-Za-z][A-Za-z0-9_]*");
	
	/**
	 * Placeholder shown in the IAM-1011065 message of validateAdminRole when the role name is the
	 * empty string.
	 */
	private static final String messageString = "out Admin role";
	
	/**
	 * Shared by every method, including the static log helpers, which check the FINE level before
	 * building any message.
	 */
	public static final Logger logger = SuperLogger.getLogger();

	@Override	
	public List<AdminRole> getAdminRoles() {
		logger.entering(getClass().getName(), "getAdminRoles");
		try {
			return search(null, null);
		} catch (Exception e) {
        	logger.logp(Level.SEVERE, getClass().getName(), "getAdminRoles", "Error while getting admin-roles", e);
        	throw new RuntimeException(e);
		} 
	}

	/**
	 * @see AdminRoleService#getCapabilitiess(PolicyConstants.Resources)
	 * 
	 */
	@Override
	public List<Capability> getCapabilitiess(PolicyConstants.Resources resourceType){
		logger.entering(getClass().getName(), "getCapabilitiess");
		// Fixes the capability type to ADMIN; the resource filter and the visibility rule are
		// those of getCapabilities.
		return getCapabilities(resourceType,Type.ADMIN);
	}
	
	/**
	 * @see AdminRoleService#getCapabilities(PolicyConstants.Resources, Capability.Type)
	 * 
	 */
	@Override
	public List<Capability> getCapabilities(PolicyConstants.Resources resourceType, Type capType){
		logger.entering(getClass().getName(), "getCapabilitiess(PolicyConstants.Resources resourceType,Capability.Type capType)");
		// The filter is built only when resourceType is given: the resource name must equal its
		// internal id and the capability must be visible. The type id is also matched unless
		// capType is ALL. When resourceType is null, capType is ignored and finalCapExpn stays
		// null when handed to readAllObjects.
		Session session = Platform.getToplinkSession();
		ExpressionBuilder builder = new ExpressionBuilder();
		Expression capabilityForResourceAction = null ;
		Expression capVisible=null ;
		Expression capTypeExpn=null;
		Expression finalCapExpn =null;
		
		if(resourceType !=null){
			 capabilityForResourceAction = builder.get("resourceName").equal(resourceType.getInternalId());
			 capVisible = builder.get("visible").equal(true);			
			 finalCapExpn = capabilityForResourceAction.and(capVisible);
			 
			if(capType != Capability.Type.ALL){
					 capTypeExpn = builder.get("type").equal(capType.getId());
					 finalCapExpn = finalCapExpn.and(capTypeExpn);
			}
		}
		
			
		return session.readAllObjects(Capability.class, finalCapExpn);
	}
	
	/**
	 * Returns all capabilities available in authorization store
	 */
	private List<Capability> getAllCapabilitiess(){
		logger.entering(getClass().getName(), "getCapabilitiess");
		// Reads every Capability row without any condition. getCapabilitiess(String) returns this
		// list for the system administrator role.
		Session session = Platform.getToplinkSession();
		ExpressionBuilder builder = new ExpressionBuilder();
		
		return session.readAllObjects(Capability.class);
	}

	/**
	 * @see AdminRoleService#getCapabilitiess(String)
	 */
	@Override
	public List<Capability> getCapabilitiess(String adminRoleName) {

	    List<Capability> capabilities = null;
        // The role must exist, because isCustom is called on the lookup result without a null
        // check. Custom roles get their stored capabilities merged with the policy store's list.
        // Seeded roles get that store's list directly, and any failure there becomes IAM-1011054
        // without its cause.
        AdminRole adminRole = getAdminRole(adminRoleName);
        if (adminRole.isCustom()) {
            updatedateAdminRoleForCapabilities(adminRole);
            capabilities = adminRole.getCapabilities();
        } else {
            // The name comparison ignores case. This seeded role is given every capability in the
            // store instead of a mapped subset.
            if (adminRole.getRoleName().equalsIgnoreCase(PolicyConstants.AdminRole.SYSTEM_ADMINISTRATOR.getAdminRoleName()))
                return getAllCapabilitiess();
            try {
                capabilities = oracle.iam.platform.authopss.util.PDPServiceUtil.getCapabilitiesForApplicationRole(adminRoleName);
            } catch (Exception e) {
                logger.logp(Level.SEVERE, getClass().getName(), "getCapabilitiess",
                        "Error while getting mapped capability", e);
                throw getException(LRB.DEFAULT.getString("IAM-1011054"), "IAM-1011054", null, null);

            }
        }
        // The result of size() is discarded. The call only touches the list so that a lazily
        // loaded collection loads its elements before the list is returned.
        if (capabilities != null)
            capabilities.size();
        return capabilities;

	}
	
	/**
	 * @see AdminRoleService#getCapability(String, String)
	 * 
	 */
	@Override
	public Capability getCapability(String resourceType, String action){
		logger.entering(getClass().getName(), "getCapability");
		// Returns the first capability whose resource name and action name both match, in the
		// order the read returns them, or null when none matches.
		Session session = Platform.getToplinkSession();
		ExpressionBuilder builder = new ExpressionBuilder();
		Expression capabilityForResourceAction = builder.get("resourceName").equal(resourceType);
		Expression capabilityForAction = builder.get("actionName").equal(action);
		Expression exp = capabilityForResourceAction.and(capabilityForAction);

		List<Capability> capabilities = session.readAllObjects(Capability.class, exp);
		if (capabilities != null && !capabilities.isEmpty()){
			return capabilities.get(0);
		}

		return null;
	}
	
	@Override
	public Capability getCapabilityForID(String capabilityId){
		logger.entering(getClass().getName(), "getCapabilityForID");
		// The id condition is and-ed with itself, so the filter is capabilityId equal to the
		// argument. The first match or null is returned.
		Session session = Platform.getToplinkSession();
		ExpressionBuilder builder = new ExpressionBuilder();
		Expression capabilityForResourceAction = builder.get("capabilityId").equal(capabilityId);
		Expression exp = capabilityForResourceAction.and(capabilityForResourceAction);

		List<Capability> capabilities = session.readAllObjects(Capability.class, exp);
		if (capabilities != null && !capabilities.isEmpty()){
			return capabilities.get(0);
		}

		return null;

	}

	/**
	 * @see AdminRoleService#getCapabilitiess(PolicyConstants.Resources, PolicyConstants.Actions)
	 * 
	 */
	@Override
	public List<Capability> getCapabilitiess(
			PolicyConstants.Resources resourceType,
			PolicyConstants.Actions action) {
		logger.entering(getClass().getName(), "getCapabilitiess");
		// Both arguments must be non-null, because getInternalId and getId are called on them
		// directly. Every capability matching the resource and the action is returned.
		Session session = Platform.getToplinkSession();
		ExpressionBuilder builder = new ExpressionBuilder();

		Expression capabilityForResourceAction = builder.get("resourceName").equal(resourceType.getInternalId());
		Expression capabilityForAction = builder.get("actionName").equal(action.getId());
		Expression exp = capabilityForResourceAction.and(capabilityForAction);

		return session.readAllObjects(Capability.class, exp);
	}

    /**
     * @see AdminRoleService#getCapabilities(PolicyConstants.Resources, java.util.List)
     * 
     */
    @Override
    public List<Capability> getCapabilities(PolicyConstants.Resources resourceType, List<String> actions){
        logger.entering(getClass().getName(), "getCapabilities");
        // The list starts empty so that a failure still returns a list. Any exception while
        // building or running the query, including a null resourceType, is logged as a warning and
        // the empty list is returned.
        Session session = Platform.getToplinkSession();
        ExpressionBuilder builder = new ExpressionBuilder();
        List<Capability> capabilities = new ArrayList();

        try {
            Expression capabilityForResourceAction =
                builder.get("resourceName").equal(resourceType.getInternalId());
            // The actions list becomes an SQL IN condition on the action name. Capabilities of the
            // resource for any of the listed actions are returned.
            Expression capabilityForAction = builder.get("actionName").in(actions);
            Expression exp = capabilityForResourceAction.and(capabilityForAction);

            capabilities = session.readAllObjects(Capability.class, exp);
        } catch (Exception e) {
            logger.logp(Level.WARNING, getClass().getName(), "getCapabilities",
                  "Unable to fetch capability for actions :" + actions + " and resource-type :" + resourceType, e);
        }
        return capabilities;
    }


    /**
	 * @see AdminRoleService#getScopedAdminRoles()
	 */
	@Override
	public List<AdminRole> getScopedAdminRoles() {
		logger.entering(getClass().getName(), "getScopedAdminRoles");
		// The criteria leaf becomes "(UPPER(ar.SCOPED) = UPPER('1'))" in getWhereClause, so only
		// roles flagged as scoped are returned.
		SearchCriteria scopeCri = new SearchCriteria("SCOPED", "1",
				 SearchCriteria.Operator.EQUAL);	
		try {
			return search(scopeCri, null);
		} catch (Exception e) {
        	logger.logp(Level.SEVERE, getClass().getName(), "getScopedAdminRoles", "Error while getting admin-roles", e);
        	throw new RuntimeException(e);
		} 
	}

	/**
	 * @see AdminRoleService#getGlobalAdminRoles()
	 */
	@Override
	public List<AdminRole> getGlobalAdminRoles() {
		logger.entering(getClass().getName(), "getGlobalAdminRoles");
		// Same search with the flag value '0'; the column name's case does not matter to the
		// database here, since it is unquoted in the SQL.
		SearchCriteria scopeCri = new SearchCriteria("scoped", "0",
				 SearchCriteria.Operator.EQUAL);	
			try {
				return search(scopeCri, null);
			} catch (Exception e) {
	        	logger.logp(Level.SEVERE, getClass().getName(), "getGlobalAdminRoles", "Error while getting global admin-roles", e);
	        	throw new RuntimeException(e);   	
			}
	}

	/* (non-Javadoc)
	 * @see oracle.iam.platform.authopss.api.AdminRoleService#getAdminRole(java.lang.String)
	 */
	@Override
	public AdminRole getAdminRole(String roleName) {
		logger.entering(getClass().getName(), "getAdminRole (roleName:"+roleName+")");
		// The comparison goes through UPPER on both sides, so the name match ignores case. A null
		// or blank name adds no condition, so the first role of the unfiltered search comes back
		// instead of null.
		List<AdminRole> adminRoles = null;
		SearchCriteria scopeCri = new SearchCriteria("role_name", roleName,
				 SearchCriteria.Operator.EQUAL);	
		try {
			adminRoles = search(scopeCri, null);
		} catch (Exception e) {
        	logger.logp(Level.SEVERE, getClass().getName(), "getAdminRole (roleName:"+roleName+")", "Error while getting admin-roles", e);
        	throw new RuntimeException(e);
		}
		if(adminRoles!=null && adminRoles.size()>0)
			return adminRoles.get(0);	
		return null;
	}
	
	/**
	 * @see AdminRoleService#search(SearchCriteria, Map)
	 */	
	@Override
	public List<AdminRole> search(SearchCriteria sc, Map<String, Object> controlParams)
			throws Exception {
		
		/*
		 * Getting Logged User Key from Identity context 
		 */
		OrganizationScopeObligation orgScopeObligation = null;
		// The subject of every authorization check below; it is the key of the user bound to the
		// current context.
		String loggedUserKey = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
		
		
		boolean blnSecurityFilterAvailable = false;
		
		SearchAuthorizationUtil searchAuUtil=null;
		List<String> filterValues = new ArrayList<String>();
		
		String securityFilterFromClause = null;

		// do authorization check
		if (isAuthorizationRequired()) {
			// VIEW_SEARCH is checked on the ADMIN_ROLES resource as a whole, with no role id. A
			// denial is logged and thrown as AccessDeniedException before any SQL is built.
			AuthorizationService m_authOpssService = Platform.getService(AuthorizationService.class);
			 
			
			AuthorizationResult authzResult = m_authOpssService.hasAccess(loggedUserKey,
					PolicyConstants.Resources.ADMIN_ROLES,PolicyConstants.AdminRoleActions.VIEW_SEARCH);
			
			if (!authzResult.isAllowed()) {
				logger.logp(Level.WARNING, getClass().getName(), "search ",
						LRB.DEFAULT.getString("IAM-1011044",AuthOpssUtils.getCurrentUser(),PolicyConstants.AdminRoleActions.VIEW_SEARCH.getId(),PolicyConstants.Resources.ADMIN_ROLES.getId()));
				throw new AccessDeniedException("IAM-1011044",LRB.DEFAULT.getString("IAM-1011044",AuthOpssUtils.getCurrentUser(),PolicyConstants.AdminRoleActions.VIEW_SEARCH.getId(),PolicyConstants.Resources.ADMIN_ROLES.getId()),new Serializable[] {AuthOpssUtils.getCurrentUser(),PolicyConstants.AdminRoleActions.VIEW_SEARCH.getId(), PolicyConstants.Resources.ADMIN_ROLES.getId()}, null);
			}
			
			// An organization-scope obligation narrows the result instead of denying it.
			// SearchAuthorizationUtil supplies a FROM subquery and its bind values, and the flag
			// makes the query join that subquery as entity_pub on ROLE_ID equal to entity_id.
			if (authzResult.hasObligations()) {
				orgScopeObligation = (OrganizationScopeObligation) authzResult
						.getObligation(Obligations.ORGANIZATION_SCOPE
								.getId());
				if (orgScopeObligation != null) {
					searchAuUtil = new SearchAuthorizationUtil (orgScopeObligation ,PolicyConstants.Resources.ADMIN_ROLES , true);		
					securityFilterFromClause = searchAuUtil.getSecurityFilter();
					filterValues = searchAuUtil.getFilterValues();		
					blnSecurityFilterAvailable = true;
				}
			}
		}
		
		// Oracle pagination shape: the filtered rows are ordered inside the innermost query,
		// numbered with ROWNUM as r_num in the middle query, and cut by r_num in the outer query.
		// Ordering before numbering keeps page boundaries stable for a given sort column.
		StringBuffer sbSelectQuery = new StringBuffer();		
		sbSelectQuery.append("SELECT * FROM (SELECT tmp.*,ROWNUM r_num FROM ("
				+ "SELECT ar.* FROM ADMIN_ROLE ar");
		
		if (blnSecurityFilterAvailable){
			sbSelectQuery.append(" , ("+securityFilterFromClause + ") entity_pub ");
		}
		
		// The constant true condition lets every later condition start with AND, whether or not a
		// search clause or security filter exists.
		sbSelectQuery.append(" WHERE 1=1 ");
		
		//Prepare searchCriteria
		String searchWhereCl = buildSearchWhereClause (sc, filterValues);
		// buildSearchWhereClause may append values to filterValues after the security filter's own
		// values. Together they become the param0, param1 and later arguments registered below.
		if ((searchWhereCl !=null) && (!searchWhereCl.isEmpty())){
			sbSelectQuery.append(" AND ");
			sbSelectQuery.append(" ( ");
			sbSelectQuery.append(searchWhereCl );
			sbSelectQuery.append(" ) ");
		}		
		
		
		if (blnSecurityFilterAvailable){			
		    // Keeps only roles that appear in the security filter's entity list, which holds the
		    // roles published to organizations the caller may see.
		    String securityFilterWhereClause = " AND ar.ROLE_ID =  entity_pub.entity_id " ;
			sbSelectQuery.append(securityFilterWhereClause);
		}
				
		List paginationParams = AuthOpssUtils.getPaginationParams(controlParams);
		
		// $db_sortcol_name_with_order is a text token, not a bind argument; the loop below
		// replaces it from the control parameters.
		sbSelectQuery.append(" ORDER BY $db_sortcol_name_with_order) tmp )");
		
		
		
		if ((paginationParams != null) && (!paginationParams.isEmpty())){
			// Both bounds are inclusive. For example, a start of 11 and an end of 20 return the
			// second page of ten rows.
			sbSelectQuery.append("where r_num>=#start_row_num");
			sbSelectQuery.append(" and r_num<=#end_row_num");
		}
		
		Map<String, String> paramsToBeReplacedMap = AuthOpssUtils.getSqlParamsToBeReplaced(controlParams);
		
		String sql = sbSelectQuery.toString();
		// Each map entry replaces the dollar-prefixed token named by its key. The pattern is the
		// escaped dollar sign followed by the key, and the value is used as the replacement text.
		for (Map.Entry<String, String> mapEntry : paramsToBeReplacedMap.entrySet()) {
			sql = sql.replaceAll("\\$"+mapEntry.getKey(), mapEntry.getValue());
		}
				
		Session session = Platform.getToplinkSession();
		// The #name tokens in the SQL are bound to query arguments of the same name, which are
		// added to readQuery below in a fixed order.
		SQLCall sqlCall = new SQLCall(sql);
		
		ReadAllQuery readQuery = new ReadAllQuery(AdminRole.class, sqlCall);
		
		if (filterValues != null) {
			// Argument names follow list positions, param0 to paramN-1, so they line up with the
			// values in filterValues.
			for (int i = 0; i < filterValues.size(); i++) {
				readQuery.addArgument("param" + i);
			}
		}
		
		// The values list must follow the order of addArgument calls: filter values first, then
		// the start row, then the end row.
		List<String> args = new ArrayList<String>();
		args.addAll(filterValues);
		args.addAll(paginationParams);
		
		
		if ((paginationParams != null) && (!paginationParams.isEmpty())){
			readQuery.addArgument("start_row_num");
			// The end-row argument is registered only when two pagination values are present; with
			// one value only the start row is bound.
			if (paginationParams.size() == 2)
				readQuery.addArgument("end_row_num");
		}
		
		if(logger.isLoggable(Level.FINE)){
			logger.fine("AdminRoleServiceImpl.search :: Query object =" + readQuery + ", query-args name=" + readQuery.getArguments());
			logger.fine("AdminRoleServiceImpl.search :: Query =" + readQuery.getSQLString() + " , args =" + args);
		}
		
		// executeQuery pairs args with the registered argument names by position and maps each row
		// to an AdminRole.
		return (List<AdminRole>)session.executeQuery(readQuery,args);

	}	
	
	/**
	 * Helper method for {@link AdminRoleServiceImpl#search(SearchCriteria, Map)}
	 */
	public String buildSearchWhereClause(
			SearchCriteria crit, List<String> pstmtArgs) {
		// Walks the criteria tree recursively. AND and OR nodes need criteria on both sides, and
		// leaf nodes need an attribute name first and a value second. Each branch collects its
		// values into its own list, which is appended to pstmtArgs left branch first. A null
		// criteria yields the empty clause, which search treats as no condition.
		List<String> pstmtArgs1 = new ArrayList<String>();
		List<String> pstmtArgs2 = new ArrayList<String>();

		if (crit == null) {
			return ""; // return an empty where clause
		}

		
		// When criteria is a single predicate, just return the corresponding
		// SQL string
		Object firstArg = crit.getFirstArgument();
		Object secondArg = crit.getSecondArgument();
		SearchCriteria.Operator op = crit.getOperator();

		// The binary conjunction are the only operators allowed when
		// the arguments are of type SearchCriteria
		if ((op == SearchCriteria.Operator.AND || op == SearchCriteria.Operator.OR)
				&& (!(firstArg instanceof SearchCriteria && secondArg instanceof SearchCriteria))) {
			throw getException(LRB.DEFAULT.getString("IAM-1011053"),"IAM-1011053",null,null);
		}
		// An SearchCriteria as the first argument is not allowed, with
		// except with the three binary operators
		else if (op == SearchCriteria.Operator.EQUAL
				|| op == SearchCriteria.Operator.NOT_EQUAL
				|| op == SearchCriteria.Operator.BEGINS_WITH
				|| op == SearchCriteria.Operator.ENDS_WITH
				|| op == SearchCriteria.Operator.CONTAINS) {
			if (firstArg instanceof SearchCriteria) {
				throw getException(LRB.DEFAULT.getString("IAM-1011053"),"IAM-1011053",null,null);
			}
		}

		String first = null;
		String second = null;

		// The left subtree is resolved first, so its values precede the right subtree's in
		// pstmtArgs.
		if (firstArg instanceof SearchCriteria) { // Check for
			// first
			// argument
			first = buildSearchWhereClause((SearchCriteria) firstArg,pstmtArgs1);
			if (pstmtArgs1.size() > 0)
				pstmtArgs.addAll(pstmtArgs1);
		}

		if (secondArg instanceof SearchCriteria) { // Now
																	// check for
																	// second
																	// argument
			second = buildSearchWhereClause((SearchCriteria) secondArg,
					pstmtArgs2);
			if (pstmtArgs2.size() > 0)
				pstmtArgs.addAll(pstmtArgs2);
			// An empty side is dropped rather than joined. For example, first "(A)" with second ""
			// gives "(A)", and "(A)" with "(B)" gives "(A) AND (B)". No parentheses are added
			// around each side here; search wraps only the whole clause.
			if (crit.getOperator() == SearchCriteria.Operator.AND) {
				return (((first != null) && ("".equals(second))) ? first
						: (("".equals(first) && (second != null)) ? second : (first + " AND "
								+ second)));
			} else if (crit.getOperator() == SearchCriteria.Operator.OR) {
				return (((first != null) && ("".equals(second))) ? first
						: (("".equals(first) && (second != null)) ? second : (first + " OR "
								+ second)));
			}
		} else if (firstArg instanceof String) { // attribute based search
			if (secondArg instanceof SearchCriteria) {
				throw getException(LRB.DEFAULT.getString("IAM-1011053"),"IAM-1011053",null,null);
			}
			return getWhereClause(first, (String) firstArg, secondArg,op, crit.getOperator(), pstmtArgs);
		} else {
			return (first);
		}
		// Reached when the first argument is criteria but the second is not, under an operator not
		// rejected above. Only the first branch's clause is returned.
		return (first);
	}
	
	
	
	
	/**
	 * Checks if the specified object is null or its string
	 * representation is the empty string.
	 */
	private static boolean isNullOrEmpty(Object val) {
		// Null and whitespace-only strings count as empty. Any non-String value, such as a Long,
		// is never empty.
		if (val == null)
			return true;
		if (val instanceof String) {
			if ("".equals(((String) val).trim()))
				return true;
		}
		return false;
	}
	
	
	private static String getQuestionMark(List<String> pstmtArgs) {
		// Builds the token for the most recently added value. For example, after a third value is
		// added the list size is 3 and the result is "#param2".
		return "#param"+ (pstmtArgs.size() - 1 );
	}
	
	/**
	 * Returns a SQL WHERE clause string based on a specified attribute, value,
	 * and operator. The <code>whereClause</code> parameter is optional and is used
	 * when concatenating many conditions
	 */
	private String getWhereClause(String whereClause, String key, Object val,
			SearchCriteria.Operator op, SearchCriteria.Operator conjunctionOp,
			List<String> pstmtArgs) throws RuntimeException {
		// An empty value yields the empty clause, so a criteria leaf with a blank value drops out
		// of the search instead of matching blanks.
		String newClause = "";

		if (isNullOrEmpty(val)) {
			return newClause;
		}
		
		// The attribute name is checked against columnNamePattern before it is concatenated into
		// SQL; a failure throws IAM-1011053.
		if (key == null || !columnNamePattern.matcher(key).matches()) {
			throw getException(LRB.DEFAULT.getString("IAM-1011053"),"IAM-1011053",null,null);
		}
		
		//Replacing key with the table-alias name
		key = "ar." + key;

		// Operators that imply wildcards wrap the value with '%'. For example, CONTAINS "adm"
		// becomes "%adm%", BEGINS_WITH gives "adm%" and ENDS_WITH gives "%adm".
		if (op == SearchCriteria.Operator.CONTAINS
				|| op == SearchCriteria.Operator.DOES_NOT_CONTAIN) {
			val = "%" + val + "%";
		} else if (op == SearchCriteria.Operator.BEGINS_WITH
				|| op == SearchCriteria.Operator.DOES_NOT_BEGIN_WITH) {
			val = val + "%";
		} else if (op == SearchCriteria.Operator.ENDS_WITH
				|| op == SearchCriteria.Operator.DOES_NOT_END_WITH) {
			val = "%" + val;
		}
		// '*' is accepted as a wildcard and turned into '%'. The value is also upper-cased, so
		// EQUAL "adm*" becomes "ADM%" and then takes the LIKE branch below.
		if (val instanceof String)
			val = ((String) val).replace('*', '%').toUpperCase();
		
		switch (op) {
		
			case EQUAL:
			case BEGINS_WITH:
			case ENDS_WITH:
			case CONTAINS:
				// Only EQUAL keeps a Long as a Long and inlines it as a number, as in "(ar.ROLE_ID
				// = 5)". The wildcard operators have already turned it into a String, and any
				// other value type leaves newClause empty, so the condition is dropped.
				if (val instanceof Long) {
					newClause = "(" + key + " = " + val + ")";
				} else if (val instanceof String) {
					// quotes are doubled so the value cannot end the SQL string literal
					String literal = ((String) val).replace("'", "''");
					//if the value consists of "%", like operator to be used in select query..
					if (((String)val).indexOf('%') >= 0){
						// Both sides go through UPPER, so the match ignores case even though the
						// value is already upper-cased.
						newClause = "(UPPER(" + key + ") LIKE UPPER('" 
							+ literal + "'))";				
					}
					else{
						// The value is also appended to pstmtArgs; in search, that list's entries
						// become the param0 and later query arguments and the first bind values.
						pstmtArgs.add(val.toString());
						newClause = "(UPPER(" + key + ") = UPPER('" + literal+"'))";
					}	
				}

				break;
			// These operators need a String value, because of the cast below; a Long value throws
			// ClassCastException. NVL turns a null column into a single space so that rows with a
			// null attribute pass the negative test rather than dropping out through SQL null
			// comparison.
			case NOT_EQUAL:
			case DOES_NOT_CONTAIN:
			case DOES_NOT_BEGIN_WITH:
			case DOES_NOT_END_WITH:
			/*
			 * similar to an if-else on LHS NOT(EQUAL..CONTAINS..BEGINS_WITH..ENDS_WITH)
			 */
				// quotes are doubled so the value cannot end the SQL string literal
				String notLiteral = ((String) val).replace("'", "''");
				//if the value consists of "%", like operator to be used in select query..
				if (((String)val).indexOf('%') >= 0){
						newClause = "(NVL(UPPER(" + key + "), ' ') NOT LIKE UPPER('" +notLiteral+"'))";				
				}
				else{
					pstmtArgs.add(val.toString());
					newClause = "(NVL (UPPER(" + key + "), ' ') != UPPER('" + notLiteral+"'))";
				}
				break;  
			// Any other operator, for example GREATER_THAN, is reported as unsupported with
			// IAM-1011052 and the operator as error data.
			default: 
				String errMsg = LRB.DEFAULT.getString("IAM-1011052", op);
				throw getException(errMsg,"IAM-1011052", new Serializable[]{op}, null);
		}
		
		// buildSearchWhereClause always passes a null clause, so the new condition alone is
		// returned there. Joining with AND or OR applies only to callers that pass an existing
		// clause.
		if ((whereClause == null) || ((whereClause.trim()).equals(""))) {
			whereClause = newClause;
		} else {
			if (conjunctionOp == SearchCriteria.Operator.AND) {
				whereClause += " AND " + newClause;
			} else if (conjunctionOp == SearchCriteria.Operator.OR) {
				whereClause += " OR " + newClause;
			}
		}
		return (whereClause);
	}

	
	
	/**
	 * @see AdminRoleService#getAdminRoleForID(String)
	 */
	@Override
	public AdminRole getAdminRoleForID(String roleId) {
		// A null or empty id adds no condition, so the first role of the unfiltered search is
		// returned. Otherwise the id is compared as an upper-cased string against ar.role_id.
		logger.entering(getClass().getName(), "getAdminRoleForID (roleId:"+roleId+")");
		List<AdminRole> adminRoles = null;
		SearchCriteria scopeCri = null;
		if(roleId != null && !roleId.isEmpty()) {
			scopeCri = new SearchCriteria("role_id", roleId,
					 SearchCriteria.Operator.EQUAL);
		}
		try {
			adminRoles = search(scopeCri, null);
		} catch (Exception e) {
        	logger.logp(Level.SEVERE, getClass().getName(), "getAdminRoleForID (roleId:"+roleId+")", "Error while getting admin-roles", e);
        	throw new RuntimeException(e);
		}
		if(adminRoles!=null && adminRoles.size()>0)
			return adminRoles.get(0);	
		return null;
	}
	
	/**
	 * Initiate post-commit async processing of the rule related to specified admin-role
	 * @param role AdminRole for which membership rules are to be processed.
	 */
	private void triggerAsyncProcessingOfRule(AdminRole role) {
		// The orchestration carries the role as its only parameter, keyed by the ADMIN_ROLES
		// resource id. Its post-process handlers for the AdminRole entity do the membership-rule
		// work.
		OrchestrationTarget target = new EntityOrchestration("AdminRole");
		Orchestration orchestration = new PostProcessOnlyOrchestration("SET_MEMBERSHIP_RULE",false,target);
		orchestration.addParameter(PolicyConstants.Resources.ADMIN_ROLES.getId(), role);
		OrchestrationEngine oe = Platform.getService(OrchestrationEngine.class);
		oe.orchestrate(orchestration);
	}
	
	/**
	 * @see AdminRoleService#evaluateMemRule(AdminRole)
	 */
	@Override
	public void evaluateMemRule(AdminRole role) {
		// The rule engine reports which memberships the role's rule no longer covers and which it
		// newly covers. Removals run before additions, and each bulk call returns at once for an
		// empty list.
		RuleProcessingResult res = RuleProcessorEngine.evaluateAdminRoleMemberships(role);
		revokeAdminRoleMembershipsInBulk(res.getMembershipsToRemove());
		addAdminRoleMembershipsInBulk(res.getMembershipsToAdd());
	}
	
	/**
	 * @see AdminRoleService#removeAdminRole(AdminRole)
	 */	
	@Override
	public boolean removeAdminRole(final AdminRole adminRole) {
		// DELETE_ADMIN_ROLE is checked on the role's id before the seeded-role test, so a denied
		// caller gets AccessDeniedException even for a seeded role.
		logger.entering(getClass().getName(), "removeAdminRole (adminRole:"+adminRole+")");
		if (isAuthorizationRequired()) {
			String loggedUserKey = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
			AuthorizationService m_authOpssService = Platform.getService(AuthorizationService.class);
			AuthorizationResult authzResult = m_authOpssService.hasAccess(loggedUserKey,
					PolicyConstants.Resources.ADMIN_ROLES,adminRole.getRoleId()+"",PolicyConstants.AdminRoleActions.DELETE_ADMIN_ROLE);
			
			if (!authzResult.isAllowed()) {
				logger.logp(Level.WARNING, getClass().getName(), "removeAdminRole (adminRole:"+adminRole+")",
						LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),PolicyConstants.AdminRoleActions.DELETE_ADMIN_ROLE.getId(),PolicyConstants.Resources.ADMIN_ROLES.getId(),adminRole.getRoleName()));
				throw new AccessDeniedException("IAM-1011026",LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),PolicyConstants.AdminRoleActions.DELETE_ADMIN_ROLE.getId(),PolicyConstants.Resources.ADMIN_ROLES.getId(),adminRole.getRoleName()),new Serializable[] {AuthOpssUtils.getCurrentUser(),PolicyConstants.AdminRoleActions.DELETE_ADMIN_ROLE.getId(), PolicyConstants.Resources.ADMIN_ROLES.getId(),adminRole.getRoleName()}, null);
			}
		}
        // Seeded (non-custom) roles are never deleted: false is returned before any transaction
        // starts.
        if (!adminRole.isCustom())
            return false;
		OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
		// One callback deletes, in order, the role's memberships, its publications, its rule
		// scopes and the role rows, then the role's policy in the policy store. Every step shares
		// the unit of work returned by getUnitOfWork.
		Boolean isDeleteSuccessful = txManager.executeTransaction(new OIMTransactionCallback<Boolean>() {
			@Override
			public Boolean process(TransactionStatus txStatus) throws Throwable {
				try {
					Session session = Platform.getToplinkSession();
					UnitOfWork work = getUnitOfWork(session);
					ExpressionBuilder builder = new ExpressionBuilder();
					Expression whereExpression = builder.get("adminRole").get("roleId").equal(adminRole.getRoleId());
					// Memberships are read through the non-hierarchical view by role id. Each one
					// is audited and its user's subject cache cleared, so later checks stop
					// granting the role.
					List<AdminRoleMembership> dbObjects = (List<AdminRoleMembership>) work.readAllObjects(AdminRoleMembershipWithoutHierarchy.class, whereExpression);
					if (dbObjects != null && !dbObjects.isEmpty()) {
						work.deleteAllObjects(dbObjects);
						for (AdminRoleMembership arm : dbObjects) {
							AuditHandler.audit(txStatus, arm, Action.DELETE);
							AuthorizationServiceUtil.clearSubjectCacheForUser(arm);
						}
						AuthOpssUtils.logAdminRoleMembershipAuditEvents(dbObjects, Action.REMOVE.toString());
					}
					
					work = getUnitOfWork(session);
					builder = new ExpressionBuilder();
					// Publications are matched by the ADMIN_ROLES entity type and the numeric form
					// of the role id.
					whereExpression = builder.get("entityType").equal(
							PolicyConstants.Resources.ADMIN_ROLES.getId()).and(
							builder.get("entityIdAsLong").equal(adminRole.getRoleId()));
					List<EntityPublication> dbEntityPublicationObjects = (List<EntityPublication>) work.readAllObjects(EntityPublication.class, whereExpression);
					if(dbEntityPublicationObjects!=null && !dbEntityPublicationObjects.isEmpty()){
						work.deleteAllObjects(dbEntityPublicationObjects);
					}
					
					work = getUnitOfWork(session);
					builder = new ExpressionBuilder();
					whereExpression = builder.get("roleId").equal(adminRole.getRoleId());
					List<AdminRole> dbAdminRoleObjects = (List<AdminRole>) work.readAllObjects(AdminRole.class, whereExpression);
					if(dbAdminRoleObjects!=null && !dbAdminRoleObjects.isEmpty()){
						for(AdminRole admin: dbAdminRoleObjects){
							// Rule scopes owned by each role row are deleted before the role rows
							// themselves.
							List<AdminRoleRuleScope> ruleScopes = admin.getMemRuleScopes();
							if(ruleScopes!=null && !ruleScopes.isEmpty()){
								work.deleteAllObjects(ruleScopes);
							}
						}
						work.deleteAllObjects(dbAdminRoleObjects);
					}
                    Boolean deletion = Boolean.FALSE;
                    try {
                        // The policy-store delete runs with this code's own privileges. Any
                        // exception is printed and leaves the flag false.
                        deletion = AccessController.doPrivileged(new PrivilegedAction<Boolean>() {
                            @Override
                            public Boolean run() {
                                Boolean suced = Boolean.FALSE;
                                try {
                                    suced = oracle.iam.platform.authopss.util.PDPServiceUtil.deleteOESPolicy(adminRole.getRoleName());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return suced;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    // A failed policy deletion marks the transaction rollback-only, so no database
                    // row of the role is removed either, and false is returned.
                    if (!deletion) {
                        txStatus.setRollbackOnly();
                        return false;
                    }

					return true;
				} catch (Exception e) {
					// Any other failure rolls back and is rethrown as IAM-1011049 with the
					// original cause.
					txStatus.setRollbackOnly();
					throw getException(LRB.DEFAULT.getString("IAM-1011049"), "IAM-1011049", null, e);
				}
			}
		});
		// The role-level audit event is logged only when the callback reported success.
		if(isDeleteSuccessful){
			List<AdminRole> roleList = new ArrayList<AdminRole>();
			roleList.add(adminRole);
			AuthOpssUtils.logAdminRoleAuditEvents(roleList, Action.DELETE.toString());
		}
		return isDeleteSuccessful;
	}

	private static UnitOfWork getUnitOfWork(Session session) {
		// The active unit of work is the one joined to the current transaction, so objects
		// registered through it are written when that transaction commits. A new one is acquired
		// only when none is active.
		UnitOfWork work = session.getActiveUnitOfWork();
		if (work==null) {
			work = session.acquireUnitOfWork();
		}
		
		return work;
	}
	
		
	/**
	 * @see AdminRoleService#addAdminRoleMembership(AdminRoleMembership)
	 */
	@Override
	public AdminRoleMembership addAdminRoleMembership(
			final AdminRoleMembership membership) {
		log("addAdminRoleMembership", membership);
		// validate and hasAccess both signal failure by throwing rather than returning false. A
		// membership reaches the transaction only when the organization is active, the role fits
		// the scope, and the user, organization and admin-role permissions all pass.
		boolean isValidMembership = validate(membership);
		if (!isValidMembership 
				|| !hasAccess(membership, PolicyConstants.OrganizationActions.ADD_ADMIN))
			return null;

		OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
		AdminRoleMembership arm =	txManager.executeTransaction(new OIMTransactionCallback<AdminRoleMembership>() {
			@Override
			public AdminRoleMembership process(TransactionStatus txStatus) throws Throwable {
				try {
					Session session = Platform.getToplinkSession();
					UnitOfWork work = getUnitOfWork(session);  
					// copyData registers the input as is when it already is a non-hierarchical
					// membership. Otherwise a copy is registered with ruleBased forced to false,
					// so a membership added here is always static.
					return (AdminRoleMembershipWithoutHierarchy) work.registerObject(copyData(membership, null, true));
				} catch(Exception e) {
					txStatus.setRollbackOnly();
					String errMsg = LRB.DEFAULT.getString("IAM-1011036", membership.getAdminRoleId());
					logger.logp(Level.SEVERE, getClass().getName(), "addAdminRoleMembership", errMsg,e);
					throw getException(errMsg, "IAM-1011036", new Serializable[] {membership.getAdminRoleId()}, e);					
				}
			}
		});
		// Memberships that need a matching legacy role get it granted after the transaction
		// returns, using the role name mapped from the new admin role.
		if(arm!=null && AuthOpssUtils.legacyRoleHandlingRequired(arm)){
			AuthOpssUtils.grantRole(membership.getUserId(), AuthOpssUtils.getLegacyRoleNameForNewRole(membership.getAdminRole()));
		}
		// Clearing the user's cached subject makes the next authorization check see the new
		// membership.
		AuthorizationServiceUtil.clearSubjectCacheForUser(membership);
		logger.logp(Level.FINE, getClass().getName(), "addAdminRoleMembership", "ARM Id for audit ="+ arm.getRoleMembershipId());
		// Audited with no transaction status, since the transaction callback has already returned.
		AuditHandler.audit(null, arm, Action.CREATE);
		List<AdminRoleMembership> armList = new ArrayList<AdminRoleMembership>();
		armList.add(arm);
		AuthOpssUtils.logAdminRoleMembershipAuditEvents(armList, Action.ADD.toString());
		return arm;
	}



	/**
	 * @see AdminRoleService#removeAdminRoleMembership(AdminRoleMembership)
	 */
	@Override
	public boolean removeAdminRoleMembership(
			final AdminRoleMembership membership) {
		log("removeAdminRoleMembership", membership);
		// hasAccess throws on any denial, so the delete runs only when DELETE_ADMIN and the
		// derived user and admin-role actions are all granted.
		boolean hasAccess = hasAccess(membership, PolicyConstants.OrganizationActions.DELETE_ADMIN);
		if (hasAccess) {
			OIMTransactionManager txManager = Platform.getOIMTransactionManager();
			txManager.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
			Boolean isDeleteSuccessful = txManager.executeTransaction(new OIMTransactionCallback<Boolean>() {
				@Override
				public Boolean process(TransactionStatus txStatus) throws Throwable {
					try {
						Session session = Platform.getToplinkSession();
						UnitOfWork work = getUnitOfWork(session);
						ExpressionBuilder builder = new ExpressionBuilder();
						// The row is found by membership id only. When none exists the callback
						// returns false, and no revoke, refresh or audit follows.
						Expression whereExpression = builder.get("roleMembershipId").equal(membership.getRoleMembershipId());
						List<AdminRoleMembership> dbObjects = (List<AdminRoleMembership>) work.readAllObjects(AdminRoleMembershipWithoutHierarchy.class, whereExpression);
						if (dbObjects==null || dbObjects.isEmpty()) 
							return false;
						
						work.deleteAllObjects(dbObjects);
						if (dbObjects != null && !dbObjects.isEmpty()) {
							for (AdminRoleMembership arm : dbObjects) {
								AuditHandler.audit(txStatus, arm, Action.DELETE);
							}
						}
						return true;
					} catch (Exception e) {
						txStatus.setRollbackOnly();
						logger.logp(Level.WARNING, "AdminRoleServiceImpl", "removeAdminRoleMembership", "IAM-1011037", e.getMessage());
						throw getException(LRB.DEFAULT.getString("IAM-1011049"), "IAM-1011049", null, e);
					}
				}
			});
			// The legacy role is revoked only after a successful delete and only for memberships
			// that need legacy handling.
			if(isDeleteSuccessful && AuthOpssUtils.legacyRoleHandlingRequired(membership)){
				AuthOpssUtils.revokeRole(membership.getUserId(), AuthOpssUtils.getLegacyRoleNameForNewRole(membership.getAdminRole()));
			}
			
			if(isDeleteSuccessful){
				// Re-reads every hierarchical-view membership with the same id, so the session
				// cache matches the database after the delete.
				refreshObjects(membership);
				// After a static membership is removed, the rule engine may produce a rule-based
				// replacement for the same role, user and scope. Only the first generated
				// membership is added, and addAdminRoleMembership repeats validation and
				// authorization for it.
				RuleProcessingResult dynMemResult = RuleProcessorEngine.generateDynamicMembershipIfApplicable(membership.getAdminRole(), membership.getUserId(), membership.getScopeIdAsLong());
				if(dynMemResult.getMembershipsToAdd()!=null && dynMemResult.getMembershipsToAdd().size()>0){
					addAdminRoleMembership(dynMemResult.getMembershipsToAdd().get(0));
				}
			}
			
			AuthorizationServiceUtil.clearSubjectCacheForUser(membership);
			
			if(isDeleteSuccessful){
				List<AdminRoleMembership> armList = new ArrayList<AdminRoleMembership>();
				armList.add(membership);
				AuthOpssUtils.logAdminRoleMembershipAuditEvents(armList, Action.REMOVE.toString());
			}
			return isDeleteSuccessful;
			}
		return false;
	}

	/**
	 * @see AdminRoleService#listUsersMembership(List, String, String, boolean, Map)
	 */
	@Override
	public List<AdminRoleMembership> listUsersMembership(List<String> lstUserId,
			String roleName, String scopeId, boolean includeHierarchy,Map<String, Object> paramsMap) {
		String mname = "AdminRoleServiceImpl.listUsersMembership(List<String>,String,String,boolean,Map<String,Object>)";
		logger.logp(Level.INFO, getClass().getName(), "listUsersMembership","[BEGIN]"+ mname);
		logger.logp(Level.INFO, getClass().getName(), "listUsersMembership", "lstUserId : " + lstUserId + ", roleName : " + roleName + 
				", scopeId : " + scopeId + ", includeHierarchy : " + includeHierarchy + ", paramsMap : " + paramsMap);		
		// Long.valueOf throws NumberFormatException for a non-numeric scope id; a null scope id
		// means no scope filter.
		Long scopeIdAsLong = scopeId!= null ? Long.valueOf(scopeId) : null;
		List<AdminRoleMembership> lstMembers;
		
		if(null != lstUserId && !lstUserId.isEmpty()){
			ArrayList<String> authorizedUserId = new ArrayList<String>();
			
			// Each listed user is checked for VIEW_ADMIN_USER. hasAccessForUser throws on denial,
			// so one denied user ends the whole call.
			for(String userId:lstUserId){
				if (hasAccessForUser(userId, PolicyConstants.UserActions.VIEW_ADMIN_USER))
					authorizedUserId.add(userId);
			}
			if(authorizedUserId.isEmpty()){
				/*hasAccessForUser() throws an exception when access is 
				 * denied. But just to avoid further execution  
				 * in authorizedUserId is empty, assigned empty list to lstMembers */
				lstMembers = Collections.emptyList();
			}else{
				lstMembers =  getUsersMembership(authorizedUserId, roleName, scopeIdAsLong,	includeHierarchy, paramsMap);
			}		
		}else{
			// A null or empty user list adds no user condition, so memberships are filtered only
			// by role name and scope.
			lstMembers =  getUsersMembership(lstUserId, roleName, scopeIdAsLong,	includeHierarchy, paramsMap);
		}
		logger.logp(Level.INFO, getClass().getName(), "listUsersMembership","[FINISH]"+ mname);
		return lstMembers;
	}
	
	/**
	 * @see AdminRoleService#listUsersMembership(String, String, String, boolean, Map)
	 */
	@Override
	public List<AdminRoleMembership> listUsersMembership(String userId,
			String roleName, String scopeId, boolean includeHierarchy,Map<String, Object> paramsMap) {
		log("listUsersMembership", userId, roleName, scopeId, paramsMap);				
		// A denied caller gets an exception from hasAccessForUser. The empty list below is
		// returned only when that check returns false without throwing.
		if (hasAccessForUser(userId, PolicyConstants.UserActions.VIEW_ADMIN_USER)) {
			Long scopeIdAsLong = scopeId!= null ? Long.valueOf(scopeId) : null;
			return getUsersMembership(userId, roleName, scopeIdAsLong,	includeHierarchy, paramsMap);
		}

		return Collections.emptyList();
	}

	/**
	 * @see AdminRoleService#listUsersMembership(String, String, String, java.util.Map)
	 * 
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	public List<AdminRoleMembership> listUsersMembership(String userId, String roleName, 
			String scopeId, Map<String, Object> paramsMap) {		
		log("listUsersMembershipExpanded", userId, roleName, scopeId, paramsMap);				
		// Unlike the other single-user variant, this always reads the hierarchical view and
		// matches the scope on scopeIdAsLong rather than rootScopeIdAsLong, so memberships reached
		// through a parent organization can appear.
		if (hasAccessForUser(userId, PolicyConstants.UserActions.VIEW_ADMIN_USER)) {
			Long scopeIdAsLong = scopeId!= null ? Long.valueOf(scopeId) : null;
			Session session = Platform.getToplinkSession();
			ExpressionBuilder builder = new ExpressionBuilder();
			Expression whereExpression = builder.get("userId").equal(userId);
			if(roleName!=null){
				whereExpression = whereExpression.and(builder.get("adminRole").get("roleName").equal(roleName));
			}
			if(scopeIdAsLong!=null){
				whereExpression = whereExpression.and(builder.get("scopeIdAsLong").equal(scopeIdAsLong));
			}
			
					ReadAllQuery query = null;
			query = new ReadAllQuery(AdminRoleMembership.class, whereExpression);
			query = AuthOpssUtils.massageQueryWithAdditionalParams(query, paramsMap);
			List<AdminRoleMembership> adminRoleMembershipList = (List<AdminRoleMembership>) session.executeQuery(query);
			adminRoleMembershipList = fetchMemRuleScope(adminRoleMembershipList);
			return adminRoleMembershipList;
		}
		return Collections.emptyList();
	}
	
	/**
	 * @see AdminRoleService#listUsersMembershipInternal(String, String, String, boolean)
	 * 
	 */
	@Override
	public List<AdminRoleMembership> listUsersMembershipInternal(String userId, String roleName, 
			String scopeId, boolean includeHierarchy) {
		// No authorization check is made here. A cache hit, keyed by user, role name, scope and
		// hierarchy flag, returns without a database read; a miss queries and stores the result
		// under that key.
		Long scopeIdAsLong = scopeId!= null ? Long.valueOf(scopeId) : null;
		Object cachedData = AuthorizationServiceUtil.getFromCache(userId, roleName, scopeId, includeHierarchy);
		if(cachedData!=null){
			return (List<AdminRoleMembership>)cachedData;
		}
		List<AdminRoleMembership> memberships = getUsersMembership(userId, roleName, scopeIdAsLong, includeHierarchy, null);
		AuthorizationServiceUtil.putInCache(userId, roleName, scopeId, includeHierarchy, memberships);
		return memberships;
	}

		@SuppressWarnings("deprecation")
		private List<AdminRoleMembership> getUsersMembership(List<String> lstUserId,
				String roleName, Long scopeId, boolean includeHierarchy,Map<String, Object> paramsMap) {		
			Session session = Platform.getToplinkSession();
			ExpressionBuilder builder = new ExpressionBuilder();
			Expression whereExpression = null;
		
			if(null != lstUserId && !lstUserId.isEmpty()){
				
				// User ids go into IN lists of at most 1000 and are or-ed together, because Oracle
				// rejects an IN list longer than 1000 expressions. For example, 2500 ids give
				// (2500+999)/1000 = 3 batches: 0 to 1000, 1000 to 2000 and 2000 to 2500.
				int totBatch = (lstUserId.size()+999) / 1000;
				
				for(int i = 0; i < totBatch;i++){
					int sindex = i*1000;
					// The last batch ends at the list size, so a final partial batch is not padded
					// past the end.
					int eindex = i+1 == totBatch ? lstUserId.size() : sindex+1000;
					
					if(null == whereExpression)	
						whereExpression = builder.get("userId").in(lstUserId.subList(sindex, eindex));
					else
						whereExpression = whereExpression.or(builder.get("userId").in((lstUserId.subList(sindex, eindex))));
				}
			}
			
			
			// Role and scope conditions are and-ed onto the expression tree, so an or-ed group of
			// IN lists stays one operand of the AND.
			if(roleName!=null){
				Expression expRoleName = builder.get("adminRole").get("roleName").equal(roleName);
				if(null == whereExpression){
					whereExpression = expRoleName;
				}
				else
					whereExpression = whereExpression.and(expRoleName);
				
				
			}
			if(scopeId!=null){
				// Matches on the root scope column, so the scope argument selects memberships
				// granted at that organization itself.
				Expression expScopeId = builder.get("rootScopeIdAsLong").equal(scopeId);
				if(null == whereExpression){
					whereExpression = expScopeId;
				}
				else
					whereExpression = whereExpression.and(expScopeId);
				
				
			}
			ReadAllQuery query;
			// The hierarchical view is used when hierarchy is wanted; otherwise the
			// non-hierarchical view is used. The ARMType filter applies only to the latter.
			if(includeHierarchy){
				query = new ReadAllQuery(AdminRoleMembership.class, whereExpression);
			}
			else{
				
				if(paramsMap!=null){ 
					// ARMType STATIC keeps only memberships that are not rule based, and DYNAMIC
					// keeps only rule-based ones. ALL, any other value or a missing entry adds no
					// filter.
					Object memType = paramsMap.get("ARMType");
					if(memType!=null && (memType instanceof MEMBERSHIP_TYPE)){
						if((MEMBERSHIP_TYPE)memType == MEMBERSHIP_TYPE.STATIC){
							whereExpression = whereExpression.and(builder.get("ruleBased").equal(false));
						}
						else if((MEMBERSHIP_TYPE)memType == MEMBERSHIP_TYPE.DYNAMIC){
							whereExpression = whereExpression.and(builder.get("ruleBased").equal(true));
						}
					}
				}		
				
						query = new ReadAllQuery(AdminRoleMembershipWithoutHierarchy.class, whereExpression);
			}
			// Applies the additional query settings carried in paramsMap before the query runs.
			query = AuthOpssUtils.massageQueryWithAdditionalParams(query, paramsMap);
			List<AdminRoleMembership> adminRoleMembershipList = (List<AdminRoleMembership>) session.executeQuery(query);
			// Touches each role's rule scopes so they are loaded before the list is returned.
			adminRoleMembershipList = fetchMemRuleScope(adminRoleMembershipList);
			return adminRoleMembershipList;
		}
		
	@SuppressWarnings("deprecation")
	private List<AdminRoleMembership> getUsersMembership(String userId,
			String roleName, Long scopeId, boolean includeHierarchy,Map<String, Object> paramsMap) {		
		Session session = Platform.getToplinkSession();
		ExpressionBuilder builder = new ExpressionBuilder();
		// The user condition is always present. Role name and root scope are and-ed on only when
		// given.
		Expression whereExpression = builder.get("userId").equal(userId);
		if(roleName!=null){
			whereExpression = whereExpression.and(builder.get("adminRole").get("roleName").equal(roleName));
		}
		if(scopeId!=null){
			whereExpression = whereExpression.and(builder.get("rootScopeIdAsLong").equal(scopeId));
		}
		ReadAllQuery query = null;
		if(includeHierarchy){
			query = new ReadAllQuery(AdminRoleMembership.class, whereExpression);
		}
		else{
			query = new ReadAllQuery(AdminRoleMembershipWithoutHierarchy.class, whereExpression);
		}
		query = AuthOpssUtils.massageQueryWithAdditionalParams(query, paramsMap);
		List<AdminRoleMembership> adminRoleMembershipList = (List<AdminRoleMembership>) session.executeQuery(query);
		adminRoleMembershipList = fetchMemRuleScope(adminRoleMembershipList);
		return adminRoleMembershipList;
	}

	/**
	 * @see AdminRoleService#listMembershipsInScope(String, String, boolean, Map)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public List<AdminRoleMembership> listMembershipsInScope(String scopeId,
			String roleName, boolean includeHierarchy,Map<String, Object> paramsMap) {
		log("listMembershipsInScope", null, roleName, scopeId, null);				
		logger.logp(Level.FINE, getClass().getName(), "listMembershipsInScope", "AdminRoleServiceImpl.listMembershipsInScope  - starts");
		// VIEW_ADMIN on the organization is checked first, and a denial throws IAM-1011042. When
		// the granted result carries an organization-scope obligation, its permitted ids also
		// restrict the root scope.
		AuthorizationResult result = searchAccessForOrg(scopeId, PolicyConstants.OrganizationActions.VIEW_ADMIN);
		List<String> validOrgIds = null;
		if(result!=null){
			ScopeObligation scopeObligation = (ScopeObligation) 
					result.getObligation(PolicyConstants.Obligations.ORGANIZATION_SCOPE.getId());
			if(scopeObligation != null){
				validOrgIds = scopeObligation.getValues();
			}
		}

		Long scopeIdAsLong = scopeId!= null ? Long.valueOf(scopeId) : null;		
		Session session = Platform.getToplinkSession();
		ExpressionBuilder builder = new ExpressionBuilder();
		Expression whereExpression = builder.get("rootScopeIdAsLong").equal(scopeIdAsLong);

	// Combined with the equality above, the result is empty unless the requested scope is one of
	// the permitted organizations.
	if(validOrgIds!=null && !validOrgIds.isEmpty()) 
			whereExpression = whereExpression.and(builder.get("rootScopeIdAsLong").in(validOrgIds));
		if(roleName!=null){
			whereExpression = whereExpression.and(builder.get("adminRole").get("roleName").equal(roleName));
		}
		ReadAllQuery query = null;
		
		if(includeHierarchy){
			query = new ReadAllQuery(AdminRoleMembership.class, whereExpression);
		}
		else{
			query = new ReadAllQuery(AdminRoleMembershipWithoutHierarchy.class, whereExpression);
		}
				query = AuthOpssUtils.massageQueryWithAdditionalParams(query, paramsMap);
		List<AdminRoleMembership> adminRoleMembershipList = (List<AdminRoleMembership>) session.executeQuery(query);
		adminRoleMembershipList = fetchMemRuleScope(adminRoleMembershipList);
		logger.logp(Level.FINE, getClass().getName(), "listMembershipsInScope", "AdminRoleServiceImpl.listMembershipsInScope  - ends");
		return adminRoleMembershipList;
	}

	/**
	 * @see AdminRoleService#updateRoleMemberships(AdminRoleMembership)
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	public boolean updateRoleMemberships(final AdminRoleMembership roleMembership) {
		log("updateRoleMemberships", roleMembership);				
		// A null membership returns false before any authorization check.
		if (roleMembership==null) {
			return false;
		}
		// MODIFY_ADMIN and its derived user and admin-role actions must all be granted; hasAccess
		// throws on any denial.
		boolean hasAccess = hasAccess(roleMembership, PolicyConstants.OrganizationActions.MODIFY_ADMIN);
		if(hasAccess==false) 
			return false;
		
		OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
		Boolean b = txManager.executeTransaction(new OIMTransactionCallback<Boolean>() {
			@Override
			public Boolean process(TransactionStatus txStatus) throws Throwable {
				try {
					Session session = Platform.getToplinkSession();
					UnitOfWork work = getUnitOfWork(session);
					ExpressionBuilder builder = new ExpressionBuilder();
					Expression whereExpression = builder.get("roleMembershipId").equal(roleMembership.getRoleMembershipId());
						// The stored membership is read by id into the unit of work. A missing row
						// raises an error, which the catch below turns into IAM-1011051.
						AdminRoleMembershipWithoutHierarchy clonedEntity = (AdminRoleMembershipWithoutHierarchy) work.readObject(AdminRoleMembershipWithoutHierarchy.class, whereExpression);
						
						if (clonedEntity == null) {
							logger.logp(Level.WARNING, getClass().getName(), "process", LRB.DEFAULT.getString("IAM-1011038", roleMembership.getAdminRoleId()));
							throw getException(LRB.DEFAULT.getString("IAM-10110450"), "IAM-1011050", null, null);
						}
						// The stored values are saved in oldState before the input overwrites the
						// registered copy, so the audit log gets both old and new. copyData keeps
						// the stored membership id and sets ruleBased to false, so an updated
						// membership becomes static.
						AdminRoleMembershipWithoutHierarchy oldState = new AdminRoleMembershipWithoutHierarchy();
						copyData(clonedEntity, oldState, false);
						copyData(roleMembership, clonedEntity, false);
					
						// The clone is made to reference the unit of work's copy of the role
						// rather than the role instance copied from the input.
						AdminRole clonedAdminRole = (AdminRole)work.registerExistingObject(clonedEntity.getAdminRole());
						clonedEntity.setAdminRole(clonedAdminRole);
						AuditHandler.audit(txStatus, clonedEntity, Action.UPDATE);
						List<AdminRoleMembership> memberships = new ArrayList<AdminRoleMembership>();
						memberships.add(oldState);
						memberships.add(clonedEntity);
						AuthOpssUtils.logAdminRoleMembershipAuditEvents(memberships, Action.UPDATE.toString());
					} catch (Exception e) {
					txStatus.setRollbackOnly();
					logger.logp(Level.SEVERE, getClass().getName(), "process", LRB.DEFAULT.getString("IAM-1011039", roleMembership.getAdminRoleId()), e);
					throw getException(LRB.DEFAULT.getString("IAM-1011051"), "IAM-1011051", null, e);
				}
				return true;
			}
		});
		// After the transaction, the membership is re-read and the user's cached subject cleared,
		// so later checks see the change.
		refreshObjects(roleMembership);
		AuthorizationServiceUtil.clearSubjectCacheForUser(roleMembership);
		return b;
	}

	
	
	/**
	 * @see AdminRoleService#listMembershipsForUserByRoleName(String, List)
	 */
	@Override
	public List<AdminRoleMembership> listMembershipsForUserByRoleName(
			String userId, List<String> roleNames) {
		log("listMembershipsForUserByRoleName", userId, roleNames);				
		// VIEW_ADMIN_USER on the target user is required. Only non-hierarchical memberships whose
		// role name is in the given list are returned.
		if (!hasAccessForUser(userId, PolicyConstants.UserActions.VIEW_ADMIN_USER)) return Collections.emptyList();
		Session session = Platform.getToplinkSession();
		ExpressionBuilder builder = new ExpressionBuilder();
		Expression whereExpression = (builder.get("userId").equal(userId)).
								and(builder.get("adminRole").get("roleName").in(roleNames));
		ReadAllQuery query = new ReadAllQuery(AdminRoleMembershipWithoutHierarchy.class, whereExpression);
		List<AdminRoleMembership> adminRoleMembershipList = (List<AdminRoleMembership>) session.executeQuery(query);
		adminRoleMembershipList = fetchMemRuleScope(adminRoleMembershipList);
		return adminRoleMembershipList;
	}
	
	
	private AdminRoleMembershipWithoutHierarchy copyData(AdminRoleMembership srcEntity, AdminRoleMembershipWithoutHierarchy destEntity, boolean copyOnlyWhenBaseType) {
		// With copyOnlyWhenBaseType set and a source that already is a non-hierarchical
		// membership, the source itself is returned and nothing is copied.
		if (copyOnlyWhenBaseType && srcEntity instanceof AdminRoleMembershipWithoutHierarchy) {
			return (AdminRoleMembershipWithoutHierarchy) srcEntity; 
		}
		
		if (destEntity==null) {
				destEntity = new AdminRoleMembershipWithoutHierarchy();
		}
		
	
		// The id is copied only when the target has none, so an existing membership keeps its own
		// key.
		if (destEntity.getRoleMembershipId()==null) {
			destEntity.setRoleMembershipId(srcEntity.getRoleMembershipId());
		}
		
		destEntity.setAdminRole(srcEntity.getAdminRole());
		destEntity.setScopeId(srcEntity.getScopeId());
		destEntity.setRootScopeId(srcEntity.getRootScopeId());
		
		destEntity.setUserId(srcEntity.getUserId());
		destEntity.setHierarchicalScope(srcEntity.isHierarchicalScope());
		// Copies are always static memberships, whatever the source's flag.
		destEntity.setRuleBased(false);
		
		return destEntity;
	}
	
	
	private AdminRole copyData(AdminRole srcEntity, AdminRole destEntity) {
		if (destEntity==null) {
			destEntity = new AdminRole();
		}
		
		// Identity, description, capabilities and the scoped and custom flags are copied only when
		// the target is custom. The trimmed role name is stored. Membership-rule settings are
		// copied in every case.
		if(destEntity.isCustom()){
			destEntity.setRoleId(srcEntity.getRoleId());
			destEntity.setRoleName(srcEntity.getRoleName().trim());
			destEntity.setRoleDisplayName(srcEntity.getRoleDisplayName());
			destEntity.setRoleDescription(srcEntity.getRoleDescription());	
			destEntity.setCapabilities(srcEntity.getCapabilities());
			destEntity.setScoped(srcEntity.isScoped());	
			destEntity.setCustom(srcEntity.isCustom());	
		}
		destEntity.setEvaluateMembershipRuleLater(srcEntity.isDelayedEvaluationSet());
		destEntity.setMembershipRule(srcEntity.getMembershipRule());
		destEntity.setMemRuleScopes(srcEntity.getMemRuleScopes());
		return destEntity;	
	}
	
	private void refreshObjects(AdminRoleMembership arm){
		Session session = Platform.getToplinkSession();
		ExpressionBuilder builder = new ExpressionBuilder();
		Expression whereExpression = builder.get("roleMembershipId").equal(arm.getRoleMembershipId());
		// refreshObject reloads each membership with this id from the database over the session's
		// cached copy.
		Vector<AdminRoleMembership> armWithHierarchy = session.readAllObjects(AdminRoleMembership.class, whereExpression);
		for(AdminRoleMembership roleMembership: armWithHierarchy){
			session.refreshObject(roleMembership);
		}
	}
	
	/**
	 * Refreshes the memberships of the admin role and the admin role itself.
	 */
	private void refreshObjects(AdminRole adminRole){
		logger.logp(Level.FINE, getClass().getName(), "refreshObjects", "refreshObject - starting with adminRole : " + adminRole.getRoleId());
		Session session = Platform.getToplinkSession();
		ExpressionBuilder builder = new ExpressionBuilder();
		// Every membership of the role is reloaded and its user's subject cache cleared, then the
		// role rows themselves are reloaded.
		Expression whereExpression = builder.get("adminRole").get("roleId").equal(adminRole.getRoleId());
		Vector<AdminRoleMembership> armWithHierarchy = session.readAllObjects(AdminRoleMembership.class, whereExpression);
		for(AdminRoleMembership roleMembership: armWithHierarchy){
			session.refreshObject(roleMembership);
			AuthorizationServiceUtil.clearSubjectCacheForUser(roleMembership);
		}

		builder = new ExpressionBuilder();
		whereExpression = builder.get("roleId").equal(adminRole.getRoleId());
		Vector<AdminRole> adminRoles = session.readAllObjects(AdminRole.class, whereExpression);
		for(AdminRole role: adminRoles){
			session.refreshObject(role);
		}
		logger.logp(Level.FINE, getClass().getName(), "refreshObjects", "AdminRoleServiceImpl.refreshObject - finished with adminRole : " + adminRole.getRoleId());
	}


	/**
	 * @see AdminRoleService#getAdminRolesForUser(String, Map)
	 */
	@Override
	public List<AdminRole> getAdminRolesForUser(String userId,
			Map<String, Object> paramsMap) {

		// do Authorization
		if (this.isAuthorizationRequired()) {
			// do permit check, if the provided admin has
			// privileges to perform
			String loggedUserKey = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
			AuthorizationService m_authOpssService = Platform.getService(AuthorizationService.class);
			// VIEW_ADMIN_USER is checked on the target user, not on the roles. A denial is logged
			// and thrown as AccessDeniedException.
			AuthorizationResult authzResult = m_authOpssService.hasAccess(loggedUserKey, PolicyConstants.Resources.USER,userId, PolicyConstants.UserActions.VIEW_ADMIN_USER);
			if (!authzResult.isAllowed()) {
				logger.logp(Level.WARNING, getClass().getName(), "getAdminRolesForUser",
						LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),PolicyConstants.UserActions.VIEW_ADMIN_USER.getId(),PolicyConstants.Resources.USER.getId(),userId));
				throw new AccessDeniedException("IAM-1011026",LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),PolicyConstants.UserActions.VIEW_ADMIN_USER.getId(),PolicyConstants.Resources.USER.getId(),userId),new Serializable[] {AuthOpssUtils.getCurrentUser(),PolicyConstants.UserActions.VIEW_ADMIN_USER.getId(), PolicyConstants.Resources.USER.getId(),userId}, null);
			}
		}

		Session session = Platform.getToplinkSession();

		// determine which query to be used
		Map<String, String> paramsToBeReplacedMap = AuthOpssUtils.getSqlParamsToBeReplaced(paramsMap);
		// The paged query replaces the plain one when the parameters ask for paging. Both get
		// their text tokens from the same replacement map.
		ReadAllQuery query = CustomQueryHelper.GET_ADMIN_ROLES_FOR_USER
				.getQuery(paramsToBeReplacedMap);
		if (AuthOpssUtils.isPaged(paramsMap)) {
			query = CustomQueryHelper.GET_ADMIN_ROLES_FOR_USER_PAGED
					.getQuery(paramsToBeReplacedMap);
		}

		// Builds the query's positional arguments from the paging parameters and the user id.
		List args = AuthOpssUtils.getArgsForAdminRolesQuery(paramsMap, userId);

		return (List) session.executeQuery(query, args);
	}
	
	
	@Override
	public List<AdminRole> getAdminRolesForUser(String userId,
			Map<String, Object> paramsMap, SearchCriteria criteria) {
		
		// Without criteria the plain overload is used, with its own authorization check.
		if(criteria==null)
			return getAdminRolesForUser( userId, paramsMap);

		// do Authorization
		if (this.isAuthorizationRequired()) {
			// do permit check, if the provided admin has
			// privileges to perform
			String loggedUserKey = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
			AuthorizationService m_authOpssService = Platform.getService(AuthorizationService.class);
			AuthorizationResult authzResult = m_authOpssService.hasAccess(loggedUserKey,PolicyConstants.Resources.USER,userId,PolicyConstants.UserActions.VIEW_ADMIN_USER);
			if (!authzResult.isAllowed()) {
				logger.logp(Level.WARNING, getClass().getName(), "getAdminRolesForUser",
						LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),PolicyConstants.UserActions.VIEW_ADMIN_USER.getId(),PolicyConstants.Resources.USER.getId(),userId));
				throw new AccessDeniedException("IAM-1011026",LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),PolicyConstants.UserActions.VIEW_ADMIN_USER.getId(),PolicyConstants.Resources.USER.getId(),userId),new Serializable[] {AuthOpssUtils.getCurrentUser(),PolicyConstants.UserActions.VIEW_ADMIN_USER.getId(), PolicyConstants.Resources.USER.getId(),userId}, null);
			}
		}

		Session session = Platform.getToplinkSession();

		// determine which query to be used
		String buildwhr = buildSearchWhereClause(criteria, new ArrayList<String>()); 

		Map<String, String> paramsToBeReplacedMap = AuthOpssUtils.getSqlParamsToBeReplaced(paramsMap);
		
		// The clause is passed as the "whereClause" replacement token of the custom query rather
		// than as a bind argument.
		paramsToBeReplacedMap.put("whereClause", buildwhr);
		
		ReadAllQuery query = CustomQueryHelper.GET_ADMIN_ROLES_FOR_USER_WITH_WHERE_CLAUSE.getQuery(paramsToBeReplacedMap);
		if (AuthOpssUtils.isPaged(paramsMap)) {
			query = CustomQueryHelper.GET_ADMIN_ROLES_FOR_USER_WITH_WHERE_CLAUSE_PAGED.getQuery(paramsToBeReplacedMap);
		}

		List args = AuthOpssUtils.getArgsForAdminRolesQuery(paramsMap, userId);

		return (List) session.executeQuery(query, args);
	}

	/**
	 * @see AdminRoleService#getAdminRoles(String)
	 */
	@Override
	public List<AdminRole> getAdminRoles(String scopeId) {
		log("getAdminRoles", null, null, scopeId, null);				
		// At the top organization every role is eligible. Below it only scoped roles are returned,
		// which matches validate, where a global role may only be granted at the top organization.
		// Long.valueOf throws for a null or non-numeric scope id.
		if(AuthOpssUtils.areEqual(AuthOpssUtils.getTopOrgId(), Long.valueOf(scopeId), false))
			return getAdminRoles();
		else
			return getScopedAdminRoles();
	}
	
	/**
	 * Validates the AdminRoleMembership instance
	 * @param membership
	 * @return true when valid; otherwise an exception is thrown
	 */
	private boolean validate(AdminRoleMembership membership){
		// Returns true or throws, and never returns false. A null membership gives IAM-1011040.
		if (membership == null) {
		 throw getException(LRB.DEFAULT.getString("IAM-1011040"),"IAM-1011040",null,null);
		}
		String orgStatus = AuthOpssUtils.getOrgStatus(membership.getScopeId());
		// The organization status must equal ACTIVE, ignoring case; any other status gives
		// IAM-1011029 with the organization name and status.
		if(!IExternalEntity.Status.ACTIVE.toString().equalsIgnoreCase(orgStatus)){
			String orgName = AuthOpssUtils.getOrgName(membership.getScopeId());
			String errMsg = LRB.DEFAULT.getString("IAM-1011029", orgName, orgStatus);
			logger.logp(Level.WARNING, getClass().getName(), "validate", errMsg + "AdminRoleMembership=" + membership);
			
			throw getException(errMsg,"IAM-1011029", new Serializable[] {orgName,orgStatus}, null);
		}
		//Check if the membership being added is to a global admin role but in a non-top-level org
		AdminRole adminRole = getAdminRoleForID(String.valueOf(membership.getAdminRoleId()));
		// The role is looked up by id, and a missing role gives IAM-1011062.
		if(adminRole==null) throw getException(LRB.DEFAULT.getString("IAM-1011062"),"IAM-1011062", null, null);
		// A global (unscoped) role may only be granted at the top organization; another scope
		// gives IAM-1011041.
		if(!adminRole.isScoped()){
			Long topOrgId = AuthOpssUtils.getTopOrgId();
			if(!AuthOpssUtils.areEqual(topOrgId, membership.getScopeIdAsLong(), false)){
				String orgName = AuthOpssUtils.getOrgName(membership.getScopeId());
				String errMsg = LRB.DEFAULT.getString("IAM-1011041", adminRole.getRoleDisplayName(), orgName); 
				logger.logp(Level.WARNING, getClass().getName(), "validate", errMsg + "AdminRoleMembership=" + membership);
				throw getException(errMsg,"IAM-1011041", new Serializable[] {adminRole.getRoleDisplayName(), orgName}, null);					
			}
		}
		return true;
	}
	
	/**
	 * Returns true if the user or organization permission and the admin-role
	 * permission are satisfied; otherwise an AccessDeniedException is thrown
	 * @param arm
	 * @param action
	 */
	private boolean hasPartialAccess (AdminRoleMembership arm, Actions action) {
		if (isAuthorizationRequired()) {
			// The actions form a chain: the organization action maps to a user action, and that
			// user action maps to the admin-role action.
			Actions userAction = AuthorizationServiceUtil.getBeneficiaryAction(action);
			Actions adminRoleAction = AuthorizationServiceUtil.getBeneficiaryAction(userAction);
			String subjectId = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
			AuthorizationService auth = Platform.getService(AuthorizationService.class);
			AuthorizationResult checkResult = null;
				// Permission on the user suffices. Only when it is denied is the organization
				// action checked instead. If both are denied, the exception names the user action.
				checkResult = auth.hasAccess(subjectId, PolicyConstants.Resources.USER, arm.getUserId(), userAction);
				if(!checkResult.isAllowed()){
					checkResult = auth.hasAccess(subjectId, PolicyConstants.Resources.ORGANIZATION, arm.getScopeId(), action);
					if(!checkResult.isAllowed()){
					logger.logp(Level.WARNING, getClass().getName(), "hasPartialAccess",
							LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),userAction.getId(),PolicyConstants.Resources.USER.getId(),arm.getUserId()));
					throw new AccessDeniedException("IAM-1011026",LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),userAction.getId(),PolicyConstants.Resources.USER.getId(),AuthOpssUtils.getUserName(arm.getUserId())),new Serializable[] {AuthOpssUtils.getCurrentUser(),userAction.getId(), PolicyConstants.Resources.USER.getId(),AuthOpssUtils.getUserName(arm.getUserId())}, null);
				}
			}
			// The admin-role permission is required in every case.
			checkResult = auth.hasAccess(subjectId, PolicyConstants.Resources.ADMIN_ROLES, arm.getAdminRoleId().toString(), adminRoleAction);
			if(!checkResult.isAllowed()){
				logger.logp(Level.WARNING, getClass().getName(), "hasPartialAccess",
						LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),adminRoleAction.getId(),PolicyConstants.Resources.ADMIN_ROLES.getId(),arm.getAdminRoleId().toString()));
				throw new AccessDeniedException("IAM-1011026",LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),adminRoleAction.getId(),PolicyConstants.Resources.ADMIN_ROLES.getId(),arm.getAdminRoleName()),new Serializable[] {AuthOpssUtils.getCurrentUser(),adminRoleAction.getId(), PolicyConstants.Resources.ADMIN_ROLES.getId(),arm.getAdminRoleName().toString()}, null);
			}
		}
		return true;
	}
	
	/**
	 * Returns true if user has <action> privilege on user, org and admin_role;
	 * otherwise an AccessDeniedException is thrown
	 * @param arm
	 * @param action
	 */
	private boolean hasAccess(AdminRoleMembership arm, Actions action) {
		// Unlike hasPartialAccess, the user, organization and admin-role permissions are all
		// required, checked in that order; the first denial throws.
		if (isAuthorizationRequired()) {
			Actions userAction = AuthorizationServiceUtil.getBeneficiaryAction(action);
			Actions adminRoleAction = AuthorizationServiceUtil.getBeneficiaryAction(userAction);
			String subjectId = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
			AuthorizationService auth = Platform.getService(AuthorizationService.class);
			AuthorizationResult checkResult = null;
			checkResult = auth.hasAccess(subjectId, PolicyConstants.Resources.USER, arm.getUserId(), userAction);
			if(!checkResult.isAllowed()){
				logger.logp(Level.WARNING, getClass().getName(), "hasAccess",
						LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),userAction.getId(),PolicyConstants.Resources.USER.getId(),arm.getUserId()));
				throw new AccessDeniedException("IAM-1011026",LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),userAction.getId(),PolicyConstants.Resources.USER.getId(),AuthOpssUtils.getUserName(arm.getUserId())),new Serializable[] {AuthOpssUtils.getCurrentUser(),userAction.getId(), PolicyConstants.Resources.USER.getId(),AuthOpssUtils.getUserName(arm.getUserId())}, null);
			}
			checkResult = auth.hasAccess(subjectId, PolicyConstants.Resources.ORGANIZATION, arm.getScopeId(), action);
			if(!checkResult.isAllowed()){
				logger.logp(Level.WARNING, getClass().getName(), "hasAccess",
						LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),action.getId(),PolicyConstants.Resources.ORGANIZATION.getId(),arm.getScopeId()));
				throw new AccessDeniedException("IAM-1011026",LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),action.getId(),PolicyConstants.Resources.ORGANIZATION.getId(),AuthOpssUtils.getOrgName(arm.getScopeId())),new Serializable[] {AuthOpssUtils.getCurrentUser(),action.getId(), PolicyConstants.Resources.ORGANIZATION.getId(),AuthOpssUtils.getOrgName(arm.getScopeId())}, null);
			}
			checkResult = auth.hasAccess(subjectId, PolicyConstants.Resources.ADMIN_ROLES, arm.getAdminRoleId().toString(), adminRoleAction);
			if(!checkResult.isAllowed()){
				logger.logp(Level.WARNING, getClass().getName(), "hasAccess",
						LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),adminRoleAction.getId(),PolicyConstants.Resources.ADMIN_ROLES.getId(),arm.getAdminRoleId().toString()));
				throw new AccessDeniedException("IAM-1011026",LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),adminRoleAction.getId(),PolicyConstants.Resources.ADMIN_ROLES.getId(),arm.getAdminRoleName()),new Serializable[] {AuthOpssUtils.getCurrentUser(),adminRoleAction.getId(), PolicyConstants.Resources.ADMIN_ROLES.getId(),arm.getAdminRoleName().toString()}, null);
			}
		}
		return true;
	}

	
	/**
	 * Validates the AdminRoleMembership instances in list
	 * Bulk authorization check: fetches the orgs from the list and executes a single authorization check for all
	 * @param armList List of AdminRoleMembership instances to be validated for entity-correctness and authorization check
	 * @param action Action being performed on each AdminRoleMembership instance.
	 * @return true if the entity and authorization checks are successfully passed; otherwise an exception is thrown
	 */
	private boolean validateAndCheckAuthzInBulk(List<? extends AdminRoleMembership> armList, Actions action){		
		// When authorization is not required, true is returned at once and the memberships are not
		// validated either.
		if(!isAuthorizationRequired()) return true;

		// Each membership is validated, and its organization key collected once in the set. One
		// bulk call then checks the action on all distinct organizations; for example, ten
		// memberships in two organizations need one call with two keys.
		Set<String> orgKeySet = new HashSet<String>();
		
		for(AdminRoleMembership arm:armList){
			validate(arm);
			orgKeySet.add(arm.getScopeId());
		}
	
		List<String> orgKeys = new ArrayList<String>();
		for(String orgKey:orgKeySet) orgKeys.add(orgKey);

		String subjectId = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
		AuthorizationService auth = Platform.getService(AuthorizationService.class);
		AuthorizationResult orgAuthzResult = auth.bulkHasAccess(subjectId, PolicyConstants.Resources.ORGANIZATION, orgKeys, action);

		
		if(orgAuthzResult.isAllowed()) return true;

		// A denial is logged with the raw organization keys and thrown as IAM-1011043 with their
		// names.
		logger.logp(Level.WARNING, getClass().getName(), "validateAndCheckAuthzInBulk",
				LRB.DEFAULT.getString("IAM-1011043",subjectId,action.getId(),orgKeySet.toString()));
		Set<String> orgNames = AuthOpssUtils.getOrgNames(orgKeys);
		throw getException(LRB.DEFAULT.getString("IAM-1011043",AuthOpssUtils.getCurrentUser(),action.getId(),orgNames.toString()),"IAM-1011043",new Serializable[] {AuthOpssUtils.getCurrentUser(),action.getId(), orgNames.toString()}, null);
	}

	/**
	 * Returns the authorization result if user has <action> privilege on user;
	 * otherwise an exception is thrown
	 * @param userId
	 * @param action
	 */
	private AuthorizationResult searchAccessForUser(String userId, Actions action){
		// Returns null when authorization is not required. Otherwise it returns the granted result
		// or throws IAM-1011042.
		if (!isAuthorizationRequired()) return null;
		String subjectId = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
		AuthorizationService auth = Platform.getService(AuthorizationService.class);
		AuthorizationResult result = auth.hasAccess(subjectId, PolicyConstants.Resources.USER, userId, action);
		if(result.isAllowed()) return result;
		String errMsg = LRB.DEFAULT.getString("IAM-1011042", subjectId, action.getId());
		logger.logp(Level.WARNING, getClass().getName(), "searchAccessForUser", errMsg + " .userId =" + userId);
		throw getException(errMsg,"IAM-1011042", new Serializable[] {AuthOpssUtils.getCurrentUser(),action.getId()}, null);
	}

	/**
	 * Returns the authorization result if user has <action> privilege on org;
	 * otherwise an exception is thrown
	 * @param orgId
	 * @param action
	 */
	private AuthorizationResult searchAccessForOrg(String orgId, Actions action){
		if (!isAuthorizationRequired()) return null;
		String subjectId = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
		AuthorizationService auth = Platform.getService(AuthorizationService.class);
		AuthorizationResult result = auth.hasAccess(subjectId, PolicyConstants.Resources.ORGANIZATION, orgId, action);
		if(result.isAllowed()) return result;
		String errMsg = LRB.DEFAULT.getString("IAM-1011042", subjectId, action.getId());
		logger.logp(Level.WARNING, getClass().getName(), "searchAccessForOrg", "searchAccessForOrg .orgId =" + orgId);
		throw getException(errMsg,"IAM-1011042", new Serializable[] {AuthOpssUtils.getCurrentUser(),action.getId()}, null);
	}

	/**
	 * Returns true if user has <action> privilege on other user,
	 * @param userId
	 * @param action
	 */
	private boolean hasAccessForUser(String userId, Actions action){
		// searchAccessForUser throws on denial, so this returns true or throws.
		if (!isAuthorizationRequired()) return true;
		AuthorizationResult result = searchAccessForUser(userId, action);
		return result.isAllowed();
	}
	
	private static void log(String methodName, AdminRoleMembership arm) {
		// The message is built only when FINE is enabled.
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE,"",methodName, methodName+":: -> AdminRoleMembership :" + arm);
		}
	}
	
	
	private static void log(String methodName, String userId, String roleName, String scopeId, Map<String, Object> paramsMap) {
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE,"", methodName, methodName+":: -> userId :" + userId + ", roleName :" + roleName + ", scopeId:" + scopeId + ", additional params :" + paramsMap);
			// The filtered stack trace is built whenever FINE is enabled, but it is written only
			// when FINEST is enabled.
			logger.logp(Level.FINEST,"", methodName, methodName+":: Call trace -> " + new StackTraceFilter().getFilteredStackTrace());
		}
	}
	
	
	private static void log(String methodName, String userId, List<String> roleNames) {
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE,"", methodName, methodName+":: -> userId :" + userId + ", roleNames :" + roleNames);
		}
	}

	@Override
	public boolean isAuthorizationRequired() {
		return true;
	}
	
	private SuperRuntimeException getException(String errMsg, String errCode,
			Serializable[] params, Throwable th) {
		SuperRuntimeException sre = new SuperRuntimeException(errMsg, th);
		sre.setErrorCode(errCode);
		if (params != null) {
			sre.setErrorData(params);
		}
		return sre;
	}
	
	private boolean validateAdminRole(AdminRoleVO compAdminRole,boolean ifModify) {
		List<Capability> adminRoleCapabilities = compAdminRole.getAdminRoleCapabilities();
		// The name is trimmed and written back into the value object before the letters-only
		// check, so surrounding spaces do not fail it. A null or empty name goes to the else
		// branch at the end, which throws IAM-1011065.
		String roleName = compAdminRole.getAdminRole().getRoleName();
		if(roleName!=null && !roleName.isEmpty()){
			roleName = roleName.trim();
			compAdminRole.getAdminRole().setRoleName(roleName);
			boolean hasSpecialChar = alphaPattern.matcher(roleName).find();
			if(hasSpecialChar){
				String errMsg = LRB.DEFAULT.getString("IAM-1011064", roleName);
				throw getException(errMsg,"IAM-1011064", new Serializable[] {roleName}, null);
			}
			
		String capId = null;
		String resType = null;
		Capability fetchedCap = null;
		AdminRoleServiceInternal admServ = Platform.getService(AdminRoleServiceInternal.class);
		// Capabilities are checked only for custom roles. Each one is looked up by id, and its
		// resource name is taken from the stored capability when the input has none.
		if(compAdminRole.getAdminRole().isCustom() && adminRoleCapabilities!=null){	
			for(Capability cap : adminRoleCapabilities){
				resType = cap.getResourceName();
				capId = cap.getCapabilityId();
					if(capId!=null)
					fetchedCap = admServ.getCapabilityForID(capId);
					if(resType==null && fetchedCap!=null)
					resType = fetchedCap.getResourceName();
					// On create, a capability that is not visible is rejected with IAM-1011067.
					if(!ifModify){
						if(null!=fetchedCap && !fetchedCap.isVisible()){
							String actionName = fetchedCap.getActionName();
							String errMsg = LRB.DEFAULT.getString("IAM-1011067", actionName);
							throw getException(errMsg,"IAM-1011067", new Serializable[] {actionName}, null);
						}
					}
					// A capability whose resource is known but not fine-grained is rejected with
					// IAM-1011063.
					if(resType!=null){
					PolicyConstants.Resources resource = PolicyConstants.lookupInternalResources(resType);
					if(resource !=null && !(resource.isFineGrained())){
						String errMsg = LRB.DEFAULT.getString("IAM-1011063", resType);
						throw getException(errMsg,"IAM-1011063", new Serializable[] {resType}, null);
					}
				  }
				}
			}
		
		List<AdminRoleRuleScope> adminRoleRuleScopes = compAdminRole.getAdminRoleRuleScopes();
		List<String> userStatic = compAdminRole.getUserAssignedStatic();
		
		// Statically assigned users need at least one rule scope. Users with no scope give
		// IAM-1011055; every other combination continues.
		if(!((adminRoleRuleScopes == null || adminRoleRuleScopes.isEmpty()) && (userStatic!=null && !userStatic.isEmpty()))){
		
		// On modify, the role must exist. For a global role, every rule scope must be the top
		// organization, and otherwise IAM-1011066 is thrown and the offending organization names
		// are logged.
		if(ifModify){
			AdminRole adminRole = getAdminRoleForID(String.valueOf(compAdminRole.getAdminRole().getRoleId()));
			if(adminRole==null) throw getException(LRB.DEFAULT.getString("IAM-1011062"),"IAM-1011062", null, null);
			if(!adminRole.isScoped()){
				Long topOrgId = AuthOpssUtils.getTopOrgId();
				if(adminRoleRuleScopes!=null && !adminRoleRuleScopes.isEmpty()){
					boolean error = false;
					Long OrgId;
					List<String> nonTopOrgs = new ArrayList<String>();
					for(AdminRoleRuleScope ruleScope : adminRoleRuleScopes){
						OrgId = ruleScope.getScopeId();
						if(!AuthOpssUtils.areEqual(topOrgId, OrgId, false)){
							error=true;
							String orgName = AuthOpssUtils.getOrgName(String.valueOf(OrgId)); 
							nonTopOrgs.add(orgName);
						}
					}
					if(error){
						String errMsg = LRB.DEFAULT.getString("IAM-1011066", adminRole.getRoleDisplayName());
						logger.logp(Level.WARNING, getClass().getName(), "validateAdminRole", errMsg +" Non Top Organizations = " + nonTopOrgs);
						throw getException(errMsg,"IAM-1011066", new Serializable[] {adminRole.getRoleDisplayName()}, null);
					}
				}
			}		
		}
		
		OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
		Boolean b =	txManager.executeTransaction(new OIMTransactionCallback<Boolean>() {
			@Override
			public Boolean process(TransactionStatus txStatus) throws Throwable {
				try {
					Session session = Platform.getToplinkSession();
					UnitOfWork work = getUnitOfWork(session);
					ExpressionBuilder builder = new ExpressionBuilder();
					Expression whereExpression = null;
					// On modify, the search needs the same name, ignoring case, and the same role
					// id. A changed name finds no row, so false is returned and modifyAdminRole
					// throws IAM-1011057.
					if(ifModify){
						whereExpression = (builder.get("roleName").equalsIgnoreCase(compAdminRole.getAdminRole().getRoleName().trim())).and(builder.get("roleId").equal(compAdminRole.getAdminRole().getRoleId()));
					}
					else{
						whereExpression = builder.get("roleName").equalsIgnoreCase(compAdminRole.getAdminRole().getRoleName().trim());
					}

					AdminRole clonedEntity = (AdminRole) work.readObject(AdminRole.class, whereExpression);
						
					if(ifModify){
						if (clonedEntity == null) {
							return false;
						}
					}
					else{
						// On create, any existing role with the same name, ignoring case, makes
						// the name unavailable.
						if (clonedEntity != null) {
							return false;
						}
					}
					} catch (Exception e) {
					// Errors during the check are logged and reported as false instead of being
					// thrown.
					logger.logp(Level.SEVERE, getClass().getName(), "validateAdminRole", "Error while validating admin role", e);
					return false;
				}
				return true;
			}
			});
			
		return b;
	}
	else {
		throw getException(LRB.DEFAULT.getString("IAM-1011055"),"IAM-1011055", null, null);
	}
	}
	else{
		if(roleName!=null && roleName.isEmpty()){
			roleName = messageString;
		}	
		String errMsg = LRB.DEFAULT.getString("IAM-1011065", roleName);
		throw getException(errMsg,"IAM-1011065", new Serializable[] {roleName}, null);
   }
	}
		
	/**
	 * @see AdminRoleService#createAdminRole(AdminRoleVO)
	 * 
	 */
	@Override	
	public AdminRoleVO createAdminRole(final AdminRoleVO compAdminRole) {
		logger.logp(Level.FINE, getClass().getName(), "createAdminRole", "AdminRoleServiceImpl.createAdminRole - starts with AdminRoleVO " + compAdminRole);
		// A null value object is returned unchanged. A name clash gives IAM-1011058, and a
		// non-custom role returns null after validation, without writing anything.
		if(compAdminRole==null)
			return compAdminRole;
		if(!validateAdminRole(compAdminRole, false))
			throw getException(LRB.DEFAULT.getString("IAM-1011058"),"IAM-1011058", null, null);
		if(!compAdminRole.getAdminRole().isCustom())
			return null;
		List<EntityPublication> entityPublications = compAdminRole.getAdminRolePublication();
		if (entityPublications==null) {
			entityPublications = new ArrayList<EntityPublication>();
		}
		List<AdminRoleRuleScope> adminRoleRuleScopes = compAdminRole.getAdminRoleRuleScopes();
		
		// All permissions are checked before any write. CREATE_ADMIN_ROLE is required on the
		// resource. When static users are given, the derived admin-role action and the user action
		// on each user are required too. ADD_ADMIN is needed on each rule-scope organization and
		// VIEW_SEARCH on each publication's root organization.
		if(isAuthorizationRequired()){
			Actions organizationAction = PolicyConstants.OrganizationActions.ADD_ADMIN;
			Actions userAction = AuthorizationServiceUtil.getBeneficiaryAction(organizationAction);
			Actions adminRoleAction = AuthorizationServiceUtil.getBeneficiaryAction(userAction);
			String subjectId = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
			AuthorizationService m_authOpssService = Platform.getService(AuthorizationService.class);
			AuthorizationResult authzResult = m_authOpssService.hasAccess(subjectId, PolicyConstants.Resources.ADMIN_ROLES, AdminRoleActions.CREATE_ADMIN_ROLE);
			
			if (!authzResult.isAllowed()) {
				logger.logp(Level.WARNING, getClass().getName(), "createAdminRole",
						LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),AdminRoleActions.CREATE_ADMIN_ROLE.getId(),PolicyConstants.Resources.ADMIN_ROLES.getId(),compAdminRole.getAdminRole().getRoleName()));
				throw new AccessDeniedException("IAM-1011026",LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),AdminRoleActions.CREATE_ADMIN_ROLE.getId(),PolicyConstants.Resources.ADMIN_ROLES.getId(),compAdminRole.getAdminRole().getRoleName()),new Serializable[] {AuthOpssUtils.getCurrentUser(),AdminRoleActions.CREATE_ADMIN_ROLE.getId(),PolicyConstants.Resources.ADMIN_ROLES.getId(),compAdminRole.getAdminRole().getRoleName()}, null);
			}
			
			List<String> userStatic = compAdminRole.getUserAssignedStatic();
			if(userStatic != null && !userStatic.isEmpty()){
				authzResult = m_authOpssService.hasAccess(subjectId, PolicyConstants.Resources.ADMIN_ROLES,adminRoleAction);
				if (!authzResult.isAllowed()) {
					logger.logp(Level.WARNING, getClass().getName(), "createAdminRole",
							LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),adminRoleAction.getId(),PolicyConstants.Resources.ADMIN_ROLES.getId(),compAdminRole.getAdminRole().getRoleName()));
					throw new AccessDeniedException("IAM-1011026",LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),adminRoleAction.getId(),PolicyConstants.Resources.ADMIN_ROLES.getId(),compAdminRole.getAdminRole().getRoleName()),new Serializable[] {AuthOpssUtils.getCurrentUser(),adminRoleAction.getId(),PolicyConstants.Resources.ADMIN_ROLES.getId(),compAdminRole.getAdminRole().getRoleName()}, null);
				}
				for(String userKey : userStatic){
					authzResult = m_authOpssService.hasAccess(subjectId, PolicyConstants.Resources.USER, userKey, userAction);
					if (!authzResult.isAllowed()) {
						logger.logp(Level.WARNING, getClass().getName(), "createAdminRole",
								LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),userAction.getId(),PolicyConstants.Resources.USER.getId(),userKey));
						throw new AccessDeniedException("IAM-1011026",LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),userAction.getId(),PolicyConstants.Resources.USER.getId(),AuthOpssUtils.getUserName(userKey)),new Serializable[] {AuthOpssUtils.getCurrentUser(),userAction.getId(),PolicyConstants.Resources.USER.getId(),AuthOpssUtils.getUserName(userKey)}, null);
					}
				}
			}
			
			if(adminRoleRuleScopes!=null && !adminRoleRuleScopes.isEmpty()){
				for(AdminRoleRuleScope ruleScope : adminRoleRuleScopes){
					authzResult = m_authOpssService.hasAccess(subjectId, PolicyConstants.Resources.ORGANIZATION, ruleScope.getScopeId().toString(), organizationAction);
					if (!authzResult.isAllowed()) {
						String orgName = AuthOpssUtils.getOrgName(ruleScope.getScopeId().toString());
						logger.logp(Level.WARNING, getClass().getName(), "createAdminRole",
								LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),organizationAction.getId(),PolicyConstants.Resources.ORGANIZATION.getId(),orgName));
						throw new AccessDeniedException("IAM-1011026",LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),organizationAction.getId(),PolicyConstants.Resources.ORGANIZATION.getId(),orgName),new Serializable[] {AuthOpssUtils.getCurrentUser(),organizationAction.getId(), PolicyConstants.Resources.ORGANIZATION.getId(), orgName}, null);
					}				
				}
			}
			for(EntityPublication pub: entityPublications){
				authzResult = m_authOpssService.hasAccess(subjectId, PolicyConstants.Resources.ORGANIZATION, pub.getRootScopeId(), PolicyConstants.OrganizationActions.VIEW_SEARCH);
				if (!(authzResult.isAllowed())) {
					logger.logp(Level.WARNING, getClass().getName(), "createAdminRole",
							LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),PolicyConstants.OrganizationActions.VIEW_SEARCH.getId(),PolicyConstants.Resources.ORGANIZATION.getId(),pub.getRootScopeName()));
					throw new AccessDeniedException("IAM-1011026",LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),PolicyConstants.OrganizationActions.VIEW_SEARCH.getId(),PolicyConstants.Resources.ORGANIZATION.getId(),pub.getRootScopeName()),new Serializable[] {AuthOpssUtils.getCurrentUser(),PolicyConstants.OrganizationActions.VIEW_SEARCH.getId(), PolicyConstants.Resources.ORGANIZATION.getId(), pub.getRootScopeName()}, null);
				}
			}	
		}
		
		
		
		
		OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
		// Filled inside the callback with capabilities that carry denied attributes. A policy is
		// created for each of them once the role is registered.
		final List<Capability>	capabilitiesDeniedSeeded = new ArrayList<Capability>();
		
			AdminRoleVO createdRole =txManager.executeTransaction(new OIMTransactionCallback<AdminRoleVO>() {
			@Override
			public AdminRoleVO process(TransactionStatus txStatus) throws Throwable {
				try {
											
					List<Capability> capabilities = null;
					List<Capability> capabilitiesSeeded = new ArrayList<Capability>();
							capabilities = compAdminRole.getAdminRole().getCapabilities();
							if (capabilities!=null && !capabilities.isEmpty()) {
								for (Capability acp: capabilities) {
									
										if(acp.getDeniedAttributes()!=null && !acp.getDeniedAttributes().isEmpty()){
	
											if(acp.getDeniedAttributes()!=null && !acp.getDeniedAttributes().isEmpty()){
											   	capabilitiesDeniedSeeded.add(acp);
									 		}
									 	}
									 	else{
									 		capabilitiesSeeded.add(acp);
									 	}
								}
							}
							Session session = Platform.getToplinkSession();
							UnitOfWork work = getUnitOfWork(session);  
							// Rule scopes are cleared before the role is registered, because they
							// need the role's generated id. They are saved by the second callback
							// below.
							compAdminRole.setAdminRoleRuleScopes(null);
							// The role is registered as new, then
							// updatedateAdminRoleForCapabilities merges in any capabilities the
							// policy store already has for its name.
							final AdminRole clonedObject = (AdminRole)work.registerNewObject(compAdminRole.getAdminRole());
							updatedateAdminRoleForCapabilities(clonedObject);
							final AdminRoleVO adminRoleValuObj = new AdminRoleVO(clonedObject);
							// One policy is created per denied capability. A false result deletes
							// the role's policies, marks rollback and returns null. An exception
							// does the same and throws IAM-1011056, which the outer catch rethrows
							// as IAM-1011035.
							for(final  Capability acp: capabilitiesDeniedSeeded){
								try {
									Boolean addition = AccessController.doPrivileged(new PrivilegedAction<Boolean >() {
										@Override
										public Boolean run() {
											Boolean suced = Boolean.FALSE;
											try {
												suced = oracle.iam.platform.authopss.util.PDPServiceUtil.createOESPolicy(acp,compAdminRole.getAdminRole().getRoleName());
											} catch (Exception e) {
										      throw getException(LRB.DEFAULT.getString("IAM-1011056") ,"IAM-1011056", null, null);
											}
											return suced;
										}
									});
									
									if(!addition){
										oracle.iam.platform.authopss.util.PDPServiceUtil.deleteOESPolicy(compAdminRole.getAdminRole().getRoleName());
										txStatus.setRollbackOnly();
										return null;
									}
								} catch (Exception e) {
									txStatus.setRollbackOnly();
									oracle.iam.platform.authopss.util.PDPServiceUtil.deleteOESPolicy(compAdminRole.getAdminRole().getRoleName());
									throw getException(LRB.DEFAULT.getString("IAM-1011056") ,"IAM-1011056", null, null);
								}								
							}
							return adminRoleValuObj;
						} catch(Exception e) {
						txStatus.setRollbackOnly();						
						String errMsg = LRB.DEFAULT.getString("IAM-1011035", compAdminRole.getAdminRole().getRoleName());						
						logger.logp(Level.SEVERE, getClass().getName(), "createAdminRole", errMsg,e);
						throw getException(errMsg, "IAM-1011035", new Serializable[] {compAdminRole.getAdminRole().getRoleName()}, e);					
					}
				}
			});
			
			// The rule scopes get the created role's id and are registered as new objects. A
			// failure marks rollback and throws IAM-1011051.
			if(adminRoleRuleScopes != null && !adminRoleRuleScopes.isEmpty()){
		
		Boolean b1 = txManager.executeTransaction(new OIMTransactionCallback<Boolean>() {
				@Override
				public Boolean process(TransactionStatus txStatus) throws Throwable {
                        try {
							Session session = Platform.getToplinkSession();
							UnitOfWork work = getUnitOfWork(session);
							for(AdminRoleRuleScope ruleScope: adminRoleRuleScopes){
								ruleScope.setAdminRoleId(createdRole.getAdminRole().getRoleId());
								work.registerNewObject(ruleScope);
							}
						} catch (Exception e) {
 						txStatus.setRollbackOnly();
 						throw getException(LRB.DEFAULT.getString("IAM-1011051"), "IAM-1011051", null, e);
 					}
 					return true;
 				}
 			});
 			}
		
		// The scopes removed before registration are put back on the returned value object.
		createdRole.setAdminRoleRuleScopes(adminRoleRuleScopes);
			// Publications are pointed at the new role id. When none were given, the role is
			// auto-published for the current user instead.
			for (EntityPublication entPublish: entityPublications) {
				entPublish.setEntityId("" +createdRole.getAdminRole().getRoleId());
				entPublish.setEntityType(PolicyConstants.Resources.ADMIN_ROLES.getId());
			}
			EntityPublicationServiceInternal entPubServ =  Platform.getService(EntityPublicationServiceInternal.class);	
			if(entityPublications!=null && !entityPublications.isEmpty())
			createdRole.setAdminRolePublication(entPubServ.addEntityPublications(entityPublications));			
			else{
				List<String> roleids = new ArrayList<String>();
				roleids.add(createdRole.getAdminRole().getRoleId()+"");
				String subjectId = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
				entPubServ.autoPublish(subjectId, roleids, PolicyConstants.Resources.ADMIN_ROLES);
			}
			AdminRoleServiceInternal adminRoleService = Platform.getService(AdminRoleServiceInternal.class);
			List<String> userKeys = compAdminRole.getUserAssignedStatic();
			if(adminRoleRuleScopes!=null){
				logger.logp(Level.FINE, getClass().getName(), "createAdminRole", "AdminRoleServiceImpl.createAdminRole - number of adminRoleRuleScopes : " + adminRoleRuleScopes.size());
			}
			// Static memberships are created for every user in every rule scope. For example, 2
			// users and 3 scopes give up to 6 memberships. A pair that already has a
			// non-hierarchical membership is skipped, and every pair's cached subject is cleared.
			if(userKeys!=null && userKeys.size()>0 && adminRoleRuleScopes!=null && adminRoleRuleScopes.size()>0){
				for(String u : userKeys){
					for(AdminRoleRuleScope s : adminRoleRuleScopes){
						AdminRoleMembership arm = new AdminRoleMembership();
						arm.setAdminRole(createdRole.getAdminRole());
						arm.setUserId(u);
						arm.setScopeIdAsLong(s.getScopeId());
						arm.setHierarchicalScope(s.isHierarchicalScope());
						List<AdminRoleMembership> memberShip = getUsersMembership(u, createdRole.getAdminRole().getRoleName(), s.getScopeId(),false,null);
						if(memberShip==null || memberShip.isEmpty())
							adminRoleService.addAdminRoleMembership(arm);
						AuthorizationServiceUtil.clearSubjectCacheForUser(arm);
					}
				}
			}
			// The role and its memberships are refreshed before and after the membership-rule
			// orchestration is triggered.
			if(createdRole!=null){
				refreshObjects(createdRole.getAdminRole());
				this.triggerAsyncProcessingOfRule(createdRole.getAdminRole());
				refreshObjects(createdRole.getAdminRole());
			}
			
			// The caller's value object gets the created role, which now carries its id, and that
			// role is audited as created.
			compAdminRole.setAdminRole(createdRole.getAdminRole());
			List<AdminRole> roleList = new ArrayList<AdminRole>();
			roleList.add(compAdminRole.getAdminRole());
			AuthOpssUtils.logAdminRoleAuditEvents(roleList, Action.CREATE.toString());
			logger.logp(Level.FINE, getClass().getName(), "createAdminRole", "AdminRoleServiceImpl.createAdminRole - finished with adminRole : " + createdRole.getAdminRole().getRoleId());
			return compAdminRole;
	}

	/**
	 * @see AdminRoleService#addAdminRoleMembershipsInBulk(List)
	 */
	@Override
	public void addAdminRoleMembershipsInBulk(
			final List<AdminRoleMembershipWithoutHierarchy> armList) {
		// An empty or null list does nothing. Validation and the bulk organization check throw on
		// failure, so the transaction runs only when both pass.
		if(armList==null || armList.size() < 1) return;
		if(!validateAndCheckAuthzInBulk(armList,PolicyConstants.OrganizationActions.ADD_ADMIN))return;
		OIMTransactionManager txMgr = Platform.getOIMTransactionManager();
		txMgr.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
		List<AdminRoleMembershipWithoutHierarchy> savedList = 
			txMgr.executeTransaction(new OIMTransactionCallback<List<AdminRoleMembershipWithoutHierarchy>>(){
				@Override
				public List<AdminRoleMembershipWithoutHierarchy> process(TransactionStatus txStatus){
					Session session = Platform.getToplinkSession();
					UnitOfWork work = getUnitOfWork(session);  
					// registerAllObjects returns the unit of work's copies. Legacy grants, cache
					// clears and the audit log all use these copies, and the CREATE audit after
					// the transaction uses them as well.
					Vector<AdminRoleMembershipWithoutHierarchy> clonedList = work.registerAllObjects(armList) ; 
					// the memberships' keys, which the audit after this call reads, also when the transaction goes on
					work.assignSequenceNumbers();
					
					if(clonedList!=null){
						for (AdminRoleMembership membership : clonedList) {
							if(AuthOpssUtils.legacyRoleHandlingRequired(membership)){
								AuthOpssUtils.grantRole(membership.getUserId(), AuthOpssUtils.getLegacyRoleNameForNewRole(membership.getAdminRole()));
							}
							AuthorizationServiceUtil.clearSubjectCacheForUser(membership);
						}
					}
					
					AuthOpssUtils.logAdminRoleMembershipAuditEvents(clonedList, Action.ADD.toString());
					return clonedList;
				}
			});
		AuditHandler.audit(null, savedList, Action.CREATE);
	}

	/**
	 * @see AdminRoleService#revokeAdminRoleMembershipsInBulk(List)
	 */
	@Override
	public void revokeAdminRoleMembershipsInBulk(final List<AdminRoleMembershipWithoutHierarchy> armList) {
		logger.entering(getClass().getName(), "revokeAdminRoleMembershipsInBulk");
		// No authorization check is made here; callers such as evaluateMemRule pass lists produced
		// by the rule engine.
		if(null==armList || armList.size() < 1) return;
		OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
		txManager.executeTransaction(new OIMTransactionCallback<Boolean>() {
		@Override
		public Boolean process(TransactionStatus txStatus) throws Throwable {
			try {
				
				Session s = Platform.getToplinkSession(); 
				UnitOfWork work = getUnitOfWork(s);
				ExpressionBuilder b = new ExpressionBuilder();
				
				List<AdminRoleMembershipWithoutHierarchy> dbObjs = new ArrayList<AdminRoleMembershipWithoutHierarchy>();
				// Ids are read in batches of 1000 for the same IN-list limit as
				// getUsersMembership, and every row found is collected into dbObjs and passed to
				// deleteAllObjects.
				ListBatcher<AdminRoleMembershipWithoutHierarchy> batcher = new ListBatcher<AdminRoleMembershipWithoutHierarchy>(armList, 1000);
				while(batcher.hasValues()){
					List<AdminRoleMembershipWithoutHierarchy> membershipBatch = batcher.getValues();
					Long[] predefinedParams = new Long[membershipBatch.size()];
					for(int i = 0;i<predefinedParams.length;i++){
						predefinedParams[i] = membershipBatch.get(i).getRoleMembershipId();
						}
					Expression whereExp = b.get("roleMembershipId").in(predefinedParams);
					List<AdminRoleMembershipWithoutHierarchy> batchResult = work.readAllObjects(AdminRoleMembershipWithoutHierarchy.class, whereExp);
					if(batchResult!=null){
						dbObjs.addAll(batchResult);
						work.deleteAllObjects(dbObjs);
					}
					batcher.next();
				}
			
				// When no stored row matches, the callback returns false with nothing revoked or
				// audited; the method itself returns nothing either way.
				if (dbObjs==null || dbObjs.isEmpty()) return false;
				
				// Legacy roles are revoked and caches cleared for each deleted membership. All of
				// them are then audited together inside the transaction.
				for (AdminRoleMembership membership : dbObjs) {
					if(AuthOpssUtils.legacyRoleHandlingRequired(membership)){
						AuthOpssUtils.revokeRole(membership.getUserId(), AuthOpssUtils.getLegacyRoleNameForNewRole(membership.getAdminRole()));
					}
					AuthorizationServiceUtil.clearSubjectCacheForUser(membership);
				}
				
				AuditHandler.audit(txStatus, dbObjs, Action.DELETE);
				AuthOpssUtils.logAdminRoleMembershipAuditEvents(dbObjs, Action.REMOVE.toString());
				return true;
			} catch (Exception e) {
				txStatus.setRollbackOnly();
				throw getException(LRB.DEFAULT.getString("IAM-1011049"), "IAM-1011049", null, e);
			}
			}
		});
			logger.exiting(getClass().getName(), "revokeAdminRoleMembershipsInBulk ");
	}

	/**
	 * @see AdminRoleService#removeAdminRoles(List)
	 */
	@Override
	public boolean removeAdminRoles(List<String> roleIds) {
		// Each id is resolved and removed through removeAdminRole on its own. A false result is
		// remembered but does not stop the loop; an exception does stop it.
		boolean success = true;
		for(String adminRoleId : roleIds) {
			AdminRole adminRole = getAdminRoleForID(adminRoleId);
			if(!removeAdminRole(adminRole)) {
				success = false;
			}
		}
		return success;
	}
	
	/**
	 * @see AdminRoleService#modifyAdminRole(AdminRoleVO)
	 */
	@Override
	public void modifyAdminRole(final AdminRoleVO changedAdminRoleVO) {
		logger.logp(Level.FINE, getClass().getName(), "modifyAdminRole", "AdminRoleServiceImpl.modifyAdminRole - starts with changedAdminRoleVO " + changedAdminRoleVO);
		// A failed validation, including an attempt to change the name, gives IAM-1011057 before
		// any permission check.
		if(!validateAdminRole(changedAdminRoleVO, true))
			throw getException(LRB.DEFAULT.getString("IAM-1011057"),"IAM-1011057", null, null);
		final AdminRole adminRole = changedAdminRoleVO.getAdminRole();
		logger.entering(getClass().getName(), "modifyAdminRole (adminRole:"+adminRole+")");
		List<EntityPublication> entityPublications = changedAdminRoleVO.getAdminRolePublication();
		if (entityPublications==null) {
			entityPublications = new ArrayList<EntityPublication>();
		}
		// MODIFY_ADMIN_ROLE is checked on this role's id. When static users are given, the derived
		// admin-role action on the role is required too. Newly added scopes need ADD_ADMIN on
		// their organization, and each publication needs VIEW_SEARCH on its root organization.
		if(isAuthorizationRequired()){
			Actions organizationAction = PolicyConstants.OrganizationActions.ADD_ADMIN;
			Actions userAction = AuthorizationServiceUtil.getBeneficiaryAction(organizationAction);
			Actions adminRoleAction = AuthorizationServiceUtil.getBeneficiaryAction(userAction);
			String subjectId = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
			AuthorizationService m_authOpssService = Platform.getService(AuthorizationService.class);
			
			AuthorizationResult authzResult = m_authOpssService.hasAccess(subjectId, PolicyConstants.Resources.ADMIN_ROLES, adminRole.getRoleId()+"",AdminRoleActions.MODIFY_ADMIN_ROLE);
			
			if (!authzResult.isAllowed()) {
				logger.logp(Level.WARNING, getClass().getName(), "modifyAdminRole",
						LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),AdminRoleActions.MODIFY_ADMIN_ROLE.getId(),PolicyConstants.Resources.ADMIN_ROLES.getId(),adminRole.getRoleName()));
				throw new AccessDeniedException("IAM-1011026",LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),AdminRoleActions.MODIFY_ADMIN_ROLE.getId(),PolicyConstants.Resources.ADMIN_ROLES.getId(),adminRole.getRoleName()),new Serializable[] {AuthOpssUtils.getCurrentUser(),AdminRoleActions.MODIFY_ADMIN_ROLE.getId(),PolicyConstants.Resources.ADMIN_ROLES.getId(),adminRole.getRoleName()}, null);
			}

			List<AdminRoleRuleScope> adminRoleRuleScopes = changedAdminRoleVO.getAdminRoleRuleScopes();			
			List<String> userStatic = changedAdminRoleVO.getUserAssignedStatic();
			
			if(userStatic != null && !userStatic.isEmpty()){
				authzResult = m_authOpssService.hasAccess(subjectId, PolicyConstants.Resources.ADMIN_ROLES,adminRole.getRoleId()+"",adminRoleAction);
				if (!authzResult.isAllowed()) {
					logger.logp(Level.WARNING, getClass().getName(), "modifyAdminRole",
							LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),adminRoleAction.getId(),PolicyConstants.Resources.ADMIN_ROLES.getId(), changedAdminRoleVO.getAdminRole().getRoleName()));
					throw new AccessDeniedException("IAM-1011026",LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),adminRoleAction.getId(),PolicyConstants.Resources.ADMIN_ROLES.getId(), changedAdminRoleVO.getAdminRole().getRoleName()),new Serializable[] {AuthOpssUtils.getCurrentUser(),adminRoleAction.getId(),PolicyConstants.Resources.ADMIN_ROLES.getId(), changedAdminRoleVO.getAdminRole().getRoleName()}, null);
				}
			
			}
			
			if(adminRoleRuleScopes!=null && !adminRoleRuleScopes.isEmpty()){				
				for(AdminRoleRuleScope ruleScope : adminRoleRuleScopes){
					if(ruleScope.getArrsKey()==null){// a newly added scope has no key yet and is authorized here
					authzResult = m_authOpssService.hasAccess(subjectId, PolicyConstants.Resources.ORGANIZATION, ruleScope.getScopeId().toString(), organizationAction);
					if (!authzResult.isAllowed()) {
						String orgName = AuthOpssUtils.getOrgName(ruleScope.getScopeId().toString());
						logger.logp(Level.WARNING, getClass().getName(), "modifyAdminRole",
								LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),organizationAction.getId(),PolicyConstants.Resources.ORGANIZATION.getId(),orgName));
						throw new AccessDeniedException("IAM-1011026",LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),organizationAction.getId(),PolicyConstants.Resources.ORGANIZATION.getId(),orgName),new Serializable[] {AuthOpssUtils.getCurrentUser(),organizationAction.getId(), PolicyConstants.Resources.ORGANIZATION.getId(), orgName}, null);
					}
				   }				   
				}
			}			
			for(EntityPublication pub: entityPublications){
				authzResult = m_authOpssService.hasAccess(subjectId, PolicyConstants.Resources.ORGANIZATION, pub.getRootScopeId(), PolicyConstants.OrganizationActions.VIEW_SEARCH);
				if (!(authzResult.isAllowed())) {
					logger.logp(Level.WARNING, getClass().getName(), "modifyAdminRole",
							LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),PolicyConstants.OrganizationActions.VIEW_SEARCH.getId(),PolicyConstants.Resources.ORGANIZATION.getId(),pub.getRootScopeName()));
					throw new AccessDeniedException("IAM-1011026",LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),PolicyConstants.OrganizationActions.VIEW_SEARCH.getId(),PolicyConstants.Resources.ORGANIZATION.getId(),pub.getRootScopeName()),new Serializable[] {AuthOpssUtils.getCurrentUser(),PolicyConstants.OrganizationActions.VIEW_SEARCH.getId(), PolicyConstants.Resources.ORGANIZATION.getId(), pub.getRootScopeName()}, null);
				}
			}
	   }
		
																
		// The requested capabilities and the policy store's current ones for the role are both
		// kept. After commit they are compared to decide which policies to delete and which to
		// create.
		List<Capability> capabilityToInsert = null;
		capabilityToInsert = adminRole.getCapabilities();		
		List<Capability> oesSeededCap = null;
		try {
			oesSeededCap = oracle.iam.platform.authopss.util.PDPServiceUtil.getCapabilitiesForApplicationRole(adminRole.getRoleName());
		} catch (Exception e) {
			throw getException(LRB.DEFAULT.getString("IAM-1011054"), "IAM-1011054", null, null);
		}
		if(oesSeededCap==null) oesSeededCap= new ArrayList<Capability>();
		if(capabilityToInsert == null) capabilityToInsert = new ArrayList<Capability>();
		
		// The stored state of the role, built by getAdminRoleVO, which checks VIEW_SEARCH on the
		// role and fills in its static users and publications.
		AdminRoleVO seededAdminRoleVO = getAdminRoleVO(changedAdminRoleVO.getAdminRole().getRoleId() + "");
				
		if(isAuthorizationRequired()){
			String subjectId = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
			AuthorizationService m_authOpssService = Platform.getService(AuthorizationService.class);
			AuthorizationResult authzResult = null;
			  // Scopes present in the stored role but absent from the change need MODIFY_ADMIN on
			  // their organization.
			  List<AdminRoleRuleScope> modifiedSoCs = getModifiedSoCs(seededAdminRoleVO,  changedAdminRoleVO);
			  
			  if(modifiedSoCs!=null && !modifiedSoCs.isEmpty()){					
					for(AdminRoleRuleScope ruleScope : modifiedSoCs){
						authzResult = m_authOpssService.hasAccess(subjectId, PolicyConstants.Resources.ORGANIZATION, ruleScope.getScopeId().toString(), PolicyConstants.OrganizationActions.MODIFY_ADMIN);
						if (!authzResult.isAllowed()) {
							String orgName = AuthOpssUtils.getOrgName(ruleScope.getScopeId().toString());
							logger.logp(Level.WARNING, getClass().getName(), "modifyAdminRole",
									LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),PolicyConstants.OrganizationActions.MODIFY_ADMIN.getId(),PolicyConstants.Resources.ORGANIZATION.getId(),orgName));
							throw new AccessDeniedException("IAM-1011026",LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),PolicyConstants.OrganizationActions.MODIFY_ADMIN.getId(),PolicyConstants.Resources.ORGANIZATION.getId(),orgName),new Serializable[] {AuthOpssUtils.getCurrentUser(),PolicyConstants.OrganizationActions.MODIFY_ADMIN.getId(), PolicyConstants.Resources.ORGANIZATION.getId(), orgName}, null);
						}
					}  
				}			
		 }
		List<AdminRoleMembershipWithoutHierarchy> seedeMembership = new ArrayList<AdminRoleMembershipWithoutHierarchy>();
		List<AdminRoleMembershipWithoutHierarchy> changedMembership = new ArrayList<AdminRoleMembershipWithoutHierarchy>();

		// Splits the difference: seedeMembership receives stored static memberships the change
		// drops, and changedMembership receives new ones or ones whose hierarchy flag changes.
		updateAdminRoleMemebrship(seededAdminRoleVO,changedAdminRoleVO, seedeMembership, changedMembership);
		
		boolean isValidMembership = false;
		Iterator<AdminRoleMembershipWithoutHierarchy> iter = changedMembership.iterator();
		while(iter.hasNext()){
			
				AdminRoleMembershipWithoutHierarchy membership = iter.next();
				// validate and hasPartialAccess throw on failure. A membership with no stored
				// non-hierarchical match for the user, role and scope is added through the service
				// and dropped from the list. What remains are existing memberships whose hierarchy
				// flag changes, handled in the transaction below.
				isValidMembership = validate(membership);
			
			if (!isValidMembership 
					|| !hasPartialAccess(membership,PolicyConstants.OrganizationActions.ADD_ADMIN)){
				return;
			}else{							
				List<AdminRoleMembership> mShipList = getUsersMembership(membership.getUserId(),
						adminRole.getRoleName(), membership.getScopeIdAsLong(), false,null);
				if (mShipList == null || mShipList.isEmpty()) {
						AdminRoleServiceInternal adminRoleService = Platform.getService(AdminRoleServiceInternal.class);
						adminRoleService.addAdminRoleMembership(membership);
						iter.remove();
				} 
			}
		}
		
		// DELETE_ADMIN partial access is needed for each membership that will be deleted; a denial
		// throws before the transaction starts.
		for(AdminRoleMembershipWithoutHierarchy membership : seedeMembership){
			  if(!(hasPartialAccess(membership,PolicyConstants.OrganizationActions.DELETE_ADMIN)))
				  return;		 
		}
		
		OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
		final List<AdminRoleMembershipWithoutHierarchy> seedeMemberships =  seedeMembership;
		final List<AdminRoleMembershipWithoutHierarchy> changedMemberships = changedMembership;
		
		Boolean b =	txManager.executeTransaction(new OIMTransactionCallback<Boolean>() {
        @Override
        public Boolean process(TransactionStatus txStatus) throws Throwable {
				try {
					// The role is given a new list holding its own capabilities before it is
					// copied onto the registered role.
					List<Capability> capabilities = adminRole.getCapabilities();
					List<Capability> capabilitiesSeeded = new ArrayList<Capability>();
					
							if (capabilities!=null && !capabilities.isEmpty()) {
								for (Capability acp: capabilities) {
									capabilitiesSeeded.add(acp);
								}
							}
							adminRole.setCapabilities(capabilitiesSeeded);	
							Session session = Platform.getToplinkSession();
							UnitOfWork work = getUnitOfWork(session);
							
							ExpressionBuilder builder = new ExpressionBuilder();
							
						Expression whereExpression = builder.get("roleName").equal(adminRole.getRoleName());
						

					// The stored role is read by name; a missing role gives IAM-1011057, which the
					// catch turns into IAM-1011051.
					AdminRole clonedEntity = (AdminRole) work.readObject(AdminRole.class, whereExpression);
					
						
						if (clonedEntity == null) {
							logger.logp(Level.WARNING, getClass().getName(), "modifyAdminRole", "AdminRole getting modified does not exists " + adminRole.getRoleName());
							throw getException(LRB.DEFAULT.getString("IAM-1011057"),"IAM-1011057", null, null);
						}
						
						builder = new ExpressionBuilder();
						// All stored rule scopes are deleted, then the new ones are registered
						// with their keys cleared and the role id set. Every scope is therefore
						// inserted again with a fresh key.
						whereExpression = builder.get("adminRoleId").equal(adminRole.getRoleId());
						
						List<AdminRoleRuleScope> dbObjects = (List<AdminRoleRuleScope>) work.readAllObjects(AdminRoleRuleScope.class, whereExpression);
						work.deleteAllObjects(dbObjects);
						
						if (adminRole.getMemRuleScopes() != null) {
					for (AdminRoleRuleScope scope : adminRole.getMemRuleScopes()) {
						scope.setArrsKey(null);
						scope.setAdminRoleId(clonedEntity.getRoleId());
					}
							
							Object clonedScopes = work.registerAllObjects(adminRole.getMemRuleScopes());
							adminRole.setMemRuleScopes((List)clonedScopes);
				}
										
						
						// For a custom role, the capability link rows are deleted by role id with
						// direct JDBC on the operational data source. copyData then puts the
						// requested capability list on the registered role.
						if(clonedEntity.isCustom()){
							try (Connection conn = oracle.iam.platform.Platform.getOperationalDS().getConnection();
								PreparedStatement ps =conn.prepareStatement("DELETE FROM ADMIN_ROLE_CAPABILITY WHERE ROLE_ID = ?")) {
								ps.setLong(1, adminRole.getRoleId());
								ps.execute();
							}
						}						
						
					// The stored values are saved in oldState before the change is copied in, so
					// the MODIFY audit gets both old and new.
					AdminRole oldState = new AdminRole();
					copyData(clonedEntity, oldState);
					copyData(adminRole, clonedEntity);
					
					if(!seedeMemberships.isEmpty()){
						logger.logp(Level.FINE, getClass().getName(), "modifyAdminRole", "AdminRoleServiceImpl.modifyAdminRole - number of seedeMemberships : " + seedeMembership.size());
						Expression whereExp=null;
						for(AdminRoleMembershipWithoutHierarchy mem : seedeMemberships){
							whereExp = null;
							builder =new ExpressionBuilder();
							
							// Rows are matched by user, role name and root scope. Only rows whose
							// hierarchy flag equals the dropped membership's are deleted, so a row
							// with the other flag stays.
							whereExp = builder.get("userId").equal(mem.getUserId())
							
							 .and(builder.get("adminRole").get("roleName")
									 .equal(mem.getAdminRoleName())).and(builder.get("rootScopeIdAsLong").equal(mem.getScopeIdAsLong()));
							work=getUnitOfWork(session);
						List<AdminRoleMembershipWithoutHierarchy> dbObjs =(List<AdminRoleMembershipWithoutHierarchy>)work.readAllObjects(AdminRoleMembershipWithoutHierarchy.class, whereExp);
						
						
						if (dbObjs!=null && !dbObjs.isEmpty())
						{							
							Iterator<AdminRoleMembershipWithoutHierarchy> dbIter = dbObjs.iterator();
							while(dbIter.hasNext()){
							if(mem.isHierarchicalScope()!=dbIter.next().isHierarchicalScope()){
								dbIter.remove();
								}
								
							}
							logger.logp(Level.SEVERE, getClass().getName(), "modifyAdminRole", "Deleting the objects from admin role membership");
							work.deleteAllObjects(dbObjs);
							for (AdminRoleMembership membership : dbObjs) {
								if(AuthOpssUtils.legacyRoleHandlingRequired(membership)){
									AuthOpssUtils.revokeRole(membership.getUserId(), AuthOpssUtils.getLegacyRoleNameForNewRole(membership.getAdminRole()));
								}							
							}														
							AuditHandler.audit(txStatus, dbObjs, Action.DELETE);
					}
						AuthorizationServiceUtil.clearSubjectCacheForUser(mem);
					}	
				}
				
			if(!changedMemberships.isEmpty()){
				logger.logp(Level.FINE, getClass().getName(), "modifyAdminRole", "AdminRoleServiceImpl.modifyAdminRole - number of changedMembership : " + changedMembership.size());
				Expression whereExp1 = null;
				ExpressionBuilder builder1 = null;
				UnitOfWork work1 =getUnitOfWork(session);
				
				for(AdminRoleMembershipWithoutHierarchy mem : changedMemberships){
					whereExp1 = null;
					builder1 =new ExpressionBuilder();
					
					// Rows whose flag differs are given the new flag and merged into the unit of
					// work. Rows already equal are dropped from the list, so only real changes are
					// audited.
					whereExp1 = builder1.get("userId").equal(mem.getUserId())
					
					 .and(builder1.get("adminRole").get("roleName").equal(mem.getAdminRoleName())).and(builder1.get("rootScopeIdAsLong").equal(mem.getScopeIdAsLong()));
					
				
					List<AdminRoleMembershipWithoutHierarchy> dbObjs1 = (List<AdminRoleMembershipWithoutHierarchy>)work1.readAllObjects(AdminRoleMembershipWithoutHierarchy.class, whereExp1);
					if (dbObjs1!=null && !dbObjs1.isEmpty())
					{
						
						Iterator<AdminRoleMembershipWithoutHierarchy> dbIter1 = dbObjs1.iterator();
						while(dbIter1.hasNext()){
							AdminRoleMembership membership = dbIter1.next();
							if(!(mem.isHierarchicalScope()==membership.isHierarchicalScope())){
								membership.setHierarchicalScope(mem.isHierarchicalScope());
							}
							else{
								dbIter1.remove();
							}
							
						}
						logger.logp(Level.SEVERE, getClass().getName(), "modifyAdminRole", "Deleting the objects from admin role membership");
						if (dbObjs1!=null && !dbObjs1.isEmpty()){
							for(AdminRoleMembership membership : dbObjs1){
							work1.mergeClone(membership);
							}
						}
						AuditHandler.audit(txStatus, dbObjs1, Action.UPDATE);
					
				}
					for(AdminRoleMembership membership : dbObjs1){
						AuthorizationServiceUtil.clearSubjectCacheForUser(membership);
						}
				}		
				
			}				
				
					// The membership-rule orchestration is triggered inside the callback with the
					// registered role. The old and new role states are then logged.
					triggerAsyncProcessingOfRule(clonedEntity);
					List<AdminRole> roleList = new ArrayList<AdminRole>();
					roleList.add(oldState);
					roleList.add(adminRole);
					AuthOpssUtils.logAdminRoleAuditEvents(roleList, Action.MODIFY.toString());
				} catch (Exception e) {
					txStatus.setRollbackOnly();
					logger.logp(Level.SEVERE, getClass().getName(), "modifyAdminRole", LRB.DEFAULT.getString("IAM-1011039", adminRole.getRoleName()), e);
					throw getException(LRB.DEFAULT.getString("IAM-1011051"), "IAM-1011051", null, e);
				}
				return true;
				}
		});
		
		// After success the role and its memberships are refreshed. For a custom role, policies
		// are deleted for stored capabilities no longer requested. Policies are created for newly
		// requested ones that carry denied attributes. Each failure is only printed. Both
		// comparisons use Capability.equals through contains.
		if(b){
			refreshObjects(adminRole);
			if(adminRole.isCustom()){
				for(final Capability capSeeded: oesSeededCap){
					if(!capabilityToInsert.contains(capSeeded)){
						try {
							Boolean b1 = AccessController.doPrivileged(new PrivilegedAction<Boolean >() {
								@Override
								public Boolean run() {
									Boolean suced = Boolean.FALSE;
									try {
										suced = oracle.iam.platform.authopss.util.PDPServiceUtil.deleteOESPolicy(capSeeded,adminRole.getRoleName());
									} catch (Exception e) {
										e.printStackTrace();
									}
									return suced;
								}
							});
						} catch (Exception e) {
							e. printStackTrace();
						}
					}
				}
				for(final Capability capSeeded: capabilityToInsert){
					if(!oesSeededCap.contains(capSeeded)){
						try {
							Boolean b1 = AccessController.doPrivileged(new PrivilegedAction<Boolean >() {
								@Override
								public Boolean run() {
									Boolean suced = Boolean.FALSE;
									try {
										if(capSeeded.getDeniedAttributes()!=null && !capSeeded.getDeniedAttributes().isEmpty())
										suced = oracle.iam.platform.authopss.util.PDPServiceUtil.createOESPolicy(capSeeded,adminRole.getRoleName());
									} catch (Exception e) {
										e.printStackTrace();
									}
									return suced;
								}
							});
						} catch (Exception e) {
							e. printStackTrace();
						}
					}				
				}
			}
		
		}
		if (!b) return;
		// All existing publications of the role are removed. The given ones are then added, or the
		// role is auto-published for the current user when none are given, and the publication
		// data is refreshed.
		EntityPublicationServiceInternal publicationSercive = Platform.getService(EntityPublicationServiceInternal.class);
		List<EntityPublication> publicationList = publicationSercive.listEntityPublications(PolicyConstants.Resources.ADMIN_ROLES, changedAdminRoleVO.getAdminRole().getRoleId() + "",null);
		publicationSercive.removeEntityPublications(publicationList);
		for (EntityPublication entPublish: entityPublications) {
			entPublish.setEntityId(""+changedAdminRoleVO.getAdminRole().getRoleId());
			entPublish.setEntityType(PolicyConstants.Resources.ADMIN_ROLES.getId());
		}
		if(entityPublications!=null && !entityPublications.isEmpty())
			publicationSercive.addEntityPublications(entityPublications);
		else{
			List<String> roleids = new ArrayList<String>();
			roleids.add(changedAdminRoleVO.getAdminRole().getRoleId()+"");
			String subjectId = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
			publicationSercive.autoPublish(subjectId, roleids, PolicyConstants.Resources.ADMIN_ROLES);
		}
		
		publicationSercive.refreshObject(changedAdminRoleVO.getAdminRole().getRoleId() + "", PolicyConstants.Resources.ADMIN_ROLES);
		logger.logp(Level.FINE, getClass().getName(), "modifyAdminRole", "AdminRoleServiceImpl.modifyAdminRole - finished with AdminRole : " + adminRole.getRoleId());
	}
	
	private List<AdminRoleRuleScope> getModifiedSoCs(AdminRoleVO seededAdminRoleVO , AdminRoleVO changedAdminRoleVO){
		
		// Returns the stored scopes missing from the change, by the scopes' equals. For example,
		// stored [A, B] and changed [B, C] give [A].
		if(seededAdminRoleVO == null)
			seededAdminRoleVO = getAdminRoleVO(changedAdminRoleVO.getAdminRole().getRoleId() + "");
		
		List <AdminRoleRuleScope > changedSOCs = new ArrayList <AdminRoleRuleScope > ();
		List <AdminRoleRuleScope > seededSOCs = new ArrayList <AdminRoleRuleScope > ();
		
		if(changedAdminRoleVO.getAdminRole().getMemRuleScopes() != null)
			changedSOCs =  changedAdminRoleVO.getAdminRole().getMemRuleScopes();
		
		if(seededAdminRoleVO.getAdminRole().getMemRuleScopes() != null)
			seededSOCs = seededAdminRoleVO.getAdminRole().getMemRuleScopes();
			
		List <AdminRoleRuleScope > modifiedSOCs = new ArrayList <AdminRoleRuleScope > (seededSOCs);
		
		modifiedSOCs.removeAll(changedSOCs);
			
		return modifiedSOCs;
	}
	
	/**
	 * Both lists are filled as a product of static users and rule scopes. For example, 2 users and
	 * 3 scopes give 6 memberships per side. Stored memberships are also indexed by a key without
	 * the hierarchy flag so that a flag change can be found.
	 */
	private void updateAdminRoleMemebrship(AdminRoleVO seededAdminRoleVO,AdminRoleVO changedAdminRoleVO, List<AdminRoleMembershipWithoutHierarchy> seedeMembership,
			List<AdminRoleMembershipWithoutHierarchy> changedMembership) {		
		
		logger.logp(Level.FINE, getClass().getName(), "updateAdminRoleMemebrship", "AdminRoleServiceImpl.updateAdminRoleMemebrship - starts");
		if(seedeMembership!=null){
			logger.logp(Level.FINE, getClass().getName(), "updateAdminRoleMemebrship", "AdminRoleServiceImpl.updateAdminRoleMemebrship - starts with seedeMembership size : " + seedeMembership.size());
		}
		if(changedMembership!=null){
			logger.logp(Level.FINE, getClass().getName(), "updateAdminRoleMemebrship", "AdminRoleServiceImpl.updateAdminRoleMemebrship - starts with changedMembership size : " + changedMembership.size());
		} 
		if(seededAdminRoleVO == null)
			seededAdminRoleVO = getAdminRoleVO(changedAdminRoleVO.getAdminRole().getRoleId() + "");
		
		List<String> changedStaticUserList = changedAdminRoleVO.getUserAssignedStatic();
		List<String> seededStaticUserList = seededAdminRoleVO.getUserAssignedStatic();
		if(changedStaticUserList == null ) 
			changedStaticUserList = new ArrayList<String>();
		if(seededStaticUserList == null ) 
			seededStaticUserList = new ArrayList<String>();
		
		List<AdminRoleRuleScope> changedAdminRoleRuleScopes = null;
		List<AdminRoleRuleScope> seededscopes = null;
		
		if(changedAdminRoleVO.getAdminRole().getMemRuleScopes() != null)
		changedAdminRoleRuleScopes = changedAdminRoleVO.getAdminRole().getMemRuleScopes();
		
		if(seededAdminRoleVO.getAdminRole().getMemRuleScopes() != null)
		seededscopes = seededAdminRoleVO.getAdminRole().getMemRuleScopes();
		
		if(changedAdminRoleRuleScopes == null ) 
			changedAdminRoleRuleScopes = new ArrayList<AdminRoleRuleScope>();
		if(seededscopes == null ) 
			seededscopes = new ArrayList<AdminRoleRuleScope>();
				        
		Map<String,AdminRoleMembershipWithoutHierarchy> admRoleMemSeededOrigMap = new HashMap<String,AdminRoleMembershipWithoutHierarchy>();
		
		//Generate all the pre-modified seeded membership instances
		for(AdminRoleRuleScope seeded : seededscopes){
			for(String user : seededStaticUserList){	
				AdminRoleMembershipWithoutHierarchy arm = new AdminRoleMembershipWithoutHierarchy();
				arm.setAdminRole(seededAdminRoleVO.getAdminRole());
				arm.setUserId(user);
				arm.setScopeIdAsLong(seeded.getScopeId());
				arm.setHierarchicalScope(seeded.isHierarchicalScope());
				arm.setRuleBased(false);
				seedeMembership.add(arm);
				admRoleMemSeededOrigMap.put(getAdmRoleMemStringWithoutHier(arm), arm);
			}
		}		
		
		//Check each membership instance of modified role to determine if the particular instance
		//newly added or already existing.
		for(AdminRoleRuleScope seeded : changedAdminRoleRuleScopes){
			for(String user : changedStaticUserList){
				
				AdminRoleMembershipWithoutHierarchy arm = new AdminRoleMembershipWithoutHierarchy();
				arm.setAdminRole(changedAdminRoleVO.getAdminRole());
				arm.setUserId(user);
				arm.setScopeIdAsLong(seeded.getScopeId());
				arm.setHierarchicalScope(seeded.isHierarchicalScope());
				arm.setRuleBased(false);
				String admRoleMemKeyWithoutHier = getAdmRoleMemStringWithoutHier(arm);
				
				//Check 1: identify & remove this particular instance completely from the left out list for delete
				//By default assuming the instance will exist in seeded list. 
				if(seedeMembership.contains(arm)) {
					seedeMembership.remove(arm);
				//Check 2: combination of user id and scope id exists in seeded list but probably a different 
				//hierarchy type(hierarchical vs non-hierarchical). So the particular mem. instance requires an update.   
				}else if(admRoleMemSeededOrigMap.containsKey(admRoleMemKeyWithoutHier)){
					seedeMembership.remove(admRoleMemSeededOrigMap.get(admRoleMemKeyWithoutHier)) ; 
					changedMembership.add(arm);
				}
				//Neither 1st or 2nd case, hence the particular instance is a new one and requires to be added.	
				else{
					changedMembership.add(arm);
				}
			}
		}
		if(seedeMembership!=null){
			logger.logp(Level.FINE, getClass().getName(), "updateAdminRoleMemebrship", "AdminRoleServiceImpl.updateAdminRoleMemebrship - finished seedeMembership size : " + seedeMembership.size());
		}
		if(changedMembership!=null){
			logger.logp(Level.FINE, getClass().getName(), "updateAdminRoleMemebrship", "AdminRoleServiceImpl.updateAdminRoleMemebrship - finished changedMembership size : " + changedMembership.size());
		}
		logger.logp(Level.FINE, getClass().getName(), "updateAdminRoleMemebrship", "AdminRoleServiceImpl.updateAdminRoleMemebrship - finished.");
	}

	/**
	 * Merges the policy store's capabilities for the role with its stored ones. When both have one
	 * with the same resource and action, the store's instance is used. For example, stored
	 * {USER/create, ORG/view} and store {USER/create'} give {USER/create', ORG/view}. The set
	 * drops duplicates by equals, and the result's order is not kept.
	 */
	private void updatedateAdminRoleForCapabilities(AdminRole adminRole) {
		List<Capability> cap =null;
		try {
			cap = oracle.iam.platform.authopss.util.PDPServiceUtil.getCapabilitiesForApplicationRole(adminRole.getRoleName());
		} catch (Exception e) {
			throw getException(LRB.DEFAULT.getString("IAM-1011054"), "IAM-1011054", null, e);
		}
		Set<Capability> capsToBeAdded = new HashSet<Capability>();
		List<Capability> seededCap = null;
		Boolean hasAnyCapSeededInPolicyStore = false;
		
		
		seededCap = adminRole.getCapabilities();
		
		if(seededCap == null) seededCap = new ArrayList<Capability>();
		
		if(cap !=null &&  cap.size()>0){
				for(Capability capAlreadyWithAdminRole :  seededCap){
					  Boolean hasSeededCapToBeAdded = true; 
					 for(Capability capFromPolicyStore : cap){
						 	if(capAlreadyWithAdminRole.getResourceName().equals(capFromPolicyStore.getResourceName())
						 		&& 	capAlreadyWithAdminRole.getActionName().equals(capFromPolicyStore.getActionName())){
							  	hasSeededCapToBeAdded= false;
							  	capsToBeAdded.add(capFromPolicyStore);
							}
						}
					 if(hasSeededCapToBeAdded){
						 capsToBeAdded.add(capAlreadyWithAdminRole);
					}
				}	
				
				capsToBeAdded.addAll(cap);
				hasAnyCapSeededInPolicyStore = true;
		}
		
		List<Capability> finalCapsToBeAddedList;

		// When the store returns nothing, the stored list is kept as it is. Policy-store failures
		// throw IAM-1011054 with the cause.
		if (hasAnyCapSeededInPolicyStore==true)
			finalCapsToBeAddedList = new ArrayList<Capability>(capsToBeAdded);
		else {
			finalCapsToBeAddedList = new ArrayList<Capability>(
					seededCap);
		}
		adminRole.setCapabilities(finalCapsToBeAddedList);
		
		// Touches the new list so it is loaded before the role is used by the caller.
		adminRole.getCapabilities().size();
	}

	@Override
	public List<String> getUsersAssigned(String adminRoleId,
			Set<String> retAttrs, HashMap<String, Object> configParams) {
		// Same as the scoped variant with no scope, so memberships in every scope count.
		return getUsersAssignedWithScope( adminRoleId, retAttrs, configParams,null );

	}
	
	
	/* (non-Javadoc)
	 * @see oracle.iam.platform.authopss.api.AdminRoleService#getUsersAssignedWithScope(java.lang.String, java.util.Set, java.util.HashMap, java.lang.String)
	 */
	@Override
	public List<String> getUsersAssignedWithScope(String adminRoleId,
			Set<String> retAttrs, HashMap<String, Object> configParams,String scopeId) {

		logger.logp(Level.FINE, getClass().getName(), "getUsersAssignedWithScope", "AdminRoleServiceImpl.getUsersAssignedWithScope - starts. with adminRoleId = " + adminRoleId + " and scopeId = " + scopeId);
		// A missing role returns null. configParams must not be null, since containsKey is called
		// on it; ARMType defaults to ALL.
		AdminRole adminRole = getAdminRoleForID(adminRoleId);
		List<String> userAssignedList = null;
		if(adminRole==null)
			return null;
		
		Set<String> usersKeySet = new HashSet<String>();
   	      
		List<String> lstUsrIds = new ArrayList<String>();
		MEMBERSHIP_TYPE membershipType = MEMBERSHIP_TYPE.ALL;
			
		if (configParams.containsKey("ARMType")) {
		membershipType = (MEMBERSHIP_TYPE) configParams.get("ARMType");
		}
		
		AdminRoleServiceInternal adminSercive = Platform.getService(AdminRoleServiceInternal.class);
   	      
		// Except for STATIC, memberships are listed through the service with an empty user list,
		// so no user filter applies. Those in another scope are skipped, and the user ids are
		// collected once each in a set.
		if (membershipType != MEMBERSHIP_TYPE.STATIC) {
			userAssignedList = new ArrayList<String>();
			List<AdminRoleMembership> members;
				members = adminSercive.listUsersMembership(lstUsrIds, adminRole.getRoleName(), scopeId, false,configParams);

			if(members !=null && members.size() > 0){
				for(AdminRoleMembership member : members ){
					if( scopeId != null &&  !scopeId.equals(member.getScopeId())) continue;
				usersKeySet.add(member.getUserId());
				}
			}
			userAssignedList.addAll(usersKeySet);
		}else{	
			// STATIC uses the users statically assigned in every one of the role's scopes.
			userAssignedList = getStaticallyAssignedUserList(adminRole);
		}
		if(userAssignedList != null){
			logger.logp(Level.FINE, getClass().getName(), "getUsersAssignedWithScope", "AdminRoleServiceImpl.getUsersAssignedWithScope - finished number of users : " + userAssignedList.size());
		}else{
			logger.logp(Level.FINE, getClass().getName(), "getUsersAssignedWithScope", "AdminRoleServiceImpl.getUsersAssignedWithScope - finished number of users : " + 0);
		}
		return userAssignedList;
	}

	/**
	 * Returns the users statically assigned to the admin role in every one of its membership scopes.
	 */
	private List<String> getStaticallyAssignedUserList(AdminRole adminRole) {
		logger.logp(Level.FINE, getClass().getName(), "getStaticallyAssignedUserList", "AdminRoleServiceImpl.getStaticallyAssignedUserList - starts");
		AdminRoleServiceInternal adminSercive = Platform.getService(AdminRoleServiceInternal.class);
		List<AdminRoleRuleScope> scopes = adminRole.getMemRuleScopes();
		List<AdminRoleMembership> userMembership = null;
		List<String> userAssignedStatic = new ArrayList<String>();
		List<String> userAssignedTemp = new ArrayList<String>();
		boolean added = false; 
		// The first scope seeds the list. Each later scope keeps only users also static there. For
		// example, scope 10 with {u1, u2} and scope 20 with {u2, u3} leave {u2}. A role with no
		// scopes yields an empty list.
		if(scopes!=null && scopes.size()>0){
			for(AdminRoleRuleScope s : scopes){
				userAssignedTemp.clear();
				userMembership = adminSercive.listMembershipsInScope(
						s.getScopeId()+"",adminRole.getRoleName(),false,null);
				for(AdminRoleMembership member : userMembership){
				 // Rule-based memberships are skipped, so only static assignments count.
				 if(!((AdminRoleMembershipWithoutHierarchy)member).isRuleBased()){
					 if(!added){
						 userAssignedStatic.add(member.getUserId());
					 }
					 userAssignedTemp.add(member.getUserId());
					 
				  }
				}
				userAssignedStatic = intersection(userAssignedStatic, userAssignedTemp);
				added = true;
			}
		}
		logger.logp(Level.FINE, getClass().getName(), "getStaticallyAssignedUserList", "AdminRoleServiceImpl.getStaticallyAssignedUserList - userAssignedStatic : " + (userAssignedStatic==null?0:userAssignedStatic.size()));
		return userAssignedStatic;
	}

	@Override
	public AdminRoleVO getAdminRoleVO(String adminRoleId) {
		
		AdminRole admi = getAdminRoleForID(adminRoleId);
		logger.logp(Level.FINE, getClass().getName(), "getAdminRoleVO", "AdminRoleServiceImpl.getAdminRoleVO - starts for  adminRoleId : " + adminRoleId);
		// A missing role returns null before the permission check. VIEW_SEARCH on the role id is
		// required after that.
		if(admi==null) return null;
		// do Authorization
		if (this.isAuthorizationRequired()) {
			// do permit check, if the provided admin has
			// privileges to perform
			String loggedUserKey = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
			AuthorizationService m_authOpssService = Platform.getService(AuthorizationService.class);
			logger.logp(Level.FINE, getClass().getName(), "getAdminRoleVO", "AdminRoleServiceImpl.getAdminRoleVO - before checking hasAccess for  adminRoleId : " + adminRoleId);
			AuthorizationResult authzResult = m_authOpssService.hasAccess(loggedUserKey, PolicyConstants.Resources.ADMIN_ROLES,adminRoleId,PolicyConstants.AdminRoleActions.VIEW_SEARCH);
			if (!authzResult.isAllowed()) {
				logger.logp(Level.WARNING, getClass().getName(), "getAdminRoleVO",
						LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),PolicyConstants.AdminRoleActions.VIEW_SEARCH.getId(),PolicyConstants.Resources.ADMIN_ROLES.getId(),adminRoleId));
				throw new AccessDeniedException("IAM-1011026",LRB.DEFAULT.getString("IAM-1011026",AuthOpssUtils.getCurrentUser(),PolicyConstants.AdminRoleActions.VIEW_SEARCH.getId(),PolicyConstants.Resources.ADMIN_ROLES.getId(),admi.getRoleName()),new Serializable[] {AuthOpssUtils.getCurrentUser(),PolicyConstants.AdminRoleActions.VIEW_SEARCH.getId(), PolicyConstants.Resources.ADMIN_ROLES.getId(),adminRoleId}, null);
			}
			logger.logp(Level.FINE, getClass().getName(), "getAdminRoleVO", "AdminRoleServiceImpl.getAdminRoleVO - after checking hasAccess for  adminRoleId : " + adminRoleId);
		}
		logger.logp(Level.FINE, getClass().getName(), "getAdminRoleVO", "AdminRoleServiceImpl.getAdminRoleVO - updating AdminRoleForCapability for  adminRoleId : " + adminRoleId);
		// The value object is built after capabilities are merged, publications listed and static
		// users computed. AuthorizationServiceUtil then updates it, and a PluginException from
		// that step becomes IAM-1011061.
		updatedateAdminRoleForCapabilities(admi);
		logger.logp(Level.FINE, getClass().getName(), "getAdminRoleVO", "AdminRoleServiceImpl.getAdminRoleVO - finished updating AdminRoleForCapability for  adminRoleId : " + adminRoleId);
		AdminRoleVO adminRole= new AdminRoleVO(admi);
		
		EntityPublicationServiceInternal publicationSercive = Platform.getService(EntityPublicationServiceInternal.class);
		logger.logp(Level.FINE, getClass().getName(), "getAdminRoleVO", "AdminRoleServiceImpl.getAdminRoleVO - before getting publicationList for admin role : " + adminRoleId);
		List<EntityPublication> publicationList = publicationSercive.listEntityPublications(PolicyConstants.Resources.ADMIN_ROLES, adminRoleId,null);
		logger.logp(Level.FINE, getClass().getName(), "getAdminRoleVO", "AdminRoleServiceImpl.getAdminRoleVO - after getting publicationList for admin role : " + adminRoleId);
		adminRole.setAdminRolePublication(publicationList);
		adminRole.setUserAssignedStatic(getStaticallyAssignedUserList(adminRole.getAdminRole()));

		try {
			logger.logp(Level.FINE, getClass().getName(), "getAdminRoleVO", "AdminRoleServiceImpl.getAdminRoleVO - before updating cache with admin role : " + adminRoleId);
			AuthorizationServiceUtil.updateAdminRoleForOwnerAndOrganizationScoping(adminRole);
		} catch (PluginException e) {
			logger.logp(Level.SEVERE, getClass().getName(), "getAdminRoleVO", "IAM-1011061", e);
			throw getException(LRB.DEFAULT.getString("IAM-1011061"), "IAM-1011061", null, null);

		}
		logger.logp(Level.FINE, getClass().getName(), "getAdminRoleVO", "AdminRoleServiceImpl.getAdminRoleVO - finished with admin role : " + adminRoleId);
		return adminRole;
	}
	
	public  <T> List<T> intersection(List<T> list1, List<T> list2) {
        // Keeps list1's order and drops repeats, with a linear contains for each element. For
        // example, [a, b, a, c] and [a, c] give [a, c].
        List<T> list = new ArrayList<T>();

        for (T t : list1) {
            if(list2.contains(t) && !list.contains(t)) {
                list.add(t);
            }
        }
      return list;
  }

	private String getAdmRoleMemStringWithoutHier(
			AdminRoleMembershipWithoutHierarchy admRoleMem) {

		// Joins user id, scope id and role id with no separator. For example, "jdoe", 42 and 7
		// give "jdoe427". The hierarchy flag is left out on purpose, as updateAdminRoleMemebrship
		// needs.
		return admRoleMem.getUserId() + admRoleMem.getScopeIdAsLong()
				+ admRoleMem.getAdminRole().getRoleId();
	}

	private List<AdminRoleMembership> fetchMemRuleScope(List<AdminRoleMembership> adminRoleMembershipList) {
		// Touches the rule-scope list of each membership's role so it is loaded before the list is
		// returned.
		if(adminRoleMembershipList!=null && !adminRoleMembershipList.isEmpty()){
			for(AdminRoleMembership arm: adminRoleMembershipList){
				AdminRole ar = arm.getAdminRole();
				if(ar!=null && ar.getMemRuleScopes()!=null){
					ar.getMemRuleScopes().size();
				}
			}
		}
		return adminRoleMembershipList;
	}
}
