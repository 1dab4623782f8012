/*
 * Final logging resource bundle whose static DEFAULT field holds the inherited getDefault()
 * result.
 */
package oracle.iam.oimdataproviders.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_sv extends LoggingResourceBundle {

	public static final SuperResourceBundle DEFAULT = getDefault();
	
}
