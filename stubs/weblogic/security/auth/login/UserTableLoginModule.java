// Stand-in for the application server's sign-in (its JAAS authenticator behind the "xellerate"
// login configuration): checks the login, password and account state against the user table; a
// signed message is checked by the program's own signature sign-in.
package weblogic.security.auth.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import Thor.API.Operations.tcUnauthenticatedOperationsIntf;

import oracle.iam.platform.Platform;
import oracle.iam.platform.Role;
import oracle.iam.platform.utils.crypto.CryptoUtil;

import weblogic.security.principal.WLSGroupImpl;
import weblogic.security.principal.WLSUserImpl;

/**
 * The login is looked up in USR (case-insensitive, as logins are stored upper-case) and the
 * password compared with USR_PASSWORD as stored, or as it decrypts with the database key. The
 * refusals carry the login error codes the login handlers pass on: "1038" for an unknown or
 * deleted login, "1029" for a wrong password, "1053" for a disabled and "1070" for a locked
 * account. A user who must change the password (or whose password has expired) gets the group
 * pswdexpired, one without challenge answers (PCQ) the group challengenotset. A password that
 * starts with "xlSigned::" is a signed message (as the utility factory sends it): it is handed to
 * the program's signature check (tcUnauthenticatedOperationsIntf.signatureLogin) instead of being
 * compared, and the account-state checks follow as for a password.
 */
public class UserTableLoginModule implements LoginModule {

    private static final String USER = "select usr_login, usr_password, usr_status, usr_disabled, usr_locked,"
            + " case when usr_change_pwd_at_next_logon = '1' or usr_pwd_expired = '1' or usr_pwd_expire_date <= sysdate"
            + " then 1 else 0 end, (select count(*) from pcq where pcq.usr_key = usr.usr_key)"
            + " from usr where upper(usr_login) = upper(?)";

    private static final String SIGNED_PREFIX = "xlSigned::";

    private Subject subject;
    private CallbackHandler callbackHandler;
    private WLSUserImpl user;
    private List<WLSGroupImpl> groups = new ArrayList<WLSGroupImpl>();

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
        try (Connection c = Platform.getNonXADataSource().getConnection();
             PreparedStatement ps = c.prepareStatement(USER)) {
            ps.setString(1, name.getName());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next() || "Deleted".equalsIgnoreCase(rs.getString(3))) {
                    throw new FailedLoginException("1038");
                }
                char[] given = password.getPassword();
                if (given != null && new String(given).startsWith(SIGNED_PREFIX)) {
                    Platform.getService(tcUnauthenticatedOperationsIntf.class).signatureLogin(rs.getString(1), new String(given));
                } else if (given == null || !matches(rs.getString(2), new String(given))) {
                    throw new FailedLoginException("1029");
                }
                if ("Disabled".equalsIgnoreCase(rs.getString(3)) || "1".equals(rs.getString(4))) {
                    throw new FailedLoginException("1053");
                }
                if ("1".equals(rs.getString(5))) {
                    throw new FailedLoginException("1070");
                }
                user = new WLSUserImpl(rs.getString(1));
                groups.clear();
                if (rs.getInt(6) == 1) {
                    groups.add(new WLSGroupImpl(Role.pswdexpired.name()));
                }
                if (rs.getInt(7) == 0) {
                    groups.add(new WLSGroupImpl(Role.challengenotset.name()));
                }
            }
        } catch (LoginException e) {
            throw e;
        } catch (Exception e) {
            throw new LoginException(e.toString());
        }
        return true;
    }

    /**
     * Whether the stored password is the given one, in plain text or encrypted with the database
     * key (salt:value, as the password migration stores it).
     */
    private static boolean matches(String stored, String given) {
        if (stored == null) {
            return false;
        }
        if (stored.equals(given)) {
            return true;
        }
        if (stored.indexOf(':') < 0) {
            return false;
        }
        try {
            return given.equals(CryptoUtil.decrypt(stored, "DBSecretKey", "UTF-8"));
        } catch (Exception e) {
            return false;
        }
    }

    public boolean commit() {
        if (user == null) {
            return false;
        }
        subject.getPrincipals().add(user);
        subject.getPrincipals().addAll(groups);
        return true;
    }

    public boolean abort() {
        user = null;
        groups.clear();
        return true;
    }

    public boolean logout() {
        if (user != null) {
            subject.getPrincipals().remove(user);
            subject.getPrincipals().removeAll(groups);
        }
        user = null;
        groups.clear();
        return true;
    }
}
