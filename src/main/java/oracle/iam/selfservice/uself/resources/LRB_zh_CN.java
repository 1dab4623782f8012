/*
 * Final LoggingResourceBundle subclass whose single field, DEFAULT, keeps the inherited
 * getDefault() result from class initialization.
 */
package oracle.iam.selfservice.uself.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_zh_CN
  extends LoggingResourceBundle
{
  public static final SuperResourceBundle DEFAULT = getDefault();
}
