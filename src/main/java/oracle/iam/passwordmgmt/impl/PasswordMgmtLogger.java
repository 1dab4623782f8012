package oracle.iam.passwordmgmt.impl;

import java.util.logging.Logger;

import oracle.iam.platform.utils.logging.SuperLogger;

/**
 * Holds the logger shared by the password management code.
 */
public class PasswordMgmtLogger
{
  /**
   * Resolved once at class load and shared.
   */
  public static final Logger LOGGER = SuperLogger.getLogger();
}
