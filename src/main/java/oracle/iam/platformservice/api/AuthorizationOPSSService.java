package oracle.iam.platformservice.api;

import oracle.iam.platform.annotations.Service;

/**
 * The admin-role authorization service as remote clients reach it.
 */
@Service(implementation=oracle.iam.platform.authopss.impl.AuthorizationServiceImpl.class)
public interface AuthorizationOPSSService extends oracle.iam.platform.authopss.api.AuthorizationService {
}
