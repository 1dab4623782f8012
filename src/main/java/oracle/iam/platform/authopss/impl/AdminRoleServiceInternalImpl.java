/*
 * Inherits every admin role operation of AdminRoleServiceImpl and changes only
 * isAuthorizationRequired, which it makes return false.
 */
package oracle.iam.platform.authopss.impl;

import oracle.iam.platform.authopss.api.AdminRoleServiceInternal;

/**
 * The admin role operations without access checks.
 */
public class AdminRoleServiceInternalImpl extends AdminRoleServiceImpl implements AdminRoleServiceInternal {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean isAuthorizationRequired() {
        return false;
    }
}
