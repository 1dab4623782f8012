/*
 * Final LoggingResourceBundle subclass; DEFAULT holds the bundle from the inherited static
 * getDefault, set once at class initialization.
 */
package oracle.iam.platform.auth.client.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_pt extends LoggingResourceBundle
{
  public static final SuperResourceBundle DEFAULT = getDefault();
}
