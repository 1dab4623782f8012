/*
 * Inherits the parent's entity publication operations unchanged and overrides only the answer to
 * whether authorization is required, reporting false.
 */
package oracle.iam.platform.authopss.impl;

import oracle.iam.platform.authopss.api.EntityPublicationServiceInternal;

/**
 * The entity publication operations without access checks.
 */
public class EntityPublicationServiceInternalImpl extends EntityPublicationServiceImpl
    implements EntityPublicationServiceInternal {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean isAuthorizationRequired() {
        return false;
    }
}
