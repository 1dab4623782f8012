/*
 * Final LoggingResourceBundle subclass whose static DEFAULT field holds the SuperResourceBundle
 * from inherited getDefault().
 */
package oracle.iam.tasklist.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_pt extends LoggingResourceBundle
{
  public static final SuperResourceBundle DEFAULT = getDefault();
}
