/*
 * Declares the user-management service. It covers creating, enabling, disabling, unlocking and
 * deleting users, and searching users. It also covers reading groups, proxies, menus and assigned
 * objects, provisioning and revoking resources, challenge answers and service accounts. The
 * @Service annotation names tcUserOperationsBean as the implementation and sets cmt and audit to
 * true. Unlike the unauthenticated service, it is not marked unauthenticated. Many methods are
 * @Deprecated. Several come in single and bulk pairs, where the bulk form takes a long[] and also
 * declares tcBulkException. Only getSelfProfileFiltered and setChallengeValuesForSelf carry
 * @ServiceMethod.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAttributeMissingException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcDuplicateUserException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcInvalidQuestionException;
import Thor.API.Exceptions.tcNumberOfChallengesMismatchException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.Exceptions.tcPasswordIncorrectException;
import Thor.API.Exceptions.tcPasswordMismatchException;
import Thor.API.Exceptions.tcPasswordPolicyException;
import Thor.API.Exceptions.tcProvisioningNotAllowedException;
import Thor.API.Exceptions.tcQuestionsNotDefinedException;
import Thor.API.Exceptions.tcRecursiveProxyException;
import Thor.API.Exceptions.tcRevocationNotAllowedException;
import Thor.API.Exceptions.tcStaleDataUpdateException;
import Thor.API.Exceptions.tcUserNotFoundException;
import Thor.API.tcResultSet;

import com.selmedor.xl.ejb.beansimpl.tcUserOperationsBean;
import com.selmedor.xl.vo.ResourceData;

import java.util.Date;
import java.util.Map;

import oracle.iam.platform.Role;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.annotations.ServiceMethod;

/**
 * audit=true is the attribute that sets this service apart from tcUnauthenticatedOperationsIntf's
 * annotation. Signature changes here must stay in step with tcUserOperationsBean.
 */
@Service(
  cmt=true, 
  implementation = tcUserOperationsBean.class, 
  audit=true)
public abstract interface tcUserOperationsIntf extends tcUtilityOperationsIntf
{
  /**
   * Attributes arrive as a raw Map and a long is returned. Missing, invalid and duplicate input
   * each have their own declared exception.
   */
  @Deprecated
  public abstract long createUser(Map attributes)
    throws tcAPIException, tcDuplicateUserException, tcAttributeMissingException, tcInvalidAttributeException;

  @Deprecated
  public abstract void deleteUser(long userKey)
    throws tcAPIException, tcUserNotFoundException;

  /**
   * The bulk form declares tcBulkException on top of the single-key form's exceptions. The same
   * holds for disableUsers and enableUsers.
   */
  @Deprecated
  public abstract void deleteUsers(long[] userKeys)
    throws tcAPIException, tcUserNotFoundException, tcBulkException;

  @Deprecated
  public abstract void disableUser(long userKey)
    throws tcAPIException, tcUserNotFoundException;

  @Deprecated
  public abstract void disableUsers(long[] userKeys)
    throws tcAPIException, tcUserNotFoundException, tcBulkException;

  @Deprecated
  public abstract void enableUser(long userKey)
    throws tcAPIException, tcUserNotFoundException;

  @Deprecated
  public abstract void enableUsers(long[] userKeys)
    throws tcAPIException, tcUserNotFoundException, tcBulkException;

  /**
   * Note the lowercase f in changePasswordforSelf: callers must spell it that way. It shares its
   * parameters and exceptions with changeCredForSelf.
   */
  @Deprecated
  public abstract void changePasswordforSelf(String currentPassword, String password, String confirmedPassword)
    throws tcAPIException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException;

  @Deprecated
  public abstract void changeCredForSelf(String currentPassword, String password, String confirmedPassword)
    throws tcAPIException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException;

  public abstract tcResultSet getAvailableObjectsForSelf()
    throws tcAPIException;

  /**
   * The self forms declare only tcAPIException. The overloads taking userKeys also declare
   * tcUserNotFoundException.
   */
  public abstract tcResultSet getAvailableObjectsForSelf(Map criteria)
    throws tcAPIException;

  public abstract tcResultSet getAvailableObjectsForUser(long[] userKeys)
    throws tcUserNotFoundException, tcAPIException;

  public abstract tcResultSet getAvailableObjects(long[] userKeys)
    throws tcUserNotFoundException, tcAPIException;

  public abstract tcResultSet getAvailableObjects(long[] userKeys, Map criteria)
    throws tcUserNotFoundException, tcAPIException;

  @Deprecated
  public abstract tcResultSet getSelfProfile()
    throws tcAPIException;

