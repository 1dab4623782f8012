package oracle.iam.provisioning.spi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.exception.AccountNotFoundException;
import oracle.iam.provisioning.exception.ApplicationInstanceNotFoundException;
import oracle.iam.provisioning.exception.EntitlementAlreadyProvisionedException;
import oracle.iam.provisioning.exception.EntitlementNotFoundException;
import oracle.iam.provisioning.exception.EntitlementNotProvisionedException;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.exception.ImproperAccountStateException;
import oracle.iam.provisioning.exception.UserNotFoundException;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;

/**
 * Interface for a provisioning service end-point.
 */
public interface ProvisioningMechanismIntf {

    /**
     * Provision an account to a user
     *
     * @param userKey the user's identifier
     * @param account the account with its entitlements prepopulated
     * @return the assigned account identifier
     * @throws oracle.iam.provisioning.exception.UserNotFoundException user cannot be found
     * @throws oracle.iam.provisioning.exception.ApplicationInstanceNotFoundException non-existent app instance or user cannot access it
     * @throws oracle.iam.platform.authopss.exception.AccessDeniedException failure performing action due to security context
     * @throws oracle.iam.provisioning.exception.GenericProvisioningException generic failure during provisioning
     */
    public long provision(String userKey, Account account) throws UserNotFoundException,
            ApplicationInstanceNotFoundException, AccessDeniedException, GenericProvisioningException;

    /**
     * Change an account status to enabled.
     *
     * @param accountKey the identifer of the account to be enabled
     * @throws oracle.iam.provisioning.exception.AccountNotFoundException account cannot be found
     * @throws oracle.iam.provisioning.exception.ImproperAccountStateException account is in an incorrect state to perform this operation
     * @throws oracle.iam.platform.authopss.exception.AccessDeniedException failure performing action due to security context
     * @throws oracle.iam.provisioning.exception.GenericProvisioningException generic failure during provisioning
     */
    public void enable(long accountKey) throws AccountNotFoundException,
            ImproperAccountStateException, AccessDeniedException, GenericProvisioningException;

    /**
     * Change an account status to enabled.
     *
     * @param account the account to be enabled
     * @throws oracle.iam.provisioning.exception.AccountNotFoundException account cannot be found
     * @throws oracle.iam.provisioning.exception.ImproperAccountStateException account is in an incorrect state to perform this operation
     * @throws oracle.iam.platform.authopss.exception.AccessDeniedException failure performing action due to security context
     * @throws oracle.iam.provisioning.exception.GenericProvisioningException generic failure during provisioning
     */
    public void enable(Account account) throws AccountNotFoundException,
            ImproperAccountStateException, AccessDeniedException, GenericProvisioningException;

    /**
     * Disable an account.
     *
     * @param accountKey the identifer of the account to be disabled
     * @throws oracle.iam.provisioning.exception.AccountNotFoundException account cannot be found
     * @throws oracle.iam.provisioning.exception.ImproperAccountStateException account is in an incorrect state to perform this operation
     * @throws oracle.iam.platform.authopss.exception.AccessDeniedException failure performing action due to security context
     * @throws oracle.iam.provisioning.exception.GenericProvisioningException generic failure during provisioning
     */
    public void disable(long accountKey) throws AccountNotFoundException,
            ImproperAccountStateException, AccessDeniedException, GenericProvisioningException;

    /**
     * Disable an account.
     *
     * @param account the account object to be disabled
     * @throws oracle.iam.provisioning.exception.AccountNotFoundException account cannot be found
     * @throws oracle.iam.provisioning.exception.ImproperAccountStateException account is in an incorrect state to perform this operation
     * @throws oracle.iam.platform.authopss.exception.AccessDeniedException failure performing action due to security context
     * @throws oracle.iam.provisioning.exception.GenericProvisioningException generic failure during provisioning
     */
    public void disable(Account account) throws AccountNotFoundException,
            ImproperAccountStateException, AccessDeniedException, GenericProvisioningException;

    /**
     * Modify an account.
     *
     * @param account account object to modify
     * @throws oracle.iam.provisioning.exception.AccountNotFoundException account cannot be found
     * @throws oracle.iam.platform.authopss.exception.AccessDeniedException failure performing action due to security context
     * @throws oracle.iam.provisioning.exception.GenericProvisioningException generic failure during provisioning
     */
    public void modify(Account account) throws AccountNotFoundException,
            AccessDeniedException, GenericProvisioningException;

