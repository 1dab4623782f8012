package oracle.iam.OIMPostConfigManager.config.logging;

import java.util.logging.Logger;

import oracle.iam.platform.utils.logging.SuperLogger;

/**
 * Holds the logger shared across the post-configuration classes.
 */
public class OIMPostConfigLogger
{
  /**
   * Created once when the class loads and shared by every user.
   */
  public static final Logger LOGGER = SuperLogger.getLogger();
}
