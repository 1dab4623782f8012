/*
 * Declares a user-management API in which every operation takes a trailing String context after
 * its own arguments. The operations cover creating, modifying, deleting, enabling, disabling,
 * locking and unlocking users, changing and resetting passwords, and generating and validating
 * user names against policies. They also read user details, challenge values and organization
 * memberships, search users, and add, update, list and remove proxy records. Most state-changing
 * user operations come in three overload shapes, all returning a UserManagerResult: a userId with
 * an isUserLogin flag, an attribute name and value pair, or an ArrayList of ids for a batch call.
 * Collections are raw types, so their element types are fixed by the implementation and are not
 * checked at compile time.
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
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.identity.usermgmt.vo.UserManagerResult;
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Only the overloads keyed by an attribute name and value declare SearchKeyNotUniqueException, so
 * callers of the id-based overloads need no catch for it. getUsersAssignedx and
 * getUsersAssignedWithScopex are the only methods with no throws clause at all.
 */
public abstract interface UserManagerExtended
{
  /**
   * The proxy user key can be passed as a String or as a long, and the return type follows the key
   * type: String here and long in the next overload.
   */
  public abstract String addProxyForUserx(String userKey, String proxyUserKey, Date startDate, Date endDate, boolean isUserLogin, String context)
    throws NoSuchUserException, RecursiveProxyException, UserManagerException, AccessDeniedException;

  public abstract long addProxyForUserx(String userKey, long proxyUserKey, Date startDate, Date endDate, boolean isUserLogin, String context)
    throws NoSuchUserException, RecursiveProxyException, UserManagerException, AccessDeniedException;

  /**
   * Six overloads vary by how the user is identified and by whether a notification flag, a Locale
   * and one more boolean are given. The password is a char[] rather than a String, so the caller
   * can overwrite the array once the call returns.
   */
  public abstract void changePasswordx(String userId, char[] newPassword, boolean isUserLogin, String context)
    throws NoSuchUserException, AccessDeniedException, UserManagerException;

  /**
   * Takes an attribute name and value in place of a userId and isUserLogin flag. Like every
   * attribute-keyed overload here, it also declares SearchKeyNotUniqueException.
   */
  public abstract void changePasswordx(String attributeName, Object attributeValue, char[] newPassword, String context)
    throws NoSuchUserException, AccessDeniedException, UserManagerException, SearchKeyNotUniqueException;

  public abstract void changePasswordx(String userId, char[] newPassword, boolean isUserLogin, boolean sendNotification, String context)
    throws NoSuchUserException, AccessDeniedException, UserManagerException;

  public abstract void changePasswordx(String attributeName, Object attributeValue, char[] newPassword, boolean sendNotification, String context)
    throws NoSuchUserException, AccessDeniedException, UserManagerException, SearchKeyNotUniqueException;

  public abstract void changePasswordx(String userId, char[] newPassword, boolean isUserLogin, Locale locale, boolean sendNotification, String context)
    throws NoSuchUserException, AccessDeniedException, UserManagerException;

  /**
   * This is the widest changePasswordx overload, adding a second boolean after sendNotification.
   * With three primitive booleans in a row, swapped arguments still compile, so the argument order
   * must match the declaration exactly.
   */
  public abstract void changePasswordx(String userId, char[] newPassword, boolean isUserLogin, Locale locale, boolean sendNotification, boolean extraFlag, String context)
    throws NoSuchUserException, AccessDeniedException, UserManagerException;

  /**
   * createx takes a User and, in the second overload, a raw Map of extra data. Both overloads
   * declare UserAlreadyExistsException alongside validation and access failures and return a
   * UserManagerResult.
   */
  public abstract UserManagerResult createx(User user, String context)
    throws ValidationFailedException, AccessDeniedException, UserAlreadyExistsException, UserCreateException;

  public abstract UserManagerResult createx(User user, Map data, String context)
    throws ValidationFailedException, AccessDeniedException, UserAlreadyExistsException, UserCreateException;

