package oracle.iam.policyengine.api;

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
import oracle.iam.policyengine.exception.PolicyManagerException;
import oracle.iam.policyengine.vo.Policy;
import oracle.iam.policyengine.vo.PolicyManagerResult;
import oracle.iam.policyengine.vo.Rule;

/**
 * The interface which provisions to perform various policy object management
 * operations
 */
@Service
public interface PolicyManager {
    /**
     * creates an Policy object into the database
     * 
     * @param policy
     *            - instance of oracle.iam.policyengine.vo.Policy class
     * @return - instance of oracle.iam.policyengine.vo.PolicyManagerResult
     * @throws ValidationFailedException
     *             - validation exception
     * @throws EntityAlreadyExistsException
     *             - already exists exception
     * @throws EntityCreateException
     *             - could not create
     * @throws AccessDeniedException
     *             - access permission problem
     */
    PolicyManagerResult create(Policy policy) throws ValidationFailedException,
            EntityAlreadyExistsException, EntityCreateException,
            AccessDeniedException;

    /**
     * Updates the Policy object to the database
     * 
     * @param policy
     *            Policy object with modified fields
     * @return oracle.iam.policyengine.vo.PolicyManagerResult representation of
     *         outcome of the operation along with the policy object if
     *         operation is succesful else an operation message
     * @throws ValidationFailedException
     *             Check inpiut params
     * @throws EntityModifyException
     *             Cannot modify object
     * @throws NoSuchEntityException
     *             No object exists with this key
     * @throws AccessDeniedException
     *             No permission
     * @throws EntityLockedException
     *             The object is locked by consumer
     */
    PolicyManagerResult modify(Policy policy)
            throws ValidationFailedException, EntityModifyException,
            NoSuchEntityException, AccessDeniedException,
            EntityLockedException;

    /**
     * Deletes the policy object from the database
     * 
     * @param policyKey
     *            the policy object to be deleted
     * @return oracle.iam.policyengine.vo.PolicyManagerResult representation of
     *         outcome of the operation
     * 
     * @throws EntityDeleteException
     *             the exception if an error occurs during deletion of the
     *             policy
     * @throws NoSuchEntityException
     *             - if no such object exists
     * @throws AccessDeniedException
     *             - no permission
     * @throws ValidationFailedException
     *             - No object with the specified key exists in the database
     * @throws EntityLockedException
     *             - Object is locked by a consumer
     */
    PolicyManagerResult delete(String policyKey) throws EntityDeleteException,
            NoSuchEntityException, AccessDeniedException,
            ValidationFailedException, EntityLockedException;

    /**
     * Retrieves the Policy object from the database
     * 
     * @param attributeNames
     *            the names of the attributes which need to be fetched along with
     *            the policy
     * @param policyKey
     *            the unique identifier of the policy in the database
     * @return oracle.iam.policyengine.vo.Policy instance
     * @throws ValidationFailedException
     *             - data missing or in out of range not correct
     * @throws NoSuchEntityException
     *             - does not exist
     * @throws AccessDeniedException
     *             - no permission
     * @throws EntitySearchException
     *             - Could not fetch the requested data
     */
    Policy getDetails(String policyKey, Set<String> attributeNames)
            throws ValidationFailedException, NoSuchEntityException,
            AccessDeniedException, EntitySearchException;

    /**
     * Provision for searching the policy objects based on the parameters
     * specifed.
     * 
     * @param params
     *            the addtional parameters that can be sent to result processor
     * @param searchCriteria
     *            - the search criteria
     * @param attributeNames
     *            - the names of the attributes to be fetched along with search
     *            results
     * @return list of policy items
     * @throws EntitySearchException
     *             object search failed
     * @throws AccessDeniedException
     *             no permission
     * @throws NoSuchEntityException
     *             entity does not exist
     * @throws ValidationFailedException
     *             validation checks failed
     */
    List<Policy> search(SearchCriteria searchCriteria,
            Set<String> attributeNames, Map<String, Object> params)
            throws EntitySearchException, AccessDeniedException,
            NoSuchEntityException, ValidationFailedException;

    /**
     * Locks the object in Database
     * 
     * @param policyKey
     *            - unique key of the object which needs to be locked
     * @return - operation result
     * @throws ValidationFailedException
     *             - entitiy does not exist
     * @throws NoSuchEntityException
     *             - entity does not exist
     * @throws AccessDeniedException
     *             - no permission
     * @throws EntityLockException
     *             - could not lock
     */
    PolicyManagerResult lock(String policyKey)
            throws ValidationFailedException, NoSuchEntityException,
            AccessDeniedException, EntityLockException;

    /**
     * Unlocks the object specified
     * 
     * @param policyKey
     *            - unique key of the object
     * @return - operation result
     * @throws ValidationFailedException
     *             - entitiy does not exist
     * @throws NoSuchEntityException
     *             - entity does not exist
     * @throws AccessDeniedException
     *             - no permission
     * @throws EntityLockException
     *             - could not lock
     */
    PolicyManagerResult unlock(String policyKey)
            throws ValidationFailedException, NoSuchEntityException,
            AccessDeniedException, EntityLockException;

