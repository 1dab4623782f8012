/*
 * Holds, in the static DEFAULT field, the bundle that the inherited getDefault returns at class
 * initialization.
 */
package oracle.iam.notification.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_sk extends LoggingResourceBundle {

	public final static SuperResourceBundle DEFAULT = getDefault();

}
