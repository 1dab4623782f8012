/*
 * Assembles what authorization checks evaluate: a Subject whose principals come from a user's
 * admin role memberships, their capabilities and self-service capabilities returned by a rule
 * policy, and environment maps of attributes and organization scopes gathered from resolver
 * plugins and the organization and user provider plugins. Most lookups go through the platform
 * Cache under keys built from "User", a fragment constant and a user key, and
 * flushSubjectIfRequired and clearSubjectCacheForUser evict them. Lazily built static maps
 * translate actions into beneficiary and self-service forms. Other helpers expand organization and
 * management hierarchies and delete admin role rule scopes in a transaction.
 */
package oracle.iam.platform.authopss.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.security.auth.Subject;

import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.api.AdminRoleService;
import oracle.iam.platform.authopss.api.EntityPublicationService;
import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.authopss.api.PolicyConstants.Actions;
import oracle.iam.platform.authopss.api.PolicyConstants.AdminRoleActions;
import oracle.iam.platform.authopss.api.PolicyConstants.ApplicationInstanceActions;
import oracle.iam.platform.authopss.api.PolicyConstants.CommonActions;
import oracle.iam.platform.authopss.api.PolicyConstants.EntitlementActions;
import oracle.iam.platform.authopss.api.PolicyConstants.OrganizationActions;
import oracle.iam.platform.authopss.api.PolicyConstants.OrganizationScopingSecurityAttributes;
import oracle.iam.platform.authopss.api.PolicyConstants.Resources;
import oracle.iam.platform.authopss.api.PolicyConstants.RoleActions;
import oracle.iam.platform.authopss.api.PolicyConstants.UserActions;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.authz.exception.InitializationErrorException;
import oracle.iam.platform.authopss.plugin.AttributeResolver;
import oracle.iam.platform.authopss.spi.ApplicationInstanceContextResolver;
import oracle.iam.platform.authopss.spi.CertificationContextResolver;
import oracle.iam.platform.authopss.spi.IdentityAuditContextResolver;
import oracle.iam.platform.authopss.spi.OrganizationManagerProvider;
import oracle.iam.platform.authopss.spi.PolicyManagerProvider;
import oracle.iam.platform.authopss.spi.ProvisioningManagerProvider;
import oracle.iam.platform.authopss.spi.RequestContextResolver;
import oracle.iam.platform.authopss.spi.RoleManagerProvider;
import oracle.iam.platform.authopss.spi.UserManagerProvider;
import oracle.iam.platform.authopss.vo.AdminRoleMembership;
import oracle.iam.platform.authopss.vo.AdminRoleRuleScope;
import oracle.iam.platform.authopss.vo.AdminRoleVO;
import oracle.iam.platform.authopss.vo.Capability;
import oracle.iam.platform.authopss.vo.EntityPublication;
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.pluginframework.Plugin;
import oracle.iam.platform.pluginframework.PluginException;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.platform.pluginframework.PluginRegistry;
import oracle.iam.platform.pluginframework.PluginStoreException;
import oracle.iam.platform.tx.OIMTransactionCallback;
import oracle.iam.platform.tx.OIMTransactionManager;
import oracle.iam.platform.utils.cache.Cache;
import oracle.security.jps.JpsException;
import oracle.security.jps.internal.core.principals.JpsAuthenticatedRoleImpl;
import oracle.security.jps.service.policystore.PolicyStoreException;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

import weblogic.security.principal.WLSGroupImpl;
import weblogic.security.principal.WLSUserImpl;

import static oracle.iam.platform.authopss.api.PolicyConstants.ResourceSecurityAttributes.RESOURCE_ORGANIZATION_DIRECT;
import static oracle.iam.platform.authopss.api.PolicyConstants.ResourceSecurityAttributes.RESOURCE_ORGANIZATION_WITH_PARENTS;
import static oracle.iam.platform.authopss.api.PolicyConstants.ResourceSecurityAttributes.RESOURCE_USER_ORGANIZATIONS;
import static oracle.iam.platform.authopss.api.PolicyConstants.ResourceSecurityAttributes.RESOURCE_USER_ORGANIZATIONS_WITH_PARENTS;
import static oracle.iam.platform.authopss.api.PolicyConstants.ResourceSecurityAttributes.USER_MANAGEMENT_CHAIN;
import static oracle.iam.platform.authopss.impl.__.LOGGER;

/**
 * Every member is static, so all shared state lives in three lazily filled lookup maps and in
 * Cache entries; callers need no instance and get no per-call isolation beyond what Cache and
 * ContextManager provide.
 */
public class AuthorizationServiceUtil {

    /**
     * Separator used in three places: the user principal name ("user:<id>"), the plugin instance
     * cache key ("<interface>:<impl>") and the joined output of convertListToString.
     */
    public static final String DELIM = ":";

    /**
     * Each pair below is an interface name and an implementation name handed together to
     * getPluginInstance(String, String), which looks the implementation up in the plugin registry
     * and caches it under "<interface>:<impl>".
     */
    private static final String USER_MANAGER_PROVIDER = "oracle.iam.platform.authopss.spi.UserManagerProvider";
    private static final String USER_MANAGER_PROVIDER_IMPL = "oracle.iam.identity.usermgmt.impl.UserManagerProviderImpl";
    private static final String ORGANIZATION_MANAGER_PROVIDER = "oracle.iam.platform.authopss.spi.OrganizationManagerProvider";
    private static final String ORGANIZATION_MANAGER_PROVIDER_IMPL = "oracle.iam.identity.orgmgmt.impl.OrganizationManagerProviderImpl";
    private static final String REQUEST_CONTEXT_RESOLVER = "oracle.iam.platform.authopss.spi.RequestContextResolver";
    private static final String REQUEST_CONTEXT_RESOLVER_IMPL = "oracle.iam.request.plugins.RequestContextResolverImpl";
    private static final String CERTIFICATION_CONTEXT_RESOLVER = "oracle.iam.platform.authopss.spi.CertificationContextResolver";
    private static final String CERTIFICATION_CONTEXT_RESOLVER_IMPL = "oracle.iam.certification.plugins.CertificationContextResolverImpl";
    private static final String APPLICATIONINSTANCE_CONTEXT_RESOLVER = "oracle.iam.platform.authopss.spi.ApplicationInstanceContextResolver";
    private static final String APPLICATIONINSTANCE_CONTEXT_RESOLVER_IMPL = "oracle.iam.provisioning.plugins.ApplicationInstanceContextResolverImpl";
    private static final String IDENTITY_AUDIT_CONTEXT_RESOLVER = "oracle.iam.platform.authopss.spi.IdentityAuditContextResolver";
    private static final String IDENTITY_AUDIT_CONTEXT_RESOLVER_IMPL = "oracle.iam.ida.plugin.IdentityAuditContextResolverImpl";
    private static final String ROLE_MANAGER_PROVIDER = "oracle.iam.platform.authopss.spi.RoleManagerProvider";
    private static final String ROLE_MANAGER_PROVIDER_IMPL = "oracle.iam.identity.rolemgmt.impl.RoleManagerProviderImpl";
    private static final String PROVISIONING_MANAGER_PROVIDER = "oracle.iam.platform.authopss.spi.ProvisioningManagerProvider";
    private static final String PROVISIONING_MANAGER_PROVIDER_IMPL = "oracle.iam.provisioning.impl.ProvisioningManagerProviderImpl";
    private static final String POLICY_MANAGER_PROVIDER = "oracle.iam.platform.authopss.spi.PolicyManagerProvider";
    private static final String POLICY_MANAGER_PROVIDER_IMPL = "oracle.iam.policyengine.impl.PolicyManagerProviderImpl";

    /**
     * Cache key fragment for built subjects; getSubject stores under "User.subject.<subjectId>",
     * and clearSubjectCacheForUser also flushes "User.subject.<userId>.arm.<adminRoleName>".
     */
    private static final String SUBJECT_KEY = ".subject.";

    /**
     * Fragment for cached membership lists in getARMInternal: "User.adminrole.<subjectId>" for all
     * roles, or with ".arm.<roleName>" appended when a role name is given;
     * clearSubjectCacheForUser flushes both shapes.
     */
    private static final String CACHE_ARM_KEY = ".adminrole.";

    private static final String SUBJECT_ENV_MAP = ".subject.envmap.";

    private static final String RESOURCE_TYPE = ".restype.";

    /**
     * Placed between the user key and an admin role name so per-role entries stay distinct from
     * the all-roles entry of the same user.
     */
    private static final String ADMIN_ROLE_NAME = ".arm.";

    /**
     * Fragment for the cached rule-policy result of getSelfCapabilitiesMap, keyed
     * "User.selfcapability.<subjectId>"; flushSubjectIfRequired removes it together with the
     * subject entry.
     */
    private static final String SELF_CAP_MAP = ".selfcapability.";

    /**
     * Fragment for the per-user map that putInCache and getFromCache share, keyed
     * "User.internalarmlookup.<userId>".
     */
    private static final String INTERNAL_ARM_LOOKUP = ".internalarmlookup.";

    /**
     * ContextManager key of the flag that getSubject sets to "true" after building a subject;
     * while the flag reads "true", flushSubjectIfRequired leaves the cached subject and
     * self-capability map in place.
     */
    private static final String CTX_REUSE_SUBJECT = "authz_reuse_sub";

    /**
     * Policy name and input entry sent to the policy manager plugin; getSelfCapabilitiesMap always
     * adds "operation" = "login" beside the user attributes.
     */
    private static final String SELF_CAP_POLICY_NAME = "Self Service Capabilities";

    private static final String POLICY_MGR_OPERATION_KEY = "operation";

    private static final String POLICY_MGR_OPERATION_VALUE = "login";

    /**
     * Keys read from the map the policy returns: "capability" feeds prepareSubject and
     * "deniedAttribute" feeds getEnvMapActionResource; each value may be a single String or a
     * List.
     */
    private static final String POLICY_MGR_CAPABILITY_LOOKUP_KEY = "capability";

    private static final String POLICY_MGR_DENIEDATTRS_LOOKUP_KEY = "deniedAttribute";

    /**
     * One shared instance placed in many env maps for empty organization lists, so nothing may add
     * to it; a write would show up in every map that holds it.
     */
    public static final List<String> STATIC_EMPTY_LIST = new ArrayList();

    /**
     * Target-entity action to the user-side action checked for the beneficiary; built once by
     * getBeneficiaryAction.
     */
    private static Map<Actions, Actions> actionTargetBeneficiaryMap;

    /**
     * Generic user action to its self-service counterpart; built once by getSelfActions and
     * consulted only when the actor and the target user are the same.
     */
    private static Map<Actions, Actions> genericToSelfActionsMap;

