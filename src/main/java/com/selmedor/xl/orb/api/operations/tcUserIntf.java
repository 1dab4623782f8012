/*
 * Declares user-administration operations over long user keys and tcMapping attribute arrays. They
 * cover creating, finding and updating users and changing their status singly or in bulk. They
 * also cover provisioning and revoking objects, toggling applications and reading related data
 * sets. Further methods handle the caller's own password, profile, menu and challenge values, and
 * contact information. Each bulk variant takes a long array and declares tcBulkException on top of
 * its single-key counterpart's exceptions. Locale, errors and instance removal come from
 * tcUtilityIntf.
 */
package com.selmedor.xl.orb.api.operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAttributeMissingException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcContactTypeNotFoundException;
import Thor.API.Exceptions.tcContactTypeNotUniqueException;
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
import Thor.API.Exceptions.tcRevocationNotAllowedException;
import Thor.API.Exceptions.tcUserContactInformationNotFoundException;
import Thor.API.Exceptions.tcUserNotFoundException;

import com.selmedor.xl.orb.api.tcMapping;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;

public abstract interface tcUserIntf
  extends tcUtilityIntf
{
  /**
   * Returns a long of the same type as the userKey parameters below. It declares missing, invalid
   * and duplicate attribute exceptions, so all three must be handled at the call site.
   */
  public abstract long createUser(tcMapping[] attributes)
    throws tcAPIException, tcDuplicateUserException, tcAttributeMissingException, tcInvalidAttributeException;

  public abstract void deleteUser(long userKey)
    throws tcAPIException, tcUserNotFoundException;

  /**
   * Takes an array of the keys deleteUser takes one at a time, and adds tcBulkException to the
   * single form's exceptions. The same pattern holds for disable, enable, revoke, enableApps and
   * disableApps.
   */
  public abstract void deleteUsers(long[] userKeys)
    throws tcAPIException, tcUserNotFoundException, tcBulkException;

  public abstract void disableUser(long userKey)
    throws tcAPIException, tcUserNotFoundException;

  public abstract void disableUsers(long[] userKeys)
    throws tcAPIException, tcUserNotFoundException, tcBulkException;

  public abstract void enableUser(long userKey)
    throws tcAPIException, tcUserNotFoundException;

  public abstract void enableUsers(long[] userKeys)
    throws tcAPIException, tcUserNotFoundException, tcBulkException;

  /**
   * Has no single-key form in this interface, unlike the other bulk status methods.
   */
  public abstract void unlockUsers(long[] userKeys)
    throws tcAPIException, tcUserNotFoundException, tcBulkException;

  public abstract tcDataSetData findUsers(tcMapping[] attributes)
    throws tcAPIException;

  /**
   * Has the same parameter and exception list as findUsers, so the signatures alone do not tell
   * the two apart. findUsersFiltered differs only by an extra String array of field names.
   */
  public abstract tcDataSetData findAllUsers(tcMapping[] attributes)
    throws tcAPIException;

  /**
   * changeCredForSelf and changePasswordforSelf have identical parameters and exceptions. Neither
   * takes a user key, and confirmPassword is passed alongside newPassword with
   * tcPasswordMismatchException declared.
   */
  public abstract void changeCredForSelf(String oldPassword, String newPassword, String confirmPassword)
    throws tcAPIException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException;

  public abstract void changePasswordforSelf(String oldPassword, String newPassword, String confirmPassword)
    throws tcAPIException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException;

  public abstract tcDataSetData getAvailableObjectsForSelfData()
    throws tcAPIException;

  /**
   * getAvailableObjectsForUserData and getAvailableObjectsData share the same signature and
   * exceptions. Both take an array of user keys, unlike the single-key getters below.
   */
  public abstract tcDataSetData getAvailableObjectsForUserData(long[] userKeys)
    throws tcUserNotFoundException, tcAPIException;

  public abstract tcDataSetData getAvailableObjectsData(long[] userKeys)
    throws tcUserNotFoundException, tcAPIException;

  public abstract tcDataSetData getSelfProfileData()
    throws tcAPIException;

  public abstract tcDataSetData getGroupsData(long userKey)
    throws tcAPIException, tcUserNotFoundException;

  public abstract tcDataSetData getObjectAuthorizationPermissionsData(long userKey)
    throws tcAPIException, tcUserNotFoundException;

  public abstract tcDataSetData getObjectsData(long userKey)
    throws tcAPIException, tcUserNotFoundException;

  public abstract tcDataSetData getObjectsByTypeData(long userKey, String objectType)
    throws tcAPIException, tcUserNotFoundException;

  public abstract tcDataSetData getObjectsByTypeStatusData(long userKey, String objectType, String status)
    throws tcAPIException, tcUserNotFoundException;

  public abstract String[] getUserFromObjectInfo(String objectName, String fieldName, String fieldValue)
    throws tcAPIException;

  /**
   * Takes an objectKey and returns a long. revokeObject, enableAppForUser and disableAppForUser
   * take an objectInstanceKey instead. Both are plain longs, so the compiler will not catch a
   * mix-up between the two kinds of key.
   */
  public abstract long provisionObject(long userKey, long objectKey)
    throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcUserNotFoundException;

  public abstract void revokeObject(long userKey, long objectInstanceKey)
    throws tcAPIException, tcObjectNotFoundException, tcRevocationNotAllowedException, tcUserNotFoundException;

  public abstract void revokeObjects(long userKey, long[] objectInstanceKeys)
    throws tcAPIException, tcObjectNotFoundException, tcRevocationNotAllowedException, tcUserNotFoundException, tcBulkException;

  public abstract tcDataSetData findUsersFiltered(tcMapping[] attributes, String[] fieldNames)
    throws tcAPIException;

  /**
   * Identifies the user by a tcDataSetData rather than a long key, so a data set such as the one
   * findUsers returns fits the parameter type directly.
   */
  public abstract void updateUserData(tcDataSetData user, tcMapping[] attributes)
    throws tcAPIException, tcUserNotFoundException;

  public abstract void enableAppForUser(long userKey, long objectInstanceKey)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException;

  public abstract void enableAppsForUser(long userKey, long[] objectInstanceKeys)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException;

  public abstract void disableAppForUser(long userKey, long objectInstanceKey)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException;

  public abstract void disableAppsForUser(long userKey, long[] objectInstanceKeys)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException;

  /**
   * getMenuListData takes a user key and declares tcUserNotFoundException. getMenuListForSelfData
   * takes no key and declares no such exception.
   */
  public abstract tcDataSetData getMenuListData(long userKey)
    throws tcUserNotFoundException, tcAPIException;

  public abstract tcDataSetData getMenuListForSelfData()
    throws tcAPIException;

  /**
   * setChallengeValuesForSelfData declares count and question exceptions, and
   * getChallengeValuesForSelfData declares tcQuestionsNotDefinedException.
   * compareChallengeValuesForSelfData declares only tcAPIException, so any outcome other than a
   * general error must come back through its boolean.
   */
  public abstract void setChallengeValuesForSelfData(tcMapping[] challenges)
    throws tcNumberOfChallengesMismatchException, tcAPIException, tcInvalidQuestionException;

  public abstract tcDataSetData getChallengeValuesForSelfData()
    throws tcAPIException, tcQuestionsNotDefinedException;

  public abstract boolean compareChallengeValuesForSelfData(tcMapping[] challenges)
    throws tcAPIException;

  /**
   * addContactInformation declares tcContactTypeNotUniqueException, and updateContactInformation
   * declares tcUserContactInformationNotFoundException. Both take the same userKey, contactType
   * and tcMapping array, and both declare tcContactTypeNotFoundException.
   */
  public abstract void addContactInformation(long userKey, String contactType, tcMapping[] attributes)
    throws tcAPIException, tcUserNotFoundException, tcContactTypeNotUniqueException, tcContactTypeNotFoundException;

  public abstract void updateContactInformation(long userKey, String contactType, tcMapping[] attributes)
    throws tcAPIException, tcUserNotFoundException, tcUserContactInformationNotFoundException, tcContactTypeNotFoundException;

  /**
   * Matches tcUtilityIntf._deref exactly, so it adds no new method.
   */
  public abstract Object _deref();
}
