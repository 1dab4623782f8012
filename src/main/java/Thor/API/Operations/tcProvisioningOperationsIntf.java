/*
 * Declares the provisioning operations service. It reads process, object and task details, and it
 * adds, retries, updates, reassigns and manually completes task instances. It also lists or counts
 * tasks assigned to a user, to that user's managed users or to their subgroups. Most methods
 * return a tcResultSet, and many address their target by long keys for the process instance, task,
 * task instance, user or group. Several operations come as overload pairs in which one form also
 * takes row-version bytes and declares tcStaleDataUpdateException. Paged listings add paging and
 * ordering parameters to the filter map and status array used by their unpaged counterparts.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAttributeNotFoundException;
import Thor.API.Exceptions.tcAwaitingApprovalDataCompletionException;
import Thor.API.Exceptions.tcAwaitingObjectDataCompletionException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcNotAtomicProcessException;
import Thor.API.Exceptions.tcNotProvisionedException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.Exceptions.tcProcessNotFoundException;
import Thor.API.Exceptions.tcRevocationNotAllowedException;
import Thor.API.Exceptions.tcStaleDataUpdateException;
import Thor.API.Exceptions.tcTaskNotFoundException;
import Thor.API.Exceptions.tcUserNotFoundException;
import Thor.API.tcResultSet;

import com.selmedor.xl.ejb.beansimpl.tcProvisioningOperationsBean;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;

import java.util.Date;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.annotations.Service;

/**
 * The Service annotation names tcProvisioningOperationsBean as the implementation class and sets
 * both cmt and audit to true.
 */
@Service(cmt=true, implementation=tcProvisioningOperationsBean.class, audit=true)
public abstract interface tcProvisioningOperationsIntf extends tcUtilityOperationsIntf
{
  /**
   * Both process-information lookups, for user and for organization, take a process instance key
   * and declare tcNotProvisionedException alongside tcAPIException.
   */
  public abstract tcResultSet getUserProvisioningProcessInformation(long processInstanceKey) throws tcAPIException, tcNotProvisionedException;

  public abstract tcResultSet getOrganizationProvisioningProcessInformation(long processInstanceKey) throws tcAPIException, tcNotProvisionedException;

  public abstract tcResultSet getProcessDetail(long processInstanceKey) throws tcAPIException, tcNotAtomicProcessException;

  public abstract tcResultSet getObjectDetail(long objectInstanceKey) throws tcAPIException, tcDataAccessException;

  /**
   * The order is task key first, then process instance key. isTaskUpdatable takes the same two
   * longs in the opposite order, and because both are long the compiler does not catch a swap.
   */
  public abstract long addProcessTaskInstance(long taskKey, long processInstanceKey) throws tcTaskNotFoundException, tcAPIException;

  public abstract String retryTask(long taskInstanceKey) throws tcTaskNotFoundException, tcAPIException;

  /**
   * Attribute values arrive in an untyped Map. Besides task-not-found, this declares two
   * awaiting-data-completion exceptions, and the overload that also takes a rowVersion adds
   * tcStaleDataUpdateException.
   */
  public abstract void updateTask(long taskInstanceKey, Map attributes) throws tcTaskNotFoundException, tcAPIException, tcAwaitingObjectDataCompletionException, tcAwaitingApprovalDataCompletionException;

  public abstract boolean isTaskUpdatable(long processInstanceKey, long taskKey) throws tcTaskNotFoundException, tcAPIException;

  public abstract tcResultSet getProvisioningTaskDetails(long taskInstanceKey) throws tcAPIException;

  /**
   * The userKey, filter Map and statuses array shape recurs in the managed-user, subgroup and
   * open-task listings below, and each of them declares these same three exceptions. The subgroup
   * forms add a recursive flag after statuses.
   */
  public abstract tcResultSet getAssignedProvisioningTasks(long userKey, Map filter, String[] statuses) throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException;

  public abstract tcResultSet getProvisioningTasksAssignedToManagedUsers(long userKey, Map filter, String[] statuses) throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException;

  /**
   * Bulk reassignment declares tcBulkException besides tcTaskNotFoundException. The overloads that
   * insert a byte[][] rowVersions between the key array and the target key also declare
   * tcStaleDataUpdateException.
   */
  public abstract void reassignTasksToUser(long[] taskInstanceKeys, long userKey) throws tcAPIException, tcUserNotFoundException, tcTaskNotFoundException, tcBulkException;

  public abstract void reassignTasksToGroup(long[] taskInstanceKeys, long groupKey) throws tcAPIException, tcGroupNotFoundException, tcTaskNotFoundException, tcBulkException;

  /**
   * retryTask returns a String for a single task instance, whereas this bulk form returns a raw
   * Map and can fail with tcBulkException.
   */
  public abstract Map retryTasks(long[] taskInstanceKeys) throws tcTaskNotFoundException, tcBulkException, tcAPIException;

  /**
   * The count is returned as an int. The open-task count further down takes only userKey and no
   * statuses array.
   */
  public abstract int getNumberOfProvisioningTasksAssignedToUser(long userKey, String[] statuses) throws tcUserNotFoundException, tcAPIException;

  public abstract void setTasksCompletedManually(long[] taskInstanceKeys) throws tcTaskNotFoundException, tcBulkException, tcAPIException;

  public abstract tcResultSet getResponsesForInstanceTask(long taskInstanceKey) throws tcAPIException, tcTaskNotFoundException;

