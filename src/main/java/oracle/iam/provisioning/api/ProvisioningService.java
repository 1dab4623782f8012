/*
 * Declares the provisioning service contract: create, enable, disable, modify and revoke accounts;
 * grant, revoke and update entitlement instances singly or in lists; change passwords and account
 * types; act on roles and role relationships; and look up accounts and entitlements by key, user
 * login or search criteria. Single-item mutators declare specific checked exceptions such as
 * AccountNotFoundException. The list variants declare only BulkProvisioningException. Keyed
 * lookups take long keys and return value objects from the vo package, and the search overloads
 * add a SearchCriteria and a HashMap of extra parameters.
 */
package oracle.iam.provisioning.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.exception.AccountNotFoundException;
import oracle.iam.provisioning.exception.ApplicationInstanceNotFoundException;
import oracle.iam.provisioning.exception.BulkProvisioningException;
import oracle.iam.provisioning.exception.EntitlementAlreadyProvisionedException;
import oracle.iam.provisioning.exception.EntitlementInstanceNotFoundException;
import oracle.iam.provisioning.exception.EntitlementNotFoundException;
import oracle.iam.provisioning.exception.EntitlementNotProvisionedException;
import oracle.iam.provisioning.exception.GenericEntitlementServiceException;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.exception.ImproperAccountStateException;
import oracle.iam.provisioning.exception.UserNotFoundException;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;

/**
 * This interface contains methods to perform provisioning of Accounts and Role,
 * grant and revocation of Entitlements to a User, enable/disable/delete
 * operations with Accounts, change of Accounts passwords. It also contains
 * methods to search for Accounts, Entitlement Instances, etc.
 */
@Service
public interface ProvisioningService {

    /**
     * Performs provisioning of an Account to a user
     * 
     * @param userLogin OIM user login
     * @param account The POJO Account object
     * @throws UserNotFoundException
     * @throws ApplicationInstanceNotFoundException
     * @throws AccessDeniedException
     * @throws GenericProvisioningException
     */
    long provision(String userLogin, Account account)
        throws UserNotFoundException, ApplicationInstanceNotFoundException,
               AccessDeniedException, GenericProvisioningException;

    /**
     * Enables an Account
     * 
     * @param accountKey key of the Account
     * @throws AccountNotFoundException
     * @throws ImproperAccountStateException
     * @throws AccessDeniedException
     * @throws GenericProvisioningException
     */
    void enable(long accountKey)
        throws AccountNotFoundException, ImproperAccountStateException,
               AccessDeniedException, GenericProvisioningException;

    /**
     * Disables an Account
     * 
     * @param accountKey key of the Account
     * @throws AccountNotFoundException
     * @throws ImproperAccountStateException
     * @throws AccessDeniedException
     * @throws GenericProvisioningException
     */
    void disable(long accountKey)
        throws AccountNotFoundException, ImproperAccountStateException,
               AccessDeniedException, GenericProvisioningException;

    /**
     * Modifies an Account
     * 
     * @param account the Account POJO with all relevant updates to be persisted
     *  
     * @throws AccountNotFoundException
     * @throws AccessDeniedException
     * @throws GenericProvisioningException
     */
    void modify(Account account)
        throws AccountNotFoundException, AccessDeniedException,
               GenericProvisioningException;

    /**
     * Revokes an Account
     * 
     * @param accountKey key of the Account
     * @throws AccountNotFoundException
     * @throws AccessDeniedException
     * @throws GenericProvisioningException
     */
    void revoke(long accountKey)
        throws AccountNotFoundException, AccessDeniedException,
               GenericProvisioningException;

    /**
     * Older form keyed by an account key and a definition-level Entitlement. The overload below
     * takes an EntitlementInstance and declares the same six exceptions.
     */
    @Deprecated
    void grantEntitlement(long accountKey, Entitlement entitlement)
        throws AccountNotFoundException, ImproperAccountStateException,
               EntitlementNotFoundException,
               EntitlementAlreadyProvisionedException, AccessDeniedException,
               GenericProvisioningException;

    /**
     * Grants an Entitlement Instance to a User
     * 
     * @param entitlementInstance the Entitlement Instance object with all
     *                            relevant details<br>
     *                            set
     * @throws AccountNotFoundException
     * @throws ImproperAccountStateException
     * @throws EntitlementNotFoundException
     * @throws EntitlementAlreadyProvisionedException
     * @throws AccessDeniedException
     * @throws GenericProvisioningException
     */
    void grantEntitlement(EntitlementInstance entitlementInstance)
        throws AccountNotFoundException, ImproperAccountStateException,
               EntitlementNotFoundException,
               EntitlementAlreadyProvisionedException, AccessDeniedException,
               GenericProvisioningException;

    /**
     * Revokes an Entitlement Instance from a User
     * 
     * @param entitlementInstance the Entitlement Instance object with an
     * instance Key and account Key set
     * @throws AccountNotFoundException
     * @throws EntitlementNotProvisionedException
     * @throws AccessDeniedException
     * @throws GenericProvisioningException
     */
    void revokeEntitlement(EntitlementInstance entitlementInstance)
        throws AccountNotFoundException, EntitlementNotProvisionedException,
               AccessDeniedException, GenericProvisioningException;

