/*
 * Final LoggingResourceBundle subclass for suffix pl; static DEFAULT holds what inherited
 * getDefault() returns at class initialization.
 */
package oracle.iam.sod.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_pl extends LoggingResourceBundle
{
	public static final SuperResourceBundle DEFAULT = getDefault();
}
