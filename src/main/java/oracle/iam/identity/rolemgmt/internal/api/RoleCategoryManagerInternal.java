/*
 * Adds no methods; it re-declares RoleCategoryManager under the Service annotation with its
 * default settings.
 */
package oracle.iam.identity.rolemgmt.internal.api;

import oracle.iam.identity.rolemgmt.api.RoleCategoryManager;
import oracle.iam.platform.annotations.Service;

@Service
public interface RoleCategoryManagerInternal extends RoleCategoryManager { }
