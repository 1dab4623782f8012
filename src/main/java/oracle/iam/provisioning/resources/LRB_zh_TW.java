/*
 * Bundle for the locale suffix zh_TW, language plus country. Its one field, DEFAULT, caches the
 * inherited getDefault() result once at class load.
 */
package oracle.iam.provisioning.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

/**
 * Traditional Chinese logging resource bundle.
 */
public final class LRB_zh_TW extends LoggingResourceBundle {

	public static final SuperResourceBundle DEFAULT = getDefault();
}