  @Deprecated
  @ServiceMethod(allowedoimrole=Role.challengenotset)
  public abstract tcResultSet getSelfProfileFiltered(String[] fields)
    throws tcAPIException;

  @Deprecated
  public abstract tcResultSet findUsers(Map criteria)
    throws tcAPIException;

  /**
   * findUsers widens from criteria alone, to criteria plus sortBy, to criteria, sortBy and
   * selected fields. Only the one-argument form is deprecated.
   */
  public abstract tcResultSet findUsers(Map criteria, String sortBy)
    throws tcAPIException;

  public abstract tcResultSet findUsers(Map criteria, String sortBy, String[] fields)
    throws tcAPIException;

  /**
   * The paged form takes startIndex, count, an array of sort fields and an ascending flag. Both
   * findUsersFiltered overloads are deprecated.
   */
  @Deprecated
  public abstract tcResultSet findUsersFiltered(Map criteria, String[] fields, int startIndex, int count, String[] sortBy, boolean ascending)
    throws tcAPIException;

  @Deprecated
  public abstract tcResultSet findUsersFiltered(Map criteria, String[] fields)
    throws tcAPIException;

  /**
   * findUsersFilteredCount is not deprecated and takes the same criteria and fields as
   * findUsersFiltered. It returns an int instead of a tcResultSet.
   */
  public abstract int findUsersFilteredCount(Map criteria, String[] fields)
    throws tcAPIException;

  /**
   * getGroups is overloaded on a long userKey and on a Map of criteria; both forms declare
   * tcUserNotFoundException.
   */
  public abstract tcResultSet getGroups(long userKey)
    throws tcAPIException, tcUserNotFoundException;

  @Deprecated
  public abstract tcResultSet getObjectAuthorizationPermissions(long userKey)
    throws tcAPIException, tcUserNotFoundException;

  @Deprecated
  public abstract tcResultSet getObjects(long userKey)
    throws tcAPIException, tcUserNotFoundException;

  public abstract tcResultSet getObjectsByType(long userKey, String objectType)
    throws tcAPIException, tcUserNotFoundException;

  @Deprecated
  public abstract tcResultSet getObjectsByTypeStatus(long userKey, String objectType, String status)
    throws tcAPIException, tcUserNotFoundException;

  /**
   * This method takes userKey as a String, whereas every other user key in this interface is a
   * long.
   */
  public abstract String[] getUserFromObjectInfo(String userKey, String userLogin, String status)
    throws tcAPIException;

  /**
   * provisionObject returns a long, while provisionResource returns a ResourceData. Each has an
   * overload that adds allowMultiple, and all four forms are deprecated.
   */
  @Deprecated
  public abstract long provisionObject(long userKey, long objectKey)
    throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcUserNotFoundException;

  @Deprecated
  public abstract long provisionObject(long userKey, long objectKey, boolean allowMultiple)
    throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcUserNotFoundException;

  @Deprecated
  public abstract ResourceData provisionResource(long userKey, long objectKey)
    throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcUserNotFoundException;

  @Deprecated
  public abstract ResourceData provisionResource(long userKey, long objectKey, boolean allowMultiple)
    throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcUserNotFoundException;

  @Deprecated
  public abstract void revokeObject(long userKey, long objectInstanceKey)
    throws tcAPIException, tcObjectNotFoundException, tcRevocationNotAllowedException, tcUserNotFoundException;

  @Deprecated
  public abstract void revokeObjects(long userKey, long[] objectInstanceKeys)
    throws tcAPIException, tcObjectNotFoundException, tcRevocationNotAllowedException, tcUserNotFoundException, tcBulkException;

  /**
   * The user is passed as a tcResultSet rather than a key, and tcStaleDataUpdateException is
   * declared. Of the two forms, only the one with evaluatePolicies is not deprecated.
   */
  public abstract void updateUser(tcResultSet userResultSet, Map attributes, boolean evaluatePolicies)
    throws tcAPIException, tcUserNotFoundException, tcStaleDataUpdateException;

  @Deprecated
  public abstract void updateUser(tcResultSet userResultSet, Map attributes)
    throws tcAPIException, tcUserNotFoundException, tcStaleDataUpdateException;

  /**
   * In the single form, objectInstanceKey comes before userKey; enableAppsForUser puts userKey
   * first. Both are longs, so a swapped order still compiles. disableAppForUser and
   * disableAppsForUser follow the same pattern.
   */
  @Deprecated
  public abstract void enableAppForUser(long objectInstanceKey, long userKey)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException;

  @Deprecated
  public abstract void enableAppsForUser(long userKey, long[] objectInstanceKeys)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException;

  @Deprecated
  public abstract void disableAppForUser(long objectInstanceKey, long userKey)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException;