    /**
     * Admin role name to the env map attribute id carrying its organization scope, filled from
     * OrganizationScopingSecurityAttributes by getOrscopingAttributeName.
     */
    private static Map<String, String> ORGSCOPINGATTRIBUTERLEMAP;

    /**
     * Returns the cached Subject for subjectId, building it through prepareSubject on a miss; the
     * logged-in user key from ContextManager is required and tags the cache entry.
     */
    public static Subject getSubject(String subjectId) {

        Cache cache = Cache.getInstance();
        String loggedUserKey = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());

        // Both keys are mandatory; a null in either fails fast with a RuntimeException naming both
        // values instead of caching a subject under a null key.
        if (loggedUserKey == null || subjectId == null) {
            throw new RuntimeException("LoggedIn userKey '" + loggedUserKey + "' OR the passed user key '" + subjectId
                    + "' is coming as NULL.");
        }

        // Runs before the lookup so that, unless the reuse flag already reads "true", a stale
        // subject and self-capability map are dropped and rebuilt from current memberships.
        flushSubjectIfRequired(subjectId);

        // For subjectId "42" the key is "User.subject.42".
        String cacheByLoginID = "User" + SUBJECT_KEY + subjectId;
        Subject subject = (Subject) cache.getFromCache(cacheByLoginID);

