/*
 * Lazily creates one shared LoginHandler and picks its class from a server type name. The
 * OIM.AppServerType system property is used if set, otherwise the configured appServerName, which
 * defaults to jboss. The name is lowercased and placed between this package and the LoginHandler
 * suffix, so "WebLogic" loads weblogicLoginHandler.
 */
package Thor.API.Security.LoginHandler;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.config.ConfigurationClient;


public class LoginHandlerFactory {

  private static LoginHandler lh = null;

  public static LoginHandler getLoginHandler() {
    String appserver = null;
    if (lh == null) {
      synchronized (LoginHandlerFactory.class) {
        if (lh == null) {
          if (System.getProperty("OIM.AppServerType") != null)
            appserver = System.getProperty("OIM.AppServerType");
          else {
            ConfigurationClient config = ConfigurationClient.getConfigurationClient();
            appserver = config.getString("appServerName", "jboss");
          }
          // Handler class is resolved by naming convention: <appserver>LoginHandler
          String handlerClass = "Thor.API.Security.LoginHandler." + appserver.toLowerCase() + "LoginHandler";
          try {
            Class c = Class.forName(handlerClass);
            // newInstance needs an accessible no-argument constructor. A class that does not
            // implement LoginHandler fails the cast, and that failure is caught below like any
            // other.
            lh = (LoginHandler) c.newInstance();
          } catch (Exception ex) {
            // After a failure lh stays null, so this call returns null and the next call tries to
            // load the class again.
            Logger.getLogger("LoginFactory").fatal("Unable to load LoginFactory:" + handlerClass, ex);
          }
        }
      }
    }
    return lh;

  }
}
