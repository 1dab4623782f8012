package oracle.iam.platform.authopss.spi;

import java.util.List;
import java.util.Map;

import oracle.iam.platform.entitymgr.vo.SearchRule;

/**
 * Plug-in point: the organization data that authorization decisions and admin-role membership
 * rules read, supplied by the organization management.
 */
public interface OrganizationManagerProvider {

    /** The organizations the user belongs to, each with its chain of parent organizations. */
    public Map<String, List<String>> getOrganizationChainForUser(String userId);

    /** The parent organizations of all of the organizations. */
    public List<String> getOrganizationChainForOrgs(List<String> orgIds);

    /** The organization's parent organizations. */
    public List<String> getOrganizationChainForOrg(String orgId);

    /** The organizations the user is a member of. */
    public List<String> getOrganizationMembershipForUser(String userId);

    /** The organizations the role is granted to by their membership rules. */
    public List<String> getOrganizationsForRole(String roleId);

    /** The keys of the users that satisfy the rule. */
    public List<String> evaluateMembershipRule(SearchRule rule);
}
