/*
 * Works out which rule-based admin role memberships must be created and which must be dropped, by
 * comparing what a role's membership rule selects now with what is persisted. The organization
 * manager plugin evaluates a rule into user keys, and evaluateRule crosses those users with the
 * role's rule scopes into candidate memberships. Persisted rows come from CustomQueryHelper
 * queries split by the rule-based flag, 0 for static and 1 for dynamic. Results return as a
 * RuleProcessingResult holding additions first and removals second, and failures are rethrown as
 * RuntimeException.
 */
package oracle.iam.platform.authopss.util.rules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.spi.OrganizationManagerProvider;
import oracle.iam.platform.authopss.util.CustomQueryHelper;
import oracle.iam.platform.authopss.vo.AdminRole;
import oracle.iam.platform.authopss.vo.AdminRoleMembershipWithoutHierarchy;
import oracle.iam.platform.authopss.vo.AdminRoleRuleScope;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.entitymgr.vo.SearchRule;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.platform.utils.logging.SuperLogger;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;

public class RuleProcessorEngine {

    /**
     * These interface and implementation class names are handed together to the plugin registry to
     * obtain the organization manager that evaluates rules.
     */
    private static final String ORGANIZATION_MANAGER_PROVIDER = "oracle.iam.platform.authopss.spi.OrganizationManagerProvider";
    private static final String ORGANIZATION_MANAGER_PROVIDER_IMPL = "oracle.iam.identity.orgmgmt.impl.OrganizationManagerProviderImpl";
    /**
     * Attribute name used to narrow a membership rule to one user.
     */
    private static final String USERKEY = "usr_key";
    public static final Logger LOGGER = SuperLogger.getLogger();