  /**
   * deletex, disablex, enablex, lockx and unlockx share one layout: a userId with isUserLogin, an
   * attribute name and value, or a raw ArrayList of ids whose single isUserLogin flag is passed
   * once for the whole list.
   */
  public abstract UserManagerResult deletex(String userId, boolean isUserLogin, String context)
    throws ValidationFailedException, AccessDeniedException, UserDeleteException, NoSuchUserException;

  public abstract UserManagerResult deletex(String attributeName, Object attributeValue, String context)
    throws ValidationFailedException, AccessDeniedException, UserDeleteException, NoSuchUserException, SearchKeyNotUniqueException;

  /**
   * The batch form is declared with ArrayList, not List, so a caller holding another List
   * implementation must copy it into an ArrayList first.
   */
  public abstract UserManagerResult deletex(ArrayList userIds, boolean isUserLogin, String context)
    throws ValidationFailedException, AccessDeniedException, UserDeleteException, NoSuchUserException;

  public abstract UserManagerResult disablex(String userId, boolean isUserLogin, String context)
    throws ValidationFailedException, AccessDeniedException, UserDisableException, NoSuchUserException;

  public abstract UserManagerResult disablex(String attributeName, Object attributeValue, String context)
    throws ValidationFailedException, AccessDeniedException, UserDisableException, NoSuchUserException, SearchKeyNotUniqueException;

  public abstract UserManagerResult disablex(ArrayList userIds, boolean isUserLogin, String context)
    throws ValidationFailedException, AccessDeniedException, UserDisableException, NoSuchUserException;

  public abstract UserManagerResult enablex(String userId, boolean isUserLogin, String context)
    throws ValidationFailedException, AccessDeniedException, UserEnableException, NoSuchUserException;

  public abstract UserManagerResult enablex(String attributeName, Object attributeValue, String context)
    throws ValidationFailedException, AccessDeniedException, UserEnableException, NoSuchUserException, SearchKeyNotUniqueException;

  public abstract UserManagerResult enablex(ArrayList userIds, boolean isUserLogin, String context)
    throws ValidationFailedException, AccessDeniedException, UserEnableException, NoSuchUserException;

  /**
   * Of the four name-generation methods, two choose the policy by overloading on an optional
   * policyId, and two spell the default-policy or named-policy choice in the method name. All take
   * a raw Map of attributes and return a String.
   */
  public abstract String generateUserNamex(Map attributes, String context)
    throws UserNameGenerationException, UserManagerException;

  public abstract String generateUserNamex(String policyId, Map attributes, String context)
    throws UserNameGenerationException, UserManagerException;

  public abstract String generateUserNameFromDefaultPolicyx(Map attributes, String context)
    throws UserNameGenerationException, UserManagerException;

  public abstract String generateUserNameFromPolicyx(String policyId, Map attributes, String context)
    throws UserNameGenerationException, UserManagerException;

  /**
   * getAllProxiesx, getCurrentProxiesx and getPastProxiesx have identical parameter lists and
   * differ only by name. Each returns a raw List.
   */
  public abstract List getAllProxiesx(String userKey, boolean isUserLogin, String context)
    throws AccessDeniedException, NoSuchUserException, UserManagerException;

  public abstract List getAllUserNamePoliciesx(Locale locale, String context)
    throws UserManagerException;

  public abstract List getCurrentProxiesx(String userKey, boolean isUserLogin, String context)
    throws AccessDeniedException, NoSuchUserException, UserManagerException;

  /**
   * A raw Set of returnAttributes is passed with each lookup. The third overload inserts an
   * OperationContext just before the trailing context string.
   */
  public abstract User getDetailsx(String attributeName, Object attributeValue, Set returnAttributes, String context)
    throws AccessDeniedException, NoSuchUserException, UserLookupException, SearchKeyNotUniqueException;

