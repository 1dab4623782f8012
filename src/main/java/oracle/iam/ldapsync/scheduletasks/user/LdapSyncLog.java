package oracle.iam.ldapsync.scheduletasks.user;

import java.util.logging.Logger;

import oracle.iam.platform.utils.logging.SuperLogger;

/**
 * Holds the logger of the user change tasks.
 */
public class LdapSyncLog
{
  /**
   * Made once at class load and shared by every user change task.
   */
  public static final Logger LOGGER = SuperLogger.getLogger();
}
