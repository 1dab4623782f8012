package oracle.iam.identity.orgmgmt.internal.impl;

import oracle.iam.identity.orgmgmt.impl.OrganizationManagerImpl;

/**
 * The internal view of the organization manager: the same organizations and memberships.
 */
public class OrganizationManagerInternalImpl extends OrganizationManagerImpl {
}
