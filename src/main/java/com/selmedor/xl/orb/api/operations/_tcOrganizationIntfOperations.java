/*
 * Declares the operations on organizations. These are criteria searches, creation from tcMapping
 * attributes, enabling, disabling and deleting, counts of users and sub-organizations, and
 * management of administrator groups and allowed objects. Apart from creation and the two
 * searches, each method takes the organization's long key first.
 */
package com.selmedor.xl.orb.api.operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAttributeMissingException;
import Thor.API.Exceptions.tcDuplicateOrganizationException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcInvalidOperationException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.Exceptions.tcOrganizationNotFoundException;

import com.selmedor.xl.orb.api.tcMapping;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;

public interface _tcOrganizationIntfOperations extends _tcUtilityIntfOperations {
  tcDataSetData findOrganizations(tcMapping[] searchCriteria) throws tcAPIException;
  /**
   * Takes the same criteria as findOrganizations plus a String array of columns.
   */
  tcDataSetData findOrganizationsFiltered(tcMapping[] searchCriteria, String[] columns) throws tcAPIException;
  tcDataSetData getAdministratorsData(long organizationKey) throws tcAPIException, tcOrganizationNotFoundException;
  tcDataSetData getListOfUsersData(long organizationKey) throws tcAPIException, tcOrganizationNotFoundException;
  tcDataSetData getSubOrganizationsData(long organizationKey) throws tcAPIException, tcOrganizationNotFoundException;
  /**
   * Returns a long, the key type the other methods take; besides duplicate and invalid-attribute
   * errors it declares tcAttributeMissingException, which group creation does not.
   */
  long createOrganization(tcMapping[] attributes) throws tcDuplicateOrganizationException, tcAttributeMissingException, tcInvalidAttributeException, tcAPIException;
  /**
   * Unlike the object version, the organization administrator methods declare no
   * tcAdminNotFoundException; both rights flags must be passed in full on add and on update.
   */
  void addAdministrator(long organizationKey, long groupKey, boolean canWrite, boolean canDelete) throws tcAPIException, tcOrganizationNotFoundException, tcGroupNotFoundException;
  /**
   * The allowed flag is passed on add and update, while removeObjectAllowed takes only the two
   * keys.
   */
  void addObjectAllowed(long organizationKey, long objectKey, boolean allowed) throws tcOrganizationNotFoundException, tcObjectNotFoundException, tcAPIException;
  void updateOrganizationData(long organizationKey, tcMapping[] attributes) throws tcAPIException, tcOrganizationNotFoundException;
  /**
   * The three state changes share one signature and exception set, including
   * tcInvalidOperationException, which no other method here declares.
   */
  void enableOrganization(long organizationKey) throws tcAPIException, tcOrganizationNotFoundException, tcInvalidOperationException;
  void disableOrganization(long organizationKey) throws tcAPIException, tcOrganizationNotFoundException, tcInvalidOperationException;
  void deleteOrganization(long organizationKey) throws tcAPIException, tcOrganizationNotFoundException, tcInvalidOperationException;
  /**
   * Counts come back as a long rather than as a data set.
   */
  long getNumberOfUsers(long organizationKey) throws tcAPIException, tcOrganizationNotFoundException;
  long getNumberOfSubOrgs(long organizationKey) throws tcAPIException, tcOrganizationNotFoundException;
  void removeObjectAllowed(long organizationKey, long objectKey) throws tcAPIException, tcOrganizationNotFoundException, tcObjectNotFoundException;
  void updateObjectAllowed(long organizationKey, long objectKey, boolean allowed) throws tcAPIException, tcOrganizationNotFoundException, tcObjectNotFoundException;
  tcDataSetData getObjectsAllowedData(long organizationKey) throws tcAPIException, tcOrganizationNotFoundException;
  void removeAdministrator(long organizationKey, long groupKey) throws tcAPIException, tcOrganizationNotFoundException, tcGroupNotFoundException;
  void updateAdministrator(long organizationKey, long groupKey, boolean canWrite, boolean canDelete) throws tcAPIException, tcOrganizationNotFoundException, tcGroupNotFoundException;
}
