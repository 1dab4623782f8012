package oracle.iam.identity.usermgmt.api;

import java.util.Map;

import oracle.iam.identity.exception.UserNameGenerationException;

/**
 * A user name policy that takes the request attributes with their own value types (including
 * multi-valued ones) instead of as strings.
 */
public interface UserNameGenerationPolicy extends UserNamePolicy {

	/**
	 * The request values keep their own types here, where getUserNameFromPolicy takes them as
	 * strings.
	 */
	public String getUserName(Map<String, Object> requestData) throws UserNameGenerationException;

	public boolean isGivenUserNameValid(String userName, Map<String, Object> requestData);
}
