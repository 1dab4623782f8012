/*
 * Declares a parallel provisioning contract: each ProvisioningService operation reappears with an
 * x suffix and one extra trailing String comment argument. Each method keeps its other parameters,
 * in raw form where they were generic, and its declared exceptions. The interface does not extend
 * ProvisioningService, so an object of one type cannot be used as the other unless it implements
 * both. Collection parameters and results are raw List, HashMap and Map types, so element types
 * are unchecked at compile time and callers must cast what they read. The signatures do not say
 * what is done with the comment string.
 */
package oracle.iam.provisioning.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.identity.rolemgmt.vo.Role;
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

public interface ProvisioningServiceExtended {
    /**
     * Counterpart of the deprecated grantEntitlement(long, Entitlement), but not marked deprecated
     * itself; the comment follows the Entitlement.
     */
    void grantEntitlementx(long accountKey, Entitlement entitlement,
                           String comment) throws AccountNotFoundException, ImproperAccountStateException,
                                                  EntitlementNotFoundException, EntitlementAlreadyProvisionedException,
                                                  AccessDeniedException, GenericProvisioningException;

    /**
     * The instance-based grant; the comment string is its only addition over
     * grantEntitlement(EntitlementInstance).
     */
    void grantEntitlementx(EntitlementInstance entitlementInstance,
                           String comment) throws AccountNotFoundException, ImproperAccountStateException,
                                                  EntitlementNotFoundException, EntitlementAlreadyProvisionedException,
                                                  AccessDeniedException, GenericProvisioningException;

    /**
     * Keeps the narrower exception set of revokeEntitlement, with no
     * ImproperAccountStateException, unlike the grant methods.
     */
    void revokeEntitlementx(EntitlementInstance entitlementInstance,
                            String comment) throws AccountNotFoundException, EntitlementNotProvisionedException,
                                                   AccessDeniedException, GenericProvisioningException;

    /**
     * Declares EntitlementNotFoundException where revokeEntitlementx declares
     * EntitlementNotProvisionedException.
     */
    void updateEntitlementx(EntitlementInstance entitlementInstance,
                            String comment) throws AccountNotFoundException, EntitlementNotFoundException,
                                                   AccessDeniedException, GenericProvisioningException;

    /**
     * The raw List replaces List<Entitlement> from the base method, so the compiler accepts a list
     * of any element type here.
     */
    void grantEntitlementsx(long accountKey, List entitlements,
                            String comment) throws BulkProvisioningException;

    /**
     * The raw List replaces List<EntitlementInstance>. A single comment string covers the whole
     * list, not one per element.
     */
    void grantEntitlementsx(List entitlementInstances,
                            String comment) throws BulkProvisioningException;

    /**
     * Bulk revoke with one comment for all elements. Like every list method in this interface, it
     * declares only BulkProvisioningException.
     */
    void revokeEntitlementsx(List entitlementInstances,
                             String comment) throws BulkProvisioningException;

    /**
     * Bulk update, following the same raw-list and single-comment pattern as the grant and revoke
     * list forms.
     */
    void updateEntitlementsx(List entitlementInstances,
                             String comment) throws BulkProvisioningException;

    /**
     * Returns a raw List, so elements must be cast to Account when read, where the base overload
     * returns List<Account>.
     */
    List getAccountsProvisionedToUserx(String userLogin,
                                       String comment) throws UserNotFoundException, GenericProvisioningException;

    /**
     * The withDetails flag precedes the comment, so a positional call puts the flag second and the
     * comment last.
     */
    List getAccountsProvisionedToUserx(String userLogin, boolean withDetails,
                                       String comment) throws UserNotFoundException, GenericProvisioningException;

    /**
     * Fullest account search. parameters is a raw HashMap, so neither its key type nor its value
     * type is checked.
     */
    List getAccountsProvisionedToUserx(String userLogin,
                                       SearchCriteria searchCriteria,
                                       HashMap parameters, boolean withDetails,
                                       String comment) throws UserNotFoundException, GenericProvisioningException;

    /**
     * Same as the overload above, minus the withDetails flag.
     */
    List getAccountsProvisionedToUserx(String userLogin,
                                       SearchCriteria searchCriteria,
                                       HashMap parameters,
                                       String comment) throws UserNotFoundException, GenericProvisioningException;