        // Only a miss builds a new subject; a hit returns the cached instance as is, so principals
        // reflect memberships at build time until the entry is flushed.
        if (subject == null) {
            LOGGER.log(Level.FINER, "IAM-1011004", "getSubject");
            subject = new Subject();
            prepareSubject(subjectId, subject);
            // The entry is keyed by subjectId but tagged with "User" and the logged-in user's key,
            // not the subject's.
            cache.putInCache(cacheByLoginID, subject, "User", "User." + loggedUserKey);
            // Marks the context so later getSubject and flushSubjectIfRequired calls that read
            // this flag reuse what was just cached rather than flushing it.
            ContextManager.setValue(CTX_REUSE_SUBJECT, new ContextAwareString("true"), true);
        }
        LOGGER.log(Level.FINER, "IAM-1011005", "getSubject");
        return subject;
    }

    /**
     * Flushes the subject entry and the self-capability entry for subjectId unless the context
     * flag reads "true"; an absent flag counts as "false".
     */
    private static void flushSubjectIfRequired(String subjectId) {

        Object reuseSubject = ContextManager.getValue(CTX_REUSE_SUBJECT, true);
        // The comparison ignores case, so "FALSE" also triggers the flush; any value other than
        // null or "false" keeps the entries.
        if (reuseSubject == null || "false".equalsIgnoreCase((String)reuseSubject)) {
            Cache cache = Cache.getInstance();
            cache.flushEntry("User" + SUBJECT_KEY + subjectId);
            cache.flushEntry("User" + SELF_CAP_MAP + subjectId);
        }
    }

    /**
     * Fills subject with group principals for every admin role membership and its non-policy
     * capabilities, or the anonymous role when there are none, then adds self-service capability
     * roles and finally the user principal.
     */
    private static void prepareSubject(String subjectId, Subject subject) {

        AdminRoleService adminRoleService = Platform.getService(AdminRoleService.class);
        // Null role name and scope fetch all memberships of the user, bypassing the getARMInternal
        // cache.
        List<AdminRoleMembership> adminRoleMembershipList = adminRoleService.listUsersMembershipInternal(subjectId,
                null, null, false);
        if (adminRoleMembershipList != null && !adminRoleMembershipList.isEmpty()) {
            for (AdminRoleMembership adminRolemembership : adminRoleMembershipList) {
                List<Capability> capabilities = adminRolemembership.getAdminRole().getCapabilities();
                if (capabilities != null && !capabilities.isEmpty()) {
                    for (Capability ca : capabilities) {
                        // Capabilities tied to a policy contribute no principal here; only their
                        // application role names for plain capabilities are added as groups.
                        if (!ca.isAssociatedWithPolicy()) {
                            subject.getPrincipals().add(new WLSGroupImpl(ca.getOESApplicationRole()));
                        }
                    }
                }
                // The admin role name itself is added as a group as well, so a user with one role
                // holding two plain capabilities gets three group principals from it.
                String secRoleName = adminRolemembership.getAdminRoleName();
                subject.getPrincipals().add(new WLSGroupImpl(secRoleName));
                LOGGER.log(Level.FINE, "IAM-1011006", secRoleName);
            }
        } else {
            // users without admin role memberships get anonymousrole
            subject.getPrincipals().add(new JpsAuthenticatedRoleImpl("anonymousrole"));
        }

        // add self capabilities to the subject as well
        List<String> selfActionList = new ArrayList<String>();
        // Memberships and self-service capabilities are independent: even a user given only the
        // anonymous role still receives self-service roles when the policy returns capabilities.
        Map selfCapMap = getSelfCapabilitiesMap(subjectId);

        if (selfCapMap != null && !selfCapMap.isEmpty()) {
            List<String> capList = null;
            // The policy may answer with a List of names or a single String; any other type is
            // logged and yields no self capabilities, and a missing value is also only logged.
            Object reObject = selfCapMap.get(POLICY_MGR_CAPABILITY_LOOKUP_KEY);
            if (reObject != null) {
                if (reObject instanceof List) {
                    capList = (List) reObject;
                } else if (reObject instanceof String) {
                    capList = new ArrayList<String>();
                    capList.add(((String) reObject).trim());
                } else {
                    LOGGER.log(
                            Level.WARNING,
                            "AuthorizationServiceUtil.prepareSubject:: Cant handle object returned by rule-engine :"
                                    + reObject + " for user :" + subjectId);
                }
            } else {
                LOGGER.log(Level.WARNING,
                        "AuthorizationServiceUtil.prepareSubject:: Null object returned by rule-engine for self-capability. User-id"
                                + subjectId);
            }
            // Null names are skipped and each name is trimmed, so [" a", null, "b "] becomes ["a",
            // "b"].
            if (capList != null && !capList.isEmpty()) {
                for (String cap : capList) {
                    if (cap != null) {
                        selfActionList.add(cap.trim());
                    }
                }
            }
        } else {
            LOGGER.warning("AuthorizationServiceUtil :: No self-capabilities found for logged-in user :" + subjectId);
        }

        // Names are resolved to Capability objects for the USER resource, and each resolved
        // capability adds its application role as a group; names the service does not return add
        // nothing.
        if (selfActionList != null && !selfActionList.isEmpty()) {
            List<Capability> fetchedCapabilities = adminRoleService.getCapabilities(Resources.USER, selfActionList);

            if (fetchedCapabilities != null && !fetchedCapabilities.isEmpty()) {
                for (Capability cap : fetchedCapabilities) {
                    subject.getPrincipals().add(new WLSGroupImpl(cap.getOESApplicationRole()));
                }
            }
        }
        // Added last and in every case; for subjectId "42" the principal name is "user:42".
        subject.getPrincipals().add(new WLSUserImpl("user" + DELIM + subjectId));
    }

    /**
     * Runs the self-service capability policy for subjectId and caches its output map under
     * "User.selfcapability.<subjectId>"; both prepareSubject and getEnvMapActionResource read it
     * through here.
     */
    private static Map getSelfCapabilitiesMap(String subjectId) {

        Cache cache = Cache.getInstance();
        String selfCapMapKey = "User" + SELF_CAP_MAP + subjectId;
        // Any non-null cached map is returned without calling the plugins, so it stays until
        // flushSubjectIfRequired removes it.
        Map outValues = (Map) cache.getFromCache(selfCapMapKey);
        if (outValues != null) {
            return outValues;
        }
        try {
            PolicyManagerProvider policyManager = (PolicyManagerProvider) getPluginInstance(POLICY_MANAGER_PROVIDER,
                    POLICY_MANAGER_PROVIDER_IMPL);
            UserManagerProvider userManagerProvider = (UserManagerProvider) getPluginInstance(USER_MANAGER_PROVIDER,
                    USER_MANAGER_PROVIDER_IMPL);

            // fetch user attributes using user-store plugin
            Map<String, Object> inputMapToPolicyManager = new HashMap<String, Object>();
            LOGGER.fine("AuthorizationServiceUtil.getSelfCapabilitiesMap :: Calling User Manager Provider with user-id :"
                    + subjectId);
            // Passing null as the second argument asks the user provider for its attribute map for
            // the user; an empty or null map is only warned about and the policy still runs with
            // just the operation entry.
            Map<String, Object> userAttrsMap = userManagerProvider.getUserAttributesMap(subjectId, null);
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("AuthorizationServiceUtil.getSelfCapabilitiesMap :: Got following map for user-id :"
                        + subjectId + " ,user-attribute map:: " + userAttrsMap);
            }
            if (userAttrsMap != null && !userAttrsMap.isEmpty()) {
                Set<String> userAttrKeys = userAttrsMap.keySet();
                // Each attribute is prefixed before going to the policy, so an attribute "Title"
                // arrives as "user.Title".
                for (String userAttrKey : userAttrKeys) {
                    inputMapToPolicyManager.put("user." + userAttrKey, userAttrsMap.get(userAttrKey));
                }
            } else {
                LOGGER.warning("AuthorizationServiceUtil.getSelfCapabilitiesMap :: User Provider returned empty attribute-map. User-id :"
                        + subjectId);
            }
            inputMapToPolicyManager.put(POLICY_MGR_OPERATION_KEY, POLICY_MGR_OPERATION_VALUE);

            // The policy output is cached tagged with the logged-in user's key; a null output is
            // returned as is.
            outValues = policyManager.evaluate(SELF_CAP_POLICY_NAME, inputMapToPolicyManager);
            String loggedUserKey = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
            cache.putInCache(selfCapMapKey, outValues, "User", "User." + loggedUserKey);
            return outValues;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to populate the self-capabilities for User :" + subjectId, e);
            throw new RuntimeException("Unable to populate the self-capabilities for User :" + subjectId, e);
        }
    }

    /**
     * Builds a fresh, uncached Subject for a certification target: the certification resolver
     * plugin picks one context application role, which is added unless it is NO_ACCESS, then the
     * usual memberships and self capabilities follow.
     */
    public static Subject getSubjectInCertificationContext(String subjectId, PolicyConstants.Resources resourceType,
            String resourceId) throws PluginStoreException, PluginException {

        LOGGER.log(Level.FINER, "IAM-1011004", "getSubjectInCertificationContext");
        Subject subject = new Subject();
        // Default before the resolver call; the plugin result always replaces it.
        PolicyConstants.OperationContextAppRoles operationContextAppRole = PolicyConstants.OperationContextAppRoles.NO_ACCESS;

        CertificationContextResolver certResolver = (CertificationContextResolver) getPluginInstance(
                CERTIFICATION_CONTEXT_RESOLVER, CERTIFICATION_CONTEXT_RESOLVER_IMPL);
        operationContextAppRole = certResolver.getCertificationContextAppRole(subjectId, resourceType, resourceId);

        if (operationContextAppRole != PolicyConstants.OperationContextAppRoles.NO_ACCESS) {
            subject.getPrincipals().add(new WLSGroupImpl(operationContextAppRole.getId())); // add that role
        }
        // Flushing first means the self-capability map inside prepareSubject is rebuilt unless the
        // reuse flag reads "true"; the cached subject is flushed too, though this method never
        // reads it.
        flushSubjectIfRequired(subjectId);
        prepareSubject(subjectId, subject);
        return subject;
    }

    /**
     * Same steps as the certification variant, but the application instance resolver plugin
     * chooses the context role from subject, resource type and resource id.
     */
    public static Subject getSubjectInApplicationInstanceContext(String subjectId, PolicyConstants.Resources resourceType,
            String resourceId) throws PluginStoreException, PluginException {

        LOGGER.log(Level.FINER, "IAM-1011004", "getSubjectInApplicationInstanceContext");
        Subject subject = new Subject();
        PolicyConstants.OperationContextAppRoles operationContextAppRole = PolicyConstants.OperationContextAppRoles.NO_ACCESS;

        ApplicationInstanceContextResolver appInstanceResolver = (ApplicationInstanceContextResolver) getPluginInstance(
                APPLICATIONINSTANCE_CONTEXT_RESOLVER, APPLICATIONINSTANCE_CONTEXT_RESOLVER_IMPL);
        operationContextAppRole = appInstanceResolver.getAppInstanceContextAppRole(subjectId, resourceType, resourceId);

        if (operationContextAppRole != PolicyConstants.OperationContextAppRoles.NO_ACCESS) {
            subject.getPrincipals().add(new WLSGroupImpl(operationContextAppRole.getId())); // add that role
        }
        flushSubjectIfRequired(subjectId);
        prepareSubject(subjectId, subject);
        return subject;
    }

    /**
     * Request-context variant: the request resolver chooses the context role from resource type,
     * resource id and the operation context, without subjectId, and the result is a fresh Subject
     * not stored in the cache.
     */
    public static Subject getSubject(String subjectId, PolicyConstants.Resources resourceType, String resourceId,
            OperationContext opContext) throws PluginStoreException, PluginException {

        LOGGER.log(Level.FINER, "IAM-1011004", "getSubject");
        Subject subject = new Subject();
        PolicyConstants.OperationContextAppRoles operationContextAppRole = PolicyConstants.OperationContextAppRoles.NO_ACCESS;

        RequestContextResolver reqResolver = (RequestContextResolver) getPluginInstance(REQUEST_CONTEXT_RESOLVER,
                REQUEST_CONTEXT_RESOLVER_IMPL);
        operationContextAppRole = reqResolver.getRequestContextAppRole(resourceType, resourceId, opContext);

        if (operationContextAppRole != PolicyConstants.OperationContextAppRoles.NO_ACCESS) {
            subject.getPrincipals().add(new WLSGroupImpl(operationContextAppRole.getId())); // add that role
        }
        flushSubjectIfRequired(subjectId);
        prepareSubject(subjectId, subject);
        return subject;
    }

    /**
     * True when the subject holds any system administrator membership, except when the action is
     * SELF_MODIFY on the subject's own USER record, which returns false so that case is not
     * decided by the role alone.
     */
    public static boolean subjectHasSysAdminRoleNoBypassForSelfModify(String subjectId,
            PolicyConstants.Resources resourceType, String resourceId, Actions action) {

        LOGGER.log(Level.FINER, "IAM-1011004", "subjectHasSysAdminRole");
        AdminRoleService adminRoleService = Platform.getService(AdminRoleService.class);
        List<AdminRoleMembership> adminRoleMembershipList = getARMInternal(subjectId,
                PolicyConstants.AdminRole.SYSTEM_ADMINISTRATOR.getAdminRoleName());
        boolean allowed = false;

        if (adminRoleMembershipList != null && !adminRoleMembershipList.isEmpty()) {
            allowed = true;
            // Example: subject "42", resource USER "42", action SELF_MODIFY gives false; the same
            // subject with resource "43" or action MODIFY gives true.
            if (resourceId != null && resourceId.equals((subjectId))
                    && resourceType == PolicyConstants.Resources.USER
                    && action == PolicyConstants.UserActions.SELF_MODIFY) {
                allowed = false;
            }
        }
        return allowed;
    }

    /**
     * True when the cached membership lookup for the system administrator role returns any entry;
     * a null or empty list gives false.
     */
    public static boolean subjectHasSysAdminRole(String subjectId) {

        LOGGER.log(Level.FINER, "IAM-1011004", "subjectHasSysAdminRole");
        AdminRoleService adminRoleService = Platform.getService(AdminRoleService.class);
        List<AdminRoleMembership> adminRoleMembershipList = getARMInternal(subjectId,
                PolicyConstants.AdminRole.SYSTEM_ADMINISTRATOR.getAdminRoleName());
        boolean allowed = false;

        if (adminRoleMembershipList != null && !adminRoleMembershipList.isEmpty()) {
            allowed = true;
        }
        return allowed;
    }

    /**
     * Asks the plugin owning entityType whether entityId is assigned to userKey; ROLE,
     * APPLICATION_INSTANCE, IT_RESOURCE_ENTITLEMENT and three identity audit types are handled,
     * and every other type returns false.
     */
    public static boolean isEntityAssignedToUser(String userKey, String entityId,
            PolicyConstants.Resources entityType) throws PluginStoreException, PluginException {

        LOGGER.log(Level.FINER, "IAM-1011004", "isEntityAssignedToUser");
        boolean isEntityGranted = false;

        if (entityType == PolicyConstants.Resources.ROLE) {
            // If logged-in user has create-role / modify-role / delete-role / delete-role-membership /
            // add-role-membership permission then always return false for this case.
            List<String> capabilities = getUserCapabilities(userKey);
            // Matches capability action names from getUserCapabilities; holding any one of these
            // five role-management capabilities makes the role check return false without asking
            // the role plugin.
            if (capabilities.contains("createRole") || capabilities.contains("modifyRole")
                    || capabilities.contains("deleteRole") || capabilities.contains("deleteRoleMemberships")
                    || capabilities.contains("addRoleMemberships")) {
                isEntityGranted = false;
            } else {
                // ask the role plugin whether the role is accessible to the user
                RoleManagerProvider roleManager = (RoleManagerProvider) getPluginInstance(ROLE_MANAGER_PROVIDER,
                        ROLE_MANAGER_PROVIDER_IMPL);
                isEntityGranted = roleManager.isRoleAccessibleToUser(userKey, entityId);
            }
        } else if (entityType == PolicyConstants.Resources.APPLICATION_INSTANCE) {
            // Application instances and entitlements both go through the provisioning provider
            // plugin, obtained through the cached instance lookup.
            ProvisioningManagerProvider roleManager = (ProvisioningManagerProvider) getPluginInstance(
                    PROVISIONING_MANAGER_PROVIDER, PROVISIONING_MANAGER_PROVIDER_IMPL);
            isEntityGranted = roleManager.isAppInstanceGrantedToUser(userKey, entityId);
        } else if (entityType == PolicyConstants.Resources.IT_RESOURCE_ENTITLEMENT) {
            ProvisioningManagerProvider roleManager = (ProvisioningManagerProvider) getPluginInstance(
                    PROVISIONING_MANAGER_PROVIDER, PROVISIONING_MANAGER_PROVIDER_IMPL);
            isEntityGranted = roleManager.isEntitlementGrantedToUser(userKey, entityId);
        } else if (entityType == Resources.IDENTITY_AUDIT_SCAN_RUN) {
            // The identity audit resolver is taken straight from the plugin registry on each call,
            // not through the cached getPluginInstance helper.
            IdentityAuditContextResolver idaResolver = (IdentityAuditContextResolver) PluginFramework
                    .getPluginRegistry().getPluginInstance(IDENTITY_AUDIT_CONTEXT_RESOLVER,
                            IDENTITY_AUDIT_CONTEXT_RESOLVER_IMPL);
            isEntityGranted = idaResolver.isScanRunAssignedToUser(userKey, entityId);
        } else if (entityType == Resources.IDENTITY_AUDIT_POLICY_VIOLATION) {
            IdentityAuditContextResolver idaResolver = (IdentityAuditContextResolver) PluginFramework
                    .getPluginRegistry().getPluginInstance(IDENTITY_AUDIT_CONTEXT_RESOLVER,
                            IDENTITY_AUDIT_CONTEXT_RESOLVER_IMPL);
            isEntityGranted = idaResolver.isPolicyViolationAssignedToUser(userKey, entityId);
        } else if (entityType == Resources.IDENTITY_AUDIT_POLICY_VIOLATION_CAUSE) {
            IdentityAuditContextResolver idaResolver = (IdentityAuditContextResolver) PluginFramework
                    .getPluginRegistry().getPluginInstance(IDENTITY_AUDIT_CONTEXT_RESOLVER,
                            IDENTITY_AUDIT_CONTEXT_RESOLVER_IMPL);
            isEntityGranted = idaResolver.isPolicyViolationCauseAssignedToUser(userKey, entityId);
        }
        return isEntityGranted;
    }

    /**
     * Adds the self-action flag to the scope map: true only when subjectId equals beneficiaryId
     * exactly, so "42" and "42" give true and any other id or a null subject gives false.
     */
    public static Map<String, Object> getSecurityAdminScopeMap(String subjectId, String beneficiaryId,
            PolicyConstants.Resources resourceType, PolicyConstants.Actions action)
            throws InitializationErrorException, PluginException, PolicyStoreException, JpsException {

        Map<String, Object> env = getSecurityAdminScopeMap(subjectId, resourceType, action);

        if (subjectId != null && subjectId.equals(beneficiaryId)) {
            env.put(PolicyConstants.ResourceSecurityAttributes.IS_SELF_ACTION.getId(), true);
        } else {
            env.put(PolicyConstants.ResourceSecurityAttributes.IS_SELF_ACTION.getId(), false);
        }
        return env;
    }

    /**
     * Builds the env map for an admin-scope decision: attributes from every AttributeResolver
     * plugin, then the per-application-role organization lists and denied attributes from
     * getEnvMapActionResource, then IS_SELF_ACTION set to false.
     */
    public static Map<String, Object> getSecurityAdminScopeMap(String subjectId,
            PolicyConstants.Resources resourceType, PolicyConstants.Actions action)
            throws InitializationErrorException, PluginException, PolicyStoreException, JpsException {

        LOGGER.log(Level.FINER, "IAM-1011004", "getSecurityAdminScopeMap");
        Cache cache = Cache.getInstance();
        String loggedUserKey = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());

        // Same fail-fast rule as getSubject: both the logged-in user key and subjectId must be
        // present.
        if (loggedUserKey == null || subjectId == null) {
            throw new RuntimeException("LoggedIn userKey '" + loggedUserKey + "' OR the passed user key '" + subjectId
                    + "' is coming as NULL.");
        }
        Map<String, Object> env = new HashMap<String, Object>();
        // The plugin list for the AttributeResolver plugin point is cached under the point's class
        // name.
        List<Plugin> plugins = getPluginsForPluginPoint(AttributeResolver.class.getName());
        AttributeResolver attributeResolver = null;
        Map<String, Object> attributeMap;

        if (!plugins.isEmpty()) {
            // Plugins are merged in list order with putAll, so a later plugin overwrites an
            // earlier plugin's value for the same key; null or empty results are skipped.
            for (Plugin plugin : plugins) {
                attributeResolver = (AttributeResolver) getPluginInstance(plugin);
                try {
                    attributeMap = attributeResolver.resolveSubjectAttributes(subjectId, resourceType);
                } catch (Exception e) {
                    // A failure in any resolver denies access by throwing AccessDeniedException
                    // with the cause; results from plugins that already ran are discarded.
                    LOGGER.log(Level.SEVERE, "IAM-1011000", e);
                    throw new AccessDeniedException(e);
                }
                if (attributeMap != null && !attributeMap.isEmpty()) {
                    env.putAll(attributeMap);
                }
            }
        }

        // now override env map keys with defaults for action and resource type
        env.putAll(getEnvMapActionResource(subjectId));
        // self-action flag defaults to false
        env.put(PolicyConstants.ResourceSecurityAttributes.IS_SELF_ACTION.getId(), false);
        LOGGER.log(Level.FINE, "IAM-1011010", env);
        LOGGER.log(Level.FINER, "IAM-1011005", "getSecurityAdminScopeMap");
        return env;
    }

    /**
     * Public access to the cached membership lookup; a null adminRoleName returns all memberships
     * of the subject.
     */
    public static List<AdminRoleMembership> getAdminRoleMemberships(String subjectId, String adminRoleName) {

        return getARMInternal(subjectId, adminRoleName);
    }

    /**
     * Delegates to the organization provider plugin and returns its organization chain map for the
     * given user key unchanged.
     */
    public static Map<String, List<String>> getTargetUserOrgHierarchy(String resourceId) throws PluginException {

        OrganizationManagerProvider orgManager = (OrganizationManagerProvider) getPluginInstance(
                ORGANIZATION_MANAGER_PROVIDER, ORGANIZATION_MANAGER_PROVIDER_IMPL);
        return orgManager.getOrganizationChainForUser(resourceId);
    }

    /**
     * Returns the organizations above those in orgList followed by orgList itself, or null for a
     * null or empty input; duplicates between the two parts are not removed.
     */
    public static List<String> getTCompleteOrgHierarchyUP(List<String> orgList) throws PluginException {

        if (orgList != null && !orgList.isEmpty()) {
            OrganizationManagerProvider orgManager = (OrganizationManagerProvider) getPluginInstance(
                    ORGANIZATION_MANAGER_PROVIDER, ORGANIZATION_MANAGER_PROVIDER_IMPL);

            // get all parents for existing list
            List<String> orgListChain = orgManager.getOrganizationChainForOrgs(orgList);
            if (orgListChain != null && !orgListChain.isEmpty()) {
                // The inputs are appended to the list the provider returned, so with a chain
                // ["P1", "P2"] for input ["O3"] the result is ["P1", "P2", "O3"].
                orgListChain.addAll(orgList);
                return orgListChain;
            } else {
                LOGGER.log(Level.FINER, "The parent-organization-chain is empty for the organization list: " + orgList);
                // Without parents the result is a new list copying orgList, so callers can modify
                // it without touching the input.
                List<String> result = new ArrayList<String>();
                result.addAll(orgList);
                return result;
            }
        }
        return null;
    }

    /**
     * Single-organization form; returns the provider's parent chain for orgKey without adding
     * orgKey itself, unlike getTCompleteOrgHierarchyUP.
     */
    public static List<String> getCompleteOrgHierarchyUP(String orgKey) throws PluginException {

        OrganizationManagerProvider orgManager = (OrganizationManagerProvider) getPluginInstance(
                ORGANIZATION_MANAGER_PROVIDER, ORGANIZATION_MANAGER_PROVIDER_IMPL);
        return orgManager.getOrganizationChainForOrg(orgKey);
    }

    /**
     * Direct organization memberships of the user as the organization provider reports them.
     */
    public static List<String> getUserOrgMemberShip(String subjectId) throws PluginException {

        OrganizationManagerProvider orgManager = (OrganizationManagerProvider) getPluginInstance(
                ORGANIZATION_MANAGER_PROVIDER, ORGANIZATION_MANAGER_PROVIDER_IMPL);
        return orgManager.getOrganizationMembershipForUser(subjectId);
    }

    /**
     * Management chain of the given user from the user provider plugin;
     * updateEnvMapWithTopHierarchy calls it with a manager key.
     */
    public static List<String> getTargetUserManagementChain(String resourceId) throws PluginException {

        UserManagerProvider userManager = (UserManagerProvider) getPluginInstance(USER_MANAGER_PROVIDER,
                USER_MANAGER_PROVIDER_IMPL);
        return userManager.getManagementChainForUser(resourceId);
    }

    /**
     * Takes the first entry of the management chain as the manager; with chain ["M1", "M2"] the
     * result is "M1", and with a null or empty chain the user's own key comes back.
     */
    public static String getTargetUserManager(String userKey) throws PluginException {

        UserManagerProvider userManager = (UserManagerProvider) getPluginInstance(USER_MANAGER_PROVIDER,
                USER_MANAGER_PROVIDER_IMPL);
        List<String> userList = userManager.getManagementChainForUser(userKey);
        if (userList != null && !userList.isEmpty()) {
            return userList.get(0);
        }
        return userKey; // self
    }

    /**
     * Hands the admin role to the user provider plugin for owner and organization scoping updates;
     * the plugin instance comes straight from the registry, not through the cache.
     */
    public static void updateAdminRoleForOwnerAndOrganizationScoping(AdminRoleVO adminrole) throws PluginException {
        UserManagerProvider userManager = (UserManagerProvider) PluginFramework.getPluginRegistry().getPluginInstance(
                USER_MANAGER_PROVIDER, USER_MANAGER_PROVIDER_IMPL);
        userManager.updateAdminRoleForOwnerAndOrganizationScoping(adminrole);
    }

    /**
     * Writes into envMap the organizations the resource is published to: all direct ones, those
     * published with hierarchy, and the direct ones plus their parents; nothing is written when
     * the resource has no publications.
     */
    public static void updateTargetResourcePublishedOrgHierarchy(PolicyConstants.Resources resourceType,
            String resourceId, Map<String, Object> envMap) throws PluginException {

        EntityPublicationService publicationSercive = Platform.getService(EntityPublicationService.class);
        List<EntityPublication> resourceScopedOrgs = publicationSercive
                .listEntityPublicationsInternal(resourceType, resourceId);
        List<String> allOrgsList = new ArrayList();
        List<String> publishedOrgs = new ArrayList();
        List<String> publishedOrgsWithHierarchy = new ArrayList();

        if (resourceScopedOrgs != null && !resourceScopedOrgs.isEmpty()) {
            for (EntityPublication entPubl : resourceScopedOrgs) {
                publishedOrgs.add(entPubl.getScopeId());
                // Every publication contributes its scope to the direct list; only hierarchical
                // ones also go into the hierarchy list, so that key is set only when at least one
                // exists.
                if (entPubl.isHierarchicalScope()) {
                    publishedOrgsWithHierarchy.add(entPubl.getScopeId());
                }
            }
            envMap.put(
                    PolicyConstants.ResourceSecurityAttributes.RESOURCE_PUBLISHED_TO_ALL_DIRECT_ORGANIZATIONS.getId(),
                    publishedOrgs);
            if (publishedOrgsWithHierarchy != null && !publishedOrgsWithHierarchy.isEmpty()) {
                envMap.put(PolicyConstants.ResourceSecurityAttributes.RESOURCE_PUBLISHED_ORGANIZATIONS_WITH_HIERARCHY
                        .getId(), publishedOrgsWithHierarchy);
            }
            // Parents are computed from all direct publications, not only hierarchical ones; for
            // published ["O2"] with parent "O1" the value is ["O1", "O2"].
            allOrgsList = getTCompleteOrgHierarchyUP(publishedOrgs);
            if (allOrgsList != null && !allOrgsList.isEmpty()) {
                envMap.put(
                        PolicyConstants.ResourceSecurityAttributes.RESOURCE_PUBLISHED_ORGANIZATIONS_WITH_PARENTS
                                .getId(), allOrgsList);
            }
        }
    }

    /**
     * Adds the role's publication data and the organizations derived from the role to the env map.
     * 
     * @param roleId
     * @param envMap
     * @throws PluginException
     */
    public static void updateTargetRolePublishedOrgHierarchy(String roleId, Map<String, Object> envMap)
            throws PluginException {

        // get publication data
        updateTargetResourcePublishedOrgHierarchy(PolicyConstants.Resources.ROLE, roleId, envMap);

        // get owner-org and scoping-orgs
        OrganizationManagerProvider orgManager = (OrganizationManagerProvider) getPluginInstance(
                ORGANIZATION_MANAGER_PROVIDER, ORGANIZATION_MANAGER_PROVIDER_IMPL);
        // Organizations the role is tied to through its owner and scoping, as the organization
        // provider reports them.
        List<String> dynamicOrgList = orgManager.getOrganizationsForRole(roleId);
        List<String> uniqueDynamicOrgs = new ArrayList();

        // When publications exist this is the same list stored by
        // updateTargetResourcePublishedOrgHierarchy, so it is extended in place before being put
        // back.
        List<String> orgList = (List) envMap
                .get(PolicyConstants.ResourceSecurityAttributes.RESOURCE_PUBLISHED_TO_ALL_DIRECT_ORGANIZATIONS.getId());
        if (orgList == null) {
            orgList = new ArrayList();
        }
        // Adds only organizations not yet present and remembers them; published ["O1"] with role
        // organizations ["O1", "O5"] yields direct ["O1", "O5"] and new ["O5"].
        for (String orgKey : dynamicOrgList) {
            if (!orgList.contains(orgKey)) {
                orgList.add(orgKey);
                uniqueDynamicOrgs.add(orgKey);
            }
        }
        envMap.put(PolicyConstants.ResourceSecurityAttributes.RESOURCE_PUBLISHED_TO_ALL_DIRECT_ORGANIZATIONS.getId(),
                orgList);

        // Parent chains are merged only for the newly added organizations, because chains for
        // published ones were already stored under the same key.
        if (uniqueDynamicOrgs != null && uniqueDynamicOrgs.size() > 0) {
            List<String> parentChain = (List) envMap
                    .get(PolicyConstants.ResourceSecurityAttributes.RESOURCE_PUBLISHED_ORGANIZATIONS_WITH_PARENTS
                            .getId());
            if (parentChain == null) {
                parentChain = new ArrayList();
            }
            // The input is non-empty here, so getTCompleteOrgHierarchyUP returns a list; entries
            // already in the chain are skipped to keep it free of repeats.
            List<String> dynamicParentChain = getTCompleteOrgHierarchyUP(uniqueDynamicOrgs);
            for (String orgKey : dynamicParentChain) {
                if (!parentChain.contains(orgKey)) {
                    parentChain.add(orgKey);
                }
            }
            envMap.put(
                    PolicyConstants.ResourceSecurityAttributes.RESOURCE_PUBLISHED_ORGANIZATIONS_WITH_PARENTS.getId(),
                    parentChain);
        }
    }

    /**
     * Merges the resource attributes every AttributeResolver plugin reports for resourceId into
     * one map; unlike the admin scope map it has no null check on the logged-in user and adds no
     * defaults.
     */
    public static Map<String, Object> getSecurityTargetEntityMap(String subjectId, String resourceId,
            PolicyConstants.Resources resourceType) throws InitializationErrorException, PluginException {

        LOGGER.log(Level.FINER, "IAM-1011004", "getSecurityTargetEntityMap");
        Map<String, Object> env = new HashMap<String, Object>();
        // get all plugin for policy engine
        String pluginPointClassName = AttributeResolver.class.getName();
        List<Plugin> plugins = getPluginsForPluginPoint(pluginPointClassName);
        AttributeResolver attributeResolver = null;
        Map<String, Object> attributeMap;

        // Later plugins overwrite earlier values for the same key, and any resolver failure
        // becomes AccessDeniedException.
        if (!plugins.isEmpty()) {
            for (Plugin plugin : plugins) {
                attributeResolver = (AttributeResolver) getPluginInstance(plugin);
                try {
                    attributeMap = attributeResolver.resolveResourceAttributes(subjectId, resourceType, resourceId);
                } catch (Exception e) {
                    LOGGER.log(Level.SEVERE, "IAM-1011000", e);
                    throw new AccessDeniedException(e);
                }
                if (attributeMap != null && !attributeMap.isEmpty()) {
                    env.putAll(attributeMap);
                }
            }
        }
        LOGGER.log(Level.FINE, "IAM-1011010", env);
        LOGGER.log(Level.FINER, "IAM-1011005", "getSecurityTargetEntityMap");
        return env;
    }

    /**
     * Builds, for each application role of the user's plain capabilities, entries
     * "<role>OrgsDirect", "<role>OrgsWithHierarchy" and usually "<role>OrgsAllWithParents",
     * spreads them to reverse-mapped application roles, and adds the self-denied attributes
     * string.
     */
    private static Map<String, Object> getEnvMapActionResource(String subjectId) throws PluginException {

        AdminRoleService adminRoleService = Platform.getService(AdminRoleService.class);
        List<AdminRoleMembership> adminRoleMemeberShipsAll = adminRoleService.listUsersMembershipInternal(subjectId,
                null, null, false);
        // Linked sets keep first-seen order while dropping repeated organization keys before they
        // are stored back as lists.
        Set<String> orgsDirect = new LinkedHashSet<String>();
        Set<String> orgsWithHierarchy = new LinkedHashSet<String>();
        Set<String> mappedOrgsDirect = null;
        Set<String> mappedOrgsWithHierarchy = null;
        Map<String, Object> env = new HashMap<String, Object>();
        List<String> mappedAppRoles = null;
        String appRoleName = null;
        List<String> capabilitiesComplete = new ArrayList<String>();

        // Every membership adds its scope to each plain capability it grants, so one application
        // role gathers scopes across all the user's admin roles.
        for (AdminRoleMembership membership : adminRoleMemeberShipsAll) {
            List<Capability> capabilities = membership.getAdminRole().getCapabilities();
            for (Capability cap : capabilities) {
                // skip policy based capabilities
                if (!cap.isAssociatedWithPolicy()) {
                    appRoleName = cap.getOESApplicationRole();
                    if (!capabilitiesComplete.contains(appRoleName)) {
                        capabilitiesComplete.add(appRoleName);
                    }
                    // Values are stored as lists, so each visit reloads them into sets, adds to
                    // them and writes new lists back.
                    if (env.containsKey(appRoleName + "OrgsDirect")) {
                        orgsDirect = new LinkedHashSet<String>((List) env.get(appRoleName + "OrgsDirect"));
                    } else {
                        orgsDirect = new LinkedHashSet<String>();
                    }
                    if (env.containsKey(appRoleName + "OrgsWithHierarchy")) {
                        orgsWithHierarchy = new LinkedHashSet<String>((List) env.get(appRoleName + "OrgsWithHierarchy"));
                    } else {
                        orgsWithHierarchy = new LinkedHashSet<String>();
                    }
                    if (!orgsDirect.contains(membership.getScopeId())) {
                        orgsDirect.add(membership.getScopeId());
                    }
                    // hierarchical memberships and unscoped admin roles count as hierarchical
                    if (membership.isHierarchicalScope() || (!membership.getAdminRole().isScoped())) {
                        // Example: role A reached through membership scope "O1" (hierarchical) and
                        // scope "O2" (scoped, not hierarchical) ends with AOrgsDirect ["O1", "O2"]
                        // and AOrgsWithHierarchy ["O1"].
                        if (!orgsWithHierarchy.contains(membership.getScopeId())) {
                            orgsWithHierarchy.add(membership.getScopeId());
                        }
                    }
                    // Written back after every capability so a later membership granting the same
                    // application role sees the organizations gathered so far.
                    env.put(appRoleName + "OrgsDirect", new ArrayList<String>(orgsDirect));
                    env.put(appRoleName + "OrgsWithHierarchy", new ArrayList<String>(orgsWithHierarchy));
                }
            }
        }
        // now check capabilities at application role level as well!!
        for (String capAppRole : capabilitiesComplete) {
            // Second pass over the distinct application roles in first-seen order; a role handled
            // later reads any organizations merged into it by an earlier role's mapping.
            if (env.containsKey(capAppRole + "OrgsDirect")) {
                orgsDirect = new LinkedHashSet<String>((List) env.get(capAppRole + "OrgsDirect"));
            } else {
                orgsDirect = new LinkedHashSet<String>();
            }
            if (env.containsKey(capAppRole + "OrgsWithHierarchy")) {
                orgsWithHierarchy = new LinkedHashSet<String>((List) env.get(capAppRole + "OrgsWithHierarchy"));
            } else {
                orgsWithHierarchy = new LinkedHashSet<String>();
            }

            // get mapped application roles and populate number of orgs
            mappedAppRoles = PDPServiceUtil.getMappedApplicationRolesReverse(capAppRole);

            // Every role returned by the reverse mapping receives the union of its own lists and
            // this role's lists; with A holding ["O1"] and mapped role B holding ["O2"],
            // BOrgsDirect becomes ["O2", "O1"].
            if (mappedAppRoles != null) {
                for (String mappedAppRole : mappedAppRoles) {
                    if (env.containsKey(mappedAppRole + "OrgsDirect")) {
                        mappedOrgsDirect = new LinkedHashSet<String>((List) env.get(mappedAppRole + "OrgsDirect"));
                    } else {
                        mappedOrgsDirect = new LinkedHashSet<String>();
                    }
                    if (env.containsKey(mappedAppRole + "OrgsWithHierarchy")) {
                        mappedOrgsWithHierarchy = new LinkedHashSet<String>((List) env.get(mappedAppRole
                                + "OrgsWithHierarchy"));
                    } else {
                        mappedOrgsWithHierarchy = new LinkedHashSet<String>();
                    }

                    // add current values to mapped ones
                    mappedOrgsDirect.addAll(orgsDirect);
                    mappedOrgsWithHierarchy.addAll(orgsWithHierarchy);

                    // An empty union stores the shared empty list rather than a new one.
                    if (mappedOrgsDirect != null && !mappedOrgsDirect.isEmpty()) {
                        env.put(mappedAppRole + "OrgsDirect", new ArrayList<String>(mappedOrgsDirect));
                    } else {
                        env.put(mappedAppRole + "OrgsDirect", STATIC_EMPTY_LIST);
                    }
                    if (mappedOrgsWithHierarchy != null && !mappedOrgsWithHierarchy.isEmpty()) {
                        env.put(mappedAppRole + "OrgsWithHierarchy", new ArrayList<String>(mappedOrgsWithHierarchy));
                    } else {
                        env.put(mappedAppRole + "OrgsWithHierarchy", STATIC_EMPTY_LIST);
                    }
                    // parent chains are not built for user and organization app roles
                    if (!mappedAppRole.startsWith(PolicyConstants.Resources.USER.getInternalId())
                            && !mappedAppRole
                                    .startsWith(PolicyConstants.Resources.ORGANIZATION.getInternalId())) {
                        // Parent chains for a mapped role are built from its merged direct
                        // organizations, skipping roles whose names start with the USER or
                        // ORGANIZATION internal id.
                        List<String> mappedOrgsAllWithParents = getTCompleteOrgHierarchyUP(new ArrayList<String>(
                                mappedOrgsDirect));
                        if (mappedOrgsAllWithParents != null && !mappedOrgsAllWithParents.isEmpty()) {
                            env.put(mappedAppRole + "OrgsAllWithParents", mappedOrgsAllWithParents);
                        } else {
                            env.put(mappedAppRole + "OrgsAllWithParents", STATIC_EMPTY_LIST);
                        }
                    }
                }
            }
            // parent chains are not built for user and organization app roles
            if (!capAppRole.startsWith(PolicyConstants.Resources.USER.getInternalId())
                    && !capAppRole.startsWith(PolicyConstants.Resources.ORGANIZATION.getInternalId())) {
                // Same prefix rule for the role itself; its chain uses only its own direct
                // organizations from the first pass.
                List<String> orgsAllWithParents = getTCompleteOrgHierarchyUP(new ArrayList<String>(orgsDirect));
                if (orgsAllWithParents != null && !orgsAllWithParents.isEmpty()) {
                    env.put(capAppRole + "OrgsAllWithParents", orgsAllWithParents);
                } else {
                    env.put(capAppRole + "OrgsAllWithParents", STATIC_EMPTY_LIST);
                }
            }
        }
        // add denied attributes value in env map
        Map selfCapMap = getSelfCapabilitiesMap(subjectId);

        // Denied attributes become one comma-joined string; a missing or unsupported value leaves
        // it empty, and a missing policy result also stores "".
        if (selfCapMap != null && !selfCapMap.isEmpty()) {
            Object object = selfCapMap.get(POLICY_MGR_DENIEDATTRS_LOOKUP_KEY);
            String passedDenied = "";
            if (object instanceof String) {
                passedDenied = ((String) object).trim();
            } else if (object instanceof List) {
                List<String> deniedAttrsList = (List<String>) object;
                if (deniedAttrsList != null && !deniedAttrsList.isEmpty()) {
                    for (String deniedAttr : deniedAttrsList) {
                        // Each entry is trimmed and followed by a comma, then the last comma is
                        // cut, so ["a ", " b"] gives "a,b".
                        passedDenied = passedDenied + deniedAttr.trim() + ",";
                    }
                    int lastIndexOfSep = passedDenied.lastIndexOf(",");
                    if (lastIndexOfSep != -1) {
                        passedDenied = passedDenied.substring(0, lastIndexOfSep);
                    }
                }
            }
            env.put("OrclOIMSelfDeniedAttributes", passedDenied);
        } else {
            LOGGER.info("AuthorizationServiceUtil :: No self-capabilities (denied-attributes) found for logged-in user :"
                    + subjectId);
            env.put("OrclOIMSelfDeniedAttributes", "");
        }

        // copy appinstance scopes at user-level as well!!
        if (env.get("OrclOIMApplicationInstanceViewerRoleOrgsWithHierarchy") != null) {
            // The three viewer-role entries are copied under the matching viewer keys without
            // "Role", each only when its source is present.
            env.put("OrclOIMApplicationInstanceViewerOrgsWithHierarchy",
                    env.get("OrclOIMApplicationInstanceViewerRoleOrgsWithHierarchy"));
        }
        if (env.get("OrclOIMApplicationInstanceViewerRoleOrgsAllWithParents") != null) {
            env.put("OrclOIMApplicationInstanceViewerOrgsAllWithParents",
                    env.get("OrclOIMApplicationInstanceViewerRoleOrgsAllWithParents"));
        }
        if (env.get("OrclOIMApplicationInstanceViewerRoleOrgsDirect") != null) {
            env.put("OrclOIMApplicationInstanceViewerOrgsDirect",
                    env.get("OrclOIMApplicationInstanceViewerRoleOrgsDirect"));
        }
        return env;
    }

    /**
     * Returns the organization-scoping attribute id registered for adminRoleName, or the name with
     * "Orgs" appended when none is registered.
     */
    public static String getOrscopingAttributeName(String adminRoleName) {

        if (ORGSCOPINGATTRIBUTERLEMAP == null || ORGSCOPINGATTRIBUTERLEMAP.isEmpty()) {
            // The map is built under the class lock and checked again inside it, so concurrent
            // first callers fill it once; an empty map also counts as unbuilt.
            synchronized (AuthorizationServiceUtil.class) {
                if (ORGSCOPINGATTRIBUTERLEMAP == null || ORGSCOPINGATTRIBUTERLEMAP.isEmpty()) {
                    ORGSCOPINGATTRIBUTERLEMAP = new HashMap<String, String>();
                    for (OrganizationScopingSecurityAttributes stattr : OrganizationScopingSecurityAttributes.values()) {
                        ORGSCOPINGATTRIBUTERLEMAP.put(stattr.getSecAdminRoleName(), stattr.getId());
                    }
                }
            }
        }
        // For an admin role "X" with no registered attribute the result is "XOrgs".
        if (ORGSCOPINGATTRIBUTERLEMAP.containsKey(adminRoleName)) {
            return ORGSCOPINGATTRIBUTERLEMAP.get(adminRoleName);
        }
        return adminRoleName + "Orgs";
    }

    /**
     * Maps a target-side action to the action checked on the beneficiary user, for example
     * RoleActions.ADD_MEMBERS to UserActions.ADD_ROLES; any unmapped action yields
     * CommonActions.VIEW_SEARCH_ENTITY.
     */
    public static Actions getBeneficiaryAction(Actions targetAction) throws AccessDeniedException {

        Actions beneficiaryAction = CommonActions.VIEW_SEARCH_ENTITY;

        // Same lazy, lock-guarded, once-only fill as the scoping map.
        if (actionTargetBeneficiaryMap == null || actionTargetBeneficiaryMap.isEmpty()) {
            synchronized (AuthorizationServiceUtil.class) {
                if (actionTargetBeneficiaryMap == null || actionTargetBeneficiaryMap.isEmpty()) {
                    actionTargetBeneficiaryMap = new HashMap<Actions, Actions>();
                    actionTargetBeneficiaryMap.put(RoleActions.ADD_MEMBERS, UserActions.ADD_ROLES);
                    actionTargetBeneficiaryMap.put(RoleActions.DELETE_MEMBERS, UserActions.DELETE_ROLES);
                    actionTargetBeneficiaryMap.put(ApplicationInstanceActions.PROVISION, UserActions.ADD_USER_ACCOUNTS);
                    actionTargetBeneficiaryMap.put(ApplicationInstanceActions.REVOKE_ACCOUNT,
                            UserActions.DELETE_USER_ACCOUNTS);
                    actionTargetBeneficiaryMap.put(ApplicationInstanceActions.DISABLE_ACCOUNT,
                            UserActions.DISABLE_USER_ACCOUNT);
                    actionTargetBeneficiaryMap.put(ApplicationInstanceActions.ENABLE_ACCOUNT,
                            UserActions.ENABLE_USER_ACCOUNT);
                    actionTargetBeneficiaryMap.put(ApplicationInstanceActions.MODIFY_ACCOUNT,
                            UserActions.MODIFY_USER_ACCOUNT);
                    actionTargetBeneficiaryMap.put(EntitlementActions.MODIFY_ENTITLEMENT,
                            UserActions.MODIFY_USER_ENTITLEMENT);
                    actionTargetBeneficiaryMap.put(EntitlementActions.GRANT_ENTITLEMENT, UserActions.ADD_ENTITLEMENTS);
                    actionTargetBeneficiaryMap.put(EntitlementActions.REVOKE_ENTITLEMENT,
                            UserActions.DELETE_ENTITLEMENTS);
                    // organization admin actions map to user admin actions
                    actionTargetBeneficiaryMap.put(OrganizationActions.ADD_ADMIN, UserActions.ADD_ADMIN_USER);
                    actionTargetBeneficiaryMap.put(OrganizationActions.VIEW_ADMIN, UserActions.VIEW_ADMIN_USER);
                    actionTargetBeneficiaryMap.put(OrganizationActions.DELETE_ADMIN, UserActions.DELETE_ADMIN_USER);
                    actionTargetBeneficiaryMap.put(OrganizationActions.MODIFY_ADMIN, UserActions.MODIFY_ADMIN_USER);
                    // user admin actions map to admin role grantee actions
                    actionTargetBeneficiaryMap.put(UserActions.ADD_ADMIN_USER, AdminRoleActions.ADD_GRANTEE);
                    actionTargetBeneficiaryMap.put(UserActions.VIEW_ADMIN_USER, AdminRoleActions.VIEW_GRANTEE);
                    actionTargetBeneficiaryMap.put(UserActions.DELETE_ADMIN_USER, AdminRoleActions.DELETE_GRANTEE);
                    actionTargetBeneficiaryMap.put(UserActions.MODIFY_ADMIN_USER, AdminRoleActions.VIEW_GRANTEE);
                    actionTargetBeneficiaryMap.put(ApplicationInstanceActions.MODIFY_ACCOUNT_PASSWORD,
                            UserActions.CHANGE_USER_ACCOUNT_PASSWORD);
                    actionTargetBeneficiaryMap.put(RoleActions.MODIFY_MEMBERS, UserActions.MODIFY_ROLES);
                    // self ops
                    actionTargetBeneficiaryMap.put(RoleActions.SELF_ADD_MEMBERS, UserActions.ADD_SELF_ROLES);
                    actionTargetBeneficiaryMap.put(RoleActions.SELF_MODIFY_MEMBERS, UserActions.MODIFY_SELF_ROLES);
                    actionTargetBeneficiaryMap.put(RoleActions.SELF_DELETE_MEMBERS, UserActions.DELETE_SELF_ROLES);
                    actionTargetBeneficiaryMap
                            .put(ApplicationInstanceActions.SELF_PROVISION, UserActions.ADD_SELF_ACCOUNTS);
                    actionTargetBeneficiaryMap.put(ApplicationInstanceActions.SELF_MODIFY_ACCOUNT,
                            UserActions.MODIFY_SELF_ACCOUNTS);
                    actionTargetBeneficiaryMap.put(ApplicationInstanceActions.SELF_REVOKE_ACCOUNT,
                            UserActions.DELETE_SELF_ACCOUNTS);
                    actionTargetBeneficiaryMap.put(EntitlementActions.SELF_GRANT_ENTITLEMENT,
                            UserActions.ADD_SELF_ENTITLEMENTS);
                    actionTargetBeneficiaryMap.put(EntitlementActions.SELF_MODIFY_ENTITLEMENT,
                            UserActions.MODIFY_SELF_ENTITLEMENTS);
                    actionTargetBeneficiaryMap.put(EntitlementActions.SELF_REVOKE_ENTITLEMENT,
                            UserActions.DELETE_SELF_ENTITLEMENTS);
                }
            }
        }

        // The default set above applies when targetAction has no entry, including a null action.
        if (actionTargetBeneficiaryMap.containsKey(targetAction)) {
            beneficiaryAction = actionTargetBeneficiaryMap.get(targetAction);
        }
        return beneficiaryAction;
    }

    /**
     * Joins the ids of the actions with commas, returning null for a null or empty array.
     */
    public static String convertActionListCSV(Actions[] actions) {

        StringBuffer sb = new StringBuffer();
        if (actions == null || actions.length == 0) {
            return null;
        }
        for (Actions action : actions) {
            sb.append(action.getId());
            sb.append(",");
        }
        // The trailing comma is cut, so actions with ids "a" and "b" give "a,b".
        return sb.toString().substring(0, sb.length() - 1);
    }

    /**
     * Expands the management chain and organization hierarchies already present in the env map and merges in the
     * remaining target resource attributes.
     * 
     * @param subjectId
     * @param resourceId
     * @param resourceType
     * @param envMap
     * @throws PluginException
     * @throws InitializationErrorException
     */
    public static void updateEnvMapWithTopHierarchy(String subjectId, String resourceId,
            PolicyConstants.Resources resourceType, Map<String, Object> envMap) throws PluginException,
            InitializationErrorException {

        // Expands hierarchy keys already in envMap and then merges target resource attributes,
        // removing from that resource map any key that would overwrite an expanded value.
        Map<String, Object> targetResourceMap = null;

        if (resourceId != null) {
            // Target attributes are fetched only when a resource id is given; with null, only the
            // expansions below happen.
            targetResourceMap = getSecurityTargetEntityMap(subjectId, resourceId, resourceType);
        }

        if (envMap.containsKey(USER_MANAGEMENT_CHAIN.getId())) {
            // The entry arrives as a single manager key and is replaced by that manager's chain
            // plus the manager; manager "M1" with chain ["M2", "M3"] becomes ["M2", "M3", "M1"].
            String managerKey = (String) envMap.get(USER_MANAGEMENT_CHAIN.getId());
            List<String> managementChain = getTargetUserManagementChain(managerKey);
            managementChain.add(managerKey); // add the manager too so both upper and same level are covered
            envMap.remove(USER_MANAGEMENT_CHAIN.getId());
            envMap.put(USER_MANAGEMENT_CHAIN.getId(), managementChain);
            // so that we dont overwrite..
            if (targetResourceMap != null && !targetResourceMap.isEmpty()) {
                // Dropping the key from the resource map keeps the final putAll from replacing the
                // expanded chain.
                targetResourceMap.remove(USER_MANAGEMENT_CHAIN.getId());
            }
        }

        // The user's organizations stay under their key, and their list with parents is added
        // under the with-parents key.
        if (envMap.containsKey(RESOURCE_USER_ORGANIZATIONS.getId())) {
            List<String> orgList = (List<String>) envMap.get(RESOURCE_USER_ORGANIZATIONS.getId());
            List<String> completeOrgList = getTCompleteOrgHierarchyUP(orgList);
            if (completeOrgList != null && !completeOrgList.isEmpty()) {
                envMap.put(RESOURCE_USER_ORGANIZATIONS_WITH_PARENTS.getId(), completeOrgList);
            }
            if (targetResourceMap != null && !targetResourceMap.isEmpty()) {
                targetResourceMap.remove(RESOURCE_USER_ORGANIZATIONS.getId());
                targetResourceMap.remove(RESOURCE_USER_ORGANIZATIONS_WITH_PARENTS.getId());
            }
        }
        // process target-organization hierarchy at org level
        if (envMap.containsKey(RESOURCE_ORGANIZATION_DIRECT.getId())) {
            // The direct-organization key is removed and only the list with parents is stored,
            // under the with-parents key.
            List<String> orgList = (List<String>) envMap.get(RESOURCE_ORGANIZATION_DIRECT.getId());
            envMap.remove(RESOURCE_ORGANIZATION_DIRECT.getId());
            // getTCompleteOrgHierarchyUP appends the direct organizations after their parents.
            List<String> completeOrgList = getTCompleteOrgHierarchyUP(orgList);
            if (completeOrgList != null && !completeOrgList.isEmpty()) {
                // reuse existing target key
                envMap.put(RESOURCE_ORGANIZATION_WITH_PARENTS.getId(), completeOrgList);
            }
            if (targetResourceMap != null && !targetResourceMap.isEmpty()) {
                targetResourceMap.remove(RESOURCE_ORGANIZATION_DIRECT.getId());
                targetResourceMap.remove(RESOURCE_ORGANIZATION_WITH_PARENTS.getId());
            }
        }

        // merge the remaining target resource attributes
        if (targetResourceMap != null && !targetResourceMap.isEmpty()) {
            // Runs last, so the remaining resource attributes overwrite envMap values for any
            // other shared key.
            envMap.putAll(targetResourceMap);
        }
    }

    /**
     * Sends all records of the "oracle.jps" logger, at FINEST, only to a file named
     * "oimserver-microsm.log" in the directory named by the OIM_ORACLE_HOME environment variable.
     */
    public static void addOESLogHandler() {

        StringBuffer filePattern = new StringBuffer(System.getenv("OIM_ORACLE_HOME"));
        filePattern.append(File.separator);
        filePattern.append("oimserver").append("-");
        filePattern.append("microsm.log");

        try {
            Logger logger = Logger.getLogger("oracle.jps");
            // Parent handlers are turned off so these records go only to this file, and the level
            // opens the logger to every record.
            logger.setUseParentHandlers(false);
            logger.setLevel(Level.FINEST);
            // The handler keeps one file and rotates at 10,000,000 bytes; any setup failure is
            // printed and otherwise ignored.
            FileHandler fh = new FileHandler(filePattern.toString(), 10000000, 1);
            fh.setFormatter(new SimpleFormatter());
            logger.addHandler(fh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins keys with the colon delimiter, returning "" for a null or empty list.
     */
    public static String convertListToString(List<String> keyList) {

        StringBuilder sb = new StringBuilder();
        if (keyList != null && !keyList.isEmpty()) {
            for (String key : keyList) {
                sb.append(key);
                sb.append(DELIM);
            }
            // Only the final delimiter is cut, so ["k1", "k2"] gives "k1:k2" and ["k1"] gives
            // "k1".
            return sb.toString().substring(0, sb.length() - DELIM.length());
        }
        return "";
    }

    /**
     * Adding cache related methods
     */
    public static void putInCache(String userId, String roleName, String scopeId, boolean includeHierarchy,
            Object objForCache) {
        // Stores objForCache in a per-user map cached under "User.internalarmlookup.<userId>"; the
        // inner key joins user, role, scope and hierarchy flag with underscores, so "u1", "R",
        // "O1", true gives "u1_R_O1_true".
        try {
            /**
             * 
             * Map<String,object> is used to handle combination of userId, roleName, scopeId and includeHierarchy. It
             * includes db call for roleName, orgchain for input and context related orglist.
             */
            String cacheKey = "User" + INTERNAL_ARM_LOOKUP + userId;
            String cachedObjectKey = userId + "_" + roleName + "_" + scopeId + "_" + includeHierarchy;

            Cache cache = Cache.getInstance();
            Object cachedObject = cache.getFromCache(cacheKey);
            Map<String, Object> cachedMap = null;
            // The new map is put into the cache before the entry is added to it; an existing map
            // is cast and reused.
            if (cachedObject == null) {
                // new map
                cachedMap = new HashMap<String, Object>();
                // put it in cache
                cache.putInCache(cacheKey, cachedMap, "User", "User." + userId);
            } else {
                // cache exists!!
                cachedMap = (Map) cachedObject;
            }
            cachedMap.put(cachedObjectKey, objForCache);
        } catch (Exception e) {
            // Any failure is logged at INFO and swallowed, so callers never see a cache error.
            LOGGER.log(Level.INFO, "Error occurred while putting object in cache:" + objForCache, e);
        }

    }

    /**
     * Reads the entry putInCache stored for the same four values; a missing user map, missing
     * entry or any failure yields null, which callers should treat as a miss.
     */
    public static Object getFromCache(String userId, String roleName, String scopeId, boolean includeHierarchy) {

        Object cachedObject = null;
        try {
            String cacheKey = "User" + INTERNAL_ARM_LOOKUP + userId;
            String cachedObjectKey = userId + "_" + roleName + "_" + scopeId + "_" + includeHierarchy;
            Cache cache = Cache.getInstance();
            Object cachedObjectMap = cache.getFromCache(cacheKey);

            if (cachedObjectMap != null) {
                Map<String, Object> cachedMap = (Map) cachedObjectMap;
                cachedObject = cachedMap.get(cachedObjectKey);
                if (cachedObject != null && LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.log(Level.FINE, "***** Cache Hit .. got data for " + cachedObjectKey + " data="
                            + cachedObject);
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Error occurred while getting object from cache", e);
        }
        return cachedObject;
    }

    /**
     * Flushes every subject and membership entry for the membership's user, both the all-roles and
     * the per-role forms, plus the internal lookup map, so the next lookups rebuild them; a null
     * membership does nothing.
     */
    public static void clearSubjectCacheForUser(AdminRoleMembership membership) {

        if (membership != null) {
            String cacheByLoginID = "User" + SUBJECT_KEY + membership.getUserId();
            String cacheByLoginIdAndAdminRoleName = "User" + SUBJECT_KEY + membership.getUserId() + ADMIN_ROLE_NAME
                    + membership.getAdminRoleName();
            Cache cache = Cache.getInstance();
            cache.flushEntry(cacheByLoginID);
            cache.flushEntry(cacheByLoginIdAndAdminRoleName);
            cache.flushEntry("User" + CACHE_ARM_KEY + membership.getUserId());
            cache.flushEntry("User" + CACHE_ARM_KEY + membership.getUserId() + ADMIN_ROLE_NAME
                    + membership.getAdminRoleName());
            cache.flushEntry("User" + INTERNAL_ARM_LOOKUP + membership.getUserId());
        }
    }

    /**
     * Returns the user's memberships, limited to roleName when given, caching them per user and
     * role name.
     */
    private static List<AdminRoleMembership> getARMInternal(String subjectId, String roleName) {

        String cacheKey = "User" + CACHE_ARM_KEY + subjectId;
        if (roleName != null) {
            cacheKey = cacheKey + ADMIN_ROLE_NAME + roleName;
        }
        Cache cache = Cache.getInstance();
        Object cachedObject = cache.getFromCache(cacheKey);
        // Only a non-null cached value counts as a hit, so a null membership list is fetched again
        // on each call.
        if (cachedObject != null) {
            return (List<AdminRoleMembership>) cachedObject;
        }
        String loggedUserKey = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
        AdminRoleService adminRoleService = Platform.getService(AdminRoleService.class);
        List<AdminRoleMembership> adminRoleMembershipList = adminRoleService.listUsersMembershipInternal(subjectId,
                roleName, null, false);
        // The entry is keyed by subjectId but tagged with the logged-in user's key.
        cache.putInCache(cacheKey, adminRoleMembershipList, "User", "User." + loggedUserKey);
        return adminRoleMembershipList;
    }

    /**
     * Plugin lists are cached under the plugin point class name itself, with no "User" prefix.
     */
    private static List<Plugin> getPluginsForPluginPoint(String pluginPointClassName) throws PluginStoreException {

        Cache cache = Cache.getInstance();
        Object cachedObject = cache.getFromCache(pluginPointClassName);

        if (cachedObject != null)
            return (List<Plugin>) cachedObject;

        PluginRegistry pluginRegistry = PluginFramework.getPluginRegistry();
        List<Plugin> plugins = pluginRegistry.getPlugins(pluginPointClassName);

        String loggedUserKey = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
        cache.putInCache(pluginPointClassName, plugins, "User", "User." + loggedUserKey);
        return plugins;
    }

    /**
     * Instances for a plugin descriptor are cached under its plugin id and created through the
     * registry only on a miss.
     */
    private static Object getPluginInstance(Plugin plugin) throws PluginStoreException, PluginException {

        Cache cache = Cache.getInstance();
        Object cachedObject = cache.getFromCache(plugin.getPluginID());

        if (cachedObject != null)
            return cachedObject;

        PluginRegistry pluginRegistry = PluginFramework.getPluginRegistry();
        Object pluginInstance = pluginRegistry.getPluginInstance(plugin);

        String loggedUserKey = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
        cache.putInCache(plugin.getPluginID(), pluginInstance, "User", "User." + loggedUserKey);
        return pluginInstance;
    }

    /**
     * Instances requested by interface and implementation name are cached under
     * "<interface>:<impl>".
     */
    private static Object getPluginInstance(String pluginIntf, String pluginName) throws PluginStoreException,
            PluginException {

        Cache cache = Cache.getInstance();
        String cacheKey = pluginIntf + DELIM + pluginName;
        Object cachedObject = cache.getFromCache(cacheKey);

        if (cachedObject != null)
            return cachedObject;

        PluginRegistry pluginRegistry = PluginFramework.getPluginRegistry();
        Object pluginInstance = pluginRegistry.getPluginInstance(pluginIntf, pluginName);

        String loggedUserKey = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
        cache.putInCache(cacheKey, pluginInstance, "User", "User." + loggedUserKey);
        return pluginInstance;
    }

    /**
     * Swaps action for its self-service form when the actor and target are the same user; any
     * other case returns action unchanged.
     */
    public static Actions determineSelfActionIfApplicable(String loggedInSubjectId, Actions action,
            PolicyConstants.Resources resourceType, String resourceId) {

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.log(Level.FINER, "self-action cannot be determined for : loggedInSubject=" + loggedInSubjectId
                    + " , action=" + action + ", resource-type=" + resourceType + " ,resourceId=" + resourceId);
        }
        // Only USER targets qualify and the id match ignores case, so "Abc" acting on "abc" counts
        // as self.
        if (resourceType == PolicyConstants.Resources.USER && loggedInSubjectId != null
                && loggedInSubjectId.equalsIgnoreCase(resourceId)) {
            return getSelfActions(action);
        }
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.log(Level.FINER, "self-action cannot be determined for : loggedInSubject=" + loggedInSubjectId
                    + " , action=" + action + ", resource-type=" + resourceType + " ,resourceId=" + resourceId);
        }
        return action;
    }

    /**
     * Maps a generic user action to its self form, for example UserActions.MODIFY to
     * UserActions.SELF_MODIFY; an unmapped action is returned as given.
     */
    private static Actions getSelfActions(Actions genericAction) {

        if (genericToSelfActionsMap == null || genericToSelfActionsMap.isEmpty()) {
            synchronized (AuthorizationServiceUtil.class) {
                if (genericToSelfActionsMap == null || genericToSelfActionsMap.isEmpty()) {
                    genericToSelfActionsMap = new HashMap<Actions, Actions>();
                    // self of modify profile
                    genericToSelfActionsMap.put(UserActions.MODIFY, UserActions.SELF_MODIFY);
                    genericToSelfActionsMap.put(CommonActions.VIEW_SEARCH_ENTITY, UserActions.SELF_VIEW_SEARCH);
                    genericToSelfActionsMap.put(UserActions.VIEW_SEARCH, UserActions.SELF_VIEW_SEARCH);
                    genericToSelfActionsMap.put(UserActions.ADD_PROXY_USER, UserActions.SELF_ADD_PROXY);
                    genericToSelfActionsMap.put(UserActions.MODIFY_PROXY_USER, UserActions.SELF_MODIFY_PROXY);
                    genericToSelfActionsMap.put(UserActions.DELETE_PROXY_USER, UserActions.SELF_DELETE_PROXY);
                    genericToSelfActionsMap.put(UserActions.VIEW_PROXY_USER, UserActions.SELF_VIEW_PROXY);
                    genericToSelfActionsMap.put(UserActions.VIEW_REQUESTS, UserActions.SELF_VIEW_REQUESTS);
                    // role - self ops
                    genericToSelfActionsMap.put(UserActions.ADD_ROLES, UserActions.ADD_SELF_ROLES);
                    genericToSelfActionsMap.put(UserActions.MODIFY_ROLES, UserActions.MODIFY_SELF_ROLES);
                    genericToSelfActionsMap.put(UserActions.DELETE_ROLES, UserActions.DELETE_SELF_ROLES);
                    genericToSelfActionsMap.put(UserActions.VIEW_ROLES, UserActions.VIEW_SELF_ROLES);
                    // accounts - self ops
                    genericToSelfActionsMap.put(UserActions.ADD_USER_ACCOUNTS, UserActions.ADD_SELF_ACCOUNTS);
                    genericToSelfActionsMap.put(UserActions.MODIFY_USER_ACCOUNT, UserActions.MODIFY_SELF_ACCOUNTS);
                    genericToSelfActionsMap.put(UserActions.DELETE_USER_ACCOUNTS, UserActions.DELETE_SELF_ACCOUNTS);
                    genericToSelfActionsMap.put(UserActions.VIEW_USER_ACCOUNT, UserActions.VIEW_SELF_ACCOUNTS);
                    // entitlements - self ops
                    genericToSelfActionsMap.put(UserActions.ADD_ENTITLEMENTS, UserActions.ADD_SELF_ENTITLEMENTS);
                    genericToSelfActionsMap.put(UserActions.MODIFY_USER_ENTITLEMENT,
                            UserActions.MODIFY_SELF_ENTITLEMENTS);
                    genericToSelfActionsMap.put(UserActions.DELETE_ENTITLEMENTS, UserActions.DELETE_SELF_ENTITLEMENTS);
                    genericToSelfActionsMap.put(UserActions.VIEW_ENTITLEMENTS, UserActions.VIEW_SELF_ENTITLEMENTS);
                    // admin-roles - self op
                    genericToSelfActionsMap.put(UserActions.VIEW_ADMIN_USER, UserActions.VIEW_SELF_ADMINROLES);
                    genericToSelfActionsMap.put(UserActions.CHANGE_USER_ACCOUNT_PASSWORD,
                            UserActions.CHANGE_SELF_ACCOUNT_PASSWORD);
                    genericToSelfActionsMap.put(UserActions.DISABLE_USER_ACCOUNT,
                            UserActions.DISABLE_SELF_ACCOUNTS);
                    genericToSelfActionsMap.put(UserActions.ENABLE_USER_ACCOUNT, UserActions.ENABLE_SELF_ACCOUNTS);
                }
            }
        }
        Actions selfAction = genericAction;
        if (genericToSelfActionsMap.containsKey(genericAction)) {
            selfAction = genericToSelfActionsMap.get(genericAction);
        }
        return selfAction;
    }

    /**
     * Deletes every AdminRoleRuleScope row whose scopeId matches, returning true when any row was
     * found and false when none exist.
     */
    public static boolean removeAdminRoleRuleScope(final String scopeId) {

        OIMTransactionManager txManager = Platform.getOIMTransactionManager();
        // REQUIRED propagation joins a running transaction when there is one and otherwise starts
        // one.
        txManager.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
        Boolean isDeleteSuccessful = txManager.executeTransaction(new OIMTransactionCallback<Boolean>() {

            @Override
            public Boolean process(TransactionStatus txStatus) throws Throwable {

                try {
                    Session session = Platform.getToplinkSession();
                    // The session's active unit of work is used when present; otherwise a new one
                    // is acquired.
                    UnitOfWork work = session.getActiveUnitOfWork();
                    if (work == null) {
                        work = session.acquireUnitOfWork();
                    }
                    ExpressionBuilder builder = new ExpressionBuilder();
                    // Matches on the scopeId attribute of the mapped AdminRoleRuleScope class.
                    Expression whereExpression = builder.get("scopeId").equal(scopeId);
                    List<AdminRoleRuleScope> dbObjects = (List<AdminRoleRuleScope>) work.readAllObjects(
                            AdminRoleRuleScope.class, whereExpression);
                    if (dbObjects == null || dbObjects.isEmpty()) {
                        return Boolean.FALSE;
                    } else {
                        work.deleteAllObjects(dbObjects);
                        return Boolean.TRUE;
                    }
                } catch (Exception e) {
                    // On failure the transaction is marked rollback-only before the exception is
                    // logged and rethrown, so no partial delete is kept.
                    txStatus.setRollbackOnly();
                    LOGGER.log(Level.WARNING,
                            "Exception while removing organization from admin role rule scope ScopeId::" + scopeId, e);
                    throw e;
                }
            }
        });
        return isDeleteSuccessful;
    }

    /**
     * Lists capability action names across all of the user's memberships without caching; names
     * shared by several roles appear once per role.
     */
    private static List<String> getUserCapabilities(String subjectId) {

        AdminRoleService adminRoleService = Platform.getService(AdminRoleService.class);
        List<AdminRoleMembership> adminRoleMembershipList = adminRoleService.listUsersMembershipInternal(subjectId,
                null, null, false);
        List<String> allCapabilities = new ArrayList<String>();

        if (adminRoleMembershipList != null && !adminRoleMembershipList.isEmpty()) {
            for (AdminRoleMembership adminRolemembership : adminRoleMembershipList) {
                List<Capability> capabilities = adminRolemembership.getAdminRole().getCapabilities();
                if (capabilities != null && !capabilities.isEmpty()) {
                    for (Capability ca : capabilities) {
                        allCapabilities.add(ca.getActionName());
                    }
                }
            }
        }
        return allCapabilities;
    }
}
