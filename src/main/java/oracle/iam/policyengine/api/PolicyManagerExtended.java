/*
 * Declares policy lifecycle and rule-assignment operations, each taking a String wrappedContext as
 * its last parameter. The interface holds no state and fixes no call order. In this package's
 * policy-type delegate, the matching argument is produced by ContextManager.wrapContext() after a
 * client context has been ensured. Each method also declares the checked entity-manager or
 * policy-manager exceptions its callers must handle.
 */
package oracle.iam.policyengine.api;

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
import oracle.iam.policyengine.exception.PolicyManagerException;
import oracle.iam.policyengine.vo.Policy;
import oracle.iam.policyengine.vo.PolicyManagerResult;

/**
 * Most operations answer with a PolicyManagerResult. getDetailsx returns a Policy, while
 * getRulesAssignedToPolicyx and searchx return raw Lists whose element type is not declared.
 */
public abstract interface PolicyManagerExtended
{
  /**
   * Priority is a boxed Long, so the signature admits null. The throws list covers lookup
   * (EntitySearchException), update (EntityModifyException) and lock-state (EntityLockedException)
   * failures, so callers must expect any of these steps to fail.
   */
  public abstract PolicyManagerResult assignRuleToPolicyx(String policyName, String ruleName, Long priority, String wrappedContext)
    throws NoSuchEntityException, PolicyManagerException, AccessDeniedException, ValidationFailedException, EntityModifyException, EntitySearchException, EntityLockedException;

  /**
   * Takes a whole Policy object rather than a name. Of all the operations declared here, only this
   * one declares EntityAlreadyExistsException.
   */
  public abstract PolicyManagerResult createx(Policy policy, String wrappedContext)
    throws ValidationFailedException, EntityAlreadyExistsException, EntityCreateException, AccessDeniedException;

  public abstract PolicyManagerResult deletex(String policyName, String wrappedContext)
    throws EntityDeleteException, NoSuchEntityException, AccessDeniedException, ValidationFailedException, EntityLockedException;

  public abstract PolicyManagerResult disablex(String policyName, String wrappedContext)
    throws ValidationFailedException, EntityDisableException, NoSuchEntityException, AccessDeniedException, EntitySearchException, EntityModifyException, EntityLockedException;

  /**
   * Declares exactly the same exceptions as disablex, including EntityDisableException, so one
   * handler can serve both calls.
   */
  public abstract PolicyManagerResult enablex(String policyName, String wrappedContext)
    throws ValidationFailedException, EntityDisableException, NoSuchEntityException, AccessDeniedException, EntitySearchException, EntityModifyException, EntityLockedException;

  public abstract Policy getDetailsx(String policyName, Set attributes, String wrappedContext)
    throws ValidationFailedException, NoSuchEntityException, AccessDeniedException, EntitySearchException;

  public abstract List getRulesAssignedToPolicyx(String policyName, String wrappedContext)
    throws NoSuchEntityException, PolicyManagerException, AccessDeniedException, EntitySearchException, ValidationFailedException;

  /**
   * lockx and unlockx declare EntityLockException, while the modifying calls declare
   * EntityLockedException; these are two distinct exception types.
   */
  public abstract PolicyManagerResult lockx(String policyName, String wrappedContext)
    throws ValidationFailedException, NoSuchEntityException, AccessDeniedException, EntityLockException;

  public abstract PolicyManagerResult modifyx(Policy policy, String wrappedContext)
    throws ValidationFailedException, EntityModifyException, NoSuchEntityException, AccessDeniedException, EntityLockedException;

  /**
   * ruleOrder is a raw Map, and its key and value types are not declared here.
   */
  public abstract PolicyManagerResult reorderPolicyRulesx(String policyName, Map ruleOrder, String wrappedContext)
    throws NoSuchEntityException, EntityLockedException, ValidationFailedException, AccessDeniedException, EntityModifyException;

  /**
   * Declares only PolicyManagerException, so every failure of this call reaches the caller either
   * as that checked type or as an unchecked exception.
   */
  public abstract PolicyManagerResult replacePolicyRulesx(String policyName, List rules, String wrappedContext)
    throws PolicyManagerException;

  /**
   * configParams is a raw Map passed alongside the criteria and the attribute set.
   */
  public abstract List searchx(SearchCriteria criteria, Set attributes, Map configParams, String wrappedContext)
    throws EntitySearchException, AccessDeniedException, NoSuchEntityException, ValidationFailedException;

  public abstract PolicyManagerResult unAssignRuleFromPolicyx(String policyName, String ruleName, String wrappedContext)
    throws NoSuchEntityException, PolicyManagerException, AccessDeniedException, EntityModifyException, ValidationFailedException, EntitySearchException, EntityLockedException;

  public abstract PolicyManagerResult unlockx(String policyName, String wrappedContext)
    throws ValidationFailedException, NoSuchEntityException, AccessDeniedException, EntityLockException;
}
