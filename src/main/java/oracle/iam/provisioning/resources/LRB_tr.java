/*
 * Bundle for the locale suffix tr. Its one field, DEFAULT, caches the inherited getDefault()
 * result once at class load.
 */
package oracle.iam.provisioning.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

/**
 * Turkish logging resource bundle.
 */
public final class LRB_tr extends LoggingResourceBundle {

	public static final SuperResourceBundle DEFAULT = getDefault();
}
