/*
 * Only method signatures are declared here, and the behavior belongs to implementations. Most
 * operations come in overload families: by one user id, by an attribute name and value, and over a
 * list of ids, with lock adding a systemLock flag to each of the three. Only the
 * attribute-name-and-value forms declare SearchKeyNotUniqueException. Create, delete, enable,
 * disable, lock, unlock and modify return UserManagerResult, while the password, proxy-removal,
 * reset and challenge setters return nothing.
 */
package oracle.iam.identity.usermgmt.api;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.RecursiveProxyException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.exception.UserAlreadyExistsException;
import oracle.iam.identity.exception.UserCreateException;
import oracle.iam.identity.exception.UserDeleteException;
import oracle.iam.identity.exception.UserDisableException;
import oracle.iam.identity.exception.UserEnableException;
import oracle.iam.identity.exception.UserLockException;
import oracle.iam.identity.exception.UserLookupException;
import oracle.iam.identity.exception.UserManagerException;
import oracle.iam.identity.exception.UserModifyException;
import oracle.iam.identity.exception.UserNameGenerationException;
import oracle.iam.identity.exception.UserSearchException;
import oracle.iam.identity.exception.UserUnlockException;
import oracle.iam.identity.exception.ValidationFailedException;
import oracle.iam.identity.usermgmt.vo.Proxy;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.identity.usermgmt.vo.UserManagerResult;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * User management service: the operations of UserManagerExtended, called without the trailing
 * context argument. isUserLogin tells whether a user id is a login name or a user key.
 */
@Service
public interface UserManager {

	/**
	 * The proxy user key and the returned id are strings here; the next overload takes a long
	 * proxy user key and returns a long, while userKey stays a string.
	 */
	public String addProxyForUser(String userKey, String proxyUserKey, Date startDate, Date endDate, boolean isUserLogin) throws NoSuchUserException, RecursiveProxyException, UserManagerException, AccessDeniedException;

	public long addProxyForUser(String userKey, long proxyUserKey, Date startDate, Date endDate, boolean isUserLogin) throws NoSuchUserException, RecursiveProxyException, UserManagerException, AccessDeniedException;

	/**
	 * The new password is a char array rather than a String, so the caller can overwrite it once
	 * the call returns.
	 */
	public void changePassword(String userId, char[] newPassword, boolean isUserLogin) throws NoSuchUserException, AccessDeniedException, UserManagerException;

	/**
	 * Finds the user by an attribute name and value instead of by id, hence the extra
	 * SearchKeyNotUniqueException.
	 */
	public void changePassword(String attributeName, Object attributeValue, char[] newPassword) throws NoSuchUserException, AccessDeniedException, UserManagerException, SearchKeyNotUniqueException;

	/**
	 * Adds sendNotification to the id form; the attribute form below does the same.
	 */
	public void changePassword(String userId, char[] newPassword, boolean isUserLogin, boolean sendNotification) throws NoSuchUserException, AccessDeniedException, UserManagerException;

	public void changePassword(String attributeName, Object attributeValue, char[] newPassword, boolean sendNotification) throws NoSuchUserException, AccessDeniedException, UserManagerException, SearchKeyNotUniqueException;

	/**
	 * Adds a Locale between the password and the notification flag.
	 */
	public void changePassword(String userId, char[] newPassword, boolean isUserLogin, Locale locale, boolean sendNotification) throws NoSuchUserException, AccessDeniedException, UserManagerException;

	/**
	 * Same as the locale overload plus one more boolean, extraFlag, placed last.
	 */
	public void changePassword(String userId, char[] newPassword, boolean isUserLogin, Locale locale, boolean sendNotification, boolean extraFlag) throws NoSuchUserException, AccessDeniedException, UserManagerException;

	/**
	 * The checked exceptions separate failed validation, missing rights, an existing user and
	 * other create failures.
	 */
	public UserManagerResult create(User user) throws ValidationFailedException, AccessDeniedException, UserAlreadyExistsException, UserCreateException;

	/**
	 * Takes a map of extra data alongside the User.
	 */
	public UserManagerResult create(User user, Map<String, Object> data) throws ValidationFailedException, AccessDeniedException, UserAlreadyExistsException, UserCreateException;

	public UserManagerResult delete(String userId, boolean isUserLogin) throws ValidationFailedException, AccessDeniedException, UserDeleteException, NoSuchUserException;

	public UserManagerResult delete(String attributeName, Object attributeValue) throws ValidationFailedException, AccessDeniedException, UserDeleteException, NoSuchUserException, SearchKeyNotUniqueException;

	/**
	 * Bulk form: the ids must be in an ArrayList, not just any List, and a single
	 * UserManagerResult comes back for the whole batch; disable, enable, lock, unlock and modify
	 * have the same bulk shape.
	 */
	public UserManagerResult delete(ArrayList<String> userIds, boolean isUserLogin) throws ValidationFailedException, AccessDeniedException, UserDeleteException, NoSuchUserException;