    /**
     * Revoke an account.
     *
     * @param accountKey the identifier of the account to revoke
     * @throws oracle.iam.provisioning.exception.ApplicationInstanceNotFoundException non-existent app instance or user cannot access it
     * @throws oracle.iam.platform.authopss.exception.AccessDeniedException failure performing action due to security context
     * @throws oracle.iam.provisioning.exception.GenericProvisioningException generic failure during provisioning
     */
    public void revoke(long accountKey) throws
            ApplicationInstanceNotFoundException,
            AccessDeniedException, GenericProvisioningException;

    /**
     * Revoke an account.
     *
     * @param account the account to revoke
     * @throws oracle.iam.provisioning.exception.ApplicationInstanceNotFoundException non-existent app instance or user cannot access it
     * @throws oracle.iam.platform.authopss.exception.AccessDeniedException failure performing action due to security context
     * @throws oracle.iam.provisioning.exception.GenericProvisioningException generic failure during provisioning
     */
    public void revoke(Account account) throws
            ApplicationInstanceNotFoundException,
            AccessDeniedException, GenericProvisioningException;

    /**
     * Grant an entitlement to an account.
     *
     * @param entitlementInstance entitlement instance with all details required for provisioning
     * @throws oracle.iam.provisioning.exception.AccountNotFoundException account cannot be found
     * @throws oracle.iam.provisioning.exception.EntitlementNotFoundException entitlement cannot be found
     * @throws oracle.iam.provisioning.exception.EntitlementAlreadyProvisionedException entitlement is already provisioned to the user
     * @throws oracle.iam.platform.authopss.exception.AccessDeniedException failure performing action due to security context
     * @throws oracle.iam.provisioning.exception.ImproperAccountStateException account is in an incorrect state to perform this operation
     * @throws oracle.iam.provisioning.exception.GenericProvisioningException generic failure during provisioning
     */
    public void grantEntitlement(EntitlementInstance entitlementInstance)
            throws AccountNotFoundException, EntitlementNotFoundException,
            EntitlementAlreadyProvisionedException, AccessDeniedException,
            ImproperAccountStateException, GenericProvisioningException;

    /**
     * Revoke an entitlement from an account.
     *
     * @param entitlementInstance the entitlement instance to be revoked (must be previously provisioned)
     * @throws oracle.iam.provisioning.exception.AccountNotFoundException account cannot be found
     * @throws oracle.iam.platform.authopss.exception.AccessDeniedException failure performing action due to security context
     * @throws oracle.iam.provisioning.exception.GenericProvisioningException generic failure during provisioning
     * @throws oracle.iam.provisioning.exception.EntitlementNotProvisionedException entitlement has not been provisioned to the user yet
     */
    public void revokeEntitlement(EntitlementInstance entitlementInstance) throws
            AccountNotFoundException,
            AccessDeniedException, EntitlementNotProvisionedException, GenericProvisioningException;

    /**
     * Update an existing entitlement instance.
     *
     * @param entitlementInstance the entitlement instance to be updated
     * @throws oracle.iam.provisioning.exception.AccountNotFoundException account cannot be found
     * @throws oracle.iam.provisioning.exception.EntitlementNotFoundException entitlement cannot be found
     * @throws oracle.iam.platform.authopss.exception.AccessDeniedException failure performing action due to security context
     * @throws oracle.iam.provisioning.exception.GenericProvisioningException generic failure during provisioning
     */
    public void updateEntitlement(EntitlementInstance entitlementInstance) throws
            AccountNotFoundException, EntitlementNotFoundException,
            AccessDeniedException, GenericProvisioningException;

    /**
     * Change the password of an account.
     *
     * @param accountKey the identifier of the account
     * @param password the new password for the account
     * @throws oracle.iam.provisioning.exception.AccountNotFoundException account cannot be found
     * @throws oracle.iam.platform.authopss.exception.AccessDeniedException failure performing action due to security context
     * @throws oracle.iam.provisioning.exception.GenericProvisioningException generic failure during provisioning
     */
    public void changeAccountPassword(long accountKey, char[] password)
            throws AccessDeniedException, AccountNotFoundException, GenericProvisioningException;

    /**
     * Return accounts owned by a user that can be password reset.
     *
     * @param userKey the identifier of the user
     * @param includeDisabled should include disabled accounts?
     * @return a list of accounts that can be password reset by this user
     * @throws oracle.iam.provisioning.exception.UserNotFoundException user cannot be found
     * @throws oracle.iam.provisioning.exception.GenericProvisioningException generic failure during provisioning
     */
    public List<Account> getPasswordResettableAccountsForUser(String userKey,
            boolean includeDisabled) throws UserNotFoundException,
            GenericProvisioningException;

