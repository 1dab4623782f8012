package oracle.iam.passwordmgmt.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import oracle.idm.common.ipf.api.vo.UserInfoInterface;

/**
 * The user a password is checked for: the user's key and attributes by their attribute names.
 * The name and login getters read the matching attributes. It is also the signed-in user's
 * information of the self-service.
 */
public class UserInfo implements Serializable, UserInfoInterface {

    private static final long serialVersionUID = 1L;

    public static final String FIRST_NAME = "First Name";
    public static final String LAST_NAME = "Last Name";
    public static final String USER_LOGIN = "User Login";
    public static final String NON_MT_USER_LOGIN = "Non MT User Login";

    private String userKey;
    private Map<String, Object> attributes;

    public UserInfo(String userKey, Map<String, Object> attributes) {
        this.userKey = userKey;
        // A null map becomes an empty one, so the getters below return null instead of throwing.
        this.attributes = attributes != null ? attributes : new HashMap<String, Object>();
    }

    public String getUserKey() {
        return userKey;
    }

    public Map<String, Object> getAttributes() {
        // The map given to the constructor is kept as is, so changes through the caller's
        // reference show here too.
        return attributes;
    }

    public String getFirstName() {
        return getString(FIRST_NAME);
    }

    public String getLastName() {
        return getString(LAST_NAME);
    }

    public String getLoginID() {
        return getString(USER_LOGIN);
    }

    public String getNonMTUserLoginID() {
        return getString(NON_MT_USER_LOGIN);
    }

    /**
     * An absent attribute or a null value gives null; any other value gives its toString, so a
     * number attribute 42 reads as "42".
     */
    private String getString(String attributeName) {
        Object value = attributes.get(attributeName);
        return value == null ? null : value.toString();
    }
}
