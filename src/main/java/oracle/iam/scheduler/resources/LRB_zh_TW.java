package oracle.iam.scheduler.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

/**
 * Resource for Traditional Chinese locale.
 * 
 *
 */
public final class LRB_zh_TW extends LoggingResourceBundle {

	/** Default resource bundle. */
	public static final SuperResourceBundle DEFAULT = getDefault();

}
