/*
 * Turns one policy's obligations into flags, organization keys and attribute lists, then builds
 * search criteria from them. The constructor scans each obligation by name and fills the fields.
 * toSearchCriteria and toOrgSearchCriteria collect criteria from the same-org, management-chain
 * and data-constraint settings and join them with AND. They return null when no criterion applies.
 * Only the constructor assigns the fields, so later calls all read the same state.
 */
package com.selmedor.xl.vo;

import java.util.ArrayList;
import java.util.List;

import oracle.iam.identity.orgmgmt.api.OrganizationManagerConstants;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.Privilege;
import oracle.iam.platform.authz.vo.Obligation;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.context.ContextManager.USERDETAILS;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.entitymgr.vo.SearchCriteria.Operator;

/**
 * Each boolean defaults to false and each list to null until a matching obligation is seen.
 */
public class PolicyObligation {
	
	private boolean isAllOrgs;
	private boolean isOrgHierarchyAware;
	private boolean isMgmtChain;
	private boolean isOnlyLoggedInUserOrg;	
	private List<String> orgKeys;	
	
	private List<String> viewableAttrs;
	private List<String> modifiableAttrs;	
		
	/**
	 * Null entries are skipped, and names matching none of the checked ids are ignored. When a
	 * name repeats, the later obligation overwrites the earlier value. For boolean obligations
	 * only the first value is read through Boolean.valueOf, so ["true", "false"] sets the flag
	 * true and any value other than "true" (case ignored) sets it false.
	 */
	public PolicyObligation(List<Obligation> obligations)
	{
		for (Obligation obligation : obligations)
        {      	   
    	   if (obligation != null) {
    		  if (obligation.getName().equals(UserManagerConstants.ObligationName.IS_MANAGER.getId())) {    			
    			  List<String> attrs = obligation.getValues();
    			  if(attrs != null && !attrs.isEmpty()) {
	    			  isMgmtChain = Boolean.valueOf(attrs.get(0));	                  
    			  }
	           } else if (obligation.getName().equals(UserManagerConstants.ObligationName.SAME_ORG.getId())) {
	        	   List<String> attrs = obligation.getValues();
    			  if(attrs != null && !attrs.isEmpty()) {
	    			  isOnlyLoggedInUserOrg = Boolean.valueOf(attrs.get(0));	                  
    			  }
	           } else if (obligation.getName().equals(UserManagerConstants.ObligationName.UDC.getId())) {
	        	   // UDC and UDCHA share orgKeys, so whichever comes last decides both the keys
	        	   // and whether hierarchy matching is used.
	        	   orgKeys = obligation.getValues();
	        	   isOrgHierarchyAware = false;	        	           	   
	           } else if (obligation.getName().equals(UserManagerConstants.ObligationName.UDCHA.getId())) {
	        	   orgKeys = obligation.getValues();	   
	        	   isOrgHierarchyAware = true;	              
	           } else if (obligation.getName().equals(UserManagerConstants.ObligationName.UDCAO.getId())) {
	        	   List<String> attrs = obligation.getValues();
	        	   if(attrs != null && !attrs.isEmpty()) {
	    			  isAllOrgs = Boolean.valueOf(attrs.get(0));	                  
    			  }
	           }
	           else if (obligation.getName().equals(Privilege.VIEW_USER_DETAILS.getId()))	           
	        	   viewableAttrs  = obligation.getValues();
	           else if (obligation.getName().equals(Privilege.MODIFY_USER_PROFILE.getId()))
	        	   modifiableAttrs = obligation.getValues();	  
    	   }      	  
        }   
	}
	
	/**
	 * Joins every collected criterion with AND, so a user must meet all of this policy's
	 * restrictions at once.
	 */
	public SearchCriteria toSearchCriteria(String loggedInUserOrgKey)
	{
		List<SearchCriteria> criteriaList = collectAllCriteria(loggedInUserOrgKey);
		return combineCriteria(criteriaList);
	}
	
	/**
	 * Works like toSearchCriteria but leaves out the management-chain criterion, so only the
	 * same-org and organization data-constraint criteria apply.
	 */
	public SearchCriteria toOrgSearchCriteria(String loggedInUserOrgKey)
	{
		List<SearchCriteria> criteriaList = collectOrgCriteria(loggedInUserOrgKey);
		
		return combineCriteria(criteriaList);
	}
	
	private List<SearchCriteria> collectAllCriteria(String loggedInUserOrgKey)
	{
		boolean canSkipAllOrgsCriteria = false;
		// Sized for the three criteria it can hold: same org, management chain and data
		// constraint.
		List<SearchCriteria> criteriaList = new ArrayList<SearchCriteria>(3);
		if(isOnlyLoggedInUserOrg) {
			criteriaList.add(getSameOrgCriteria(loggedInUserOrgKey));			
		}
		if(isMgmtChain) {
			criteriaList.add(toMgmtChainCriteria());			
		}
		// Computed before the data-constraint call and passed into it, so a missing org key list
		// adds no org criterion once another criterion was collected.
		canSkipAllOrgsCriteria = !(criteriaList.isEmpty());
		
		SearchCriteria criteria = getDataConstraintCriteria(canSkipAllOrgsCriteria);		
		
		if(criteria != null) {
			criteriaList.add(criteria);
		}
		
		// With nothing collected and no data constraint, for example when isAllOrgs is true and no
		// other flag is set, the list is nulled. combineCriteria then returns null instead of a
		// criterion.
		if(!canSkipAllOrgsCriteria && criteria == null)
			criteriaList = null;		
			
		return criteriaList;
	}
	