    /**
     * Updates an Entitlement Instance of a User
     * 
     * @param entitlementInstance the Entitlement Instance object with an
     * instance Key and account Key set
     * @throws AccountNotFoundException
     * @throws EntitlementNotFoundException
     * @throws AccessDeniedException
     * @throws GenericProvisioningException
     */
    void updateEntitlement(EntitlementInstance entitlementInstance)
        throws AccountNotFoundException, EntitlementNotFoundException,
               AccessDeniedException, GenericProvisioningException;

    /**
     * Bulk form of the deprecated single grant, taking Entitlement definitions for one account
     * key. Per-item failures can surface only as BulkProvisioningException.
     */
    @Deprecated
    void grantEntitlements(long accountKey, List<Entitlement> entitlements)
        throws BulkProvisioningException;

    /**
     * Each element is an EntitlementInstance, as in the single grantEntitlement. The only checked
     * exception is BulkProvisioningException, so callers cannot catch AccountNotFoundException or
     * EntitlementAlreadyProvisionedException per item here.
     */
    void grantEntitlements(List<EntitlementInstance> entitlementInstances)
        throws BulkProvisioningException;

    /**
     * List form of revokeEntitlement. EntitlementNotProvisionedException and the other single-item
     * exceptions are not declared, so BulkProvisioningException is the only checked failure.
     */
    void revokeEntitlements(List<EntitlementInstance> entitlementInstances)
        throws BulkProvisioningException;

    /**
     * List form of updateEntitlement, with the same single checked exception as the other bulk
     * methods.
     */
    void updateEntitlements(List<EntitlementInstance> entitlementInstances)
        throws BulkProvisioningException;

    /**
     * Simplest of the four overloads: it takes a login only, with no SearchCriteria, parameter map
     * or withDetails flag.
     */
    List<Account> getAccountsProvisionedToUser(String userLogin)
        throws UserNotFoundException, GenericProvisioningException;

    /**
     * Fullest overload. parameters is typed HashMap rather than Map, so a caller holding another
     * Map implementation must copy it into a HashMap first.
     */
    List<Account> getAccountsProvisionedToUser(String userLogin,
                                               SearchCriteria searchCriteria,
                                               HashMap<String,
                                                       Object> parameters,
                                               boolean withDetails)
        throws UserNotFoundException, GenericProvisioningException;

    /**
     * Same as the overload above, minus the withDetails flag.
     */
    List<Account> getAccountsProvisionedToUser(String userLogin,
                                               SearchCriteria searchCriteria,
                                               HashMap<String,
                                                       Object> parameters)
        throws UserNotFoundException, GenericProvisioningException;

    /**
     * Takes a login plus withDetails, with no search filtering.
     */
    List<Account> getAccountsProvisionedToUser(String userLogin,
                                               boolean withDetails)
        throws UserNotFoundException, GenericProvisioningException;

    /**
     * Searches the instances of one entitlement definition. Unlike most lookups here, it also
     * declares GenericEntitlementServiceException and EntitlementNotFoundException.
     */
    List<EntitlementInstance>
    getEntitlementInstanceForEntitlement(Entitlement entitlement, SearchCriteria searchCriteria,
                                         HashMap<String, Object> entitlementValues)
        throws GenericProvisioningException, AccessDeniedException, EntitlementNotFoundException,
               GenericEntitlementServiceException;

    /**
     * Single-key lookup that declares EntitlementInstanceNotFoundException alongside the access
     * and generic exceptions.
     */
    EntitlementInstance getEntitlementInstance(long entitlementInstanceKey)
        throws AccessDeniedException, EntitlementInstanceNotFoundException,
               GenericProvisioningException;

    /**
     * Array form of the lookup above. It declares only GenericProvisioningException, so how an
     * unknown key is reported is not visible from the signature.
     */
    List<EntitlementInstance>
    getEntitlementInstances(long[] entitlementInstanceKeys) throws GenericProvisioningException;

    /**
     * Login-only form; the overload below adds a SearchCriteria and a HashMap of entitlement
     * values.
     */
    List<EntitlementInstance>
    getEntitlementsForUser(String userLogin) throws UserNotFoundException, GenericProvisioningException;

    /**
     * entitlementValues is a HashMap, like parameters in the account searches, so other Map types
     * must be copied first.
     */
    List<EntitlementInstance>
    getEntitlementsForUser(String userLogin, SearchCriteria searchCriteria,
                           HashMap<String, Object> entitlementValues)
        throws UserNotFoundException, GenericProvisioningException;

    /**
     * Answers with a boolean for a user and an ApplicationInstance value object rather than a key.
     */
    boolean isApplicationInstanceProvisionedToUser(String userLogin,
                                                   ApplicationInstance applicationInstance)
        throws UserNotFoundException, ApplicationInstanceNotFoundException, GenericProvisioningException,
               AccessDeniedException;

