/*
 * Extends LoggingResourceBundle and publishes, as DEFAULT, the bundle that the inherited
 * getDefault() returns at class initialization.
 */
package oracle.iam.autoroles.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_ar
  extends LoggingResourceBundle
{
  /**
   * The current instance.
   */
  public static final SuperResourceBundle DEFAULT = LRB_ar.getDefault();
  
}
