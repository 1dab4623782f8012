/*
 * Contract for the organization checks that authorization needs: membership, shared organization,
 * organization chains, search and active status. Keys are longs, except isOrganizationActive,
 * which takes a String.
 */
package oracle.iam.platform.authz.spi;

import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract interface OrganizationManagerProvider
{
  /**
   * InternalObligation calls this with the target user key and the obligation's parsed
   * organization keys, with hierarchyAware true for the UDCHA and ODCHA types.
   */
  public abstract boolean isUserMemberof(long userKey, List<Long> organizationKeys, boolean hierarchyAware);
  
  public abstract boolean isInSameOrganization(long firstUserKey, long secondUserKey);
  
  public abstract List<Long> getOrganizationChainForUser(long userKey);
  
  public abstract List<Long> getOrganizationChainForOrg(long organizationKey);
  
  public abstract List<Long> getAllOrganizations(Set<String> attributes, Map<String, Object> searchCriteria);
  
  public abstract boolean isOrganizationActive(String organizationKey);
}