  public abstract User getDetailsx(String userId, Set returnAttributes, boolean isUserLogin, String context)
    throws AccessDeniedException, NoSuchUserException, UserLookupException;

  public abstract User getDetailsx(String userId, Set returnAttributes, boolean isUserLogin, OperationContext operationContext, String context)
    throws AccessDeniedException, NoSuchUserException, UserLookupException;

  public abstract List getPastProxiesx(String userKey, boolean isUserLogin, String context)
    throws AccessDeniedException, NoSuchUserException, UserManagerException;

  public abstract String getPolicyDescriptionx(String policyId, Locale locale, String context)
    throws UserManagerException;

  /**
   * getUserChallengeValuesx returns a raw Map, while setUserChallengeValuesx takes a HashMap. A
   * map read here therefore has to be copied into a HashMap before it can be passed back, unless
   * it already is one.
   */
  public abstract Map getUserChallengeValuesx(String userId, boolean isUserLogin, String context)
    throws AccessDeniedException, UserManagerException;

  public abstract String getUserLoginx(String userKey, String context)
    throws AccessDeniedException, UserManagerException;

  /**
   * configParams is declared as a Map here but as a HashMap in getUsersAssignedx,
   * getUsersAssignedWithScopex and searchx, so the same parameter object may need a different
   * declared type across these calls.
   */
  public abstract List getUserOrganizationMembershipsx(String userKey, Set returnAttributes, Map configParams, String context)
    throws UserManagerException, AccessDeniedException;

  /**
   * With no throws clause, any failure an implementation reports can reach the caller only as an
   * unchecked exception.
   */
  public abstract List getUsersAssignedx(String entityKey, Set returnAttributes, HashMap configParams, String context);

  public abstract List getUsersAssignedWithScopex(String entityKey, Set returnAttributes, HashMap configParams, String scope, String context);

  /**
   * The isUserNameValidx group mirrors the generateUserNamex group, taking the same attribute Map
   * plus the userName to check. Each of these methods declares only UserManagerException.
   */
  public abstract boolean isUserNameValidx(String userName, Map attributes, String context)
    throws UserManagerException;

  public abstract boolean isUserNameValidx(String userName, String policyId, Map attributes, String context)
    throws UserManagerException;

  public abstract boolean isUserNameValidForDefaultPolicyx(String userName, Map attributes, String context)
    throws UserManagerException;

  public abstract boolean isUserNameValidForPolicyx(String userName, String policyId, Map attributes, String context)
    throws UserManagerException;

  public abstract UserManagerResult lockx(String userId, boolean isUserLogin, String context)
    throws ValidationFailedException, AccessDeniedException, UserLockException, NoSuchUserException;

  public abstract UserManagerResult lockx(String attributeName, Object attributeValue, String context)
    throws ValidationFailedException, AccessDeniedException, UserLockException, NoSuchUserException, SearchKeyNotUniqueException;

  public abstract UserManagerResult lockx(ArrayList userIds, boolean isUserLogin, String context)
    throws ValidationFailedException, AccessDeniedException, UserLockException, NoSuchUserException;

  /**
   * The systemLock overloads repeat the three lockx shapes with one more primitive boolean. In
   * this form isUserLogin comes before systemLock, and swapping the two still compiles.
   */
  public abstract UserManagerResult lockx(String userId, boolean isUserLogin, boolean systemLock, String context)
    throws ValidationFailedException, AccessDeniedException, UserLockException, NoSuchUserException;

  public abstract UserManagerResult lockx(String attributeName, Object attributeValue, boolean systemLock, String context)
    throws ValidationFailedException, AccessDeniedException, UserLockException, NoSuchUserException, SearchKeyNotUniqueException;

  public abstract UserManagerResult lockx(ArrayList userIds, boolean isUserLogin, boolean systemLock, String context)
    throws ValidationFailedException, AccessDeniedException, UserLockException, NoSuchUserException;

