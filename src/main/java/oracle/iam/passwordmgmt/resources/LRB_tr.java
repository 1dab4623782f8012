/*
 * Final logging bundle whose static DEFAULT is set once, at class initialization, from
 * getDefault().
 */
package oracle.iam.passwordmgmt.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_tr extends LoggingResourceBundle {
    public static final SuperResourceBundle DEFAULT = getDefault();
}