    /**
     * Handles one role for all users. Example: the rule yields A, B and C, static rows hold A and
     * dynamic rows hold B and D. Additions become C and removals D, since B is already persisted
     * and D no longer matches.
     */
    public static RuleProcessingResult evaluateAdminRoleMemberships(AdminRole role) {
        LOGGER.logp(Level.FINE, "RuleProcessorEngine", "evaluateAdminRoleMemberships", "AdminRoleServiceImpl.refreshObject - starting with adminRole : " + role.getRoleId());
        try {
            LOGGER.logp(Level.FINE, "RuleProcessorEngine", "evaluateAdminRoleMemberships", "RuleProcessorEngine.evaluateAdminRoleMemberships starts.");         
            OrganizationManagerProvider orgManager = (OrganizationManagerProvider) PluginFramework.getPluginRegistry().getPluginInstance(ORGANIZATION_MANAGER_PROVIDER, ORGANIZATION_MANAGER_PROVIDER_IMPL);
            LOGGER.logp(Level.FINE, "RuleProcessorEngine", "evaluateAdminRoleMemberships", "RuleProcessorEngine.evaluateAdminRoleMemberships got orgManager.");
            
            SortedSet<AdminRoleMembershipWithoutHierarchy> sortedAdd = evaluateRule(orgManager, role, null);
            LOGGER.logp(Level.FINE, "RuleProcessorEngine", "evaluateAdminRoleMemberships", "RuleProcessorEngine.evaluateAdminRoleMemberships get List of entries to be added sortedAdd - "+sortedAdd.size());          
            
            Session s = Platform.getToplinkSession();
            // This is the shared query instance, and its arguments are rule flag then role id,
            // matching the param list order.
            ReadAllQuery q = CustomQueryHelper.GET_MEMBERSHIP_FOR_ADMINROLE.getQuery();
            List<String> param = new ArrayList<String>(2);
            param.add("0");
            param.add(String.valueOf(role.getRoleId()));
	    LOGGER.logp(Level.FINE, "RuleProcessorEngine", "evaluateAdminRoleMemberships", "RuleProcessorEngine.evaluateAdminRoleMemberships before getting sortedStaticMem.");   	    
            // TreeSet uses the natural ordering of AdminRoleMembershipWithoutHierarchy, so every
            // later removal and retention matches candidates against persisted rows by that
            // ordering.
            SortedSet<AdminRoleMembershipWithoutHierarchy> sortedStaticMem = Collections.synchronizedSortedSet(new TreeSet<AdminRoleMembershipWithoutHierarchy>((List<AdminRoleMembershipWithoutHierarchy>)s.executeQuery(q, param)));
            LOGGER.logp(Level.FINE, "RuleProcessorEngine", "evaluateAdminRoleMemberships", "RuleProcessorEngine.evaluateAdminRoleMemberships got sortedStaticMem - "+(sortedStaticMem==null?0:sortedStaticMem.size()));

            
            LOGGER.logp(Level.FINE, "RuleProcessorEngine", "evaluateAdminRoleMemberships", "RuleProcessorEngine.evaluateAdminRoleMemberships starting sortedAdd.removeAll(sortedStaticMem)");            
            //remove all of the static entries from sortedAdd
            sortedAdd.removeAll(sortedStaticMem);
            // The static set is needed only for the removal above, so it is emptied and released
            // straight after.
            sortedStaticMem.clear();
            sortedStaticMem = null;
            LOGGER.logp(Level.FINE, "RuleProcessorEngine", "evaluateAdminRoleMemberships", "RuleProcessorEngine.evaluateAdminRoleMemberships finished sortedAdd.removeAll(sortedStaticMem) - "+sortedAdd.size());

            
            // Swaps the flag in place to 1, so the same query and role id now read rule-based
            // rows.
            param.remove(0);
            param.add(0, "1");
            LOGGER.logp(Level.FINE, "RuleProcessorEngine", "evaluateAdminRoleMemberships", "RuleProcessorEngine.evaluateAdminRoleMemberships before getting sortedDynMem.");            
            SortedSet<AdminRoleMembershipWithoutHierarchy> sortedDynMem = Collections.synchronizedSortedSet(new TreeSet<AdminRoleMembershipWithoutHierarchy>((List<AdminRoleMembershipWithoutHierarchy>)s.executeQuery(q, param)));
            
            //dynamic memberships that are still satisfied by the rule
            SortedSet<AdminRoleMembershipWithoutHierarchy> sortedDynMemCopy = new TreeSet<AdminRoleMembershipWithoutHierarchy>();
            // A copy is needed because sortedDynMem is then reduced, while sortedAdd still needs
            // the full intersection removed from it.
            sortedDynMemCopy.addAll(sortedDynMem);
            sortedDynMemCopy.retainAll(sortedAdd);
          
            //keep only the dynamic memberships no longer satisfied
            sortedDynMem.removeAll(sortedDynMemCopy);
	      LOGGER.logp(Level.FINE, "RuleProcessorEngine", "evaluateAdminRoleMemberships", "RuleProcessorEngine.evaluateAdminRoleMemberships finished sortedDynMem.removeAll(sortedAdd) - "+sortedDynMem.size());            
	      
	      //remove all already present values of dyn mem from sortedAdd
	      sortedAdd.removeAll(sortedDynMemCopy);
	      LOGGER.logp(Level.FINE, "RuleProcessorEngine", "evaluateAdminRoleMemberships", "RuleProcessorEngine.evaluateAdminRoleMemberships finished sortedAdd.removeAll(sortedDynMemCopy) - "+sortedAdd.size());
              sortedDynMemCopy.clear();
              sortedDynMemCopy = null;
            
            
           // Copied into Vectors so the caller gets lists separate from these sets.
           return new RuleProcessingResult(new Vector<AdminRoleMembershipWithoutHierarchy>(sortedAdd), new Vector<AdminRoleMembershipWithoutHierarchy>(sortedDynMem));
	} catch (Exception ex) {
            LOGGER.logp(Level.SEVERE, "RuleProcessorEngine", "evaluateAdminRoleMemberships", "RuleProcessorEngine.evaluateAdminRoleMemberships finished with error." + ex.getMessage());
	    // The original exception is kept as the cause.
	    throw new RuntimeException("Error occurred while processing rule of admin role with key " + role.getRoleId(),ex);
	}
    }
    
    
    /**
     * Does the same comparison as evaluateAdminRoleMemberships, but for one user across every role
     * that has a membership rule. It gathers candidates and persisted rows for all such roles
     * before comparing. Example: candidates B and C, no static rows, and dynamic rows B and D
     * leave removals D and additions C.
     */
    public static RuleProcessingResult evaluateAdminRolesForUser(String userKey, Map<String, Object> attributes) {
    	try {
            OrganizationManagerProvider orgManager = (OrganizationManagerProvider) PluginFramework.getPluginRegistry().getPluginInstance(ORGANIZATION_MANAGER_PROVIDER, ORGANIZATION_MANAGER_PROVIDER_IMPL);
			Session s = Platform.getToplinkSession();
			UnitOfWork work =  getUnitOfWork(s);
			//only get those AR which is dynamic
			ExpressionBuilder b = new ExpressionBuilder();
			// Keeps only roles whose membershipRule is set, read through the session's active or a
			// newly acquired unit of work.
			Expression e = b.get("membershipRule").isNull().not();	
			List<AdminRole> ar = work.readAllObjects(AdminRole.class, e);
			
			List<AdminRoleMembershipWithoutHierarchy> add =  new ArrayList<AdminRoleMembershipWithoutHierarchy>();
			// These are plain lists, so removeAll matches entries by equals rather than by the
			// ordering the TreeSet path uses.
			List<AdminRoleMembershipWithoutHierarchy> staticMem = new ArrayList<AdminRoleMembershipWithoutHierarchy>();
			List<AdminRoleMembershipWithoutHierarchy> dynMem = new ArrayList<AdminRoleMembershipWithoutHierarchy>();
			List<AdminRoleMembershipWithoutHierarchy> dynMemClone = new ArrayList<AdminRoleMembershipWithoutHierarchy>();
			for(AdminRole role : ar){
			add.addAll(evaluateRule(orgManager, role,userKey));
			List<String> params = new ArrayList<String>(3);
			params.add(0, "0");
            		params.add(1, String.valueOf(role.getRoleId()));
            		// The order must match the argument names rule flag, role id, user id of
            		// GET_MEMBERSHIP_FOR_ADMINROLE_AND_USER.
            		params.add(2, userKey);
			staticMem.addAll((List<AdminRoleMembershipWithoutHierarchy>)s.executeQuery(CustomQueryHelper.GET_MEMBERSHIP_FOR_ADMINROLE_AND_USER.getQuery(), params));
			params.remove(0);
            		params.add(0, "1");
			dynMem.addAll((List<AdminRoleMembershipWithoutHierarchy>)s.executeQuery(CustomQueryHelper.GET_MEMBERSHIP_FOR_ADMINROLE_AND_USER.getQuery(), params));
			// Dynamic rows are read twice because dynMem is cut down below, while the full
			// original set is still needed to prune additions.
			dynMemClone.addAll((List<AdminRoleMembershipWithoutHierarchy>)s.executeQuery(CustomQueryHelper.GET_MEMBERSHIP_FOR_ADMINROLE_AND_USER.getQuery(), params));
			}
			//to remove all the ones which are already statically persisted
			add.removeAll(staticMem);
			//what remains of dynMem is to be removed
			dynMem.removeAll(add);
			//remove all the ones which are already dynamically persisted
			add.removeAll(dynMemClone);
			//add all the results to the right parameter
			return new RuleProcessingResult(add,dynMem);
    	} catch (Exception e) {
    		throw new RuntimeException("Exception occured while calculating admin roles for user with key " + userKey, e);
    	}
    }
    
    
    /**
     * Used when one user gets a role in one scope. It returns a single rule-based membership for
     * that scope if the user matches the rule, and otherwise an empty addition list. The removal
     * list is always null.
     */
    public static RuleProcessingResult generateDynamicMembershipIfApplicable(AdminRole role, String userKey, Long scopeId) {
    	try {
    		RuleProcessingResult result = new RuleProcessingResult(new ArrayList<AdminRoleMembershipWithoutHierarchy>(), null);  

    		//case of statically persisted
    		if (role.getMembershipRule() == null) return result;
    		
    		List<AdminRoleRuleScope> scopes = role.getMemRuleScopes();
    		boolean scopePresent = false;
    		AdminRoleRuleScope scopeGranted = null;
    		for(AdminRoleRuleScope s: scopes) {
    			// Only the first rule scope with this id is used, and if none matches, no
    			// membership is generated even when the user satisfies the rule.
    			if (s.getScopeId().equals(scopeId)) {
    				scopePresent = true;
    				scopeGranted = s;
    				break;
    			}
    		}
    		
    		if (!scopePresent) return result;
    		
    		//calculate the value whether user is satisfying or not this membership
            OrganizationManagerProvider orgManager = (OrganizationManagerProvider) PluginFramework.getPluginRegistry().getPluginInstance(ORGANIZATION_MANAGER_PROVIDER, ORGANIZATION_MANAGER_PROVIDER_IMPL);
			if (isUserSatisfyingRule(orgManager, role,userKey)) {
				AdminRoleMembershipWithoutHierarchy arm =  new AdminRoleMembershipWithoutHierarchy();
				arm.setAdminRole(role);
				arm.setUserId(userKey);
				// The scope and hierarchical flag come from the matched rule scope object.
				arm.setScopeIdAsLong(scopeGranted.getScopeId());
				arm.setHierarchicalScope(scopeGranted.isHierarchicalScope());
				arm.setRuleBased(true);
				result.getMembershipsToAdd().add(arm);
				return result;				
			}
			
    		return result;
    	} catch(Exception ex) {
    		throw new RuntimeException("Error occured while generating dynamic admin role membership for admin role key (" + role.getRoleId() + ") and user key (" + userKey + ")");
    	}
    }
    
