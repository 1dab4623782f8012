package oracle.iam.identity.usermgmt.utils;

import java.util.ArrayList;
import java.util.List;

import oracle.iam.identity.orgmgmt.api.OrganizationManagerConstants;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.platform.authz.vo.Obligation;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Reduces one policy's obligations to flags and key lists, then builds a SearchCriteria from them.
 * Within a single policy, all criteria are joined with AND.
 */
public class PolicyObligation {

    private boolean isAllOrgs;
    private boolean isOrgHierarchyAware;
    private boolean isMgmtChain;
    private boolean isOnlyLoggedInUserOrg;
    private List<String> orgKeys;
    private List<String> viewableAttrs;
    private List<String> modifiableAttrs;

    public PolicyObligation(List<Obligation> obligations) {

        // The list itself must not be null. Null entries are skipped, but an entry with a null
        // name fails on getName().equals. When a name repeats, the later entry overwrites the
        // earlier one.
        for (Obligation obligation : obligations) {

            if (obligation == null) {
            	continue;
            }           
            
            if(obligation.getName().equals(UserManagerConstants.ObligationName.IS_MANAGER.getId())) {
            	List<String> attrs = obligation.getValues();
            	if (attrs != null && !attrs.isEmpty()) {
                	// Only the first value is read. Boolean.valueOf returns true only for "true"
                	// ignoring case; any other text, or null, gives false.
                	isMgmtChain =  Boolean.valueOf(attrs.get(0));
                }
            	continue;
            } 
            
            if(obligation.getName().equals(UserManagerConstants.ObligationName.SAME_ORG.getId())) {
            	List<String> attrs = obligation.getValues();
            	if (attrs != null && !attrs.isEmpty()) {
                	isOnlyLoggedInUserOrg =  Boolean.valueOf(attrs.get(0));
                }
            	continue;
            } 

            if (obligation.getName().equals(UserManagerConstants.ObligationName.UDC.getId())) {
                // UDC and UDCHA both write orgKeys, so whichever comes last decides both the key
                // list and the hierarchy flag.
                orgKeys = obligation.getValues();
                isOrgHierarchyAware = false;
                continue;
            }

            if (obligation.getName().equals(UserManagerConstants.ObligationName.UDCHA.getId())) {
                orgKeys = obligation.getValues();
                isOrgHierarchyAware = true;
                continue;
            }

            if (obligation.getName().equals(UserManagerConstants.ObligationName.UDCAO.getId())) {
            	List<String> attrs = obligation.getValues();
                if (attrs != null && !attrs.isEmpty()) {
                    // When this flag is true, it overrides any UDC or UDCHA keys; see
                    // getDataConstraintCriteria.
                    isAllOrgs =  Boolean.valueOf(attrs.get(0));
                }
            	continue;
            }

            if (obligation.getName().equals(UserManagerConstants.Privilege.VIEW_USER_DETAILS.getId())) {
                viewableAttrs = obligation.getValues();
                continue;
            }

            if (obligation.getName().equals(UserManagerConstants.Privilege.MODIFY_USER_PROFILE.getId())) {
                // This is the last check, so no continue is needed.
                modifiableAttrs = obligation.getValues();
            }            
        }
    }

    /**
     * Convert policy obligation to search criteria.
     * 
     * @param loggedInUserOrgKey
     *                   may need to fetch the org
     *                   key of the logged in user or there could be caching of logged in 
     *                   user org key across calls in some managers. Hence, this facility is
     *                   also provided.
     * 
     * @return search criteria for the user filters.
     */
    public SearchCriteria toSearchCriteria(String loggedInUserOrgKey) {
        // Returns null when the policy covers all organizations and has neither a same-org nor a
        // management-chain obligation. PolicyObligations treats that as no restriction.
        List<SearchCriteria> criteriaList = collectAllCriteria(loggedInUserOrgKey);

        return combineCriteria(criteriaList);
    }

