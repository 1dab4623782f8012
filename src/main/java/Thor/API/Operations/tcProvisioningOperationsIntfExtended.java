/*
 * Mirrors the provisioning operations with an x suffix on each name and a trailing String
 * contextId parameter. It also adds closex, getNamex and three locale setters that have no
 * counterpart in tcProvisioningOperationsIntf. Apart from contextId, parameter order, return types
 * and declared exceptions match the corresponding method there, except that
 * getProcessInstanceDatax takes a raw List. No method here carries a Deprecated annotation,
 * including the forms whose counterparts are deprecated. tcProvisioningOperationsIntfRemote
 * publishes this interface remotely.
 */
package Thor.API.Operations;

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

import com.selmedor.xl.orb.dataaccess.tcDataAccessException;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface tcProvisioningOperationsIntfExtended
{
  /**
   * As in the non-x form, taskKey comes before processInstanceKey, while isTaskUpdatablex takes
   * processInstanceKey first. Because all these keys are long, a swapped argument is not caught at
   * compile time.
   */
  public abstract long addProcessTaskInstancex(long taskKey, long processInstanceKey, String contextId)
    throws tcTaskNotFoundException, tcAPIException;

  public abstract void cancelProvisioningTasksx(String entityType, String entityKey, String contextId)
    throws tcAPIException;

  /**
   * closex, getNamex and the setCountryx, setLanguagex and setVariantx methods have the same
   * signatures as in tcPropertyOperationsIntfExtended. Of them, only getNamex declares a checked
   * exception.
   */
  public abstract void closex(String contextId);

  public abstract tcResultSet findAllOpenProvisioningTasksx(Map filter, String[] statuses, String contextId)
    throws tcAPIException;

  /**
   * In all three findObjectsx overloads contextId comes last, so in the longest one it follows the
   * boolean ascending.
   */
  public abstract tcResultSet findObjectsx(String objectType, String[] objectNames, String status, Map filter, String contextId)
    throws tcAPIException;

  public abstract tcResultSet findObjectsx(String objectType, String[] objectNames, String status, String[] sortColumns, String[] returnColumns, Map filter, String contextId)
    throws tcAPIException;

  public abstract tcResultSet findObjectsx(String objectType, String[] objectNames, String status, String[] sortColumns, String[] returnColumns, Map filter, boolean ascending, String contextId)
    throws tcAPIException;

  public abstract tcResultSet getAssignedOpenProvisioningTasksx(long userKey, Map filter, String[] statuses, String contextId)
    throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException;

  /**
   * With contextId after distinct, this takes nine arguments, including adjacent ints startRow and
   * pageSize and adjacent booleans ascending and distinct. Swapping either pair still compiles.
   */
  public abstract tcResultSet getAssignedOpenProvisioningTasksPagedx(long userKey, Map filter, String[] statuses, int startRow, int pageSize, String[] orderBy, boolean ascending, boolean distinct, String contextId)
    throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException;

  public abstract tcResultSet getAssignedProvisioningTasksx(long userKey, Map filter, String[] statuses, String contextId)
    throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException;

  public abstract String getNamex(String contextId)
    throws tcAPIException;

  public abstract int getNumberOfOpenProvisioningTasksAssignedToUserx(long userKey, String contextId)
    throws tcUserNotFoundException, tcAPIException;

  public abstract int getNumberOfProvisioningTasksAssignedToUserx(long userKey, String[] statuses, String contextId)
    throws tcUserNotFoundException, tcAPIException;

  public abstract tcResultSet getObjectDetailx(long objectInstanceKey, String contextId)
    throws tcAPIException, tcDataAccessException;

  public abstract tcResultSet getOpenProvisioningTasksAssignedToManagedUsersx(long userKey, Map filter, String[] statuses, String contextId)
    throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException;

  public abstract tcResultSet getOpenProvisioningTasksAssignedToManagedUsersPagedx(long userKey, Map filter, String[] statuses, int startRow, int pageSize, String[] orderBy, boolean ascending, boolean distinct, String contextId)
    throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException;

  public abstract tcResultSet getOpenProvisioningTasksAssignedToSubgroupsx(long userKey, Map filter, String[] statuses, boolean recursive, String contextId)
    throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException;

  /**
   * This is the longest signature, with ten arguments. recursive comes before the paging
   * parameters, and contextId comes last.
   */
  public abstract tcResultSet getOpenProvisioningTasksAssignedToSubgroupsPagedx(long userKey, Map filter, String[] statuses, boolean recursive, int startRow, int pageSize, String[] orderBy, boolean ascending, boolean distinct, String contextId)
    throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException;

  public abstract tcResultSet getOrganizationProvisioningProcessInformationx(long processInstanceKey, String contextId)
    throws tcAPIException, tcNotProvisionedException;

  public abstract tcResultSet getProcessDetailx(long processInstanceKey, String contextId)
    throws tcAPIException, tcNotAtomicProcessException;

  /**
   * The List is raw, so its element type is not checked at compile time, whereas the non-x form
   * declares List<String>.
   */
  public abstract tcResultSet getProcessInstanceDatax(List processInstanceKeys, String contextId)
    throws tcAPIException;

  public abstract Date getProvisioingProcessOfflinedDatex(long processInstanceKey, String contextId)
    throws tcAPIException;

  public abstract tcResultSet getProvisioningTaskDetailsx(long taskInstanceKey, String contextId)
    throws tcAPIException;

  public abstract tcResultSet getProvisioningTasksAssignedToManagedUsersx(long userKey, Map filter, String[] statuses, String contextId)
    throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException;

  public abstract tcResultSet getProvisioningTasksAssignedToSubgroupsx(long userKey, Map filter, String[] statuses, boolean recursive, String contextId)
    throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException;

  public abstract tcResultSet getResponsesForInstanceTaskx(long taskInstanceKey, String contextId)
    throws tcAPIException, tcTaskNotFoundException;

  public abstract tcResultSet getTaskHistoryx(long processInstanceKey, String contextId)
    throws tcAPIException;

  /**
   * This takes a user login string rather than a user key, unlike the other per-user methods here.
   */
  public abstract long getTasksArchivedx(String userLogin, String contextId)
    throws tcUserNotFoundException, tcAPIException;

  public abstract tcResultSet getTasksAvailableForUpdatex(long processInstanceKey, String contextId)
    throws tcAPIException;

  public abstract tcResultSet getUserProvisioningProcessInformationx(long processInstanceKey, String contextId)
    throws tcAPIException, tcNotProvisionedException;

  public abstract boolean isTaskNoteEncryptedx(long taskInstanceKey, String contextId)
    throws tcTaskNotFoundException, tcAPIException;

  public abstract boolean isTaskUpdatablex(long processInstanceKey, long taskKey, String contextId)
    throws tcTaskNotFoundException, tcAPIException;

  /**
   * The overload below inserts byte[][] rowVersions between taskInstanceKeys and groupKey and adds
   * tcStaleDataUpdateException. reassignTasksToUserx follows the same pattern.
   */
  public abstract void reassignTasksToGroupx(long[] taskInstanceKeys, long groupKey, String contextId)
    throws tcAPIException, tcGroupNotFoundException, tcTaskNotFoundException, tcBulkException;

  public abstract void reassignTasksToGroupx(long[] taskInstanceKeys, byte[][] rowVersions, long groupKey, String contextId)
    throws tcAPIException, tcGroupNotFoundException, tcTaskNotFoundException, tcStaleDataUpdateException, tcBulkException;

  public abstract void reassignTasksToUserx(long[] taskInstanceKeys, long userKey, String contextId)
    throws tcAPIException, tcUserNotFoundException, tcTaskNotFoundException, tcBulkException;

  public abstract void reassignTasksToUserx(long[] taskInstanceKeys, byte[][] rowVersions, long userKey, String contextId)
    throws tcAPIException, tcUserNotFoundException, tcTaskNotFoundException, tcStaleDataUpdateException, tcBulkException;

  public abstract String retryTaskx(long taskInstanceKey, String contextId)
    throws tcTaskNotFoundException, tcAPIException;

  /**
   * This returns one raw Map for the whole batch, while retryTaskx returns a String for a single
   * task instance.
   */
  public abstract Map retryTasksx(long[] taskInstanceKeys, String contextId)
    throws tcTaskNotFoundException, tcBulkException, tcAPIException;

  /**
   * userKey comes before objectInstanceKey. Both are long, so the compiler does not detect a swap.
   */
  public abstract void revokeDisconnectedAccountx(long userKey, long objectInstanceKey, String contextId)
    throws tcAPIException, tcObjectNotFoundException, tcRevocationNotAllowedException, tcUserNotFoundException;

  public abstract void setCountryx(String country, String contextId);

  public abstract void setLanguagex(String language, String contextId);

  /**
   * This declares tcBulkException, like the other array-taking operations here.
   */
  public abstract void setTasksCompletedManuallyx(long[] taskInstanceKeys, String contextId)
    throws tcTaskNotFoundException, tcBulkException, tcAPIException;

  public abstract void setVariantx(String variant, String contextId);

  public abstract void updateProcessDefinitionNamex(long processKey, Map attributes, String contextId)
    throws tcAPIException, tcInvalidAttributeException, tcProcessNotFoundException;

  /**
   * The rowVersion overload places its single byte array before attributes and adds
   * tcStaleDataUpdateException to these exceptions.
   */
  public abstract void updateTaskx(long taskInstanceKey, Map attributes, String contextId)
    throws tcTaskNotFoundException, tcAPIException, tcAwaitingObjectDataCompletionException, tcAwaitingApprovalDataCompletionException;

  public abstract void updateTaskx(long taskInstanceKey, byte[] rowVersion, Map attributes, String contextId)
    throws tcTaskNotFoundException, tcAPIException, tcAwaitingObjectDataCompletionException, tcAwaitingApprovalDataCompletionException, tcStaleDataUpdateException;
}
