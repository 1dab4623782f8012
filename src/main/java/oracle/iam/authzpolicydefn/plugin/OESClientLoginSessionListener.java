/*
 * Clears per-user cached data when a client login session ends. The two cache groups named
 * User.<key> and OESDefinition.<key> are flushed for the current user's key, and session creation
 * does nothing.
 */
package oracle.iam.authzpolicydefn.plugin;

import java.util.logging.Level;

import oracle.iam.platform.authz.impl.__;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.cache.Cache;
import oracle.iam.platformservice.api.ClientLoginSessionListener;

public class OESClientLoginSessionListener
  implements ClientLoginSessionListener
{
  @Override
  public void loginSessionCreated(String userLogin)
  {
  }

  @Override
  public void loginSessionDestroyed(String userLogin) {
    __.LOGGER.entering("OESClientLoginSessionListener", "loginSessionDestroyed");
    Cache  cache = Cache.getInstance();
    // The key comes from the current context, not from userLogin; if it is unset, Java string
    // concatenation produces group names ending in null.
    String subjectId = (String)ContextManager.getUserPreference(
                                    ContextManager.USERDETAILS.KEY.getKey());
    cache.flushGroup("User."+subjectId);
    cache.flushGroup("OESDefinition."+subjectId);
    __.LOGGER.log(Level.INFO, "OESClientLoginSessionListener Destroyed the cache for the userKey: "+subjectId);
    __.LOGGER.exiting("OESClientLoginSessionListener", "loginSessionDestroyed");
  }
}
