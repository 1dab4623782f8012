package oracle.iam.passwordmgmt.domain.repository;

import oracle.iam.passwordmgmt.vo.UserInfo;

/**
 * Reads the user a password is checked for.
 */
public interface UserRepository {

    /**
     * @param userID the user's key, or the user's login when isUserLogin is true
     * @return the user, or null when there is none
     */
    UserInfo getUserInfo(String userID, boolean isUserLogin);
}
