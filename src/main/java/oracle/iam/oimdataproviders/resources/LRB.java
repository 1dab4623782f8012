package oracle.iam.oimdataproviders.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

/**
 * The logging bundle of this package; its locale variants are the LRB_xx classes beside it.
 */
public final class LRB extends LoggingResourceBundle
{
  /**
   * Resolved once at class load and shared by all callers.
   */
  public static final SuperResourceBundle DEFAULT = getDefault();
}
