package oracle.iam.application.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

/**
 * Represents iw(Hebrew) language specific class 
 * for the SuperResourceBundle for LRB 
 */
public final class LRB_iw extends LoggingResourceBundle {
	
	/**
     *  This instantiates SuperResourceBundle based on the default locale.
     */
	 public static final SuperResourceBundle DEFAULT = getDefault();
	
	}
