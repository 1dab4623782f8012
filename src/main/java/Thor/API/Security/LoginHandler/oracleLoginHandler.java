/*
 * Builds an oracleLoginSession from the user name and password; the session constructor fetches
 * the user's roles. A NamingException from that fetch is recorded at SEVERE level and replaced by
 * a LoginException with no message. env is ignored, and signature login always throws.
 */
package Thor.API.Security.LoginHandler;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.crypto.tcSignatureMessage;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.Hashtable;
import java.util.logging.Level;

import javax.security.auth.login.LoginException;

import oracle.iam.platform.auth.client.__;

public class oracleLoginHandler implements LoginHandler {
    private static Logger logger = Logger.getLogger("Xellerate.AccountManagement");

    @Deprecated
    public LoginSession login(Hashtable env, String username, String password) throws LoginException {
	return login(env, username, password.toCharArray());
    }

    public LoginSession login(Hashtable env, String username, char password[]) throws LoginException {
	oracleLoginSession ret_value = null;
	try {
	    ret_value = new oracleLoginSession(null, username, password);
	} catch (javax.naming.NamingException ne) {
        __.LOGGER.log(Level.SEVERE, "IAM-0020007", ne);
        // The NamingException is not attached as a cause, so its details appear only in the record
        // above.
        throw new LoginException();
	}
	// This debug line is reached only after a successful session build.
	logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "oracleLoginHandler/login"));
	return ret_value;
    }

    public LoginSession login(Hashtable env, tcSignatureMessage message) throws LoginException {
	throw new LoginException("This is not implemented yet");
    }

}