    /**
     * Returns a list of accounts owned by a user.
     *
     * @param userKey the identifier of the user
     * @param applicationInstance the application instance to attach the results to
     * @param includeDisabled is an account not active included in the results
     * @throws  oracle.iam.provisioning.exception.UserNotFoundException user cannot be found
     * @throws oracle.iam.platform.authopss.exception.AccessDeniedException failure performing action due to security context
     * @throws oracle.iam.provisioning.exception.GenericProvisioningException generic failure during provisioning
     * @return a list of accounts for a provisioned user
     */
    public List<Account> getUserAccountDetailsInApplicationInstance(
            String userKey, ApplicationInstance applicationInstance,
            boolean includeDisabled) throws UserNotFoundException,
            AccessDeniedException, GenericProvisioningException;

    /**
     * Checks provisioned account for a user if they have been granted an entitlement.
     *
     * @param userKey identifier of the user
     * @param entitlement the entitlement to check
     * @throws oracle.iam.provisioning.exception.UserNotFoundException user cannot be found
     * @throws oracle.iam.provisioning.exception.EntitlementNotFoundException entitlement cannot be found
     * @throws oracle.iam.provisioning.exception.GenericProvisioningException generic failure during provisioning
     * @return true if the user has been granted the entitlement, false otherwise
     */
    public boolean isEntitlementProvisionedToUser(String userKey,
            Entitlement entitlement) throws UserNotFoundException,
            EntitlementNotFoundException, GenericProvisioningException;

    /**
     * Is an account provisioned to the user
     * 
     * @param userKey the identifier of the user
     * @param applicationInstanceKey the application instance associated with an account
     * @return true if provisioned, false if not
     * @throws oracle.iam.provisioning.exception.GenericProvisioningException generic failure during provisioning
     * @throws oracle.iam.provisioning.exception.UserNotFoundException user cannot be found
     * @throws oracle.iam.provisioning.exception.ApplicationInstanceNotFoundException non-existent app instance or user cannot access it
     */
    public boolean isApplicationInstanceProvisionedToUser(String userKey,
            long applicationInstanceKey) throws GenericProvisioningException,
            UserNotFoundException, ApplicationInstanceNotFoundException;

    /**
     * Change an account to service account or real user
     * @param accountKey the identifer of the account
     * @param type ACCOUNT_TYPE enum representing the desired account type:
     *    Account.ACCOUNT_TYPE.NAMED_USER, Account.ACCOUNT_TYPE.SERVICE_ACCOUNT
     * @throws oracle.iam.provisioning.exception.AccountNotFoundException account cannot be found
     * @throws oracle.iam.platform.authopss.exception.AccessDeniedException failure performing action due to security context
     * @throws oracle.iam.provisioning.exception.GenericProvisioningException generic failure during provisioning
     */
    public void changeAccountType(long accountKey, Account.ACCOUNT_TYPE type)
            throws AccessDeniedException, AccountNotFoundException,
            GenericProvisioningException;
            
    /**
     * grantEntitlementToTarget - grants the entitlement to the specified target
     * @param entitlementInstance the entitlement instance to grant
     * @throws Exception failure granting the entitlement
     */
    public void grantEntitlementToTarget(EntitlementInstance entitlementInstance) throws Exception;

    /**
     * getAccountsForAppInstance - returns a list of accounts for application instances from target systems given search criteria and params
     * @param appInstNameList 
     * @param searchCriteria 
     * @param params 
     * @return List<Account>
     * @throws oracle.iam.provisioning.exception.GenericProvisioningException generic failure during provisioning	
     */
    public List<Account> getAccountsForAppInstance(List<String> appInstNameList, SearchCriteria searchCriteria, HashMap<String, Object> params)
    throws GenericProvisioningException;
    
    /**
     * getUniqueUsersBasedOnSearchCriteria - returns a list of unique users from the target systems
     * @param filter
     * @param params
     * @return Set<String>
     **/
    public Set<String> getUniqueUsersBasedOnSearchCriteria(SearchCriteria filter, Map<String, String> params);
    
    /**
     * searchAccounts - returns a list of account objects for application instances from target systems given search criteria and params
     * @param filter
     * @param params
     * @return Map<String, List<Account>>
     **/
    public Map<String, List<Account>> searchAccounts(SearchCriteria filter, Map<String, String> params);

    /**
     * getApplicationTypeForAppInstance - returns the application type for an application instance
     * @param applicationInstance
     * @return String
     */
    public String getApplicationTypeForAppInstance(ApplicationInstance applicationInstance);

