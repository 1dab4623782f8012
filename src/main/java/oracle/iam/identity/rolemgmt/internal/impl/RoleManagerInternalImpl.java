package oracle.iam.identity.rolemgmt.internal.impl;

import oracle.iam.identity.rolemgmt.impl.RoleManagerImpl;

/**
 * The internal view of the role manager: the same roles, grants and hierarchy.
 */
public class RoleManagerInternalImpl extends RoleManagerImpl {
}
