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
 * audit=true applies to every method in this interface, and cmt=true gives each call a transaction
 * managed by the container. Many methods are deprecated but remain part of the contract.
 */
@Service(
  cmt=true, 
  implementation = tcUserOperationsBean.class, 
  audit=true)
public abstract interface tcUserOperationsIntf extends tcUtilityOperationsIntf
{
  /**
   * Returns the key of the new user as a long. Raises tcAttributeMissingException or
   * tcInvalidAttributeException for bad map contents, and tcDuplicateUserException when the user
   * already exists.
   */
  @Deprecated
  public abstract long createUser(Map paramMap)
    throws tcAPIException, tcDuplicateUserException, tcAttributeMissingException, tcInvalidAttributeException;

  @Deprecated
  public abstract void deleteUser(long paramLong)
    throws tcAPIException, tcUserNotFoundException;

  /**
   * In the bulk forms, tcBulkException can report failures across the array separately from
   * tcUserNotFoundException. An empty array still crosses the service boundary.
   */
  @Deprecated
  public abstract void deleteUsers(long[] paramArrayOfLong)
    throws tcAPIException, tcUserNotFoundException, tcBulkException;

  @Deprecated
  public abstract void disableUser(long paramLong)
    throws tcAPIException, tcUserNotFoundException;

  @Deprecated
  public abstract void disableUsers(long[] paramArrayOfLong)
    throws tcAPIException, tcUserNotFoundException, tcBulkException;

  @Deprecated
  public abstract void enableUser(long paramLong)
    throws tcAPIException, tcUserNotFoundException;

  @Deprecated
  public abstract void enableUsers(long[] paramArrayOfLong)
    throws tcAPIException, tcUserNotFoundException, tcBulkException;

  /**
   * Takes three Strings and fails with tcPasswordIncorrectException, tcPasswordMismatchException
   * or tcPasswordPolicyException. The same rules apply to changeCredForSelf.
   */
  @Deprecated
  public abstract void changePasswordforSelf(String paramString1, String paramString2, String paramString3)
    throws tcAPIException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException;

  @Deprecated
  public abstract void changeCredForSelf(String paramString1, String paramString2, String paramString3)
    throws tcAPIException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException;

  public abstract tcResultSet getAvailableObjectsForSelf()
    throws tcAPIException;

  public abstract tcResultSet getAvailableObjectsForSelf(Map paramMap)
    throws tcAPIException;

  public abstract tcResultSet getAvailableObjectsForUser(long[] paramArrayOfLong)
    throws tcUserNotFoundException, tcAPIException;

  public abstract tcResultSet getAvailableObjects(long[] paramArrayOfLong)
    throws tcUserNotFoundException, tcAPIException;

  public abstract tcResultSet getAvailableObjects(long[] paramArrayOfLong, Map paramMap)
    throws tcUserNotFoundException, tcAPIException;

  @Deprecated
  public abstract tcResultSet getSelfProfile()
    throws tcAPIException;

  /**
   * allowedoimrole=Role.challengenotset lets this method be called while the caller has not yet
   * set challenge answers. Removing the role would block that step.
   */
  @Deprecated
  @ServiceMethod(allowedoimrole=Role.challengenotset)
  public abstract tcResultSet getSelfProfileFiltered(String[] paramArrayOfString)
    throws tcAPIException;

  @Deprecated
  public abstract tcResultSet findUsers(Map paramMap)
    throws tcAPIException;

  public abstract tcResultSet findUsers(Map paramMap, String paramString)
    throws tcAPIException;

  public abstract tcResultSet findUsers(Map paramMap, String paramString, String[] paramArrayOfString)
    throws tcAPIException;

  /**
   * The two ints and the boolean shape the result; findUsersFilteredCount takes the same map and
   * field list and gives the total.
   */
  @Deprecated
  public abstract tcResultSet findUsersFiltered(Map paramMap, String[] paramArrayOfString, int paramInt1, int paramInt2, String[] paramArrayOfString1, boolean paramBoolean)
    throws tcAPIException;

