package oracle.iam.platform.authopss.spi;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.platform.authopss.vo.AdminRoleVO;

/**
 * Plug-in point: the user data that authorization decisions read, supplied by the user
 * management.
 */
public interface UserManagerProvider {

    /**
     * The user's attributes by name; only those in attrNames, or all of them when attrNames is
     * null.
     */
    public Map<String, Object> getUserAttributesMap(String userId, Set<String> attrNames);

    /** The user's managers, the direct manager first. */
    public List<String> getManagementChainForUser(String userId);

    /** Sets up the owner and organization scoping of a new or changed admin role. */
    public void updateAdminRoleForOwnerAndOrganizationScoping(AdminRoleVO adminRole);
}
