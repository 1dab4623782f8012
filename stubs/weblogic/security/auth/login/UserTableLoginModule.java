// Stand-in for the application server's sign-in (its JAAS authenticator behind the "xellerate"
// login configuration): checks the login and password against the user table.
package weblogic.security.auth.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import oracle.iam.platform.Platform;

import weblogic.security.principal.WLSUserImpl;

/**
 * The login is looked up in USR (case-insensitive, as logins are stored upper-case) and the
 * password compared with USR_PASSWORD as stored. An unknown login fails with the message "1038",
 * a wrong password with "1029": the login error codes the login handlers pass on.
 */
public class UserTableLoginModule implements LoginModule {

    private Subject subject;
    private CallbackHandler callbackHandler;
    private WLSUserImpl user;

    public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState,
                           Map<String, ?> options) {
        this.subject = subject;
        this.callbackHandler = callbackHandler;
    }

    public boolean login() throws LoginException {
        NameCallback name = new NameCallback("login");
        PasswordCallback password = new PasswordCallback("password", false);
        try {
            callbackHandler.handle(new Callback[] {name, password});
        } catch (Exception e) {
            throw new LoginException(e.toString());
        }
        String stored;
        try (Connection c = Platform.getNonXADataSource().getConnection();
             PreparedStatement ps = c.prepareStatement("select usr_login, usr_password from usr where upper(usr_login) = upper(?)")) {
            ps.setString(1, name.getName());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    throw new FailedLoginException("1038");
                }
                user = new WLSUserImpl(rs.getString(1));
                stored = rs.getString(2);
            }
        } catch (SQLException e) {
            throw new LoginException(e.toString());
        }
        char[] given = password.getPassword();
        if (stored == null || given == null || !stored.equals(new String(given))) {
            user = null;
            throw new FailedLoginException("1029");
        }
        return true;
    }

    public boolean commit() {
        if (user == null) {
            return false;
        }
        subject.getPrincipals().add(user);
        return true;
    }

    public boolean abort() {
        user = null;
        return true;
    }

    public boolean logout() {
        if (user != null) {
            subject.getPrincipals().remove(user);
        }
        user = null;
        return true;
    }
}