  @Deprecated
  public abstract tcResultSet findUsersFiltered(Map paramMap, String[] paramArrayOfString)
    throws tcAPIException;

  public abstract int findUsersFilteredCount(Map paramMap, String[] paramArrayOfString)
    throws tcAPIException;

  public abstract tcResultSet getGroups(long paramLong)
    throws tcAPIException, tcUserNotFoundException;

  @Deprecated
  public abstract tcResultSet getObjectAuthorizationPermissions(long paramLong)
    throws tcAPIException, tcUserNotFoundException;

  @Deprecated
  public abstract tcResultSet getObjects(long paramLong)
    throws tcAPIException, tcUserNotFoundException;

  public abstract tcResultSet getObjectsByType(long paramLong, String paramString)
    throws tcAPIException, tcUserNotFoundException;

  @Deprecated
  public abstract tcResultSet getObjectsByTypeStatus(long paramLong, String paramString1, String paramString2)
    throws tcAPIException, tcUserNotFoundException;

  public abstract String[] getUserFromObjectInfo(String paramString1, String paramString2, String paramString3)
    throws tcAPIException;

  /**
   * Returns a long key for the new provisioning. Provisioning is refused with
   * tcProvisioningNotAllowedException; the boolean overload changes how the request is handled.
   */
  @Deprecated
  public abstract long provisionObject(long paramLong1, long paramLong2)
    throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcUserNotFoundException;

  @Deprecated
  public abstract long provisionObject(long paramLong1, long paramLong2, boolean paramBoolean)
    throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcUserNotFoundException;

  @Deprecated
  public abstract ResourceData provisionResource(long paramLong1, long paramLong2)
    throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcUserNotFoundException;

  @Deprecated
  public abstract ResourceData provisionResource(long paramLong1, long paramLong2, boolean paramBoolean)
    throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcUserNotFoundException;

  @Deprecated
  public abstract void revokeObject(long paramLong1, long paramLong2)
    throws tcAPIException, tcObjectNotFoundException, tcRevocationNotAllowedException, tcUserNotFoundException;

  @Deprecated
  public abstract void revokeObjects(long paramLong, long[] paramArrayOfLong)
    throws tcAPIException, tcObjectNotFoundException, tcRevocationNotAllowedException, tcUserNotFoundException, tcBulkException;

  /**
   * The tcResultSet must hold the current row. A row that changed since it was read raises
   * tcStaleDataUpdateException, so callers should read the row again before retrying.
   */
  public abstract void updateUser(tcResultSet paramTcResultSet, Map paramMap, boolean paramBoolean)
    throws tcAPIException, tcUserNotFoundException, tcStaleDataUpdateException;

  @Deprecated
  public abstract void updateUser(tcResultSet paramTcResultSet, Map paramMap)
    throws tcAPIException, tcUserNotFoundException, tcStaleDataUpdateException;

  @Deprecated
  public abstract void enableAppForUser(long paramLong1, long paramLong2)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException;

  @Deprecated
  public abstract void enableAppsForUser(long paramLong, long[] paramArrayOfLong)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException;

  @Deprecated
  public abstract void disableAppForUser(long paramLong1, long paramLong2)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException;

  @Deprecated
  public abstract void disableAppsForUser(long paramLong, long[] paramArrayOfLong)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException;

  @Deprecated
  public abstract tcResultSet getMenuListForSelf()
    throws tcAPIException;

  @Deprecated
  public abstract tcResultSet getMenuList(long paramLong)
    throws tcUserNotFoundException, tcAPIException;

  @Deprecated
  public abstract tcResultSet findAllUsers(Map paramMap)
    throws tcAPIException;

  /**
   * Carries the challengenotset role so that a user can set answers before anything else is
   * allowed. The answer count must match the configured count.
   */
  @Deprecated
  @ServiceMethod(allowedoimrole=Role.challengenotset)
  public abstract void setChallengeValuesForSelf(Map paramMap)
    throws tcNumberOfChallengesMismatchException, tcAPIException, tcInvalidQuestionException;

