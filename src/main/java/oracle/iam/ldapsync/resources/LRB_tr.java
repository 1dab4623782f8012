/*
 * Final LoggingResourceBundle subclass; static DEFAULT holds whatever the inherited getDefault()
 * returns when the class initializes.
 */
package oracle.iam.ldapsync.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_tr extends LoggingResourceBundle   {
	public static final SuperResourceBundle DEFAULT = getDefault();

	public LRB_tr() {
		super() ;
	}
	
}
