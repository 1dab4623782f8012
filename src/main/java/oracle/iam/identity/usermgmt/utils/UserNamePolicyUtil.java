package oracle.iam.identity.usermgmt.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.iam.identity.exception.UserNameGenerationException;
import oracle.iam.platform.Platform;

/**
 * Checks a user policy needs about a user name: whether a user has it as login, and whether a
 * pending request has reserved it.
 */
public class UserNamePolicyUtil {

	/**
	 * The column is upper-cased in the query, and the parameter is upper-cased too, so the
	 * comparison ignores case.
	 */
	private static final String SQL_COUNT_USERS_WITH_LOGIN = "SELECT COUNT(*) FROM USR WHERE UPPER(USR_LOGIN) = ?";

	/**
	 * The attribute under which requests reserve user logins.
	 */
	private static final String USER_LOGIN_RESERVATION = "userLogin";

	private UserNamePolicyUtil() {
	}

	/**
	 * Whether a user (in any status) has the name as login; logins compare without case.
	 */
	public static boolean isUserExists(String userName) throws UserNameGenerationException {
		try (Connection con = Platform.getOperationalDS().getConnection();
				PreparedStatement ps = con.prepareStatement(SQL_COUNT_USERS_WITH_LOGIN)) {
			ps.setString(1, userName.toUpperCase());
			try (ResultSet rs = ps.executeQuery()) {
				// A query that returns no row counts as no user.
				return rs.next() && rs.getLong(1) > 0;
			}
		} catch (Exception e) {
			// Database failures become the checked exception the policies declare.
			throw new UserNameGenerationException("User login " + userName + " could not be checked", e, null);
		}
	}

	public static boolean isUserNameReserved(String userName) throws UserNameGenerationException {
		// Requests must reserve logins under this attribute name for them to be found; the name
		// and value compare without case.
		return UserAttributeReservationUtil.isUserAttributeReserved(USER_LOGIN_RESERVATION, userName);
	}
}
