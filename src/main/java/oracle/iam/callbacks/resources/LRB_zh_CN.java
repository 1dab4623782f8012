/*
 * Holds in DEFAULT the result of the inherited getDefault(), computed once at class
 * initialization.
 */
package oracle.iam.callbacks.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_zh_CN extends LoggingResourceBundle
{
	public static final SuperResourceBundle DEFAULT = getDefault();
}
