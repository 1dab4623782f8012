package oracle.iam.identity.rolemgmt.internal.api;

import java.util.Set;

import oracle.iam.identity.exception.RoleGrantException;
import oracle.iam.identity.exception.RoleGrantRevokeException;
import oracle.iam.identity.exception.RoleMemberException;
import oracle.iam.identity.exception.RoleRelationshipRemoveException;
import oracle.iam.identity.exception.ValidationFailedException;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.vo.RoleManagerResult;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.authz.exception.AccessDeniedException;

/**
 * Declared with the annotation's defaults. The extra methods are reachable only through this
 * internal view, not through RoleManager itself.
 */
@Service
public interface RoleManagerInternal extends RoleManager {

    /**
     * Deletes all direct relationships of the role which are role grants to another role (immediate children)
     *
     * @param  roleKey role key
     * @throws AccessDeniedException
     * @throws RoleMemberException
     * @throws ValidationFailedException
     * @throws RoleRelationshipRemoveException
     * @throws RoleGrantRevokeException
     */
    public void removeImmediateRoleRelationships(String roleKey) throws AccessDeniedException, RoleMemberException, ValidationFailedException, RoleRelationshipRemoveException, RoleGrantRevokeException;

    /**
     * Grants the role to the given users as grants made by the role's user membership rule.
     */
    public RoleManagerResult grantRolesDynamic(String roleKey, Set<String> userKeys) throws ValidationFailedException, AccessDeniedException, RoleGrantException;
}
