package oracle.iam.platform.authopss.api;

import oracle.iam.platform.annotations.Service;

/**
 * The entity publication operations for the platform's own use: the same as
 * EntityPublicationService, with no check of the calling user's access.
 */
@Service(local = true)
public interface EntityPublicationServiceInternal extends EntityPublicationService {
}
