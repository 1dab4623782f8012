/*
 * Final LoggingResourceBundle subclass; static DEFAULT holds whatever the inherited getDefault()
 * returns when the class initializes.
 */
package oracle.iam.ldapsync.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_fr_CA extends LoggingResourceBundle  {
	public static final SuperResourceBundle DEFAULT = getDefault();

	public LRB_fr_CA() {
		super() ;
	}
}
