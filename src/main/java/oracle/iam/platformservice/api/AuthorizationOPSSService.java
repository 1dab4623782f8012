package oracle.iam.platformservice.api;

import oracle.iam.platform.annotations.Service;

/**
 * The admin-role authorization service as remote clients reach it.
 */
@Service
public interface AuthorizationOPSSService extends oracle.iam.platform.authopss.api.AuthorizationService {
}
