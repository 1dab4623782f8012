/*
 * Holds the DEFAULT bundle from the static getDefault(), resolved once when the class initializes.
 */
package oracle.iam.request.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_no extends LoggingResourceBundle {

    public static final SuperResourceBundle DEFAULT = getDefault();

}
