/*
 * Answers authorization questions by reading the user's admin-role memberships and keeping those
 * whose role holds a capability that matches the resource type's internal id and the action id. It
 * then checks the organization scope of those grants. The five-argument hasAccess holds the core
 * logic. The bulk, relationship and three- and four-argument forms either call it or loop over it
 * and stop at the first refusal. The no-resource form returns a scope obligation instead of
 * comparing organizations. The operation-context form first asks a request context resolver
 * plug-in. Nothing is cached between calls, so each call reads memberships and capabilities again.
 */
package oracle.iam.platform.authopss.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.api.AdminRoleServiceInternal;
import oracle.iam.platform.authopss.api.AuthorizationResult;
import oracle.iam.platform.authopss.api.AuthorizationService;
import oracle.iam.platform.authopss.api.EntityPublicationServiceInternal;
import oracle.iam.platform.authopss.api.OrganizationScopeObligation;
import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.authopss.api.PolicyConstants.Actions;
import oracle.iam.platform.authopss.api.PolicyConstants.DenialReason;
import oracle.iam.platform.authopss.api.PolicyConstants.Resources;
import oracle.iam.platform.authopss.api.PolicyConstants.ResourceSecurityAttributes;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.authopss.spi.RequestContextResolver;
import oracle.iam.platform.authopss.util.AuthorizationServiceUtil;
import oracle.iam.platform.authopss.vo.AdminRole;
import oracle.iam.platform.authopss.vo.AdminRoleMembership;
import oracle.iam.platform.authopss.vo.Capability;
import oracle.iam.platform.authopss.vo.EntityPublication;
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.authz.exception.InitializationErrorException;
import oracle.iam.platform.pluginframework.PluginException;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.platformservice.api.AuthorizationOPSSService;

/**
 * Decides access from the user's admin-role memberships. A membership allows an action on a
 * resource type when its admin role holds the capability (resource type internal id, action id):
 * through the role's capabilities, and for a shipped role also through the role's policy in the
 * policy store (the system administrator holds all). A role that is not scoped allows it on every
 * resource; a scoped role only on the resources of its membership's organization (and, for a
 * membership with hierarchy, of the organizations below it): a user by the user's organizations,
 * an organization by itself, a role, application instance, entitlement or admin role by the
 * organizations it is published to (a publication with hierarchy also reaching the organizations
 * below). Without a resource, a scoped grant comes with the organization scope obligation. A
 * system administrator is allowed everything except modifying himself, which takes the
 * self-service capability.
 */
public class AuthorizationServiceImpl implements AuthorizationService, AuthorizationOPSSService {

    /**
     * Plug-in point name and implementation class used to get the request context resolver from
     * the plug-in registry on each operation-context check.
     */
    private static final String REQUEST_CONTEXT_RESOLVER = "oracle.iam.platform.authopss.spi.RequestContextResolver";

    private static final String REQUEST_CONTEXT_RESOLVER_IMPL = "oracle.iam.request.plugins.RequestContextResolverImpl";

    /** The allowed actions by resource type internal id (the capability's resource name). */
    public Map allowedActions(String userId) throws AccessDeniedException {
        // A LinkedHashMap keeps resource types in the order they are first met across memberships,
        // and each action list keeps its first-seen order; with no memberships the map stays
        // empty.
        Map<String, List<String>> allowed = new LinkedHashMap<String, List<String>>();
        for (AdminRoleMembership membership : memberships(userId)) {
            for (Capability capability : capabilities(membership.getAdminRole())) {
                List<String> actions = allowed.get(capability.getResourceName());
                if (actions == null) {
                    actions = new ArrayList<String>();
                    allowed.put(capability.getResourceName(), actions);
                }
                // One capability can come from several memberships, or twice from one shipped role
                // (its own list plus its policy), so duplicates are skipped: two roles that both
                // grant view on one type yield one entry.
                if (!actions.contains(capability.getActionName())) {
                    actions.add(capability.getActionName());
                }
            }
        }
        return allowed;
    }

    public List allowedActions(String userId, Resources resourceType) throws AccessDeniedException {
        // Builds the full map and picks one type from it; a type with no capability gives a new
        // empty list rather than null.
        List<String> actions = (List<String>) allowedActions(userId).get(resourceType.getInternalId());
        return actions == null ? new ArrayList<String>() : actions;
    }

    public AuthorizationResult bulkHasAccess(String userId, Resources resourceType, List<String> resourceIds,
                                             Actions action) throws AccessDeniedException {
        // Delegates with no resource attributes.
        return bulkHasAccess(userId, resourceType, resourceIds, action, null);
    }

