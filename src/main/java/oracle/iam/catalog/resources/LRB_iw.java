/*
 * Final LoggingResourceBundle subclass whose static DEFAULT holds the SuperResourceBundle returned
 * by inherited getDefault.
 */
package oracle.iam.catalog.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_iw extends LoggingResourceBundle {
    public static final SuperResourceBundle DEFAULT = getDefault();
}