    /**
     * Convert policy obligation to search criteria for organizations.
     * 
     * @param loggedInUserOrgKey
     *                   may need to fetch the org
     *                   key of the logged in user or there could be caching of logged in 
     *                   user org key across calls in some managers. Hence, this facility is
     *                   also provided.
     * 
     * @return search criteria for the organization filters.
     */
    public SearchCriteria toOrgSearchCriteria(String loggedInUserOrgKey) {
        // Unlike toSearchCriteria, this never adds the management-chain criterion.
        List<SearchCriteria> criteriaList = collectOrgCriteria(loggedInUserOrgKey);    	
        
        //organization search can have null criteria
        return combineCriteria(criteriaList);
    }

    /*
     * Return the list of search criteria objects corresponding to all applicable policies.
     */
    private List<SearchCriteria> collectAllCriteria(String loggedInUserOrgKey) {
        //management chain could have multiple search criteria but only one will be returned from policy obligations.
        //atmost 2 orgs ('same orgs' and organization/location trees)
        List<SearchCriteria> criteriaList = new ArrayList<SearchCriteria>(3);

        //some policy is defined for same orgs of the logged-in user
        if (isOnlyLoggedInUserOrg) {
            criteriaList.add(getSameOrgCriteria(loggedInUserOrgKey));
        }
        
        //some policy is defined for management chaining
        if (isMgmtChain) {
            criteriaList.add(toMgmtChainCriteria());
        }

        //some policy is defined for location tree
        boolean canSkipAllOrgsCriteria = !criteriaList.isEmpty();
        SearchCriteria criteria = getDataConstraintCriteria(canSkipAllOrgsCriteria); 
        if (criteria != null) {
            criteriaList.add(criteria);
        }
        
        //no criteria could be collected 
        if (!canSkipAllOrgsCriteria && criteria == null) {
            criteriaList = null;
        }
    	
        return criteriaList;
    }

    /*
     * Return the list of search criteria objects corresponding to all applicable policies for organization queries.
     */
    private List<SearchCriteria> collectOrgCriteria(String loggedInUserOrgKey) {
    	
        //atmost 2 orgs ('same orgs' and organization/location trees)
        List<SearchCriteria> criteriaList = new ArrayList<SearchCriteria>(3);
        
        //some policy is defined for same orgs of the logged-in user
        if (isOnlyLoggedInUserOrg) {
            criteriaList.add(getSameOrgCriteria(loggedInUserOrgKey));
        }

        //some policy is defined for location tree
        boolean canSkipAllOrgsCriteria = !criteriaList.isEmpty();
        SearchCriteria criteria = getDataConstraintCriteria(canSkipAllOrgsCriteria);         
        if (criteria != null) {
            criteriaList.add(criteria);
        }
                
        //no criteria could be collected 
        if (!canSkipAllOrgsCriteria && criteria == null) {
            criteriaList = null;
        }
        
        return criteriaList;
    }    
    
    /*
     * Combine the provided criteria objects into one search criteria.
     */
    private SearchCriteria combineCriteria(List<SearchCriteria> criteriaList) {
        
        // A null or empty list gives null, meaning unrestricted. For [A, B, C] the result is ((A
        // AND B) AND C).
        if (criteriaList == null || criteriaList.size() == 0) {
            return null;
        }

        SearchCriteria criteria = criteriaList.get(0);
        int numCriteria = criteriaList.size();
        for (int i = 1; i < numCriteria; i++) {
            criteria = new SearchCriteria(criteria, criteriaList.get(i), SearchCriteria.Operator.AND);
        }
        
        return criteria;
    }

