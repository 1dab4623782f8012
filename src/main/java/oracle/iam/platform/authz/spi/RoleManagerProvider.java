/*
 * Contract for role checks used during authorization: grants, a role's hierarchy keys, ownership
 * and a user's memberships, with all keys passed as Strings.
 */
package oracle.iam.platform.authz.spi;

import java.util.List;

public abstract interface RoleManagerProvider
{
  public abstract boolean isRoleGranted(String roleKey, String userKey, boolean hierarchyAware);
  
  public abstract List<String> getHierarchyRoleKeys(String roleKey);
  
  public abstract boolean isUserOwnerOf(String roleKey, String userKey);
  
  public abstract List<String> getUserMemberships(String userKey, boolean hierarchyAware);
}