    /** Allowed when the action is allowed on each of the resources; else the first refusal. */
    public AuthorizationResult bulkHasAccess(String userId, Resources resourceType, List<String> resourceIds,
                                             Actions action, Map<String, Object> resourceAttributes)
        throws AccessDeniedException {
        // Starting from an allowed result means an empty resourceIds list is allowed without any
        // check; when every id passes, the last id's result is returned.
        AuthorizationResult result = allow(null);
        for (String resourceId : resourceIds) {
            // A null id here goes to the type-level check, whose allowed result can carry the
            // organization scope obligation.
            result = hasAccess(userId, resourceType, resourceId, action, resourceAttributes);
            if (!result.isAllowed()) {
                return result;
            }
        }
        return result;
    }

    public AuthorizationResult bulkHasAccessRelationship(String userId, Resources resourceType, List<String> resourceIds,
                                                         Resources scopeType, List<String> scopeIds, Actions action,
                                                         boolean checkAttributes) throws AccessDeniedException {
        // Every resource and scope pair is checked, resource by resource; an empty resourceIds or
        // scopeIds list gives allowed.
        AuthorizationResult result = allow(null);
        for (String resourceId : resourceIds) {
            for (String scopeId : scopeIds) {
                // Each call checks the action on the resource and its beneficiary action on the
                // scope, so 2 resources and 3 scopes mean up to 6 calls and 12 access checks.
                result = hasAccessRelationship(userId, resourceType, resourceId, scopeType, scopeId, action);
                if (!result.isAllowed()) {
                    return result;
                }
            }
        }
        return result;
    }

    public AuthorizationResult hasAccess(String userId, Resources resourceType, Actions action)
        throws AccessDeniedException {
        // A system administrator is allowed with no obligation, before any membership is read.
        if (AuthorizationServiceUtil.subjectHasSysAdminRole(userId)) {
            return allow(null);
        }
        List<AdminRoleMembership> granting = granting(userId, resourceType, action);
        if (granting.isEmpty()) {
            return deny(DenialReason.REQUESTOR_ON_TARGET_ENTITY);
        }
        Set<String> withHierarchy = new LinkedHashSet<String>();
        Set<String> withOutHierarchy = new LinkedHashSet<String>();
        // One unscoped granting role is enough for an unrestricted allow, even after scoped grants
        // were seen earlier in the loop; otherwise each scoped membership's organization goes into
        // the set for whether its grant reaches the organizations below, and an organization
        // granted both ways lands in both sets.
        for (AdminRoleMembership membership : granting) {
            if (!membership.getAdminRole().isScoped()) {
                return allow(null);
            }
            (membership.isHierarchicalScope() ? withHierarchy : withOutHierarchy).add(membership.getScopeId());
        }
        // The caller has to apply the obligation to narrow its results: memberships on org 10 with
        // hierarchy and org 20 without give withHierarchy {10} and withOutHierarchy {20}.
        Map<String, Object> obligations = new HashMap<String, Object>();
        obligations.put(PolicyConstants.Obligations.ORGANIZATION_SCOPE.getId(),
                        new OrganizationScopeObligation(withHierarchy, withOutHierarchy));
        return allow(obligations);
    }

    public AuthorizationResult hasAccess(String userId, Resources resourceType, String resourceId, Actions action)
        throws AccessDeniedException {
        // Delegates with no resource attributes, so the scope check relies only on the target
        // entity map and lookups.
        return hasAccess(userId, resourceType, resourceId, action, null);
    }

    /**
     * Allowed when the request context gives access to the resource; otherwise when the user may
     * view it.
     */
    public AuthorizationResult hasAccess(String userId, Resources resourceType, String resourceId,
                                         OperationContext operationContext) throws AccessDeniedException {
        try {
            RequestContextResolver resolver = (RequestContextResolver) PluginFramework.getPluginRegistry()
                .getPluginInstance(REQUEST_CONTEXT_RESOLVER, REQUEST_CONTEXT_RESOLVER_IMPL);
            // Any app role other than NO_ACCESS allows access and skips the admin-role checks
            // entirely.
            if (resolver.getRequestContextAppRole(resourceType, resourceId, operationContext)
                != PolicyConstants.OperationContextAppRoles.NO_ACCESS) {
                return allow(null);
            }
        } catch (PluginException e) {
            // A plug-in failure is logged and surfaces as AccessDeniedException, not as a denied
            // result.
            __.LOGGER.log(Level.SEVERE, "IAM-1011000", e);
            throw new AccessDeniedException(e);
        }
        // The fallback always uses the view/search action, whatever operation the context
        // describes.
        return hasAccess(userId, resourceType, resourceId, PolicyConstants.CommonActions.VIEW_SEARCH_ENTITY);
    }