    /**
     * entitlementValues is a raw HashMap, and the declared exceptions match
     * getEntitlementInstanceForEntitlement, including GenericEntitlementServiceException.
     */
    List getEntitlementInstanceForEntitlementx(Entitlement entitlement,
                                               SearchCriteria searchCriteria,
                                               HashMap entitlementValues,
                                               String comment) throws GenericProvisioningException, AccessDeniedException,
                                                                      EntitlementNotFoundException, GenericEntitlementServiceException;

    /**
     * Two-argument form; the three-argument form further down takes an account key and an
     * entitlement key. Their different arity keeps the overloads distinct even though both start
     * with a long.
     */
    EntitlementInstance getEntitlementInstancex(long entitlementInstanceKey,
                                                String comment) throws AccessDeniedException,
                                                                       EntitlementInstanceNotFoundException,
                                                                       GenericProvisioningException;

    /**
     * Array lookup returning a raw List, with only GenericProvisioningException declared.
     */
    List getEntitlementInstancesx(long[] entitlementInstanceKeys,
                                  String comment) throws GenericProvisioningException;

    /**
     * Login-only entitlement lookup whose result comes back as a raw List.
     */
    List getEntitlementsForUserx(String userLogin,
                                 String comment) throws UserNotFoundException, GenericProvisioningException;

    /**
     * Filtered entitlement lookup; the comment follows the raw HashMap of entitlement values.
     */
    List getEntitlementsForUserx(String userLogin,
                                 SearchCriteria searchCriteria,
                                 HashMap entitlementValues,
                                 String comment) throws UserNotFoundException, GenericProvisioningException;

    /**
     * Boolean check that takes the ApplicationInstance value object rather than a key.
     */
    boolean isApplicationInstanceProvisionedToUserx(String userLogin,
                                                    ApplicationInstance applicationInstance,
                                                    String comment) throws UserNotFoundException,
                                                                           ApplicationInstanceNotFoundException,
                                                                           GenericProvisioningException,
                                                                           AccessDeniedException;

    /**
     * Boolean check against a definition-level Entitlement for a user, with the comment last.
     */
    boolean isEntitlementProvisionedToUserx(String userLogin,
                                            Entitlement entitlement,
                                            String comment) throws UserNotFoundException,
                                                                    EntitlementNotFoundException,
                                                                    AccessDeniedException,
                                                                    GenericProvisioningException;

    /**
     * The single-account lookup returns a typed Account, unlike the raw List from the array
     * overload below.
     */
    Account getAccountDetailsx(long accountKey,
                               String comment) throws AccountNotFoundException, AccessDeniedException,
                                                      GenericProvisioningException;

    /**
     * Array form that declares only GenericProvisioningException, so a missing key has no distinct
     * checked exception type.
     */
    List getAccountDetailsx(long[] accountKeys,
                            String comment) throws GenericProvisioningException;

    Account getMinimalAccountDetailsx(long accountKey,
                                      String comment) throws AccountNotFoundException, AccessDeniedException,
                                                             GenericProvisioningException;

    /**
     * Per-instance account listing in which applicationInstanceKey is a long.
     */
    List getUserAccountDetailsInApplicationInstancex(String userLogin,
                                                     long applicationInstanceKey,
                                                     String comment) throws UserNotFoundException,
                                                                            ApplicationInstanceNotFoundException,
                                                                            AccessDeniedException,
                                                                            GenericProvisioningException;

    /**
     * The withDetails flag sits between the instance key and the comment.
     */
    List getUserAccountDetailsInApplicationInstancex(String userLogin,
                                                     long applicationInstanceKey,
                                                     boolean withDetails,
                                                     String comment) throws UserNotFoundException,
                                                                            ApplicationInstanceNotFoundException,
                                                                            AccessDeniedException,
                                                                            GenericProvisioningException;

    /**
     * Returns an int count for the same user and instance pair as the listing methods above.
     */
    int getNumberOfUserAccountsx(String userLogin, long applicationInstanceKey,
                                 String comment) throws UserNotFoundException,
                                                        ApplicationInstanceNotFoundException,
                                                        AccessDeniedException,
                                                        GenericProvisioningException;

    /**
     * Password as char[], so the caller can overwrite the array after the call; the comment
     * follows it.
     */
    void changeAccountPasswordx(long accountKey, char[] password,
                                String comment) throws AccessDeniedException,
                                                       AccountNotFoundException,
                                                       GenericProvisioningException;

