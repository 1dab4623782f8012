package oracle.iam.identity.usermgmt.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.iam.identity.orgmgmt.api.OrganizationManagerConstants;
import oracle.iam.platform.authz.vo.Obligation;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Combines the per-policy criteria with OR, so a record matching any single policy passes the
 * filter.
 */
public class PolicyObligations {

    private List<PolicyObligation> allPoliciesOblgs;
    private Set<String> viewableAttrs;
    private Set<String> modifiableAttrs;
    private String loggedInUserOrgKey;


    /**
     * Builds one PolicyObligation per inner list, in the same order. A null outer list throws
     * NullPointerException.
     */
    public PolicyObligations(List<List<Obligation>> allPoliciesObligations) {

        allPoliciesOblgs = new ArrayList<PolicyObligation>(allPoliciesObligations.size());
        PolicyObligation policyObligation = null;
        for (List<Obligation> policyobligations : allPoliciesObligations) {
            policyObligation = new PolicyObligation(policyobligations);
            allPoliciesOblgs.add(policyObligation);
        }
    }

    public List<PolicyObligation> getPolicyObligations() {
        return allPoliciesOblgs;
    }

    /**
     * Convert policy obligations defined for various policies to search criteria. If atleast one policy has
     * null criteria then null criteria will be returned.
     * 
     * @return search criteria for user filters.
     */
    public SearchCriteria toSearchCriteria() {

        List<SearchCriteria> criteriaList = new ArrayList<SearchCriteria>(allPoliciesOblgs.size());
        SearchCriteria criteria = null;
        for (PolicyObligation policyOblg : allPoliciesOblgs) {
        	// The logged-in user's org is looked up only when some policy needs it. The result is
        	// cached on this instance and reused by later calls.
        	if (this.loggedInUserOrgKey == null && policyOblg.isOnlyLoggedInUserOrg()) {
				String loggedInUserKey = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
				this.loggedInUserOrgKey = UserManagerUtils.getUsersOrg(loggedInUserKey);
			}
        	
            criteria = policyOblg.toSearchCriteria(this.loggedInUserOrgKey);
            // One unrestricted policy makes the whole OR unrestricted. Dropping the list makes
            // combineInterPolicyCriteria return null.
            if (criteria == null) {
                criteriaList = null;
                break;
            }
            criteriaList.add(criteria);
        }

        criteria = combineInterPolicyCriteria(criteriaList);
        return criteria;
    }

    /**
     * Convert policy obligations defined for various policies to search criteria for organizations. If atleast one
     * considered policy has null criteria then criteria matching only the given organization will be returned.
     *
     * @param policiesWithMgmtChain true specifies only policies with management chain should be included, false for type of policies excluding management chain.
     * @param orgKey organization used when a considered policy applies to all organizations.
     *
     * @return search criteria for the organization filters.
     */
    public SearchCriteria toOrgSearchCriteria(Boolean policiesWithMgmtChain, Long orgKey) {

        List<SearchCriteria> criteriaList = new ArrayList<SearchCriteria>(allPoliciesOblgs.size());
        SearchCriteria criteria = null;
        boolean isAllOrgs = false;
        for (PolicyObligation policyOblg : allPoliciesOblgs) {
        	
        	if (this.loggedInUserOrgKey == null && policyOblg.isOnlyLoggedInUserOrg()) {
				String loggedInUserKey = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
				this.loggedInUserOrgKey = UserManagerUtils.getUsersOrg(loggedInUserKey);
			}
        	 
        	//Handle only policies with management chain
            if (policiesWithMgmtChain) {
            	
            	if (!policyOblg.isMgmtChain()) {
            		continue;
            	}
            	else {
            		criteria = policyOblg.toOrgSearchCriteria(this.loggedInUserOrgKey);
                    if (criteria == null) {
                        // A considered policy covering all organizations ends the loop. The result
                        // is then narrowed to orgKey alone.
                        isAllOrgs = true;
                        break;
                    }
                    criteriaList.add(criteria);
            	}
            }
            //Handle other type of policies (exclude management chain)
            else {
				if (policyOblg.isMgmtChain()) {
					continue;
            	} 
				else {
					criteria = policyOblg.toOrgSearchCriteria(this.loggedInUserOrgKey);
                    if (criteria == null) {
                        isAllOrgs = true;
                        break;
                    }
                    criteriaList.add(criteria);
            	}
            }
        }
        //Policy applicable to all orgs.
        if (isAllOrgs) {
         	// orgKey must not be null here, or toString throws.
         	criteria = new SearchCriteria(OrganizationManagerConstants.AttributeName.ID_FIELD.getId(), orgKey.toString(), SearchCriteria.Operator.EQUAL);
        }
        else {
        	// If no policy of the requested kind exists, the list is empty and the result is null.
        	criteria = combineInterPolicyCriteria(criteriaList);
        }
        
        return criteria;
    }
    /*
     * Combine the provided criteria objects into one search criteria.
     */
    private SearchCriteria combineInterPolicyCriteria(List<SearchCriteria> criteriaList) {

        if (criteriaList == null || criteriaList.size() == 0) {
            return null;
        }

        SearchCriteria criteria = criteriaList.get(0);
        int numCriteria = criteriaList.size();
        for (int i = 1; i < numCriteria; i++) {
            // For [A, B, C] this gives ((A OR B) OR C).
            criteria = new SearchCriteria(criteria, criteriaList.get(i), SearchCriteria.Operator.OR);
        }

        return criteria;
    }

    public Set<String> getViewableAttributes() {

        // Built once, as the union across all policies, and the same set is returned on every
        // later call.
        if (viewableAttrs == null) {
            viewableAttrs = new HashSet<String>();
            for (PolicyObligation policyOblg : allPoliciesOblgs) {
                if (policyOblg.getViewableAttributes() != null) {
                    viewableAttrs.addAll(policyOblg.getViewableAttributes());
                }
            }
        }

        return viewableAttrs;
    }

    /**
     * Convert policy obligation defined for management chaining to search criteria.
     * 
     * @return search criteria for user filters or policy with management chain only.
     */
    public SearchCriteria toMgmtChainSearchCriteria() {
        SearchCriteria mgmtChainSearchCriteria = null;

        // toMgmtChainCriteria depends only on the logged-in user, so the first policy with a
        // management chain is enough. Returns null when no policy has one.
        for (PolicyObligation policyOblg : allPoliciesOblgs) {
            if (policyOblg.isMgmtChain()) {
                mgmtChainSearchCriteria = policyOblg.toMgmtChainCriteria();
                break;
            }
        }

        return mgmtChainSearchCriteria;
    }
}
