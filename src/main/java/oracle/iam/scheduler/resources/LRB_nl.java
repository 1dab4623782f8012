package oracle.iam.scheduler.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

/**
 * Resource for Dutch locale.
 * 
 *
 */
public final class LRB_nl extends LoggingResourceBundle {

	/** Default resource bundle. */
	public static final SuperResourceBundle DEFAULT = getDefault();

}
