package oracle.iam.platform.authopss.api;

import oracle.iam.platform.annotations.Service;

/**
 * The admin role operations for the platform's own use: the same as AdminRoleService, with no
 * check of the calling user's access.
 */
@Service(local = true)
public interface AdminRoleServiceInternal extends AdminRoleService {
}
