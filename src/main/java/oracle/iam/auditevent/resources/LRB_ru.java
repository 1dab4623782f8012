/*
 * Sets DEFAULT once, at class initialization, to the value returned by the inherited static
 * getDefault.
 */
package oracle.iam.auditevent.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_ru extends LoggingResourceBundle
{
  public static final SuperResourceBundle DEFAULT = getDefault();
}