	public UserManagerResult disable(String userId, boolean isUserLogin) throws ValidationFailedException, AccessDeniedException, UserDisableException, NoSuchUserException;

	public UserManagerResult disable(String attributeName, Object attributeValue) throws ValidationFailedException, AccessDeniedException, UserDisableException, NoSuchUserException, SearchKeyNotUniqueException;

	public UserManagerResult disable(ArrayList<String> userIds, boolean isUserLogin) throws ValidationFailedException, AccessDeniedException, UserDisableException, NoSuchUserException;

	public UserManagerResult enable(String userId, boolean isUserLogin) throws ValidationFailedException, AccessDeniedException, UserEnableException, NoSuchUserException;

	public UserManagerResult enable(String attributeName, Object attributeValue) throws ValidationFailedException, AccessDeniedException, UserEnableException, NoSuchUserException, SearchKeyNotUniqueException;

	public UserManagerResult enable(ArrayList<String> userIds, boolean isUserLogin) throws ValidationFailedException, AccessDeniedException, UserEnableException, NoSuchUserException;

	/**
	 * Four user name generators: with or without a policyId, plus variants that name the default
	 * policy or a given policy outright; all take the attributes as a map of objects.
	 */
	public String generateUserName(Map<String, Object> attributes) throws UserNameGenerationException, UserManagerException;

	public String generateUserName(String policyId, Map<String, Object> attributes) throws UserNameGenerationException, UserManagerException;

	public String generateUserNameFromDefaultPolicy(Map<String, Object> attributes) throws UserNameGenerationException, UserManagerException;

	public String generateUserNameFromPolicy(String policyId, Map<String, Object> attributes) throws UserNameGenerationException, UserManagerException;

	/**
	 * Though the parameter is named userKey, isUserLogin decides whether it is a login or a key,
	 * as in getCurrentProxies and getPastProxies.
	 */
	public List<Proxy> getAllProxies(String userKey, boolean isUserLogin) throws AccessDeniedException, NoSuchUserException, UserManagerException;

	public List<Map<String, String>> getAllUserNamePolicies(Locale locale) throws UserManagerException;

	public List<Proxy> getCurrentProxies(String userKey, boolean isUserLogin) throws AccessDeniedException, NoSuchUserException, UserManagerException;

	/**
	 * returnAttributes names the attributes wanted in the returned User; this form finds the user
	 * by attribute name and value.
	 */
	public User getDetails(String attributeName, Object attributeValue, Set<String> returnAttributes) throws AccessDeniedException, NoSuchUserException, UserLookupException, SearchKeyNotUniqueException;

	public User getDetails(String userId, Set<String> returnAttributes, boolean isUserLogin) throws AccessDeniedException, NoSuchUserException, UserLookupException;

	/**
	 * Same as the id form with an OperationContext passed as the last argument.
	 */
	public User getDetails(String userId, Set<String> returnAttributes, boolean isUserLogin, OperationContext operationContext) throws AccessDeniedException, NoSuchUserException, UserLookupException;

	public List<Proxy> getPastProxies(String userKey, boolean isUserLogin) throws AccessDeniedException, NoSuchUserException, UserManagerException;

	public String getPolicyDescription(String policyId, Locale locale) throws UserManagerException;

	/**
	 * Challenge values come back as a Map; setUserChallengeValues below takes them as a HashMap.
	 */
	public Map<String, Object> getUserChallengeValues(String userId, boolean isUserLogin) throws AccessDeniedException, UserManagerException;

	/**
	 * Takes no isUserLogin flag, unlike most lookups here.
	 */
	public String getUserLogin(String userKey) throws AccessDeniedException, UserManagerException;

	/**
	 * Returns a raw List, so callers must cast its elements.
	 */
	public List getUserOrganizationMemberships(String userKey, Set<String> returnAttributes, Map<String, Object> configParams) throws UserManagerException, AccessDeniedException;

	/**
	 * Unlike their neighbours, this and the scoped form declare no checked exceptions, and
	 * configParams must be a HashMap.
	 */
	public List getUsersAssigned(String entityKey, Set<String> returnAttributes, HashMap<String, Object> configParams);

	/**
	 * Adds a scope string to getUsersAssigned.
	 */
	public List getUsersAssignedWithScope(String entityKey, Set<String> returnAttributes, HashMap<String, Object> configParams, String scope);

	/**
	 * Four validity checks mirror the generators: default, by policyId, and the forms that name
	 * the default policy or a given policy.
	 */
	public boolean isUserNameValid(String userName, Map<String, Object> attributes) throws UserManagerException;

	public boolean isUserNameValid(String userName, String policyId, Map<String, Object> attributes) throws UserManagerException;

	public boolean isUserNameValidForDefaultPolicy(String userName, Map<String, Object> attributes) throws UserManagerException;

	public boolean isUserNameValidForPolicy(String userName, String policyId, Map<String, Object> attributes) throws UserManagerException;

