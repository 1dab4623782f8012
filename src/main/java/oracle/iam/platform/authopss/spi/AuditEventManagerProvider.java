package oracle.iam.platform.authopss.spi;

import java.util.List;

import oracle.iam.platform.authopss.vo.AdminRole;
import oracle.iam.platform.authopss.vo.AdminRoleMembership;

/**
 * Records audit events for admin roles and their memberships, tagged with the given action.
 */
public interface AuditEventManagerProvider {

    /**
     * Logs Audit information for role membership.
     * 
     * @param roleMemberships
     * @param action
     */
    public void logAdminRoleMembershipAuditEvents(
        List<? extends AdminRoleMembership> roleMemberships, String action);

    /**
     * Logs Audit information for admin roles.
     * 
     * @param adminRoles
     * @param action
     */
    public void
        logAdminRoleAuditEvents(List<AdminRole> adminRoles, String action);

}
