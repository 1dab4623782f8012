/*
 * Adds nothing to LoggingResourceBundle except DEFAULT, assigned once at class load from
 * LoggingResourceBundle.getDefault().
 */
package oracle.iam.accesspolicy.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_iw extends LoggingResourceBundle {
	public static final SuperResourceBundle DEFAULT;
	static {
		DEFAULT = LoggingResourceBundle.getDefault();
	}
}
