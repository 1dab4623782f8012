/*
 * Answers JAAS callbacks with values fixed at construction. Name callbacks get the user name,
 * password callbacks get the password array, and WebLogic URL callbacks get the URL. Any other
 * callback stops handling with UnsupportedCallbackException. A handler built from a signature has
 * a null password.
 */
package Thor.API.Security;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import weblogic.security.auth.callback.URLCallback;


public class XellerateCallbackHandler implements CallbackHandler {

  private transient String username;

  private transient char password[];
  private transient Object credential;
  private transient Object signature;

  String URL;

  public XellerateCallbackHandler(String username, char password[]) {
    this.username = username;
    this.password = password;
    // The credential refers to the same password array, not a copy.
    this.credential = password;
  }

  @Deprecated
  public XellerateCallbackHandler(String username, String password) {
    this(username, password.toCharArray());
  }

  public XellerateCallbackHandler(String username, Object signature) {
    this.username = username;
    this.signature = signature;
  }

  @Deprecated
  public XellerateCallbackHandler(String username, String password, String URL) {
    this(username, password.toCharArray(), URL);
  }

  /**
   * The URL stays null unless one of the constructors that take a URL is used.
   */
  public XellerateCallbackHandler(String username, char password[], String URL) {
    this(username, password);
    this.URL = URL;
  }

  @Override
  public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {

    // Callbacks are answered in array order, and the first unsupported one throws, leaving any
    // later callbacks unanswered.
    for (int i = 0; i < callbacks.length; i++) {
      if (callbacks[i] instanceof NameCallback) {
        NameCallback nc = (NameCallback) callbacks[i];
        nc.setName(username);
      } else if (callbacks[i] instanceof PasswordCallback) {

        PasswordCallback pc = (PasswordCallback) callbacks[i];
        // The array is passed exactly as given to the constructor, and may be null for a handler
        // built from a signature.
        pc.setPassword(password);
      } else {

        try {
          if (callbacks[i] instanceof URLCallback) {

            URLCallback uc = (URLCallback) callbacks[i];
            uc.setURL(URL);
          } else {

            throw new UnsupportedCallbackException(callbacks[i], "Callback handler not support");
          }
        }

        // The WebLogic callback class may be missing on other servers
        catch (NoClassDefFoundError e) {
          // Both paths use the same message, so the login module sees an unsupported callback
          // whether the URL class is missing or the callback is of some other type.
          throw new UnsupportedCallbackException(callbacks[i], "Callback handler not support");
        }
      }
    }
  }
}
