/*
 * Declares the operations for groups. It covers creating, finding, updating and deleting groups,
 * and linking a group to administrator groups, member groups, member users, forms, menu items,
 * provision policies, membership rules and data-object permissions. Most methods take the target
 * group's long key first, and each read returns a tcDataSetData. Link kinds usually come as a
 * single-key method plus an array-key twin that also declares tcBulkException. Forms, menu items,
 * provision policies, membership rules and object permissions each have readers for assigned,
 * unassigned and all entries.
 */
package com.selmedor.xl.orb.api.operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAdminGroupInvalidException;
import Thor.API.Exceptions.tcAdminNotFoundException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcDataObjectNotFoundException;
import Thor.API.Exceptions.tcDuplicateGroupException;
import Thor.API.Exceptions.tcFormNotFoundException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcInvalidMemberGroupException;
import Thor.API.Exceptions.tcMemberGroupNotFoundException;
import Thor.API.Exceptions.tcPolicyNotFoundException;
import Thor.API.Exceptions.tcRuleNotFoundException;
import Thor.API.Exceptions.tcUserNotFoundException;

import com.selmedor.xl.orb.api.tcMapping;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;

public interface _tcGroupIntfOperations extends _tcUtilityIntfOperations {
  /**
   * Both rights flags are required, so a caller cannot grant one and leave the other at a default;
   * updateAdministrator reuses the same parameter list.
   */
  void addAdministrator(long groupKey, long adminGroupKey, boolean canWrite, boolean canDelete) throws tcAdminNotFoundException, tcAdminGroupInvalidException, tcGroupNotFoundException, tcAPIException;
  
  /**
   * One canWrite and canDelete pair covers the whole array, so administrator groups that need
   * different rights need separate calls; unlike the single-key form, it also declares
   * tcBulkException, which callers must catch or propagate.
   */
  void addAdministrators(long groupKey, long[] adminGroupKeys, boolean canWrite, boolean canDelete) throws tcAdminNotFoundException, tcAdminGroupInvalidException, tcGroupNotFoundException, tcAPIException, tcBulkException;
  
