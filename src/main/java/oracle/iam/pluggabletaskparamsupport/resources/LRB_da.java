/*
 * Declares a final LoggingResourceBundle subclass whose only member holds the inherited static
 * getDefault() result, evaluated once at class initialization.
 */
package oracle.iam.pluggabletaskparamsupport.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_da extends LoggingResourceBundle{

    public static final SuperResourceBundle DEFAULT = getDefault();
}
