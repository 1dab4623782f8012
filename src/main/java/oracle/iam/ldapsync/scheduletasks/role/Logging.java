package oracle.iam.ldapsync.scheduletasks.role;

import java.util.logging.Logger;

import oracle.iam.platform.utils.logging.SuperLogger;

/**
 * Holds the logger of the role tasks.
 */
public class Logging
{
  /**
   * Made once at class load and shared by every role task.
   */
  public static final Logger LOGGER = SuperLogger.getLogger();
}
