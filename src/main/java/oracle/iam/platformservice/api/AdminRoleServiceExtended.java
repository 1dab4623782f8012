/*
 * Declares the admin-role operations used for delegated administration: creating, reading,
 * changing and removing admin roles, adding and removing memberships, listing roles, capabilities
 * and memberships, and searching. Every method ends with a String context argument, so a caller
 * must build that string before each call. Lists and maps are raw types, so the signatures fix no
 * element types and results are read as Object.
 */
package oracle.iam.platformservice.api;

import java.util.List;
import java.util.Map;

import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.authopss.vo.AdminRole;
import oracle.iam.platform.authopss.vo.AdminRoleMembership;
import oracle.iam.platform.authopss.vo.AdminRoleVO;
import oracle.iam.platform.authopss.vo.Capability;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * <h1>Delegated Administration - Command Bean API - Internal Class</h1> 
 * <h2> Interface containing the extended set of admin role methods.</h2><br/>
 *   Each method takes the wrapped client context as its last argument.<br/>
 *   It is not for use by clients of the platform.
 */

public interface AdminRoleServiceExtended 
{
  AdminRoleMembership addAdminRoleMembershipx(AdminRoleMembership membership, String context);
  
  AdminRoleVO createAdminRolex(AdminRoleVO adminRole, String context);
  
  AdminRole getAdminRolex(String roleName, String context);
  
  AdminRole getAdminRoleForIDx(String roleId, String context);
  
  AdminRoleVO getAdminRoleVOx(String roleName, String context);
  
  /**
   * Two overloads: one lists roles with no narrowing argument, the other puts a filter string
   * ahead of the context.
   */
  List getAdminRolesx(String context);
  
  List getAdminRolesx(String filter, String context);

  List getAdminRolesForUserx(String userId, Map params, String context);
  
  List getAdminRolesForUserx(String userId, Map params, SearchCriteria criteria, String context);
  
  List getCapabilitiesx(PolicyConstants.Resources resource, Capability.Type type, String context);

  /**
   * Three overloads select capabilities by role name, by resource, or by resource plus action.
   */
  List getCapabilitiessx(String roleName, String context);
  
  List getCapabilitiessx(PolicyConstants.Resources resource, String context);
  
  List getCapabilitiessx(PolicyConstants.Resources resource, PolicyConstants.Actions action, String context);
  
  List getGlobalAdminRolesx(String context);
  
  List getScopedAdminRolesx(String context);
  
  List listMembershipsForUserByRoleNamex(String userId, List roleNames, String context);
  
  List listMembershipsInScopex(String roleName, String scopeId, boolean flag, Map params, String context);
  
  /**
   * These overloads differ in taking one role name or a list of role names, and in the extra
   * boolean flag.
   */
  List listUsersMembershipx(String roleName, String scopeId, String criteria, Map params, String context);
  
  List listUsersMembershipx(String roleName, String scopeId, String criteria, boolean flag, Map params, String context);
  
  List listUsersMembershipx(List roleNames, String scopeId, String criteria, boolean flag, Map params, String context);
  
  void modifyAdminRolex(AdminRoleVO adminRole, String context);
  
  boolean removeAdminRolex(AdminRole adminRole, String context);
  
  boolean removeAdminRoleMembershipx(AdminRoleMembership membership, String context);
  
  boolean removeAdminRolesx(List adminRoles, String context);
  
  /**
   * The only method here that declares a checked exception, so every call site must catch or
   * rethrow Exception.
   */
  List searchx(SearchCriteria criteria, Map params, String context) throws Exception;

  boolean updateRoleMembershipsx(AdminRoleMembership membership, String context);
}
