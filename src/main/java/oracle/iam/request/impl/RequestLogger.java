package oracle.iam.request.impl;

import java.util.logging.Logger;

import oracle.iam.platform.utils.logging.SuperLogger;

/**
 * Holds the logger of the request feature.
 */
public class RequestLogger
{
  /**
   * Shared by the classes of this package; created once, at class load.
   */
  public static final Logger LOGGER = SuperLogger.getLogger();
}
