package oracle.iam.application.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

/**
 * A <code>LoggingResourceBundle</code> class for application manager.
 * It is an extension of <code>LoggingResourceBundle</code>.
 *
 */
public final class LRB extends LoggingResourceBundle
{
    /**
     *  This instantiates SuperResourceBundle based on the default locale.
     */
	public static final SuperResourceBundle DEFAULT = getDefault();
   
   
}
