/*
 * Subclasses LoggingResourceBundle with no members of its own, publishing
 * LoggingResourceBundle.getDefault() as the static DEFAULT.
 */
package oracle.iam.transUI.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_ru extends LoggingResourceBundle {

    public static final SuperResourceBundle DEFAULT = LoggingResourceBundle.getDefault();
}
