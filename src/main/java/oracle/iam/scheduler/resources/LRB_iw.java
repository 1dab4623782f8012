package oracle.iam.scheduler.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

/**
 * Resource for Hebrew locale.
 * 
 *
 */
public final class LRB_iw extends LoggingResourceBundle {

	/** Default resource bundle. */
	public static final SuperResourceBundle DEFAULT = getDefault();

}
