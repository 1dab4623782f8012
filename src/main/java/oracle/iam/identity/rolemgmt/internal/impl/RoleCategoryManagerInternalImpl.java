package oracle.iam.identity.rolemgmt.internal.impl;

import oracle.iam.identity.rolemgmt.impl.RoleCategoryManagerImpl;

/**
 * The internal view of the role category manager: the same categories.
 */
public class RoleCategoryManagerInternalImpl extends RoleCategoryManagerImpl {
}
