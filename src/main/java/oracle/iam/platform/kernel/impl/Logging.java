package oracle.iam.platform.kernel.impl;

import java.util.logging.Logger;

import oracle.iam.platform.utils.logging.SuperLogger;

/**
 * Holds the logger of the orchestration runs.
 */
class Logging
{
  /**
   * The package's logger, made when the class is first used.
   */
  static final Logger LOGGER = SuperLogger.getLogger();
}
