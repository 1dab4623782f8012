package oracle.iam.policyengine.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.platform.annotations.Service;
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
import oracle.iam.policyengine.vo.Policy;
import oracle.iam.policyengine.vo.ReturnValue;
import oracle.iam.policyengine.vo.Rule;
import oracle.iam.policyengine.vo.RuleManagerResult;

/**
 * Service contract for rule lifecycle, lock state, enable state and the named ReturnValues held by
 * a rule. Checked exceptions are declared per method, so a new failure mode in an implementation
 * changes every caller's signature.
 */
@Service
public interface RuleManager {
    /**
     * Create a Rule
     * 
     * @param argRule
     */
    public RuleManagerResult create(Rule argRule)
	    throws ValidationFailedException, EntityAlreadyExistsException,
	    EntityCreateException, AccessDeniedException;

    /**
     * Modify Rule
     * 
     * @param argRule
     *            rule to be modified
     */
    public RuleManagerResult modify(Rule argRule)
	    throws ValidationFailedException, EntityModifyException,
	    NoSuchEntityException, AccessDeniedException, EntityLockedException;

    /**
     * Delete Rule
     * 
     * @param argRuleKey
     */
    public RuleManagerResult delete(String argRuleKey)
	    throws EntityDeleteException, NoSuchEntityException,
	    AccessDeniedException, ValidationFailedException,
	    EntityLockedException;

    /**
     * Returns the Rule detail for specified key.
     * 
     * @param ruleKey
     * @param attrs
     */
    public Rule getDetails(String ruleKey, Set<String> attrs)
	    throws NoSuchEntityException, AccessDeniedException,
	    EntitySearchException, ValidationFailedException;

    /**
     * Returns list of rule which satisfy search criteria
     * 
     * @param argSearchCriteria
     * @param requestedAttrs
     * @param control
     */
    public List<Rule> search(SearchCriteria argSearchCriteria, Set<String> requestedAttrs,
	    Map<String, Object> control) throws EntitySearchException, AccessDeniedException,
	    NoSuchEntityException, ValidationFailedException;

    /**
     * Lock
     * 
     * @param argRuleKey
     */
    public RuleManagerResult lock(String argRuleKey)
	    throws ValidationFailedException, NoSuchEntityException,
	    AccessDeniedException, EntityLockException;

    /**
     * Unlock
     * 
     * @param argRuleKey
     */
    public RuleManagerResult unlock(String argRuleKey)
	    throws ValidationFailedException, NoSuchEntityException,
	    AccessDeniedException, EntityLockException;

    /**
     * enable
     * 
     * @param argRuleKey
     */
    public RuleManagerResult enable(String argRuleKey)
	    throws ValidationFailedException, EntityDisableException,
	    NoSuchEntityException, AccessDeniedException, EntitySearchException,
	    EntityModifyException, EntityLockedException;

    /**
     * disable
     * 
     * @param argRuleKey
     */
    public RuleManagerResult disable(String argRuleKey)
	    throws ValidationFailedException, EntityDisableException,
	    NoSuchEntityException, AccessDeniedException, EntitySearchException,
	    EntityModifyException, EntityLockedException;

    /**
     * Retrieves Policies which have been assigned to this Rule depending on
     * requested attribute and specified search control parameter
     * 
     * @param argRuleKey
     * @param requestedAttrs
     * @param searchControl
     */
    public List<Policy> getAssignedPolicies(String argRuleKey, Set<String> requestedAttrs,
	    HashMap<String, Object> searchControl) throws RuleManagerException,
	    EntitySearchException, AccessDeniedException, NoSuchEntityException,
	    ValidationFailedException;

    /**
     * Retieves ReturnValue with specified name from Rule
     * 
     * @param argRuleKey
     * @param name
     * @param requestedAttrs
     */
    public ReturnValue getReturnValue(String argRuleKey, String name,
	    Set<String> requestedAttrs) throws NoSuchEntityException,
	    EntitySearchException, ValidationFailedException;

    /**
     * Retieves ReturnValue matching specified filter criteria from Rule
     * 
     * @param argRuleKey
     * @param argSearchCriteria
     * @param requestedAttrs
     * @param control
     */
    public List<ReturnValue> getReturnValues(String argRuleKey,
	    SearchCriteria argSearchCriteria,
	    Set<String> requestedAttrs, HashMap<String, Object> control)
	    throws NoSuchEntityException, EntitySearchException,
	    ValidationFailedException;

    /**
     * Add specified ReturnValue to Rule
     * 
     * @param argRuleKey
     * @param argReturnValueToAdd
     */
    public void addReturnValue(String argRuleKey,
	    ReturnValue argReturnValueToAdd) throws NoSuchEntityException,
	    EntityModifyException, ValidationFailedException,
	    EntityLockedException;

    /**
     * Add all ReturnValue who found in the specified set to Rule
     * 
     * @param argRuleKey
     * @param argReturnValues
     */
    public void addReturnValues(String argRuleKey, Set<ReturnValue> argReturnValues)
	    throws NoSuchEntityException, EntityModifyException,
	    ValidationFailedException, EntityLockedException;

    /**
     * Modify the Return Value
     * 
     * @param argRuleKey
     * @param argReturnValueToModify
     */
    public void modifyReturnValue(String argRuleKey,
	    ReturnValue argReturnValueToModify) throws NoSuchEntityException,
	    ValidationFailedException, EntityModifyException,
	    EntityLockedException;

    /**
     * Modify all the Return Value
     * 
     * @param argRuleKey
     * @param argReturnValuesToModify
     */
    public void modifyReturnValues(String argRuleKey,
	    Set<ReturnValue> argReturnValuesToModify) throws NoSuchEntityException,
	    ValidationFailedException, EntityModifyException,
	    EntityLockedException;

    /**
     * Remove the ReturnValue with the specified name from Rule
     * 
     * @param argRuleKey
     * @param argReturnValueName
     */
    public void removeReturnValue(String argRuleKey, String argReturnValueName)
	    throws NoSuchEntityException, EntityModifyException,
	    EntityLockedException;

    /**
     * Remove all the ReturnValue who found in the specified list
     * 
     * @param argRuleKey
     * @param argReturnValuesToRemove
     */
    public void removeReturnValues(String argRuleKey,
	    List<String> argReturnValuesToRemove) throws NoSuchEntityException,
	    EntityModifyException, EntityLockedException;

    /**
     * Replace all the existing ReturnValues with the specified list
     * 
     * @param argRuleKey
     * @param argReturnValues
     */
    public void replaceReturnValues(String argRuleKey, List<ReturnValue> argReturnValues)
	    throws RuleManagerException;
}
