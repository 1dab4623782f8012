/*
 * Client-side login entry points that pass each request to the handler returned by
 * LoginHandlerFactory and return the LoginSession it builds. Both password and signature logins
 * rethrow a tcLoginException from the handler unchanged and wrap any other LoginException, keeping
 * its message. The String-password overloads only convert to a char array and forward to the
 * char[] versions.
 */
package Thor.API.Security;

import Thor.API.Security.LoginHandler.LoginHandlerFactory;
import Thor.API.Security.LoginHandler.LoginSession;

import com.selmedor.xl.crypto.tcSignatureMessage;
import com.selmedor.xl.security.tcLoginException;
import com.selmedor.xl.security.tcLoginExceptionUtil;

import java.util.Hashtable;

import javax.security.auth.login.LoginException;

public class ClientLoginUtility {

  @Deprecated
  public static LoginSession login(Hashtable env, String username, String password) throws tcLoginException {
    return login(env, username, password.toCharArray());
  }

  public static LoginSession login(Hashtable env, String username, char password[]) throws tcLoginException {

    LoginSession loginSession = null;

    // A password counts as blank when it is empty or its first character is a space, so " secret"
    // matches here as well as "".
    if (password.length == 0 || password[0] == ' ')
    {
      tcLoginExceptionUtil.createException(tcLoginExceptionUtil.INVALID_USER_PASSWORD);
    }
    try {
      // getLoginHandler returns null when the handler class could not be loaded, and this call
      // then fails with NullPointerException instead of a LoginException.
      loginSession = LoginHandlerFactory.getLoginHandler().login(env, username, password);
    } catch (LoginException e) {
      if (e instanceof tcLoginException) {
        throw (tcLoginException) e;
      }
      int errorCode = 0;
      String msg = e.getMessage();
      try {
        // A message such as "42" parses as an error code, while a non-numeric or null message goes
        // to the NumberFormatException branch.
        int erCode = Integer.parseInt(msg);
        tcLoginExceptionUtil.createException(erCode);
      } catch (NumberFormatException nfe) {
        throw new tcLoginException(e.toString(), "", -1, "", errorCode, e.getMessage());
      }
      throw new tcLoginException(e.toString(), "", -1, "", errorCode, e.getMessage());
    }
    return loginSession;
  }

  @Deprecated
  public static void handleJBossClientLogin(Hashtable env, String username, String password) throws tcLoginException {
    handleJBossClientLogin(env, username, password.toCharArray());
  }

  public static void handleJBossClientLogin(Hashtable env, String username, char[] password) throws tcLoginException {

    int errorCode = 0;
  }

  public static LoginSession login(Hashtable env, tcSignatureMessage signMessage) throws tcLoginException {
    LoginSession loginSession = null;
    try {
      // The flag is put into the caller's own table, so env must not be null and the caller sees
      // the added entry.
      env.put("isClient", "true");
      loginSession = LoginHandlerFactory.getLoginHandler().login(env, signMessage);
    } catch (LoginException e) {
      // A LoginException from signature login is passed to the caller as a tcLoginException.
      int i = 0;
      if (e instanceof tcLoginException) {
        throw (tcLoginException) e;
      }
      throw new tcLoginException(e.toString(), "", -1, "", i, e.getMessage());
    }
    return loginSession;
  }
}
