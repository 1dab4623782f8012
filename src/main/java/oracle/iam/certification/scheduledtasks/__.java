/*
 * Gives the scheduled task classes a shared logger and message lookup, which they use as __.LOGGER
 * and __.LRB.
 */
package oracle.iam.certification.scheduledtasks;

import java.util.logging.Logger;

import oracle.iam.platform.utils.logging.SuperLogger;

public class __
{
  public static final Logger LOGGER = SuperLogger.getLogger();
  /**
   * A compile-time constant true, so code guarded by DEBUG is always compiled in.
   */
  public static final boolean DEBUG = true;

  /**
   * The certification messages, reached from this package as __.LRB.
   */
  public static class LRB
  {
    /**
     * Delegates to the certification resource bundle, so messages come in the server's locale.
     */
    public static String getLocalizedStringByServerLocale(String key, String[] args)
    {
      return oracle.iam.certification.resources.LRB.getLocalizedStringByServerLocale(key, args);
    }
  }
}
