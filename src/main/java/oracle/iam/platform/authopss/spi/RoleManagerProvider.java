package oracle.iam.platform.authopss.spi;

/**
 * Plug-in point: the role data that admin-role handling reads and changes, supplied by the role
 * management.
 */
public interface RoleManagerProvider {

    /** The key of the role with this name. */
    public String resolveRoleNameToKey(String roleName);

    /**
     * Grant and revoke take the role's key; resolveRoleNameToKey turns a name into one.
     */
    public void grantRole(String userId, String roleKey);

    public void revokeRole(String userId, String roleKey);

    /**
     * Granted is narrower than accessible, which also counts a role the user owns or has published
     * to them.
     */
    public boolean isRoleGrantedToUser(String userId, String roleKey);

    /** Whether the user may see the role (it is granted to, owned by or published to the user). */
    public boolean isRoleAccessibleToUser(String userId, String roleKey);
}
