/*
 * Final LoggingResourceBundle subclass whose one field, DEFAULT, keeps getDefault()'s result from
 * class initialization.
 */
package oracle.iam.selfservice.uself.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_iw
  extends LoggingResourceBundle
{
  public static final SuperResourceBundle DEFAULT = getDefault();
}
