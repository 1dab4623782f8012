/*
 * Declares the operations on objects: a criteria search, authorizer and administrator groups
 * attached to an object, dependencies between objects, the list of object types, and group
 * priority changes. Each method except findObjects and getObjectTypes takes the object's long key
 * first. Reads return tcDataSetData, except getObjectTypes, which returns a String array.
 */
package com.selmedor.xl.orb.api.operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAdminNotFoundException;
import Thor.API.Exceptions.tcCycleDetectedException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Exceptions.tcObjectNotFoundException;

import com.selmedor.xl.orb.api.tcMapping;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;

public interface _tcObjectIntfOperations extends _tcUtilityIntfOperations {
  tcDataSetData findObjects(tcMapping[] searchCriteria) throws tcAPIException;
  tcDataSetData getAuthorizersData(long objectKey) throws tcAPIException, tcObjectNotFoundException;
  void addAuthorizer(long objectKey, long groupKey) throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  void removeAuthorizer(long objectKey, long groupKey) throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  tcDataSetData getAdministratorsData(long objectKey) throws tcAPIException, tcObjectNotFoundException;
  void addAdministrator(long objectKey, long groupKey, boolean canWrite, boolean canDelete) throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException, tcAdminNotFoundException;
  void updateAdministrator(long objectKey, long groupKey, boolean canWrite, boolean canDelete) throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException, tcAdminNotFoundException;
  void removeAdministrator(long objectKey, long groupKey) throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException, tcAdminNotFoundException;
  tcDataSetData getDependenciesData(long objectKey) throws tcAPIException, tcObjectNotFoundException;
  /**
   * Only adding declares tcCycleDetectedException; both dependency methods take two object keys of
   * the same long type, so swapping them still compiles.
   */
  void addDependency(long objectKey, long dependsOnObjectKey) throws tcAPIException, tcCycleDetectedException, tcObjectNotFoundException;
  void removeDependency(long objectKey, long dependsOnObjectKey) throws tcAPIException, tcObjectNotFoundException;
  String[] getObjectTypes() throws tcAPIException;
  /**
   * Unlike the other key-taking methods here, the two priority changes declare only tcAPIException
   * and no not-found exception.
   */
  void increaseGroupPriority(long objectKey, long groupKey) throws tcAPIException;
  void decreaseGroupPriority(long objectKey, long groupKey) throws tcAPIException;
}
