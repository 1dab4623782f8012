/*
 * Base type for an authenticated session. Subclasses define how an action runs as the user, and
 * supply the user name, logout and roles. This class holds an optional JAAS LoginContext, and its
 * password accessor returns null unless overridden.
 */
package Thor.API.Security.LoginHandler;

import java.security.PrivilegedAction;
import java.util.List;

import oracle.iam.platform.Role;


public abstract class LoginSession implements java.io.Serializable {


    protected LoginSession() {
    }

    public abstract Object runAs(PrivilegedAction action);

    public abstract String getUserName();

    public char[] getPassword() {
	return null;
    }

    /**
     * Handlers set this after login; subclasses that log out through it need it set first.
     */
    private javax.security.auth.login.LoginContext lc;

    public static final String OIM_LOGIN_CONTEXT = "oim";

    public javax.security.auth.login.LoginContext getLoginContext() {
	return lc;
    }

    public void setLoginContext(javax.security.auth.login.LoginContext lc) {
	this.lc = lc;
    }

	public abstract void logout() throws javax.security.auth.login.LoginException;

    public abstract List<Role> getRole();
}