    /**
     * Reuses the session's active unit of work when there is one, so the read joins it, and
     * acquires a new one otherwise.
     */
    private static UnitOfWork getUnitOfWork(Session session) {
        UnitOfWork work = session.getActiveUnitOfWork();
        if (work == null) {
            work = session.acquireUnitOfWork();
        }
        return work;
    }
    
    
    /**
     * ANDs the role's rule with usr_key equal to the user, so any returned key means the user
     * matches.
     */
    private static boolean isUserSatisfyingRule(OrganizationManagerProvider evaluator, AdminRole role, String userKey) {
    	SearchRule rule = role.getMembershipRule();
        SearchRule userKeyRule = new SearchRule(USERKEY, userKey, SearchCriteria.Operator.EQUAL);
        rule = new SearchRule(rule, userKeyRule, SearchCriteria.Operator.AND);
        List<String> userKeys = evaluator.evaluateMembershipRule(rule);
        return userKeys.size() > 0;
    }
    
	/*
	 * No validation on params happens here.
	 * It returns a rule-based membership for every user satisfying the role's
	 * membership rule, in each of the role's rule scopes.
	 */
	private static SortedSet<AdminRoleMembershipWithoutHierarchy> evaluateRule(OrganizationManagerProvider evaluator, AdminRole role, String optionalUserKey) {
		
		SearchRule rule = role.getMembershipRule();
		// a role without a rule selects no user
		if (rule == null) return Collections.synchronizedSortedSet(new TreeSet<AdminRoleMembershipWithoutHierarchy>());
		//add this where search
		if (optionalUserKey!=null) {
			SearchRule userKeyRule = new SearchRule(USERKEY, optionalUserKey, SearchCriteria.Operator.EQUAL);
					rule = new SearchRule(rule, userKeyRule, SearchCriteria.Operator.AND);
		}
				
		// With no user key, the rule is evaluated without narrowing.
		List<String> userKeys = evaluator.evaluateMembershipRule(rule);
		
	
            SortedSet<AdminRoleMembershipWithoutHierarchy> sortedAdd = Collections.synchronizedSortedSet(new TreeSet<AdminRoleMembershipWithoutHierarchy>());
            if (role.getMemRuleScopes() == null) return sortedAdd;
            List<AdminRoleRuleScope> scopes = role.getMemRuleScopes();
            // Builds one membership per user and scope pair. Three users and two scopes give six
            // candidates, or fewer if the ordering treats some as equal. No users or no scopes
            // give an empty set.
            if (userKeys != null && userKeys.size() > 0 && scopes !=null && scopes.size() > 0) {
            	for(String u: userKeys) {
            		for(AdminRoleRuleScope s: scopes) {
            			AdminRoleMembershipWithoutHierarchy arm =  new AdminRoleMembershipWithoutHierarchy();
            			arm.setAdminRole(role);
            			arm.setUserId(u);
            			arm.setScopeIdAsLong(s.getScopeId());
            			arm.setHierarchicalScope(s.isHierarchicalScope());
            			arm.setRuleBased(true);
            			sortedAdd.add(arm);
            		}
            	}
            }

            return sortedAdd;
	}
	
}