    /**
     * Convert policy obligation defined for management chaining to search criteria. If policy is not defined for 
     * management chain then null criteria is returned.
     * 
     * @return search criteria for user filters or policy with management chain only.
     */
    public SearchCriteria toMgmtChainCriteria() {
        
		if (!isMgmtChain) {
			return null;
		}
		
		String loggedInUserKey = null;
		loggedInUserKey = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
		
		List<String> userKeys = new ArrayList<String>();
		userKeys.add(loggedInUserKey);
        // Matches the hierarchy of the logged-in user. The NOT_EQUAL criterion ANDed below keeps
        // the user itself out of the result.
        SearchCriteria mgmtChainCriteria = new SearchCriteria(UserManagerConstants.AttributeName.USER_KEY.getId(), userKeys, SearchCriteria.Operator.IN_HIERARCHY);
        
        SearchCriteria excludeLoggedUserCriteria = new SearchCriteria(UserManagerConstants.AttributeName.USER_KEY.getId(), loggedInUserKey, SearchCriteria.Operator.NOT_EQUAL);
        
        mgmtChainCriteria = new SearchCriteria(excludeLoggedUserCriteria, mgmtChainCriteria, SearchCriteria.Operator.AND);
        
        return mgmtChainCriteria;
    }
    
    private SearchCriteria getSameOrgCriteria(String loggedInUserOrgKey){
		// If the caller passes a null org key, this compares the field against null.
		// PolicyObligations looks up the org key before calling.
		return new SearchCriteria(OrganizationManagerConstants.AttributeName.ID_FIELD.getId(), loggedInUserOrgKey, SearchCriteria.Operator.EQUAL);
    }

    /**
     * Convert policy obligation defined for organizations to search criteria.
     *   
     * @return search criteria for user filters or policy obligation with organization tree obligations.
     */
    public SearchCriteria getDataConstraintCriteria() {
        return getDataConstraintCriteria(false);
    }

    /**
     * Convert policy obligation defined for organizations to search criteria. A policy for all
     * organizations yields null criteria.
     * 
     * @param canSkipAllOrgsCriteria true when another criterion was already collected, so a
     *                   missing org key list adds no org criterion.
     *                   
     * @return search criteria for user filters or policy obligation with organization tree obligations.
     */
    private SearchCriteria getDataConstraintCriteria(boolean canSkipAllOrgsCriteria) {
        SearchCriteria orgSC = null;
        
        // An all-organizations obligation takes precedence over any org keys and yields null, so
        // the collect methods add no org criterion.
        if (isAllOrgs) {
            return null;
        }
        if (orgKeys == null && canSkipAllOrgsCriteria) {
            return null;
        }
        // Hierarchy-aware policies match the listed orgs through IN_HIERARCHY. Other policies
        // match only the exact keys, through IN.
        if (isOrgHierarchyAware) {
            orgSC = new SearchCriteria(OrganizationManagerConstants.AttributeName.ID_FIELD.getId(), orgKeys, SearchCriteria.Operator.IN_HIERARCHY);
        } else {
            orgSC = new SearchCriteria(OrganizationManagerConstants.AttributeName.ID_FIELD.getId(), orgKeys, SearchCriteria.Operator.IN);
        }

        return orgSC;
    }

    /**
     * Null when the policy had no VIEW_USER_DETAILS obligation. The same applies to modifiable
     * attributes and MODIFY_USER_PROFILE.
     */
    public List<String> getViewableAttributes() {
        return viewableAttrs;
    }

    public List<String> getModifiableAttributes() {
        return modifiableAttrs;
    }

	/**
	 * @return the isOrgHierarchyAware
	 */
	public boolean isOrgHierarchyAware() {
		return isOrgHierarchyAware;
	}

	/**
	 * @return the isMgmtChain
	 */
	public boolean isMgmtChain() {
		return isMgmtChain;
	}

	/**
	 * @return the isAllOrgs
	 */
	public boolean isAllOrgs() {
		return isAllOrgs;
	}

	/**
	 * @return the isOnlyLoggedInUserOrg
	 */
	public boolean isOnlyLoggedInUserOrg() {
		return isOnlyLoggedInUserOrg;
	}
}
