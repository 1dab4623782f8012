/*
 * Session for a user identified only by name, with no password. The constructor gets an
 * ActionExecutor for that user from SubjectSecurity inside a privileged block, and runAs hands
 * each action to that executor. Lookup failures become a LoginException whose message parameters
 * are the user name and the cause. logout drops the executor, after which runAs returns null
 * without running the action.
 */
package Thor.API.Security.LoginHandler;

import java.io.Serializable;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.List;
import java.util.logging.Level;

import javax.security.auth.login.LoginException;

import oracle.iam.platform.Role;
import oracle.iam.platform.auth.client.__;
import oracle.iam.platform.auth.client.resources.LRB;
import oracle.security.jps.JpsException;
import oracle.security.jps.jaas.AssertionException;
import oracle.security.jps.runtime.ActionExecutor;
import oracle.security.jps.runtime.SubjectSecurity;

public class AssertionLoginSession extends LoginSession {

    private static final long serialVersionUID = 7753314882282311776L;
    private String username;
    /**
     * This is null after logout, so runAs checks it before every use.
     */
    private ActionExecutor ae;

    public AssertionLoginSession(String userName) throws LoginException {

	this.username = userName;
	try {
	    // A checked LoginException thrown inside run does not escape directly. doPrivileged wraps
	    // it in PrivilegedActionException, which the outer catch handles.
	    ae = AccessController.doPrivileged(new PrivilegedExceptionAction<ActionExecutor>() {
		@Override
		public ActionExecutor run() throws LoginException {
		    try {
			// The action reads the username field, so the field must be assigned before
			// doPrivileged runs.
			return SubjectSecurity.getInstance().getActionExecutor(username);
		    } catch (JpsException e) {
                  Serializable[] params = {username, e};
			__.LOGGER.log(Level.SEVERE, "IAM-0020015", params);
			throw new LoginException(LRB.DEFAULT.getString("IAM-0020015", params));
		    } catch (AssertionException e) {
                  Serializable[] params = {username, e};
			__.LOGGER.log(Level.SEVERE, "IAM-0020016", params);
			throw new LoginException(LRB.DEFAULT.getString("IAM-0020016", params));
		    }
		}
	    });
	} catch (PrivilegedActionException pe) {
         // Inner lookup failures arrive here wrapped, so callers see this outer message key, with
         // the wrapper passed as the cause parameter.
         Serializable[] params = {username, pe};
	   __.LOGGER.log(Level.SEVERE,"IAM-0020017", params);
		throw new LoginException(LRB.DEFAULT.getString("IAM-0020017", params));

	}
    }

    @Override
    public Object runAs(PrivilegedAction action) {
	if (ae != null) {
	    return ae.execute(action);
	} else {
	    return null;
	}
    }

    @Override
    public String getUserName() {
	return username;
    }

    @Override
    public void logout() throws LoginException {
	this.ae = null;

    }


    @Override
    public List<Role> getRole() {
        return null;
    }
}
