package oracle.iam.platform.authopss.api;

import java.util.List;
import java.util.Map;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.authopss.vo.OperationContext;

/**
 * Decides whether a user may perform an action on a resource (or on resources of a type), from
 * the capabilities of the user's admin roles in the organizations involved.
 */
@Service
public interface AuthorizationService {

    /** The actions the user is allowed, by resource type. */
    public Map allowedActions(String userId) throws AccessDeniedException;

    /** The actions the user is allowed on resources of this type. */
    public List allowedActions(String userId, PolicyConstants.Resources resourceType) throws AccessDeniedException;

    /** One decision for the action on all of the resources. */
    public AuthorizationResult bulkHasAccess(String userId, PolicyConstants.Resources resourceType,
                                             List<String> resourceIds, PolicyConstants.Actions action)
        throws AccessDeniedException;

    /**
     * Same as the form above, except that the given resource attributes also enter the decision.
     */
    public AuthorizationResult bulkHasAccess(String userId, PolicyConstants.Resources resourceType,
                                             List<String> resourceIds, PolicyConstants.Actions action,
                                             Map<String, Object> resourceAttributes) throws AccessDeniedException;

    /**
     * One decision for the action on all of the resources, each checked against the related
     * (scope) resources; checkAttributes sets whether the resources' attributes enter it.
     */
    public AuthorizationResult bulkHasAccessRelationship(String userId, PolicyConstants.Resources resourceType,
                                                         List<String> resourceIds,
                                                         PolicyConstants.Resources scopeType, List<String> scopeIds,
                                                         PolicyConstants.Actions action, boolean checkAttributes)
        throws AccessDeniedException;

    /** The action on the resource type as such (no one resource). */
    public AuthorizationResult hasAccess(String userId, PolicyConstants.Resources resourceType,
                                         PolicyConstants.Actions action) throws AccessDeniedException;

    /**
     * The action on the one resource resourceId.
     */
    public AuthorizationResult hasAccess(String userId, PolicyConstants.Resources resourceType, String resourceId,
                                         PolicyConstants.Actions action) throws AccessDeniedException;

    /** The action comes from the operation context. */
    public AuthorizationResult hasAccess(String userId, PolicyConstants.Resources resourceType, String resourceId,
                                         OperationContext operationContext) throws AccessDeniedException;

    /**
     * Same as the four-argument form, except that the given resource attributes also enter the
     * decision.
     */
    public AuthorizationResult hasAccess(String userId, PolicyConstants.Resources resourceType, String resourceId,
                                         PolicyConstants.Actions action, Map<String, Object> resourceAttributes)
        throws AccessDeniedException;

    /**
     * Checks one resource against one related (scope) resource. This is the single-resource form
     * of bulkHasAccessRelationship, without its checkAttributes choice.
     */
    public AuthorizationResult hasAccessRelationship(String userId, PolicyConstants.Resources resourceType,
                                                     String resourceId, PolicyConstants.Resources scopeType,
                                                     String scopeId, PolicyConstants.Actions action)
        throws AccessDeniedException;
}