  /**
   * groupKey and memberGroupKey are both long, so swapping them still compiles; every two-key
   * method here puts the group's key first.
   */
  void addMemberGroup(long groupKey, long memberGroupKey) throws tcGroupNotFoundException, tcInvalidMemberGroupException, tcMemberGroupNotFoundException, tcAPIException;
  void addMemberGroups(long groupKey, long[] memberGroupKeys) throws tcGroupNotFoundException, tcInvalidMemberGroupException, tcMemberGroupNotFoundException, tcAPIException, tcBulkException;
  void addMemberUser(long groupKey, long userKey) throws tcGroupNotFoundException, tcUserNotFoundException, tcAPIException;
  /**
   * Returns a long, the same type every other method takes as groupKey; attributes arrive as a
   * tcMapping array, and duplicates and invalid attributes each have their own declared exception.
   */
  long createGroup(tcMapping[] attributes) throws tcAPIException, tcDuplicateGroupException, tcInvalidAttributeException;
  /**
   * Priority can be shifted with the increase and decrease methods, which take no amount, or set
   * outright with an int through the set methods; for member groups, and again for member users,
   * all three declare the same exceptions.
   */
  void decreaseMemberGroupPriority(long groupKey, long memberGroupKey) throws tcGroupNotFoundException, tcMemberGroupNotFoundException, tcAPIException;
  void decreaseMemberUserPriority(long groupKey, long userKey) throws tcGroupNotFoundException, tcUserNotFoundException, tcAPIException;
  /**
   * Searches by tcMapping criteria and declares only tcAPIException, not tcGroupNotFoundException.
   */
  tcDataSetData findGroups(tcMapping[] searchCriteria) throws tcAPIException;
  tcDataSetData getAdministratorsData(long groupKey) throws tcGroupNotFoundException, tcAPIException;
  /**
   * The group's administrators can be read as assigned and as unassigned only; no
   * all-administrators reader is declared in this interface.
   */
  tcDataSetData getUnassignedAdministratorsData(long groupKey) throws tcGroupNotFoundException, tcAPIException;
  tcDataSetData getAllMemberUsersData(long groupKey) throws tcGroupNotFoundException, tcAPIException;
  tcDataSetData getMemberGroupsData(long groupKey) throws tcGroupNotFoundException, tcAPIException;
  tcDataSetData getMemberUsersData(long groupKey) throws tcGroupNotFoundException, tcAPIException;
  void increaseMemberGroupPriority(long groupKey, long memberGroupKey) throws tcGroupNotFoundException, tcMemberGroupNotFoundException, tcAPIException;
  void increaseMemberUserPriority(long groupKey, long userKey) throws tcGroupNotFoundException, tcUserNotFoundException, tcAPIException;
  /**
   * The single-key removal and update declare tcAdminGroupInvalidException, while
   * removeAdministrators and updateAdministrators do not, so callers switching between the forms
   * must revisit their exception handling.
   */
  void removeAdministrator(long groupKey, long adminGroupKey) throws tcAdminNotFoundException, tcAdminGroupInvalidException, tcGroupNotFoundException, tcAPIException;
  void removeAdministrators(long groupKey, long[] adminGroupKeys) throws tcAdminNotFoundException, tcGroupNotFoundException, tcAPIException, tcBulkException;
  void removeMemberGroup(long groupKey, long memberGroupKey) throws tcGroupNotFoundException, tcMemberGroupNotFoundException, tcAPIException;
  /**
   * Unlike removeMemberGroup, the array form also declares tcInvalidMemberGroupException.
   */
  void removeMemberGroups(long groupKey, long[] memberGroupKeys) throws tcGroupNotFoundException, tcInvalidMemberGroupException, tcMemberGroupNotFoundException, tcAPIException, tcBulkException;
  void removeMemberUser(long groupKey, long userKey) throws tcGroupNotFoundException, tcUserNotFoundException, tcAPIException;
  void setMemberGroupPriority(long groupKey, long memberGroupKey, int priority) throws tcGroupNotFoundException, tcMemberGroupNotFoundException, tcAPIException;
  void setMemberUserPriority(long groupKey, long userKey, int priority) throws tcGroupNotFoundException, tcUserNotFoundException, tcAPIException;
  /**
   * Takes both flags again rather than only the changed one, matching addAdministrator's parameter
   * list.
   */
  void updateAdministrator(long groupKey, long adminGroupKey, boolean canWrite, boolean canDelete) throws tcAdminNotFoundException, tcAdminGroupInvalidException, tcGroupNotFoundException, tcAPIException;
  void updateAdministrators(long groupKey, long[] adminGroupKeys, boolean canWrite, boolean canDelete) throws tcAdminNotFoundException, tcGroupNotFoundException, tcAPIException, tcBulkException;
  /**
   * Identifies the group by a tcDataSetData, the same type findGroups returns, rather than by a
   * long key, and takes the new values as a tcMapping array.
   */
  void updateGroup(tcDataSetData groupData, tcMapping[] attributes) throws tcAPIException, tcGroupNotFoundException;
  /**
   * Takes an array of keys but, unlike most array methods here, declares no tcBulkException.
   */
  void deleteGroups(long[] groupKeys) throws tcAPIException, tcGroupNotFoundException;
  /**
   * The member-user array methods declare the same exceptions as the single-user ones, with no
   * tcBulkException.
   */
  void addMemberUsers(long groupKey, long[] userKeys) throws tcGroupNotFoundException, tcUserNotFoundException, tcAPIException;
  void removeMemberUsers(long groupKey, long[] userKeys) throws tcGroupNotFoundException, tcUserNotFoundException, tcAPIException;
  /**
   * Takes a form type key and two int options alongside the form key; forms have an array removal
   * but no array add.
   */
  void addForm(long groupKey, long formKey, long formTypeKey, int firstOption, int secondOption) throws tcAPIException, tcGroupNotFoundException, tcFormNotFoundException;
  void removeForm(long groupKey, long formKey) throws tcAPIException, tcGroupNotFoundException, tcFormNotFoundException;
  void removeForms(long groupKey, long[] formKeys) throws tcAPIException, tcGroupNotFoundException, tcFormNotFoundException, tcBulkException;
  /**
   * The assigned and unassigned readers take the group key, while the all-forms reader takes
   * nothing and declares only tcAPIException; the same triple recurs for menu items, provision
   * policies, membership rules and object permissions.
   */
  tcDataSetData getAssignedFormsData(long groupKey) throws tcAPIException, tcGroupNotFoundException;
  tcDataSetData getUnassignedFormsData(long groupKey) throws tcAPIException, tcGroupNotFoundException;
  tcDataSetData getAllFormsData() throws tcAPIException;
  void addMenuItem(long groupKey, long menuItemKey) throws tcAPIException, tcGroupNotFoundException, tcFormNotFoundException;
  void addMenuItems(long groupKey, long[] menuItemKeys) throws tcAPIException, tcGroupNotFoundException, tcFormNotFoundException, tcBulkException;
  void removeMenuItem(long groupKey, long menuItemKey) throws tcAPIException, tcGroupNotFoundException, tcFormNotFoundException;
  void removeMenuItems(long groupKey, long[] menuItemKeys) throws tcAPIException, tcGroupNotFoundException, tcFormNotFoundException, tcBulkException;
  tcDataSetData getAssignedMenuItemsData(long groupKey) throws tcAPIException, tcGroupNotFoundException;
  tcDataSetData getUnassignedMenuItemsData(long groupKey) throws tcAPIException, tcGroupNotFoundException;
  tcDataSetData getAllMenuItemsData() throws tcAPIException;
  /**
   * The policy methods mirror the menu item ones, with tcPolicyNotFoundException in place of
   * tcFormNotFoundException.
   */
  void addProvisionPolicy(long groupKey, long policyKey) throws tcAPIException, tcGroupNotFoundException, tcPolicyNotFoundException;
  void addProvisionPolicies(long groupKey, long[] policyKeys) throws tcAPIException, tcGroupNotFoundException, tcPolicyNotFoundException, tcBulkException;
  void removeProvisionPolicy(long groupKey, long policyKey) throws tcAPIException, tcGroupNotFoundException, tcPolicyNotFoundException;
  void removeProvisionPolicies(long groupKey, long[] policyKeys) throws tcAPIException, tcGroupNotFoundException, tcPolicyNotFoundException, tcBulkException;
  tcDataSetData getAssignedProvisionPoliciesData(long groupKey) throws tcAPIException, tcGroupNotFoundException;
  tcDataSetData getUnassignedProvisionPoliciesData(long groupKey) throws tcAPIException, tcGroupNotFoundException;
  tcDataSetData getAllProvisionPoliciesData() throws tcAPIException;
  void addMembershipRule(long groupKey, long ruleKey) throws tcAPIException, tcGroupNotFoundException, tcRuleNotFoundException;
  void addMembershipRules(long groupKey, long[] ruleKeys) throws tcAPIException, tcGroupNotFoundException, tcRuleNotFoundException, tcBulkException;
  void removeMembershipRule(long groupKey, long ruleKey) throws tcAPIException, tcGroupNotFoundException, tcRuleNotFoundException;
  void removeMembershipRules(long groupKey, long[] ruleKeys) throws tcAPIException, tcGroupNotFoundException, tcRuleNotFoundException, tcBulkException;
  tcDataSetData getAssignedMembershipRulesData(long groupKey) throws tcAPIException, tcGroupNotFoundException;
  tcDataSetData getUnassignedMembershipRulesData(long groupKey) throws tcAPIException, tcGroupNotFoundException;
  tcDataSetData getAllMembershipRulesData() throws tcAPIException;
  /**
   * All three flags, canInsert, canUpdate and canDelete, are required, and the array form shares
   * one triple across every key.
   */
  void addObjectPermission(long groupKey, long dataObjectKey, boolean canInsert, boolean canUpdate, boolean canDelete) throws tcAPIException, tcGroupNotFoundException, tcDataObjectNotFoundException;
  void addObjectPermissions(long groupKey, long[] dataObjectKeys, boolean canInsert, boolean canUpdate, boolean canDelete) throws tcAPIException, tcGroupNotFoundException, tcDataObjectNotFoundException, tcBulkException;
  void removeObjectPermission(long groupKey, long dataObjectKey) throws tcAPIException, tcGroupNotFoundException, tcDataObjectNotFoundException;
  void removeObjectPermissions(long groupKey, long[] dataObjectKeys) throws tcAPIException, tcGroupNotFoundException, tcDataObjectNotFoundException, tcBulkException;
  tcDataSetData getAssignedObjectPermissionsData(long groupKey) throws tcAPIException, tcGroupNotFoundException;
  tcDataSetData getUnassignedObjectPermissionsData(long groupKey) throws tcAPIException, tcGroupNotFoundException;
  tcDataSetData getAllObjectPermissionsData() throws tcAPIException;
  /**
   * Updates go through a tcMapping array rather than the three boolean flags used when adding.
   */
  void updateObjectPermissionData(long groupKey, long dataObjectKey, tcMapping[] attributes) throws tcAPIException, tcGroupNotFoundException, tcDataObjectNotFoundException;
  /**
   * Both whole-membership methods take only the group key and declare only tcAPIException and
   * tcGroupNotFoundException.
   */
  tcDataSetData getAllMembersData(long groupKey) throws tcAPIException, tcGroupNotFoundException;
  void removeAllMembers(long groupKey) throws tcAPIException, tcGroupNotFoundException;
}