	private List<SearchCriteria> collectOrgCriteria(String loggedInUserOrgKey)
	{
		List<SearchCriteria> criteriaList = new ArrayList<SearchCriteria>(3);
		boolean canSkipAllOrgsCriteria = false;
		if(isOnlyLoggedInUserOrg) {
			criteriaList.add(getSameOrgCriteria(loggedInUserOrgKey));
		}
		canSkipAllOrgsCriteria = !(criteriaList.isEmpty());
		SearchCriteria criteria = getDataConstraintCriteria(canSkipAllOrgsCriteria);		
		
		if(criteria != null) {
			criteriaList.add(criteria);
		}	
		// Same rule as in collectAllCriteria: no same-org criterion and no data constraint yields
		// null.
		if(!canSkipAllOrgsCriteria && criteria == null)
			criteriaList = null;		
		
		return criteriaList;
	}	
	
	
	/**
	 * Folds from the left, so [a, b, c] becomes AND(AND(a, b), c). A single entry is returned
	 * unchanged.
	 */
	private SearchCriteria combineCriteria(List<SearchCriteria> criteriaList)
	{	
		if(criteriaList == null || criteriaList.size() == 0)
			return null;
	
		SearchCriteria criteria = criteriaList.get(0);
		int numCriteria = criteriaList.size();
		for(int i = 1; i <numCriteria; i++) {
			criteria = new SearchCriteria(criteria, criteriaList.get(i), Operator.AND);
		}
		
		return criteria;
	}
	
	/**
	 * Returns null when the flag is off. It reads the logged-in user's key from the context
	 * preferences and matches users in that key's hierarchy. It then ANDs this with a not-equal on
	 * the same key.
	 */
	public SearchCriteria toMgmtChainCriteria()
	{
		if(!isMgmtChain)
			return null;
		
		String loggedInUserKey = (String) ContextManager.getUserPreference(USERDETAILS.KEY.getKey());
		List<String>userKeys = new ArrayList<String>();
		userKeys.add(loggedInUserKey);
		SearchCriteria mgmtChainCriteria = new SearchCriteria(UserManagerConstants.AttributeName.USER_KEY.getId(),
				userKeys, Operator.IN_HIERARCHY);
		
		//exclude the logged in user from the management chain
		SearchCriteria excludeLoggedUserCriteria = new SearchCriteria(UserManagerConstants.AttributeName.USER_KEY.getId(), loggedInUserKey, SearchCriteria.Operator.NOT_EQUAL);
		mgmtChainCriteria = new SearchCriteria(excludeLoggedUserCriteria,mgmtChainCriteria, Operator.AND);	
		
		return mgmtChainCriteria;
	}
	
	private SearchCriteria getSameOrgCriteria(String loggedInUserOrgKey)
	{
		return new SearchCriteria(OrganizationManagerConstants.AttributeName.ID_FIELD.getId(),
				loggedInUserOrgKey, Operator.EQUAL);
	}
	
	/**
	 * Passes false, so unless isAllOrgs is set an organization criterion is built even when no org
	 * keys were given.
	 */
	public SearchCriteria getDataConstraintCriteria()
	{
		return getDataConstraintCriteria(false);
	}
	
	/**
	 * isAllOrgs takes precedence over any org keys and yields no criterion. Otherwise a UDCHA
	 * obligation selects IN_HIERARCHY on the org id field; UDC, or no org-key obligation, selects
	 * IN. The orgKeys list is passed as it stands.
	 */
	private SearchCriteria getDataConstraintCriteria(boolean canSkipAllOrgsCriteria)
	{
		SearchCriteria orgSC = null;
		if(isAllOrgs)
			return null;
		if(orgKeys == null && canSkipAllOrgsCriteria)
			return null;
		
		if(isOrgHierarchyAware)
			orgSC = new SearchCriteria(OrganizationManagerConstants.AttributeName.ID_FIELD.getId(),
					orgKeys, Operator.IN_HIERARCHY);
		else
			orgSC = new SearchCriteria(OrganizationManagerConstants.AttributeName.ID_FIELD.getId(),
					orgKeys, Operator.IN);
				
		return orgSC;
	}	
		
	/**
	 * Values of the VIEW_USER_DETAILS obligation, or null if the policy had none; the getter below
	 * does the same for MODIFY_USER_PROFILE.
	 */
	public List<String> getViewableAttributes() {
		return viewableAttrs;
	}

	public List<String> getModifiableAttributes() {
		return modifiableAttrs;
	}	
	
	public boolean isOrgHierarchyAware() {
		return isOrgHierarchyAware;
	}

	public boolean isMgmtChain() {
		return isMgmtChain;
	}

	public boolean isAllOrgs() {
		return isAllOrgs;
	}
	
	public boolean isOnlyLoggedInUserOrg() {
		return isOnlyLoggedInUserOrg;
	}
}
