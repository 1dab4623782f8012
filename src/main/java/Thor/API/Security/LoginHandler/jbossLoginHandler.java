/*
 * Authenticates through the JAAS entry named xellerate, with a callback handler that supplies the
 * name and password. It then copies the principal, subject and credential from JBoss
 * SecurityAssociation into a jbossLoginSession and attaches the LoginContext. Login failures are
 * logged and rethrown unchanged, and signature login always throws.
 */
package Thor.API.Security.LoginHandler;

import Thor.API.Security.XellerateCallbackHandler;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.crypto.tcSignatureMessage;

import java.util.Hashtable;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.jboss.security.SecurityAssociation;

public class jbossLoginHandler implements LoginHandler {
  @Deprecated
  public LoginSession login(Hashtable env, String username, String password) throws LoginException {
    return login(env, username, password.toCharArray());
  }

  public LoginSession login(Hashtable env, String username, char[] password) throws LoginException {
    boolean isClient = true;
    LoginContext lc = null;
    try {
      lc = new LoginContext("xellerate", new XellerateCallbackHandler(username, password));
      lc.login();

    } catch (LoginException ex) {
      Logger.getLogger("XELLERATE.JBOSSLOGINHANDLER").error("Error in creating login context", ex);
      throw ex;
    }
    // The session is filled from SecurityAssociation only after lc.login() has returned, so these
    // steps must keep this order.
    jbossLoginSession ret_value = new jbossLoginSession();
    ret_value.setPrincipal(SecurityAssociation.getPrincipal());
    ret_value.setSubject(SecurityAssociation.getSubject());
    ret_value.setCredential(SecurityAssociation.getCredential());
    ret_value.setLoginContext(lc);
    return ret_value;
  }

  public LoginSession login(Hashtable env, tcSignatureMessage message) throws LoginException {
    throw new LoginException("This is not implemented yet");

  }
}
