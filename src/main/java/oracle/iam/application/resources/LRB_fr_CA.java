package oracle.iam.application.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

/**
 * Represents fr(Français/French) language specific class for Canada
 * for the SuperResourceBundle for LRB 
 */


public final class LRB_fr_CA extends LoggingResourceBundle {
	
	/**
     *  This instantiates SuperResourceBundle based on the default locale.
     */
	 public static final SuperResourceBundle DEFAULT = getDefault();

	}
