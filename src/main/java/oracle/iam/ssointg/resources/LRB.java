/*
 * Exposes the default logging resource bundle as a shared constant for message-key lookups.
 */
package oracle.iam.ssointg.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB extends LoggingResourceBundle
{
  public static final SuperResourceBundle DEFAULT = getDefault();
}