    /**
     * The resource attributes may give the resource's organizations
     * (ResourceSecurityAttributes.RESOURCE_ORGANIZATION_DIRECT, RESOURCE_USER_ORGANIZATIONS); the
     * attribute resolver plug-ins may too.
     */
    public AuthorizationResult hasAccess(String userId, Resources resourceType, String resourceId, Actions action,
                                         Map<String, Object> resourceAttributes) throws AccessDeniedException {
        // A null id falls back to the type-level check, whose allowed result can carry the
        // organization scope obligation.
        if (resourceId == null) {
            return hasAccess(userId, resourceType, action);
        }
        // This has to run before the system administrator test and the capability lookup: it may
        // swap the action for its self variant when the user targets his own resource, and every
        // later step uses the swapped action.
        action = AuthorizationServiceUtil.determineSelfActionIfApplicable(userId, action, resourceType, resourceId);
        // Unlike the type-level form, this shortcut does not cover a system administrator
        // modifying himself.
        if (AuthorizationServiceUtil.subjectHasSysAdminRoleNoBypassForSelfModify(userId, resourceType, resourceId, action)) {
            return allow(null);
        }
        List<AdminRoleMembership> granting = granting(userId, resourceType, action);
        if (granting.isEmpty()) {
            return deny(DenialReason.REQUESTOR_ON_TARGET_ENTITY);
        }
        // Any unscoped grant allows without looking at the resource.
        for (AdminRoleMembership membership : granting) {
            if (!membership.getAdminRole().isScoped()) {
                return allow(null);
            }
        }
        // For types that are not fine-grained, a scoped grant alone is enough and no organizations
        // are compared.
        if (!resourceType.isFineGrained()) {
            return allow(null);
        }
        try {
            return inScope(userId, resourceType, resourceId, resourceAttributes, granting)
                ? allow(null) : deny(DenialReason.REQUESTOR_ON_TARGET_ENTITY);
        } catch (PluginException | InitializationErrorException e) {
            __.LOGGER.log(Level.SEVERE, "IAM-1011000", e);
            throw new AccessDeniedException(e);
        }
    }

    /**
     * The requestor needs the action on the target resource and the beneficiary action (the
     * action's counterpart) on the related (scope) resource.
     */
    public AuthorizationResult hasAccessRelationship(String userId, Resources resourceType, String resourceId,
                                                     Resources scopeType, String scopeId, Actions action)
        throws AccessDeniedException {
        // The target is checked first, and its refusal is always reported as
        // REQUESTOR_ON_TARGET_ENTITY, whatever the inner reason was.
        if (!hasAccess(userId, resourceType, resourceId, action).isAllowed()) {
            return deny(DenialReason.REQUESTOR_ON_TARGET_ENTITY);
        }
        // Both checks go through the four-argument hasAccess, so the self-action substitution
        // applies to the target and to the scope.
        Actions beneficiaryAction = AuthorizationServiceUtil.getBeneficiaryAction(action);
        if (!hasAccess(userId, scopeType, scopeId, beneficiaryAction).isAllowed()) {
            return deny(DenialReason.REQUESTOR_ON_BENEFICIARY);
        }
        return allow(null);
    }

