/*
 * Logs in through the JAAS entry named xellerate. The provider URL from env, under the key
 * java.naming.provider.url, goes to the callback handler so a WebLogic URL callback can be
 * answered. After login the subject's principals are written out at FINEST, and a
 * weblogicLoginSession is built from the authenticated subject and user name, with the
 * LoginContext attached. Login failures propagate as lc.login throws them, and signature login
 * always throws.
 */
package Thor.API.Security.LoginHandler;

import Thor.API.Security.XellerateCallbackHandler;

import com.selmedor.xl.crypto.tcSignatureMessage;

import java.security.Principal;
import java.util.Hashtable;
import java.util.Set;
import java.util.logging.Level;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import oracle.iam.platform.auth.client.__;

public class weblogicLoginHandler implements LoginHandler {

    @Deprecated
    public LoginSession login(Hashtable env, String username, String password) throws LoginException {
    return login(env, username, password.toCharArray());
    }

    public LoginSession login(Hashtable env, String username, char password[]) throws LoginException {
    String providerUrl = null;
    // A null env is allowed; the URL then stays null and any URL callback receives null.
    if (env != null) {
        // A value stored under this key that is not a String makes this cast throw
        // ClassCastException.
        providerUrl = (String) env.get("java.naming.provider.url");
    }
    LoginContext lc = new LoginContext("xellerate", new XellerateCallbackHandler(username, password, providerUrl));
    __.LOGGER.log(Level.FINEST, "Login context " + lc);
    lc.login();
    final Set<Principal> principals = lc.getSubject().getPrincipals();
    __.LOGGER.log(Level.FINEST, "Principal is " + principals);
    for (final Principal p : principals) {
        __.LOGGER.log(Level.FINEST, "Principal is " + p.getName());
    }
    __.LOGGER.log(Level.FINEST, "Successful login");
    // The session keeps the subject from the LoginContext, and runAs later uses it.
    weblogicLoginSession loginSession = new weblogicLoginSession(lc.getSubject(), username);
    __.LOGGER.log(Level.FINEST, "Successful login" + lc.getSubject() + " username " + username);
    loginSession.setLoginContext(lc);
    return (loginSession);
    }

    public LoginSession login(Hashtable env, tcSignatureMessage signature) throws javax.security.auth.login.LoginException {
    throw new LoginException("Signature based login is not yet implemented");
    }

}