    /**
     * findApplicationTypes - returns application types from target systems given search criteria
     * @param searchCriteria searchCriteria
     * @return List<Map<String, Object>>
     */
    public List<Map<String, Object>> findApplicationTypes(SearchCriteria searchCriteria);

    /**
     * findApplicationTypeAttributes - returns the attributes of an application type
     * @param applicationTypeName -- String
     * @return List<Map<String, Object>>
     */
    public List<Map<String, Object>> findApplicationTypeAttributes(String applicationTypeName);

    /**
     * findApplicationInstances - returns application instances from target systems given search criteria
     * @param searchCriteria -- SearchCriteria
     * @return list of application instances -- List<Map<String, Object>>
     */
    public List<Map<String, Object>> findApplicationInstances(SearchCriteria searchCriteria);

    /**
     * findAccountAttributes - returns account attributes from applications for a given filter
     * @param searchCriteria
     * @return list object of the application accounts
     */
    public List<Map<String, Object>> findAccountAttributes(SearchCriteria searchCriteria);

    /**
     * findAccountComplexAttributes - returns complex account attributes given search criteria
     * @param searchCriteria -- SearchCriteria
     * @param resourceId
     * @return List<Map<String, Object>>
     */
    public List<Map<String, Object>> findAccountComplexAttributes(SearchCriteria searchCriteria, String resourceId);

    /**
     * findAccountAttributeValues - returns account attribute values from target systems given 
     *                             complexAttributeName
     *                             applicationInstances
     * @param user
     * @param applicationInstanceName
     * @param complexAttributeName
     * @return List<Map<String, Object>>
     */
    public List<Map<String, Object>> findAccountAttributeValues(String user, String applicationInstanceName,
        String complexAttributeName);

    /**
     * findAccounts - returns accounts with all associated field values from target systems given searchCriteria
     * @param searchCriteria -- SearchCriteria
     * @param params
     * @return List<Map<String, Object>>
     */
    public List<Map<String, Object>> findAccounts(SearchCriteria searchCriteria, HashMap<String, Object> params);

    /**
     * getRolesForEntitlements gets the roles using role_entitlement
     * @param entitlementKeys (String) required to get the roles
     * @return roles 
     */
    public Map<String, List<String>> getRolesForEntitlements(List<String> entitlementKeys);
    
    
    /**
     * provisionRoleToOrg provisions a role as an entitlement to an organization
     * @param  organizationKey
     * @param  role
     * @return Process Instance Key
     */
    public long provisionRoleToOrg(String organizationKey, Role role) throws AccessDeniedException,
            ApplicationInstanceNotFoundException, GenericProvisioningException;


    /**
     * modifyRole modifies a role provisioned as an entitlement to an organization
     * @param  organizationKey
     * @param  role
     * @return Process Instance Key
     */
    public long modifyRole(String organizationKey, Role role) 
    throws AccessDeniedException, ApplicationInstanceNotFoundException, GenericProvisioningException;

    /**
     * deleteRole removes the role from all the organizations to which it had been associated
     * @param  roleKey
     * @param  role
     * @return Process Instance Key
     */
    public long deleteRole(String roleKey, Role role) throws AccessDeniedException,
        GenericProvisioningException;
    
    /**
     * addRoleRelationship associates a role with another role
     * @param  oldRoleKey
     * @param  oldRole
     * @param  newAssociatedRole
     **/
    public long addRoleRelationship(String oldRoleKey, Role oldRole, Role newAssociatedRole) throws AccessDeniedException,
    GenericProvisioningException;
    

    /**
     * removeRoleRelationship disassociates a role from another role
     * @param oldRoleKey
     * @param oldRole
     * @param newDisassociateRole
     */
    public void removeRoleRelationship(String oldRoleKey, Role oldRole, Role newDisassociateRole)
            throws AccessDeniedException, GenericProvisioningException;

    /**
     * Get process form data 
     * @param processDefinitionKey
     * @return List<Map<String, Object>>
     */
    public List<Map<String, Object>> getProcessFormData(long processDefinitionKey) throws GenericProvisioningException;

    /**
    * Processes provisioning entities for the target application
    * corresponding to a role.
    *
    * @param orgId (String) organization id
    * @param entityId (long) entity id
    * @param targetAppInstance target application instance
    * @param deleteRole the role
    */
    public void processProvisioningEntitiesForRole(String orgId, long entityId, ApplicationInstance targetAppInstance, Role deleteRole) throws GenericProvisioningException;

}
