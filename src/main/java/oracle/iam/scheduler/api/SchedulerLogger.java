package oracle.iam.scheduler.api;

import java.util.logging.Logger;

import oracle.iam.platform.utils.logging.SuperLogger;

/**
 * Holds the logger shared across the scheduler's api package.
 */
public class SchedulerLogger
{
  /**
   * Resolved once when the class loads, and shared by every user of this field.
   */
  public static final Logger LOGGER = SuperLogger.getLogger();
}