    /**
     * Boolean check against a definition-level Entitlement, not an EntitlementInstance.
     */
    boolean isEntitlementProvisionedToUser(String userLogin,
                                           Entitlement entitlement)
        throws UserNotFoundException, EntitlementNotFoundException, AccessDeniedException,
               GenericProvisioningException;

    /**
     * The single-key form declares AccountNotFoundException, while the array overload further down
     * declares only GenericProvisioningException.
     */
    Account getAccountDetails(long accountKey)
        throws AccountNotFoundException, AccessDeniedException,
               GenericProvisioningException;

    Account getMinimalAccountDetails(long accountKey)
        throws AccountNotFoundException, AccessDeniedException,
               GenericProvisioningException;

    List<Account> getAccountDetails(long[] accountKeys) throws GenericProvisioningException;

    /**
     * Lists a user's accounts in one application instance, identified by a long key; the overload
     * below adds withDetails.
     */
    List<Account>
    getUserAccountDetailsInApplicationInstance(String userLogin, long applicationInstanceKey)
        throws UserNotFoundException, ApplicationInstanceNotFoundException, AccessDeniedException,
               GenericProvisioningException;

    List<Account> getUserAccountDetailsInApplicationInstance(String userLogin,
                                                             long applicationInstanceKey,
                                                             boolean withDetails)
        throws UserNotFoundException, ApplicationInstanceNotFoundException, AccessDeniedException,
               GenericProvisioningException;

    /**
     * Returns an int count for the same user and instance pair that
     * getUserAccountDetailsInApplicationInstance takes, and declares the same four exceptions.
     */
    int getNumberOfUserAccounts(String userLogin, long applicationInstanceKey)
        throws UserNotFoundException, ApplicationInstanceNotFoundException, AccessDeniedException,
               GenericProvisioningException;

    /**
     * The password is a char[] rather than a String, so the caller keeps a mutable array it can
     * overwrite once the call returns.
     */
    void changeAccountPassword(long accountKey, char[] password)
        throws AccessDeniedException, AccountNotFoundException,
               GenericProvisioningException;

    List<Account>
        getPasswordResettableAccountsForUser(String userLogin) throws
               UserNotFoundException, GenericProvisioningException;

    /**
     * The new type is passed as an Account.ACCOUNT_TYPE value rather than as a string.
     */
    void changeAccountType(long accountKey,
                           Account.ACCOUNT_TYPE accountType) throws AccessDeniedException,
                                                                    AccountNotFoundException,
                                                                    GenericProvisioningException;

    /**
     * Overloads getEntitlementInstance(long) with an account key followed by an entitlement key.
     * Both are long, so a call with the two swapped still compiles.
     */
    EntitlementInstance getEntitlementInstance(long accountKey,
                                               long entitlementKey) throws AccessDeniedException,
                                                                           EntitlementInstanceNotFoundException,
                                                                           GenericProvisioningException;

    /**
     * roleKey is a String here, while account and entitlement keys elsewhere are long.
     */
    List<Entitlement>
    findEntitlementsForRole(String roleKey) throws AccessDeniedException, GenericProvisioningException;

    /**
     * Takes the access policy keys as Strings plus a context typed as Map, unlike the HashMap
     * parameters of the search methods.
     */
    List<Entitlement>
    getEntitlementsForAccessPolicies(List<String> accessPolicyKeys,
                                     Map<String, Object> accessPolicyContext)
        throws AccessDeniedException, GenericProvisioningException;

    /**
     * applicationInstanceKey is a String here but a long in
     * getUserAccountDetailsInApplicationInstance and getNumberOfUserAccounts.
     */
    List<Account>
    getProvisionedAccountsForAppInstance(String applicationInstanceKey, SearchCriteria searchCriteria,
                                         HashMap<String, Object> parameters)
        throws GenericProvisioningException, AccessDeniedException;

    /**
     * Returns a boolean for an account key and a char[] password, and declares the same exceptions
     * as changeAccountPassword.
     */
    boolean confirmAccountPassword(long accountKey, char[] password)
        throws AccessDeniedException, AccountNotFoundException,
               GenericProvisioningException;

    /**
     * Takes a roleKey string alongside the Role object, whereas the role methods below put an
     * organizationKey string first.
     */
    long provisionRoleToOrg(String roleKey,
                            Role role) throws AccessDeniedException, GenericProvisioningException;

    long modifyRole(String organizationKey, Role role) throws AccessDeniedException, GenericProvisioningException;

    long deleteRole(String organizationKey, Role role) throws AccessDeniedException, GenericProvisioningException;

    /**
     * Parent comes before child. Both are Role objects, so a call with them reversed still
     * compiles.
     */
    long addRoleRelationship(String organizationKey, Role parentRole,
                             Role childRole) throws AccessDeniedException,
                                                    GenericProvisioningException;

    /**
     * Takes the same arguments in the same order as addRoleRelationship, but returns void where
     * the add returns long.
     */
    void removeRoleRelationship(String organizationKey, Role parentRole,
                                Role childRole) throws AccessDeniedException,
                                                       GenericProvisioningException;
}
