/*
 * Logs in through the JAAS entry named xellerate using WebSphere's callback handler, which takes
 * the password as a String. It returns a websphereLoginSession holding the authenticated subject,
 * the user name and the LoginContext. env is ignored, and signature login always throws.
 */
package Thor.API.Security.LoginHandler;

import com.ibm.websphere.security.auth.callback.WSCallbackHandlerImpl;
import com.selmedor.xl.crypto.tcSignatureMessage;

import java.util.Hashtable;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public class websphereLoginHandler implements LoginHandler {

  @Deprecated
  public LoginSession login(Hashtable env, String username, String password) throws LoginException {
    return login(env, username, password.toCharArray());
  }

  public LoginSession login(Hashtable env, String username, char password[]) throws LoginException {
    // The char array is copied into a new String here, so the password also exists in an immutable
    // String.
    LoginContext lc = new LoginContext("xellerate", new WSCallbackHandlerImpl(username, new String(password)));
    lc.login();
    websphereLoginSession loginSession = new websphereLoginSession(lc.getSubject(), username);
    loginSession.setLoginContext(lc);
    return (loginSession);

  }

  public LoginSession login(Hashtable env, tcSignatureMessage signature) throws LoginException {
    throw new LoginException("Signature based login is not yet implemented");

  }

}
