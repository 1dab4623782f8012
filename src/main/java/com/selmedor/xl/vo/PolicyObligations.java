/*
 * Holds one PolicyObligation per policy and merges results across policies. Viewable attributes
 * are unioned into a set that is built on the first request and then cached. The management-chain
 * criterion comes from the first policy that sets that flag. combineInterPolicyCriteria joins with
 * OR, the counterpart of the AND used within a single policy.
 */
package com.selmedor.xl.vo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.iam.platform.authz.vo.Obligation;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.entitymgr.vo.SearchCriteria.Operator;

public class PolicyObligations {

	private List<PolicyObligation> allPoliciesOblgs;
	private Set<String> viewableAttrs;
	private Set<String> modifiableAttrs;
	private String loggedInUserOrgKey;	
	
	/**
	 * Keeps the outer list's order, which decides the policy toMgmtChainSearchCriteria picks. An
	 * empty list gives no policies.
	 */
	public PolicyObligations(List<List<Obligation>> allPoliciesObligations) {		
		allPoliciesOblgs = new ArrayList<PolicyObligation>(allPoliciesObligations.size());
		PolicyObligation policyObligation = null;
		for(List<Obligation> policyobligations : allPoliciesObligations) {
			policyObligation = new PolicyObligation(policyobligations);
			allPoliciesOblgs.add(policyObligation);
		}		
	}
	
	public List<PolicyObligation> getPolicyObligations(){
		return allPoliciesOblgs;
	}
	
	/**
	 * Folds from the left with OR: [a, b, c] becomes OR(OR(a, b), c). Null or empty input gives
	 * null.
	 */
	private SearchCriteria combineInterPolicyCriteria(List<SearchCriteria> criteriaList)
	{	
		if(criteriaList == null || criteriaList.size() == 0)
			return null;
	
		SearchCriteria criteria = criteriaList.get(0);
		int numCriteria = criteriaList.size();
		for(int i = 1; i <numCriteria; i++) {
			criteria = new SearchCriteria(criteria, criteriaList.get(i), Operator.OR);
		}
		
		return criteria;
	}
	
	public Set<String>getViewableAttributes(){
		// Computed once and cached. Attributes listed by several policies collapse to one entry,
		// and policies without the obligation add nothing.
		if(viewableAttrs == null) {
			viewableAttrs = new HashSet<String>();
			for(PolicyObligation policyOblg : allPoliciesOblgs) {
				if(policyOblg.getViewableAttributes() != null)
					viewableAttrs.addAll(policyOblg.getViewableAttributes());
			}
		}
		return viewableAttrs;
	}
	
	/**
	 * Returns null if no policy sets the management-chain flag.
	 */
	public SearchCriteria toMgmtChainSearchCriteria(){
		SearchCriteria mgmtChainSearchCriteria = null;
		for(PolicyObligation policyOblg : allPoliciesOblgs) {
			if(policyOblg.isMgmtChain()) {
				mgmtChainSearchCriteria = policyOblg.toMgmtChainCriteria();
				break;
			}
		}		
		return mgmtChainSearchCriteria;	
	}
}
