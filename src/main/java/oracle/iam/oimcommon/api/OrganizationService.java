/*
 * A single lookup that maps a list of organization ids to their Organization objects.
 */
package oracle.iam.oimcommon.api;

import java.util.List;

import oracle.iam.oimcommon.vo.Organization;

/**
 * Reads organizations for certification.
 */
public interface OrganizationService {

	public List<Organization> getOrganizations(List<Long> organizationIds);
}