    /** Whether the resource lies in the organization scope of one of the memberships. */
    private boolean inScope(String userId, Resources resourceType, String resourceId,
                            Map<String, Object> resourceAttributes, List<AdminRoleMembership> memberships)
        throws PluginException, InitializationErrorException {
        // Caller attributes are laid over the target entity map, so the caller's values win on
        // equal keys.
        Map<String, Object> env = AuthorizationServiceUtil.getSecurityTargetEntityMap(userId, resourceId, resourceType);
        if (resourceAttributes != null) {
            env.putAll(resourceAttributes);
        }
        List<String> direct = new ArrayList<String>();
        List<String> publishedWithHierarchy = new ArrayList<String>();
        // For an organization, the direct list is the attribute's list when it is a List;
        // otherwise it is the organization's own id.
        if (resourceType == Resources.ORGANIZATION) {
            direct.addAll(listOr(env.get(ResourceSecurityAttributes.RESOURCE_ORGANIZATION_DIRECT.getId()), resourceId));
        } else if (resourceType == Resources.USER) {
            // For a user, the attribute list is used; without it, the user's organization
            // memberships are looked up by id.
            Object orgs = env.get(ResourceSecurityAttributes.RESOURCE_USER_ORGANIZATIONS.getId());
            direct.addAll(orgs != null ? (List<String>) orgs : AuthorizationServiceUtil.getUserOrgMemberShip(resourceId));
        } else {
            // Every other type uses its publications: each publication's organization counts
            // directly, and those flagged hierarchical are also kept to reach the organizations
            // below them.
            EntityPublicationServiceInternal publications = Platform.getService(EntityPublicationServiceInternal.class);
            for (EntityPublication publication : publications.listEntityPublicationsInternal(resourceType, resourceId)) {
                direct.add(publication.getScopeId());
                if (publication.isHierarchicalScope()) {
                    publishedWithHierarchy.add(publication.getScopeId());
                }
            }
        }
        // The direct organizations together with all their ancestors, computed once and only when
        // a hierarchical membership needs them.
        List<String> withParents = null;
        for (AdminRoleMembership membership : memberships) {
            String scope = membership.getScopeId();
            // Case 1: the membership's organization is one of the resource's organizations.
            if (direct.contains(scope)) {
                return true;
            }
            // Case 2: a hierarchical membership covers the resource when its organization is above
            // one of the resource's organizations. Example: membership on org 1, resource in org 5
            // whose chain up is 5, 3, 1; the up list contains 1, so access is allowed.
            if (membership.isHierarchicalScope() && !direct.isEmpty()) {
                if (withParents == null) {
                    withParents = AuthorizationServiceUtil.getTCompleteOrgHierarchyUP(direct);
                }
                if (withParents.contains(scope)) {
                    return true;
                }
            }
            // Case 3: a publication with hierarchy reaches downward, so the membership's own chain
            // up must contain the publication's organization. Example: entity published to 1 with
            // hierarchy and membership on 5 below 1 gives allowed, even when the membership is not
            // hierarchical; this chain is read again for each membership.
            if (!publishedWithHierarchy.isEmpty()) {
                List<String> scopeChain = AuthorizationServiceUtil.getCompleteOrgHierarchyUP(scope);
                for (String org : publishedWithHierarchy) {
                    if (scopeChain != null && scopeChain.contains(org)) {
                        return true;
                    }
                }
            }
        }
        // No membership matched; with an empty direct list all three cases fail, so the result is
        // false.
        return false;
    }

    /**
     * Copies the value when it is a List; any other value, null included, gives a one-element list
     * holding the fallback.
     */
    private static List<String> listOr(Object value, String otherwise) {
        List<String> list = new ArrayList<String>();
        if (value instanceof List) {
            list.addAll((List<String>) value);
        } else {
            list.add(otherwise);
        }
        return list;
    }

    /** The user's memberships whose admin role holds the capability for the action. */
    private List<AdminRoleMembership> granting(String userId, Resources resourceType, Actions action) {
        List<AdminRoleMembership> granting = new ArrayList<AdminRoleMembership>();
        for (AdminRoleMembership membership : memberships(userId)) {
            for (Capability capability : capabilities(membership.getAdminRole())) {
                if (resourceType.getInternalId().equals(capability.getResourceName())
                    && action.getId().equals(capability.getActionName())) {
                    granting.add(membership);
                    // Stops at the first matching capability so that each membership is added at
                    // most once.
                    break;
                }
            }
        }
        return granting;
    }

    private static List<AdminRoleMembership> memberships(String userId) {
        // Null from the utility becomes an empty list, so callers can iterate without a null
        // check.
        List<AdminRoleMembership> memberships = AuthorizationServiceUtil.getAdminRoleMemberships(userId, null);
        return memberships == null ? new ArrayList<AdminRoleMembership>() : memberships;
    }

    /** The role's own capabilities, and for a shipped role those its policy grants. */
    private static List<Capability> capabilities(AdminRole role) {
        // A new list on each call, so adding policy capabilities never alters the role's own list.
        List<Capability> capabilities = new ArrayList<Capability>();
        if (role.getCapabilities() != null) {
            capabilities.addAll(role.getCapabilities());
        }
        // Non-custom roles also get the capabilities their policy grants, looked up by role name
        // through the internal admin role service; custom roles get only their own.
        if (!role.isCustom()) {
            List<Capability> granted =
                Platform.getService(AdminRoleServiceInternal.class).getCapabilitiess(role.getRoleName());
            if (granted != null) {
                capabilities.addAll(granted);
            }
        }
        return capabilities;
    }

    /**
     * Allowed results carry no denial reason.
     */
    private static AuthorizationResult allow(Map<String, Object> obligations) {
        return new AuthorizationResult(true, null, obligations);
    }

    /**
     * Denied results carry no obligations.
     */
    private static AuthorizationResult deny(DenialReason reason) {
        return new AuthorizationResult(false, reason, null);
    }
}
