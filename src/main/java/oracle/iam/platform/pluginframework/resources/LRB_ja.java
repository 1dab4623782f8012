/*
 * Final LoggingResourceBundle subclass whose DEFAULT constant holds what the inherited
 * getDefault() returns at class initialization.
 */
package oracle.iam.platform.pluginframework.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_ja extends LoggingResourceBundle
{
  public static final SuperResourceBundle DEFAULT = getDefault();
}