  /**
   * This method is deprecated, as are getTasksArchived and isTaskNoteEncrypted. They stay
   * declared, so existing callers still compile but get deprecation warnings.
   */
  @Deprecated
  public abstract Date getProvisioingProcessOfflinedDate(long processInstanceKey) throws tcAPIException;

  /**
   * This row-version form passes a two-dimensional byte array beside taskInstanceKeys and reports
   * stale data through tcStaleDataUpdateException.
   */
  public abstract void reassignTasksToUser(long[] taskInstanceKeys, byte[][] rowVersions, long userKey) throws tcAPIException, tcUserNotFoundException, tcTaskNotFoundException, tcStaleDataUpdateException, tcBulkException;

  public abstract void reassignTasksToGroup(long[] taskInstanceKeys, byte[][] rowVersions, long groupKey) throws tcAPIException, tcGroupNotFoundException, tcTaskNotFoundException, tcStaleDataUpdateException, tcBulkException;

  /**
   * The single rowVersion goes between the task instance key and the attribute Map.
   */
  public abstract void updateTask(long taskInstanceKey, byte[] rowVersion, Map attributes) throws tcTaskNotFoundException, tcAPIException, tcAwaitingObjectDataCompletionException, tcAwaitingApprovalDataCompletionException, tcStaleDataUpdateException;

  public abstract tcResultSet getProvisioningTasksAssignedToSubgroups(long userKey, Map filter, String[] statuses, boolean recursive) throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException;

  public abstract tcResultSet getTaskHistory(long processInstanceKey) throws tcAPIException;

  public abstract tcResultSet getTasksAvailableForUpdate(long processInstanceKey) throws tcAPIException;

  public abstract tcResultSet findAllOpenProvisioningTasks(Map filter, String[] statuses) throws tcAPIException;

  public abstract tcResultSet getAssignedOpenProvisioningTasks(long userKey, Map filter, String[] statuses) throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException;

  /**
   * The paged variants end with the same five parameters: startRow and pageSize as ints, orderBy
   * as a String array, and ascending and distinct as booleans. In the subgroup form, recursive
   * comes before these five.
   */
  public abstract tcResultSet getAssignedOpenProvisioningTasksPaged(long userKey, Map filter, String[] statuses, int startRow, int pageSize, String[] orderBy, boolean ascending, boolean distinct) throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException;

  public abstract tcResultSet getOpenProvisioningTasksAssignedToManagedUsers(long userKey, Map filter, String[] statuses) throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException;

  public abstract tcResultSet getOpenProvisioningTasksAssignedToManagedUsersPaged(long userKey, Map filter, String[] statuses, int startRow, int pageSize, String[] orderBy, boolean ascending, boolean distinct) throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException;

  /**
   * Unlike getNumberOfProvisioningTasksAssignedToUser, this count has no statuses parameter.
   */
  public abstract int getNumberOfOpenProvisioningTasksAssignedToUser(long userKey) throws tcUserNotFoundException, tcAPIException;

  public abstract tcResultSet getOpenProvisioningTasksAssignedToSubgroups(long userKey, Map filter, String[] statuses, boolean recursive) throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException;

  @Deprecated
  public abstract long getTasksArchived(String userLogin) throws tcUserNotFoundException, tcAPIException;

  public abstract tcResultSet getOpenProvisioningTasksAssignedToSubgroupsPaged(long userKey, Map filter, String[] statuses, boolean recursive, int startRow, int pageSize, String[] orderBy, boolean ascending, boolean distinct) throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException;

  @Deprecated
  public abstract boolean isTaskNoteEncrypted(long taskInstanceKey) throws tcTaskNotFoundException, tcAPIException;

  /**
   * findObjects has three overloads. The shorter ones drop ascending, and then also sortColumns
   * and returnColumns, keeping the objectType, objectNames, status and filter arguments.
   */
  public abstract tcResultSet findObjects(String objectType, String[] objectNames, String status, String[] sortColumns, String[] returnColumns, Map filter, boolean ascending) throws tcAPIException;

  public abstract tcResultSet findObjects(String objectType, String[] objectNames, String status, String[] sortColumns, String[] returnColumns, Map filter) throws tcAPIException;

  public abstract tcResultSet findObjects(String objectType, String[] objectNames, String status, Map filter) throws tcAPIException;

  /**
   * Process instance keys arrive as a List of strings rather than the long keys used elsewhere.
   * The Extended counterpart accepts a raw List.
   */
  public abstract tcResultSet getProcessInstanceData(List<String> processInstanceKeys)
    throws tcAPIException;

  public abstract void updateProcessDefinitionName(long processKey, Map attributes)
    throws tcAPIException, tcInvalidAttributeException, tcProcessNotFoundException;

  /**
   * Both entityType and entityKey are strings here, so the entity key is not the long used by the
   * other operations.
   */
  public abstract void cancelProvisioningTasks(String entityType, String entityKey)
    throws tcAPIException;

  /**
   * userKey comes first and objectInstanceKey second, and because both are long a swapped call
   * still compiles. This declares separate exceptions for a missing object, a missing user and a
   * revocation that is not allowed.
   */
  public abstract void revokeDisconnectedAccount(long userKey, long objectInstanceKey)
    throws tcAPIException, tcObjectNotFoundException, tcRevocationNotAllowedException, tcUserNotFoundException;
}
