package oracle.iam.ldapsync.impl.util;

import java.util.logging.Logger;

import oracle.iam.platform.utils.logging.SuperLogger;

/**
 * Holds the logger of the reconciliation batches of the directory sync.
 */
public class LDAPReconBatchLogger
{
  /**
   * Made once at class load and shared by every caller.
   */
  public static final Logger LOGGER = SuperLogger.getLogger();
}
