/*
 * Declares the user operations contract: creation from tcMapping attributes, single and bulk
 * lifecycle calls, searches returning tcDataSetData, password and challenge calls, object
 * provisioning and revocation, app enabling and contact information. Each bulk call with a
 * single-key counterpart takes a long array and adds tcBulkException to that counterpart's
 * exceptions. Calls for self take no user key, so the signature leaves the target user to the
 * implementation.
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

public abstract interface _tcUserIntfOperations extends _tcUtilityIntfOperations
{
  /**
   * Returns a long key and declares three distinct checked exceptions for a duplicate user, a
   * missing attribute and an invalid attribute, beside tcAPIException.
   */
  public abstract long createUser(tcMapping[] userAttributes)
    throws tcAPIException, tcDuplicateUserException, tcAttributeMissingException, tcInvalidAttributeException;

  public abstract void deleteUser(long user_key)
    throws tcAPIException, tcUserNotFoundException;

  /**
   * deleteUsers, disableUsers and enableUsers each repeat their single-key counterpart's
   * exceptions and add tcBulkException.
   */
  public abstract void deleteUsers(long[] user_key)
    throws tcAPIException, tcUserNotFoundException, tcBulkException;

  public abstract void disableUser(long user_key)
    throws tcAPIException, tcUserNotFoundException;

  public abstract void disableUsers(long[] user_key)
    throws tcAPIException, tcUserNotFoundException, tcBulkException;

  public abstract void enableUser(long user_key)
    throws tcAPIException, tcUserNotFoundException;

  public abstract void enableUsers(long[] user_key)
    throws tcAPIException, tcUserNotFoundException, tcBulkException;

  /**
   * Unlocking exists only in bulk form; this interface declares no single-key unlock.
   */
  public abstract void unlockUsers(long[] user_key)
    throws tcAPIException, tcUserNotFoundException, tcBulkException;

  /**
   * findUsers and findAllUsers take the same tcMapping search criteria and return the same type,
   * so which rows each returns is left to the implementation.
   */
  public abstract tcDataSetData findUsers(tcMapping[] search_attributes)
    throws tcAPIException;

  public abstract tcDataSetData findAllUsers(tcMapping[] search_attributes)
    throws tcAPIException;

  /**
   * changeCredForSelf and changePasswordforSelf have identical parameters and exceptions. Each
   * takes the current password and the new password twice, and declares
   * tcPasswordIncorrectException, tcPasswordMismatchException and tcPasswordPolicyException so a
   * caller can tell these failures apart from tcAPIException.
   */
  public abstract void changeCredForSelf(String currentPassword, String password, String confirmedPassword)
    throws tcAPIException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException;

  public abstract void changePasswordforSelf(String currentPassword, String password, String confirmedPassword)
    throws tcAPIException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException;

  public abstract tcDataSetData getAvailableObjectsForSelfData()
    throws tcAPIException;

  /**
   * getAvailableObjectsForUserData and getAvailableObjectsData share a signature and exceptions;
   * each takes an array of user keys.
   */
  public abstract tcDataSetData getAvailableObjectsForUserData(long[] users_keys)
    throws tcUserNotFoundException, tcAPIException;

  public abstract tcDataSetData getAvailableObjectsData(long[] user_keys)
    throws tcUserNotFoundException, tcAPIException;

  public abstract tcDataSetData getSelfProfileData()
    throws tcAPIException;

  public abstract tcDataSetData getGroupsData(long user_key)
    throws tcAPIException, tcUserNotFoundException;

  public abstract tcDataSetData getObjectAuthorizationPermissionsData(long user_key)
    throws tcAPIException, tcUserNotFoundException;

  public abstract tcDataSetData getObjectsData(long user_key)
    throws tcAPIException, tcUserNotFoundException;

  /**
   * getObjectsByTypeData takes only a type key and a status. getObjectsByTypeStatusData adds a
   * user key passed as a String, while most methods here take user keys as long.
   */
  public abstract tcDataSetData getObjectsByTypeData(long type_key, String status)
    throws tcAPIException, tcUserNotFoundException;

  public abstract tcDataSetData getObjectsByTypeStatusData(long type_key, String status, String users_key)
    throws tcAPIException, tcUserNotFoundException;

  /**
   * Takes the user key, login and status all as Strings, returns a String array and declares only
   * tcAPIException.
   */
  public abstract String[] getUserFromObjectInfo(String usr_key, String usr_login, String status)
    throws tcAPIException;

  public abstract long provisionObject(long users_key, long object_key)
    throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcUserNotFoundException;

  public abstract void revokeObject(long user_key, long object_instance_key)
    throws tcAPIException, tcObjectNotFoundException, tcRevocationNotAllowedException, tcUserNotFoundException;

  /**
   * The bulk revoke takes one user key and an array of object instance keys, adding
   * tcBulkException to revokeObject's exceptions.
   */
  public abstract void revokeObjects(long user_key, long[] objectInstance_Keys)
    throws tcAPIException, tcObjectNotFoundException, tcRevocationNotAllowedException, tcUserNotFoundException, tcBulkException;

  /**
   * Same criteria as findUsers plus a second String array argument.
   */
  public abstract tcDataSetData findUsersFiltered(tcMapping[] search_attributes, String[] attributes)
    throws tcAPIException;

  /**
   * Takes the target users as a tcDataSetData rather than a key array, paired with one tcMapping
   * array of attributes.
   */
  public abstract void updateUserData(tcDataSetData user_keys, tcMapping[] attributes)
    throws tcAPIException, tcUserNotFoundException;

  /**
   * The single-app calls take the app key first and the user key second, while the bulk calls
   * enableAppsForUser and disableAppsForUser put the user key first. Swapping the two longs still
   * compiles, so argument order needs care.
   */
  public abstract void enableAppForUser(long appKey, long userKey)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException;

  public abstract void enableAppsForUser(long userKey, long[] appKeys)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException;

  public abstract void disableAppForUser(long appKey, long userKey)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException;

  public abstract void disableAppsForUser(long userKey, long[] appKeys)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException;

  public abstract tcDataSetData getMenuListData(long users_key)
    throws tcUserNotFoundException, tcAPIException;

  public abstract tcDataSetData getMenuListForSelfData()
    throws tcAPIException;

  /**
   * The set, get and compare challenge calls all act for self. set takes tcMapping entries and
   * declares tcNumberOfChallengesMismatchException; compare returns a boolean for tcMapping
   * responses.
   */
  public abstract void setChallengeValuesForSelfData(tcMapping[] challenge_qustions)
    throws tcNumberOfChallengesMismatchException, tcAPIException, tcInvalidQuestionException;

  public abstract tcDataSetData getChallengeValuesForSelfData()
    throws tcAPIException, tcQuestionsNotDefinedException;

  public abstract boolean compareChallengeValuesForSelfData(tcMapping[] responses)
    throws tcAPIException;

  /**
   * addContactInformation and updateContactInformation share parameters. add declares
   * tcContactTypeNotUniqueException, update declares tcUserContactInformationNotFoundException,
   * and both declare tcContactTypeNotFoundException.
   */
  public abstract void addContactInformation(long user_key, String contact_type, tcMapping[] contact_data)
    throws tcAPIException, tcUserNotFoundException, tcContactTypeNotUniqueException, tcContactTypeNotFoundException;

  public abstract void updateContactInformation(long user_key, String contact_type, tcMapping[] contact_data)
    throws tcAPIException, tcUserNotFoundException, tcUserContactInformationNotFoundException, tcContactTypeNotFoundException;
}
