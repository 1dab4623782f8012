package oracle.iam.identity.usermgmt.api;

import java.util.Locale;
import java.util.Map;

import oracle.iam.identity.exception.UserNameGenerationException;

/**
 * Plugin point for user name policies: makes a user name from the request attributes and tells
 * whether a given user name fits the policy. Policies are registered as plugins under this
 * interface's name.
 */
public interface UserNamePolicy {

	/**
	 * requestData maps attribute names to their values, all as strings.
	 */
	public String getUserNameFromPolicy(Map<String, String> requestData) throws UserNameGenerationException;

	public boolean isUserNameValid(String userName, Map<String, String> requestData);

	/**
	 * The text shown for the policy in the given locale.
	 */
	public String getDescription(Locale locale);
}
