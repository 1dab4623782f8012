package oracle.iam.certification.impl.authorization;

import java.util.List;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The user a certification call runs for.
 */
public class CertificationAuthorizationUtil {

    /**
     * Static helpers only; no instances are made.
     */
    private CertificationAuthorizationUtil() {
    }

    /** The key (usr_key) of the logged-in user, null when nobody is logged in. */
    public static Long getLoggedInUserKey() {
        // The context holds the key as a string, and a non-numeric one makes Long.valueOf throw
        // NumberFormatException.
        String key = ContextManager.getLoggedInUserId();
        return key == null ? null : Long.valueOf(key);
    }

    /** The login of the user the current work runs for. */
    public static String getLoggedInUser() {
        return ContextManager.getOIMUser();
    }

    /** The login of the user with the key, null when there is no such user. */
    public static String getUserLoginIdFromKey(Long userKey) {
        if (userKey == null) {
            return null;
        }
        // queryForList rather than queryForObject, so a missing user gives an empty list and null
        // instead of an exception; with several rows the first wins.
        List<String> logins = new JdbcTemplate(Platform.getOperationalDS())
            .queryForList("SELECT USR_LOGIN FROM USR WHERE USR_KEY = ?", String.class, userKey);
        return logins.isEmpty() ? null : logins.get(0);
    }
}