    /**
     * Enables the specified policy. An operation with status failure is
     * returned if the enable fails
     * 
     * @param policyKey
     *            the policy object which needs to be enabled
     * @return oracle.iam.policyengine.vo.PolicyManagerResult representation of
     *         the outcome of the operation
     * 
     * @throws ValidationFailedException
     *             Entity Key not passed
     * @throws EntityDisableException
     *             Could not enable a disabled entity
     * @throws NoSuchEntityException
     *             The entity does not exist in the database
     * @throws AccessDeniedException
     *             No permission to enable the object
     * @throws EntitySearchException
     *             Could not retrieve information of the object
     * @throws EntityModifyException
     *             Could not modify the object
     * @throws EntityLockedException
     *             The operation resulted in the entity being locked by another
     *             consumer
     */
    PolicyManagerResult enable(String policyKey)
            throws ValidationFailedException, EntityDisableException,
            NoSuchEntityException, AccessDeniedException, EntitySearchException,
            EntityModifyException, EntityLockedException;

    /**
     * disables the specified policy
     * 
     * @param entityKey
     *            unique identifier of the policy which needs to be disabled
     * @return oracle.iam.policyengine.vo.PolicyManagerResult representation of
     *         the outcome of the operation
     * @throws ValidationFailedException
     *             Entity Key not passed
     * @throws EntityDisableException
     *             Could not disable a an already disabled entity
     * @throws NoSuchEntityException
     *             The entity does not exist in the database
     * @throws AccessDeniedException
     *             No permission to disable the object
     * @throws EntitySearchException
     *             Could not retrieve information of the object
     * @throws EntityModifyException
     *             Could not modify the object
     * @throws EntityLockedException
     *             The operation resulted in the entity being locked by another
     *             consumer
     */
    PolicyManagerResult disable(String entityKey)
            throws ValidationFailedException, EntityDisableException,
            NoSuchEntityException, AccessDeniedException, EntitySearchException,
            EntityModifyException, EntityLockedException;

    /*
     * rules methods - many to one
     */
    /**
     * Assigns an existing rule to the Policy specified. 
     * @param policyKey unique identifier of the policy
     * @param ruleKey unique identifier of the rule
     * @param order order of processing rule
     * @return PolicyManagerResult
     * @throws NoSuchEntityException if no such object exists
     * @throws PolicyManagerException Policy Manager specific exception
     * @throws AccessDeniedException no permission
     * @throws ValidationFailedException failed validation
     * @throws EntityModifyException could not modify the entity 
     * @throws EntitySearchException could not retrieve details of the entity
     * @throws EntityLockedException it is locked
     */
    PolicyManagerResult assignRuleToPolicy(String policyKey, String ruleKey,
            Long order) throws NoSuchEntityException, PolicyManagerException,
            AccessDeniedException, ValidationFailedException,
            EntityModifyException, EntitySearchException,
            EntityLockedException;

    /**
     * Removes the link between a rule and a policy that assignRuleToPolicy created, and takes no
     * order argument. Its declared exceptions match assignRuleToPolicy's set exactly, only in a
     * different order, so a caller that already handles the assign call can catch the same types
     * here. Because EntityLockedException is declared, a policy locked by another consumer through
     * lock can make this call fail. In that case the caller must unlock the policy or retry; it
     * should not assume the rule was removed. Changing this signature changes the contract for
     * every implementation of this service interface.
     */
    PolicyManagerResult unAssignRuleFromPolicy(String policyKey,
            String ruleKey) throws NoSuchEntityException,
            PolicyManagerException, AccessDeniedException,
            EntityModifyException, ValidationFailedException,
            EntitySearchException, EntityLockedException;

    /**
     * Returns the rules currently assigned to the policy as a List, so callers may rely on
     * positional order. How that order relates to the order values given to assignRuleToPolicy or
     * reorderPolicyRules is left to the implementation and is not fixed here. Unlike the calls
     * that change a policy, this read declares no lock or modify exception, so a locked policy is
     * not reported through this method's signature. NoSuchEntityException and
     * ValidationFailedException cover an unknown or unusable policy key.
     */
    List<Rule> getRulesAssignedToPolicy(String policyKey)
            throws NoSuchEntityException, PolicyManagerException,
            AccessDeniedException, EntitySearchException,
            ValidationFailedException;

    /*
     * Reorders the rules of the policy; the map check and the handling of the
     * new order are left to the implementation and the consumer.
     * 
     * Key = Java string Object = java.lang.Long
     */
    PolicyManagerResult reorderPolicyRules(String policyKey,
            Map<String, Long> ruleOrderMap) throws NoSuchEntityException,
            EntityLockedException, ValidationFailedException,
            AccessDeniedException, EntityModifyException;

    /**
     * Takes a plain list of rule keys with no separate order values, unlike assignRuleToPolicy and
     * reorderPolicyRules, which pass a Long order. Any ordering can therefore only come from the
     * positions in the list. This is the only rule method that declares just
     * PolicyManagerException. Lock, access, validation and missing-entity failures that the other
     * methods report with their own types must reach callers as a PolicyManagerException or as an
     * unchecked exception. Adding a checked exception here later would break every caller that
     * compiles against this signature.
     */
    PolicyManagerResult replacePolicyRules(String policyKey,
            List<String> ruleKeys) throws PolicyManagerException;

}