  @Deprecated
  public abstract void disableAppsForUser(long userKey, long[] objectInstanceKeys)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException;

  @Deprecated
  public abstract tcResultSet getMenuListForSelf()
    throws tcAPIException;

  @Deprecated
  public abstract tcResultSet getMenuList(long userKey)
    throws tcUserNotFoundException, tcAPIException;

  @Deprecated
  public abstract tcResultSet findAllUsers(Map criteria)
    throws tcAPIException;

  /**
   * This is the deprecated self form. The other method carrying Role.challengenotset is
   * getSelfProfileFiltered.
   */
  @Deprecated
  @ServiceMethod(allowedoimrole=Role.challengenotset)
  public abstract void setChallengeValuesForSelf(Map questionsAndAnswers)
    throws tcNumberOfChallengesMismatchException, tcAPIException, tcInvalidQuestionException;

  @Deprecated
  public abstract tcResultSet getChallengeValuesForSelf()
    throws tcAPIException, tcQuestionsNotDefinedException;

  @Deprecated
  public abstract tcResultSet getChallengeValuesForUser(long userKey)
    throws tcAPIException, tcQuestionsNotDefinedException, tcUserNotFoundException;

  /**
   * It returns a boolean and declares tcNumberOfChallengesMismatchException for a Map whose answer
   * count does not fit.
   */
  public abstract boolean compareChallengeValuesForSelf(Map questionsAndAnswers)
    throws tcNumberOfChallengesMismatchException, tcAPIException;

  public abstract boolean isChallengeQuestionsSetForSelf()
    throws tcAPIException;

  /**
   * unlockUsers exists only in bulk form, so unlocking one user still needs a one-element array.
   */
  @Deprecated
  public abstract void unlockUsers(long[] userKeys)
    throws tcAPIException, tcUserNotFoundException, tcBulkException;

  public abstract tcResultSet getProxyDetails(long userKey)
    throws tcAPIException, tcUserNotFoundException;

  @Deprecated
  public abstract void deleteProxies(long userKey)
    throws tcAPIException, tcUserNotFoundException;

  @Deprecated
  public abstract void deleteProxy(long userKey, long proxyKey)
    throws tcAPIException, tcUserNotFoundException;

  /**
   * Start and end are java.util.Date values. A long is returned, and tcRecursiveProxyException is
   * declared, as it is for updateProxyForUser.
   */
  @Deprecated
  public abstract long setProxyForUser(long userKey, long proxyKey, Date startDate, Date endDate)
    throws tcAPIException, tcUserNotFoundException, tcRecursiveProxyException;

  @Deprecated
  public abstract void updateProxyForUser(long userKey, Map attributes)
    throws tcAPIException, tcUserNotFoundException, tcRecursiveProxyException;

  public abstract tcResultSet getProxiedUser(long userKey)
    throws tcAPIException, tcUserNotFoundException;

  /**
   * relinkAccount, moveServiceAccount, changeToServiceAccount and changeFromServiceAccount all
   * work on an objectInstanceKey and declare only tcAPIException.
   */
  public abstract void relinkAccount(long objectInstanceKey, long targetUserKey, boolean serviceAccount)
    throws tcAPIException;

  public abstract void moveServiceAccount(long objectInstanceKey, long targetUserKey)
    throws tcAPIException;

  public abstract void changeToServiceAccount(long objectInstanceKey)
    throws tcAPIException;

  public abstract void changeFromServiceAccount(long objectInstanceKey)
    throws tcAPIException;

  public abstract tcResultSet getUnAssignedGroups(long userKey)
    throws tcAPIException, tcUserNotFoundException;

  @Deprecated
  public abstract boolean canResourceBeProvisioned(long userKey, long objectKey)
    throws tcAPIException, tcUserNotFoundException, tcObjectNotFoundException;

  public abstract tcResultSet getEncodedValue(String lookupCode, String decodedValue)
    throws tcAPIException;

  public abstract tcResultSet getActiveUsers(Map criteria)
    throws tcAPIException;

  /**
   * tcUserNotFoundException is declared even though this method takes only criteria and fields,
   * not a user key.
   */
  public abstract tcResultSet getProxyList(Map criteria, String[] fields)
    throws tcUserNotFoundException, tcAPIException;

  @Deprecated
  public abstract tcResultSet findAllUsersFiltered(Map criteria, String[] fields)
    throws tcAPIException;

  /**
   * lockSelf takes a free-text reason and acts on the caller's own account, since no user key is
   * passed.
   */
  @Deprecated
  public abstract void lockSelf(String reason)
    throws tcAPIException, tcUserNotFoundException;

  public abstract tcResultSet getGroups(Map criteria)
    throws tcAPIException, tcUserNotFoundException;
}
