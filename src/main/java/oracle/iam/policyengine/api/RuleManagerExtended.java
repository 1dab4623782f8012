/*
 * Each method declares a RuleManager operation again under the same name plus an x suffix, taking
 * that operation's arguments followed by a trailing String context. The rule lifecycle calls
 * (create, modify, delete, lock, unlock, enable, disable) return a RuleManagerResult. The lookups
 * return a Rule, a ReturnValue or a raw List, and the return-value edits return nothing. The
 * collection parameters and results are raw types, so their element types are not checked at
 * compile time.
 */
package oracle.iam.policyengine.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.exception.EntityAlreadyExistsException;
import oracle.iam.platform.entitymgr.exception.EntityCreateException;
import oracle.iam.platform.entitymgr.exception.EntityDeleteException;
import oracle.iam.platform.entitymgr.exception.EntityLockException;
import oracle.iam.platform.entitymgr.exception.EntityLockedException;
import oracle.iam.platform.entitymgr.exception.EntityModifyException;
import oracle.iam.platform.entitymgr.exception.EntitySearchException;
import oracle.iam.platform.entitymgr.exception.ValidationFailedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.policyengine.exception.EntityDisableException;
import oracle.iam.policyengine.exception.RuleManagerException;
import oracle.iam.policyengine.vo.ReturnValue;
import oracle.iam.policyengine.vo.Rule;
import oracle.iam.policyengine.vo.RuleManagerResult;

/**
 * Does not extend RuleManager, so implementing one of the two interfaces provides none of the
 * other's methods.
 */
public interface RuleManagerExtended {
	public RuleManagerResult createx(Rule rule, String context)
		throws ValidationFailedException,EntityAlreadyExistsException, EntityCreateException,
	       AccessDeniedException;

	public RuleManagerResult modifyx(Rule rule, String context)
	    throws ValidationFailedException, EntityModifyException,NoSuchEntityException,
	       AccessDeniedException, EntityLockedException;

	public RuleManagerResult deletex(String ruleKey, String context)
				throws EntityDeleteException, NoSuchEntityException, AccessDeniedException,
				ValidationFailedException, EntityLockedException;

	/**
	 * attrs is a raw Set; in RuleManager.getDetails the same argument is a Set<String> of
	 * attribute names.
	 */
	public Rule getDetailsx(String ruleKey, Set attrs, String context)
				throws NoSuchEntityException, AccessDeniedException, EntitySearchException,
				ValidationFailedException;
				
	/**
	 * Returns a raw List where RuleManager.search returns List<Rule>, so callers cast each
	 * element. The final parameter is named contexts but sits in the same trailing position as
	 * context in the other methods.
	 */
	public List searchx(SearchCriteria srchCriteria, Set reqAttrs,
	    Map control, String contexts) throws EntitySearchException,
	    AccessDeniedException, NoSuchEntityException,
	    ValidationFailedException;

	/**
	 * Declares EntityLockException, as does unlockx, while modifyx and deletex declare
	 * EntityLockedException instead.
	 */
	public RuleManagerResult lockx(String argRuleKey, String context) 
	   throws ValidationFailedException, NoSuchEntityException,
		   AccessDeniedException, EntityLockException;
	   
	 public RuleManagerResult unlockx(String argRuleKey,String context)
		    throws ValidationFailedException, NoSuchEntityException,
		    AccessDeniedException, EntityLockException;
	    
	 /**
	  * enablex and disablex declare the same seven exceptions as their RuleManager counterparts.
	  */
	 public RuleManagerResult enablex(String argRuleKey, String context) 
		throws ValidationFailedException, EntityDisableException,
		NoSuchEntityException, AccessDeniedException, EntitySearchException,
		EntityModifyException, EntityLockedException;
		
	 public RuleManagerResult disablex(String argRuleKey, String context)
		throws ValidationFailedException, EntityDisableException,
		NoSuchEntityException, AccessDeniedException, EntitySearchException,
		EntityModifyException, EntityLockedException;

	 /**
	  * searchControl must be a HashMap, not any Map, unlike searchx.
	  */
	 public List getAssignedPoliciesx(String argRuleKey, Set requestAttrs,
	    HashMap searchControl, String context)
	    throws RuleManagerException, EntitySearchException,
	    AccessDeniedException, NoSuchEntityException,
	    ValidationFailedException;

	 /**
	  * Selects a single ReturnValue by its name, whereas getReturnValuesx filters with a
	  * SearchCriteria.
	  */
	 public ReturnValue getReturnValuex(String argRuleKey, String name,
	    Set attrs,String context) throws NoSuchEntityException,
	    EntitySearchException, ValidationFailedException;

	 /**
	  * As with getAssignedPoliciesx, control is typed as HashMap, and the raw List corresponds to
	  * List<ReturnValue> in RuleManager.getReturnValues.
	  */
	 public List getReturnValuesx(String argRuleKey,
	    SearchCriteria argSearchCriteria, Set requestedAttrs,
	    HashMap control, String context) throws NoSuchEntityException,
	    EntitySearchException, ValidationFailedException;

	 public void addReturnValuex(String argRuleKey, ReturnValue argReturnValueToAdd, String context) 
	    throws NoSuchEntityException, EntityModifyException,
	    ValidationFailedException, EntityLockedException;

	 /**
	  * argReturnValues is a raw Set; its RuleManager counterpart takes a Set<ReturnValue>.
	  */
	 public void addReturnValuesx(String argRuleKey, Set argReturnValues,String context) 
	    throws NoSuchEntityException, EntityModifyException,
	    ValidationFailedException, EntityLockedException;

	 public void modifyReturnValuex(String argRuleKey,
	    ReturnValue argReturnValueToModify,String context) 
	    throws NoSuchEntityException, ValidationFailedException,
	    EntityModifyException, EntityLockedException;

	 public void modifyReturnValuesx(String argRuleKey, Set argReturnValuesToModify,String context) 
	    throws NoSuchEntityException, ValidationFailedException,
	    EntityModifyException, EntityLockedException;
	    
	 public void removeReturnValuex(String argRuleKey, String argReturnValueName,String context) 
	    throws NoSuchEntityException, EntityModifyException,
	    EntityLockedException;
	    
	 /**
	  * argReturnValuesToRemove is a raw List; in RuleManager.removeReturnValues it is a
	  * List<String>.
	  */
	 public void removeReturnValuesx(String argRuleKey,
	    List argReturnValuesToRemove,String context) 
	    throws NoSuchEntityException, EntityModifyException,
	    EntityLockedException;
	    
	 /**
	  * Declares only RuleManagerException, while the other return-value edits declare
	  * NoSuchEntityException, EntityLockedException and related exceptions separately.
	  */
	 public void replaceReturnValuesx(String argRuleKey,List argReturnValues,String context) throws RuleManagerException;	    
	
}
