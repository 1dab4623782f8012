/*
 * Runs one of two queries against USR, picked by whether the identifier is a login or a key, and
 * maps the first matching row into a UserInfo keyed by USR_KEY.
 */
package oracle.iam.passwordmgmt.domain.repository;

import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.XLDatabase;

import java.util.HashMap;
import java.util.Map;

import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * Reads the user from the USR table, with the names and the login under their attribute names.
 */
public class DBUserRepository implements UserRepository {

    private static final String BY_KEY = "SELECT USR_KEY, USR_LOGIN, USR_FIRST_NAME, USR_LAST_NAME FROM USR WHERE USR_KEY=?";
    /**
     * The login match ignores case: 'ADMIN' and 'admin' both find a row stored as 'Admin'.
     */
    private static final String BY_LOGIN = "SELECT USR_KEY, USR_LOGIN, USR_FIRST_NAME, USR_LAST_NAME FROM USR WHERE UPPER(USR_LOGIN)=UPPER(?)";

    @Override
    public UserInfo getUserInfo(String userID, boolean isUserLogin) {
        try {
            PreparedStatementUtil statement = new PreparedStatementUtil();
            statement.setStatement(XLDatabase.getInstance(), isUserLogin ? BY_LOGIN : BY_KEY);
            // Both statements take the identifier as their one bind parameter, so it is never
            // joined into the SQL text.
            statement.setString(1, userID);
            statement.execute();
            tcDataSet user = statement.getDataSet();
            // No match returns null, while database errors are wrapped by the catch below and
            // thrown.
            if (user.isEmpty()) {
                return null;
            }
            user.goToRow(0);
            Map<String, Object> attributes = new HashMap<String, Object>();
            attributes.put(UserInfo.FIRST_NAME, user.getString("USR_FIRST_NAME"));
            attributes.put(UserInfo.LAST_NAME, user.getString("USR_LAST_NAME"));
            attributes.put(UserInfo.USER_LOGIN, user.getString("USR_LOGIN"));
            // The key stays outside the attribute map and is read as a string.
            return new UserInfo(user.getString("USR_KEY"), attributes);
        } catch (Exception e) {
            throw new SuperRuntimeException(e.getMessage(), e);
        }
    }
}
