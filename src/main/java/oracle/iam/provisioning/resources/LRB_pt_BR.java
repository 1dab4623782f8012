/*
 * Bundle for the locale suffix pt_BR, language plus country. Its one field, DEFAULT, caches the
 * inherited getDefault() result once at class load.
 */
package oracle.iam.provisioning.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

/**
 * Portuguese Brazilian logging resource bundle.
 */
public final class LRB_pt_BR extends LoggingResourceBundle {

	public static final SuperResourceBundle DEFAULT = getDefault();
}
