/*
 * Final LoggingResourceBundle subclass exposing, as static DEFAULT, the SuperResourceBundle its
 * inherited getDefault returns.
 */
package oracle.iam.catalog.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_zh_TW extends LoggingResourceBundle {
    public static final SuperResourceBundle DEFAULT = getDefault();
}
