package oracle.iam.scheduler.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

/**
 * Resource for Spanish locale.
 * 
 *
 */
public final class LRB_es extends LoggingResourceBundle {

	/** Default resource bundle. */
	public static final SuperResourceBundle DEFAULT = getDefault();

}
