/*
 * Final LoggingResourceBundle subclass whose DEFAULT constant holds the bundle returned by
 * getDefault().
 */
package oracle.iam.idmobj.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_ru extends LoggingResourceBundle
{

	public static final SuperResourceBundle DEFAULT = getDefault();

}
