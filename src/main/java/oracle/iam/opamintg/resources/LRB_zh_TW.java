/*
 * Final LoggingResourceBundle subclass whose static DEFAULT holds the inherited getDefault()
 * result at class load.
 */
package oracle.iam.opamintg.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_zh_TW extends LoggingResourceBundle
{
  public final static SuperResourceBundle DEFAULT = getDefault();
}
