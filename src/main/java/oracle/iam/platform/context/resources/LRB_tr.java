/*
 * Exposes the bundle returned by the inherited getDefault() as the constant DEFAULT.
 */
package oracle.iam.platform.context.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_tr extends LoggingResourceBundle{ 
  public static final SuperResourceBundle DEFAULT = getDefault();
}
