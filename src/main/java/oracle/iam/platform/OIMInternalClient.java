package oracle.iam.platform;

import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import Thor.API.Security.LoginHandler.LoginSession;

/**
 * A client for the program's own work: it signs in without a password, as the internal user,
 * as the administrator, or (signatureLogin) as a user the calling code vouches for.
 */
public class OIMInternalClient extends OIMClient {

    /**
     * The user names of the two fixed logins below.
     */
    static final String INTERNAL_USER = "OIMINTERNAL";
    static final String ADMIN_USER = "XELSYSADM";

    public OIMInternalClient() {
        this(null);
    }

    public OIMInternalClient(Hashtable env) {
        super(env);
    }

    public void loginAsOIMInternal() {
        setSession(new TrustedLoginSession(INTERNAL_USER));
    }

    public void loginAsAdmin() {
        setSession(new TrustedLoginSession(ADMIN_USER));
    }

    /**
     * No password is checked; the given name becomes the session's user.
     */
    public void signatureLogin(String username) {
        setSession(new TrustedLoginSession(username));
    }

    public LoginSession getLoginSession() {
        return getSession();
    }

    /**
     * The session of a login the program vouches for; its actions run on the calling thread.
     */
    private static final class TrustedLoginSession extends LoginSession {

        private static final long serialVersionUID = 1L;

        private final String username;

        TrustedLoginSession(String username) {
            this.username = username;
        }

        /**
         * Runs the action directly on the calling thread.
         */
        @Override
        public Object runAs(PrivilegedAction action) {
            return action.run();
        }

        @Override
        public String getUserName() {
            return username;
        }

        /**
         * Nothing to end; OIMClient.logout still drops the session.
         */
        @Override
        public void logout() {
        }

        @Override
        public List<Role> getRole() {
            // A new empty list on each call, so these logins report no restricted roles.
            return new ArrayList<Role>();
        }
    }
}