	/**
	 * Lock and unlock use the same three addressing forms as delete.
	 */
	public UserManagerResult lock(String userId, boolean isUserLogin) throws ValidationFailedException, AccessDeniedException, UserLockException, NoSuchUserException;

	public UserManagerResult lock(String attributeName, Object attributeValue) throws ValidationFailedException, AccessDeniedException, UserLockException, NoSuchUserException, SearchKeyNotUniqueException;

	public UserManagerResult lock(ArrayList<String> userIds, boolean isUserLogin) throws ValidationFailedException, AccessDeniedException, UserLockException, NoSuchUserException;

	/**
	 * The systemLock variants add one flag to each form.
	 */
	public UserManagerResult lock(String userId, boolean isUserLogin, boolean systemLock) throws ValidationFailedException, AccessDeniedException, UserLockException, NoSuchUserException;

	public UserManagerResult lock(String attributeName, Object attributeValue, boolean systemLock) throws ValidationFailedException, AccessDeniedException, UserLockException, NoSuchUserException, SearchKeyNotUniqueException;

	public UserManagerResult lock(ArrayList<String> userIds, boolean isUserLogin, boolean systemLock) throws ValidationFailedException, AccessDeniedException, UserLockException, NoSuchUserException;

	/**
	 * Takes the changes in a User; the attribute form finds the target by attribute name and
	 * value, and the bulk form takes one HashMap of attributes for all the listed ids.
	 */
	public UserManagerResult modify(User user) throws ValidationFailedException, AccessDeniedException, UserModifyException, NoSuchUserException;

	public UserManagerResult modify(String attributeName, Object attributeValue, User user) throws ValidationFailedException, AccessDeniedException, UserModifyException, NoSuchUserException, SearchKeyNotUniqueException;

	public UserManagerResult modify(ArrayList<String> userIds, HashMap<String, Object> attributes, boolean isUserLogin) throws ValidationFailedException, AccessDeniedException, UserModifyException, NoSuchUserException;

	/**
	 * Removes all proxies of the user; removeProxy below takes one proxy by String or long key.
	 */
	public void removeAllProxiesForUser(String userKey, boolean isUserLogin) throws NoSuchUserException, UserManagerException, AccessDeniedException;

	public void removeProxy(String userKey, String proxyKey, boolean isUserLogin) throws NoSuchUserException, UserManagerException, AccessDeniedException;

	public void removeProxy(String userKey, long proxyKey, boolean isUserLogin) throws NoSuchUserException, UserManagerException, AccessDeniedException;

	/**
	 * Same as the long-key form with an attribute map added.
	 */
	public void removeProxy(String userKey, long proxyKey, Map<String, Object> attributes, boolean isUserLogin) throws NoSuchUserException, UserManagerException, AccessDeniedException;

	/**
	 * Reset comes plain, with a sendNotification flag, or with a parameter map.
	 */
	public void resetPassword(String userId, boolean isUserLogin) throws NoSuchUserException, UserManagerException, AccessDeniedException;

	public void resetPassword(String userId, boolean isUserLogin, boolean sendNotification) throws NoSuchUserException, UserManagerException, AccessDeniedException;

	public void resetPassword(String userId, boolean isUserLogin, Map<String, Object> parameters) throws NoSuchUserException, UserManagerException, AccessDeniedException;

	/**
	 * Declares only AccessDeniedException and UserSearchException, and configParams must be a
	 * HashMap.
	 */
	public List<User> search(SearchCriteria criteria, Set<String> returnAttributes, HashMap<String, Object> configParams) throws AccessDeniedException, UserSearchException;

	/**
	 * The values must be a HashMap, the same shape getUserChallengeValues returns as a Map.
	 */
	public void setUserChallengeValues(String userId, boolean isUserLogin, HashMap<String, Object> challengeValues) throws AccessDeniedException, UserManagerException;

	public UserManagerResult unlock(String userId, boolean isUserLogin) throws ValidationFailedException, AccessDeniedException, UserUnlockException, NoSuchUserException;

	public UserManagerResult unlock(String attributeName, Object attributeValue) throws ValidationFailedException, AccessDeniedException, UserUnlockException, NoSuchUserException, SearchKeyNotUniqueException;

	public UserManagerResult unlock(ArrayList<String> userIds, boolean isUserLogin) throws ValidationFailedException, AccessDeniedException, UserUnlockException, NoSuchUserException;

	/**
	 * Updates a proxy by its String or long key from an attribute map; RecursiveProxyException is
	 * declared here as in addProxyForUser.
	 */
	public void updateProxyForUser(String proxyKey, Map<String, Object> attributes) throws NoSuchUserException, RecursiveProxyException, UserManagerException, AccessDeniedException;

	public void updateProxyForUser(long proxyKey, Map<String, Object> attributes) throws NoSuchUserException, RecursiveProxyException, UserManagerException, AccessDeniedException;
}
