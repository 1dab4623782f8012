package oracle.iam.identity.usermgmt.utils;

import oracle.iam.platform.utils.logging.SuperLogger;

/**
 * Holds the logger of the user name policy helpers.
 */
public class Logger
{
  /**
   * One logger shared by all the helpers.
   */
  public static final java.util.logging.Logger LOGGER = SuperLogger.getLogger();
}
