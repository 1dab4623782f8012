/*
 * Contract for server-specific login: authenticate a name with a password, or a signed message,
 * and return a LoginSession, throwing LoginException on failure.
 */
package Thor.API.Security.LoginHandler;

import com.selmedor.xl.crypto.tcSignatureMessage;

import java.util.Hashtable;


public interface LoginHandler {
  @Deprecated
  LoginSession login(Hashtable env, String username, String password) throws javax.security.auth.login.LoginException;

  LoginSession login(Hashtable env, String username, char password[]) throws javax.security.auth.login.LoginException;

  LoginSession login(Hashtable env, tcSignatureMessage signature) throws javax.security.auth.login.LoginException;
}
