/*
 * Exposes, as the constant DEFAULT, what the inherited getDefault() returns when this bundle class
 * loads.
 */
package oracle.iam.selfservice.self.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_de extends LoggingResourceBundle {
  public static final SuperResourceBundle DEFAULT = getDefault();
}