    /**
     * Passes the new Account.ACCOUNT_TYPE value before the comment.
     */
    void changeAccountTypex(long accountKey, Account.ACCOUNT_TYPE accountType,
                            String comment) throws AccessDeniedException,
                                                   AccountNotFoundException,
                                                   GenericProvisioningException;

    /**
     * Account key first, entitlement key second. Both are long, so a swapped call still compiles.
     */
    EntitlementInstance getEntitlementInstancex(long accountKey,
                                                long entitlementKey,
                                                String comment) throws AccessDeniedException,
                                                                       EntitlementInstanceNotFoundException,
                                                                       GenericProvisioningException;

    /**
     * The raw List result holds what getPasswordResettableAccountsForUser returns as
     * List<Account>.
     */
    List getPasswordResettableAccountsForUserx(String userLogin,
                                               String comment) throws UserNotFoundException,
                                                                      GenericProvisioningException;

    /**
     * roleKey is a String, and the result is a raw List in place of List<Entitlement>.
     */
    List findEntitlementsForRolex(String roleKey,
                                  String comment) throws AccessDeniedException, GenericProvisioningException;

    /**
     * Both the policy key list and the context map are raw, so neither String keys nor Object
     * values are enforced.
     */
    List getEntitlementsForAccessPoliciesx(List accessPolicyKeys,
                                           Map accessPolicyContext,
                                           String comment) throws AccessDeniedException,
                                                                  GenericProvisioningException;

    /**
     * applicationInstanceKey is a String here, while the per-user methods above take it as a long.
     */
    List getProvisionedAccountsForAppInstancex(String applicationInstanceKey,
                                               SearchCriteria searchCriteria,
                                               HashMap parameters,
                                               String comment) throws GenericProvisioningException,
                                                                      AccessDeniedException;

    /**
     * Boolean password confirmation that takes the same char[] password as changeAccountPasswordx.
     */
    boolean confirmAccountPasswordx(long accountKey, char[] password,
                                    String comment) throws AccessDeniedException, AccountNotFoundException,
                                                           GenericProvisioningException;

    /**
     * Keeps the base argument order: organization key, then Role, then comment.
     */
    long modifyRolex(String organizationKey, Role role,
                     String comment) throws AccessDeniedException, GenericProvisioningException;

    /**
     * Takes roleKey first, like provisionRoleToOrg, rather than an organization key.
     */
    long provisionRoleToOrgx(String roleKey, Role role,
                             String comment) throws AccessDeniedException,
                                                    GenericProvisioningException;

    /**
     * Parent before child, comment last. Swapping the two Role arguments still compiles.
     */
    long addRoleRelationshipx(String organizationKey, Role parentRole,
                              Role childRole,
                              String comment) throws AccessDeniedException,
                                                     GenericProvisioningException;

    /**
     * Returns void, while addRoleRelationshipx returns long.
     */
    void removeRoleRelationshipx(String organizationKey, Role parentRole,
                                 Role childRole,
                                 String comment) throws AccessDeniedException,
                                                        GenericProvisioningException;

    long deleteRolex(String organizationKey, Role role,
                     String comment) throws AccessDeniedException, GenericProvisioningException;
    
    /**
     * The account-level mutators sit at the end of this interface, while ProvisioningService
     * declares them first; their exceptions match the base methods.
     */
    void modifyx(Account account, String comment)
        throws AccountNotFoundException, AccessDeniedException,
               GenericProvisioningException;
    
    /**
     * Returns a long like provision, with the comment following the Account.
     */
    long provisionx(String userLogin, Account account, String comment)
        throws UserNotFoundException, ApplicationInstanceNotFoundException,
               AccessDeniedException, GenericProvisioningException;

    /**
     * enablex and disablex declare ImproperAccountStateException, which revokex and modifyx do
     * not.
     */
    void enablex(long accountKey, String comment)
        throws AccountNotFoundException, ImproperAccountStateException,
               AccessDeniedException, GenericProvisioningException;

    void disablex(long accountKey, String comment)
        throws AccountNotFoundException, ImproperAccountStateException,
               AccessDeniedException, GenericProvisioningException;
        
    /**
     * Revoke by account key, declaring only the account-not-found, access and generic exceptions.
     */
    void revokex(long accountKey, String comment)
        throws AccountNotFoundException, AccessDeniedException,
               GenericProvisioningException;
}
