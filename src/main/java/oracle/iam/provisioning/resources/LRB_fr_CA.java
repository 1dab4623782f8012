/*
 * Bundle for the locale suffix fr_CA, language plus country. Its one field, DEFAULT, caches the
 * inherited getDefault() result once at class load.
 */
package oracle.iam.provisioning.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

/**
 * French Canadian logging resource bundle.
 */
public final class LRB_fr_CA extends LoggingResourceBundle {

	public static final SuperResourceBundle DEFAULT = getDefault();
}
