/*
 * Extends the organization manager with extra queries in a Service interface marked local: listing
 * all organizations with chosen attributes and params, chains of organization keys for an
 * organization or a user, and membership checks between two users or between a user and a list of
 * organization keys.
 */
package oracle.iam.identity.orgmgmt.internal.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.exception.OrganizationManagerException;
import oracle.iam.identity.orgmgmt.api.OrganizationManager;
import oracle.iam.identity.vo.Identity;
import oracle.iam.platform.annotations.Service;

@Service(local = true)
public interface OrganizationManagerInternal extends OrganizationManager {

    public List<Identity> getAllOrganizations(Set<String> attributes, Map<String, Object> params) throws OrganizationManagerException;
    public List<Long> getOrganizationChainForOrg(long orgKey);
    public List<Long> getOrganizationChainForUser(long userKey);
    public boolean isInSameOrganization(long userKey1, long userKey2);

    public boolean isUserMemberof(long userKey, List<Long> list, boolean isInherited);
}
