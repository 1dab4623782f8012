/*
 * Declares extended authorization checks that a caller can run against users, resource types and
 * individual resources. Every method takes a trailing contextId string and declares
 * AccessDeniedException. The allowedActionsx overloads return the permitted actions, and every
 * other method returns an AuthorizationResult. The overloads differ in how the target is
 * described: by type alone, by one id, by a list of ids, with an OperationContext or an attribute
 * map, or within a scope of another resource type.
 */
package oracle.iam.platformservice.api;

import java.util.List;
import java.util.Map;

import oracle.iam.platform.authopss.api.AuthorizationResult;
import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.authopss.vo.OperationContext;

public interface AuthorizationOPSSServiceExtended {

    /**
     * Returns a raw Map, while the overload below returns a raw List, so callers must cast the
     * entries themselves.
     */
    public Map allowedActionsx(String userId, String resourceName) throws AccessDeniedException;

    public List allowedActionsx(String userType, PolicyConstants.Resources resourceType, String resourceName)
            throws AccessDeniedException;

    /**
     * Bulk form of hasAccessx: one action is checked against a list of resource ids, and a single
     * AuthorizationResult comes back for the whole list.
     */
    public AuthorizationResult bulkHasAccessx(String userId, PolicyConstants.Resources resourceName,
            List resourceIds, PolicyConstants.Actions action,
            String contextId) throws AccessDeniedException;

    public AuthorizationResult bulkHasAccessx(String userId, PolicyConstants.Resources resourceName,
            List resourceIds, PolicyConstants.Actions action,
            Map resourceAttributes,
            String contextId) throws AccessDeniedException;

    /**
     * The checkAttributes flag has no counterpart in the single-id hasAccessRelationshipx below.
     */
    public AuthorizationResult bulkHasAccessRelationshipx(String userId, PolicyConstants.Resources resourceType,
            List resourceIds,
            PolicyConstants.Resources scopeType, List scopeIds, PolicyConstants.Actions action,
            boolean checkAttributes, String contextId) throws AccessDeniedException;

    public AuthorizationResult hasAccessx(String userType, PolicyConstants.Resources resourceName, PolicyConstants.Actions action,
            String contextId) throws AccessDeniedException;

    public AuthorizationResult hasAccessx(String userId, PolicyConstants.Resources resourceName, String resourceId,
            PolicyConstants.Actions action, String contextId) throws AccessDeniedException;

    public AuthorizationResult hasAccessx(String userId, PolicyConstants.Resources resourceName, String resourceId,
            OperationContext operationContext, String contextId)
            throws AccessDeniedException;

    public AuthorizationResult hasAccessx(String userId, PolicyConstants.Resources resourceName, String resourceId,
            PolicyConstants.Actions action, Map resourceAttributes,
            String contextId) throws AccessDeniedException;

    public AuthorizationResult hasAccessRelationshipx(String userId, PolicyConstants.Resources resourceType, String resourceId,
            PolicyConstants.Resources scopeType,
            String scopeId, PolicyConstants.Actions action, String contextId)
            throws AccessDeniedException;
}