  /**
   * modifyx accepts a User, an attribute name and value together with a User, or a batch of ids
   * with a raw HashMap of attributes under one isUserLogin flag.
   */
  public abstract UserManagerResult modifyx(User user, String context)
    throws ValidationFailedException, AccessDeniedException, UserModifyException, NoSuchUserException;

  public abstract UserManagerResult modifyx(String attributeName, Object attributeValue, User user, String context)
    throws ValidationFailedException, AccessDeniedException, UserModifyException, NoSuchUserException, SearchKeyNotUniqueException;

  public abstract UserManagerResult modifyx(ArrayList userIds, HashMap attributes, boolean isUserLogin, String context)
    throws ValidationFailedException, AccessDeniedException, UserModifyException, NoSuchUserException;

  /**
   * removeAllProxiesForUserx takes only the userKey. removeProxyx identifies the proxy by a String
   * or a long, and one of the long overloads also takes a raw Map.
   */
  public abstract void removeAllProxiesForUserx(String userKey, boolean isUserLogin, String context)
    throws NoSuchUserException, UserManagerException, AccessDeniedException;

  public abstract void removeProxyx(String userKey, String proxyKey, boolean isUserLogin, String context)
    throws NoSuchUserException, UserManagerException, AccessDeniedException;

  public abstract void removeProxyx(String userKey, long proxyKey, boolean isUserLogin, String context)
    throws NoSuchUserException, UserManagerException, AccessDeniedException;

  public abstract void removeProxyx(String userKey, long proxyKey, Map attributes, boolean isUserLogin, String context)
    throws NoSuchUserException, UserManagerException, AccessDeniedException;

  /**
   * The three overloads differ by a sendNotification boolean or a raw Map of parameters. None of
   * them takes a new password value.
   */
  public abstract void resetPasswordx(String userId, boolean isUserLogin, String context)
    throws NoSuchUserException, UserManagerException, AccessDeniedException;

  public abstract void resetPasswordx(String userId, boolean isUserLogin, boolean sendNotification, String context)
    throws NoSuchUserException, UserManagerException, AccessDeniedException;

  public abstract void resetPasswordx(String userId, boolean isUserLogin, Map parameters, String context)
    throws NoSuchUserException, UserManagerException, AccessDeniedException;

  /**
   * searchx takes the platform SearchCriteria and a HashMap of config params, and it declares
   * UserSearchException rather than UserManagerException.
   */
  public abstract List searchx(SearchCriteria criteria, Set returnAttributes, HashMap configParams, String context)
    throws AccessDeniedException, UserSearchException;

  public abstract void setUserChallengeValuesx(String userId, boolean isUserLogin, HashMap challengeValues, String context)
    throws AccessDeniedException, UserManagerException;

  public abstract UserManagerResult unlockx(String userId, boolean isUserLogin, String context)
    throws ValidationFailedException, AccessDeniedException, UserUnlockException, NoSuchUserException;

  public abstract UserManagerResult unlockx(String attributeName, Object attributeValue, String context)
    throws ValidationFailedException, AccessDeniedException, UserUnlockException, NoSuchUserException, SearchKeyNotUniqueException;

  public abstract UserManagerResult unlockx(ArrayList userIds, boolean isUserLogin, String context)
    throws ValidationFailedException, AccessDeniedException, UserUnlockException, NoSuchUserException;

  /**
   * updateProxyForUserx identifies the proxy by a String or a long, as removeProxyx does, and
   * carries the changes in a raw Map. Like addProxyForUserx, it declares RecursiveProxyException.
   */
  public abstract void updateProxyForUserx(String proxyKey, Map attributes, String context)
    throws NoSuchUserException, RecursiveProxyException, UserManagerException, AccessDeniedException;

  public abstract void updateProxyForUserx(long proxyKey, Map attributes, String context)
    throws NoSuchUserException, RecursiveProxyException, UserManagerException, AccessDeniedException;
}