  @Deprecated
  public abstract tcResultSet getChallengeValuesForSelf()
    throws tcAPIException, tcQuestionsNotDefinedException;

  @Deprecated
  public abstract tcResultSet getChallengeValuesForUser(long paramLong)
    throws tcAPIException, tcQuestionsNotDefinedException, tcUserNotFoundException;

  /**
   * Returns false for answers that do not match. A wrong number of answers throws
   * tcNumberOfChallengesMismatchException instead.
   */
  public abstract boolean compareChallengeValuesForSelf(Map paramMap)
    throws tcNumberOfChallengesMismatchException, tcAPIException;

  public abstract boolean isChallengeQuestionsSetForSelf()
    throws tcAPIException;

  @Deprecated
  public abstract void unlockUsers(long[] paramArrayOfLong)
    throws tcAPIException, tcUserNotFoundException, tcBulkException;

  public abstract tcResultSet getProxyDetails(long paramLong)
    throws tcAPIException, tcUserNotFoundException;

  @Deprecated
  public abstract void deleteProxies(long paramLong)
    throws tcAPIException, tcUserNotFoundException;

  /**
   * Unlike the other methods, this declares only tcAPIException and tcUserNotFoundException.
   */
  @Deprecated
  public abstract void deleteProxy(long paramLong1, long paramLong2)
    throws tcAPIException, tcUserNotFoundException;

  /**
   * The two Dates bound the proxy period. A chain that would loop back to the user raises
   * tcRecursiveProxyException.
   */
  @Deprecated
  public abstract long setProxyForUser(long paramLong1, long paramLong2, Date paramDate1, Date paramDate2)
    throws tcAPIException, tcUserNotFoundException, tcRecursiveProxyException;

  /**
   * The map carries the proxy changes; the same recursion check as setProxyForUser applies.
   */
  @Deprecated
  public abstract void updateProxyForUser(long paramLong, Map paramMap)
    throws tcAPIException, tcUserNotFoundException, tcRecursiveProxyException;

  public abstract tcResultSet getProxiedUser(long paramLong)
    throws tcAPIException, tcUserNotFoundException;

  /**
   * The boolean changes how the relink is done; the only failures reported are tcAPIException.
   */
  public abstract void relinkAccount(long paramLong1, long paramLong2, boolean paramBoolean)
    throws tcAPIException;

  public abstract void moveServiceAccount(long paramLong1, long paramLong2)
    throws tcAPIException;

  public abstract void changeToServiceAccount(long paramLong)
    throws tcAPIException;

  public abstract void changeFromServiceAccount(long paramLong)
    throws tcAPIException;

  public abstract tcResultSet getUnAssignedGroups(long paramLong)
    throws tcAPIException, tcUserNotFoundException;

  @Deprecated
  public abstract boolean canResourceBeProvisioned(long paramLong1, long paramLong2)
    throws tcAPIException, tcUserNotFoundException, tcObjectNotFoundException;

  public abstract tcResultSet getEncodedValue(String paramString1, String paramString2)
    throws tcAPIException;

  public abstract tcResultSet getActiveUsers(Map paramMap)
    throws tcAPIException;

  public abstract tcResultSet getProxyList(Map paramMap, String[] paramArrayOfString)
    throws tcUserNotFoundException, tcAPIException;

  @Deprecated
  public abstract tcResultSet findAllUsersFiltered(Map paramMap, String[] paramArrayOfString)
    throws tcAPIException;

  @Deprecated
  public abstract void lockSelf(String paramString)
    throws tcAPIException, tcUserNotFoundException;

  /**
   * This overload looks groups up by a criteria map, while getGroups(long) takes a user key.
   */
  public abstract tcResultSet getGroups(Map paramMap)
    throws tcAPIException, tcUserNotFoundException;
}
