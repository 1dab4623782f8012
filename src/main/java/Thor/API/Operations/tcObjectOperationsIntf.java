/*
 * Declares the service contract for operations on objects identified by long keys: searching them,
 * managing parent and child dependencies, listing associated users and organizations, processes
 * and service accounts, and updating resource attributes, plus a larger set of deprecated calls
 * for administrators, authorizers, audit objectives and group priority. The Service annotation
 * names tcObjectOperationsBean as the implementation and sets cmt and audit to true. Query methods
 * return tcResultSet values, while mutating methods return void and report problems only through
 * the checked exceptions each one declares, so every caller must catch or rethrow exactly those.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAdminNotFoundException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcCycleDetectedException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.Exceptions.tcOrganizationNotFoundException;
import Thor.API.Exceptions.tcUserNotFoundException;
import Thor.API.tcResultSet;

import com.selmedor.xl.ejb.beansimpl.tcObjectOperationsBean;

import java.util.Map;

@oracle.iam.platform.annotations.Service(cmt = true, implementation = tcObjectOperationsBean.class, audit = true)
public interface tcObjectOperationsIntf
  extends tcUtilityOperationsIntf
{
  /**
   * Searches objects by the criteria held in the map.
   */
  public abstract tcResultSet findObjects(Map filter)
    throws tcAPIException;
  
  /**
   * This call and the authorizer and administrator calls through removeAdministrator are
   * deprecated, so compiling against any of them produces deprecation warnings.
   */
  @Deprecated
  public abstract tcResultSet getAuditObjectives(long objectKey)
    throws tcAPIException, tcObjectNotFoundException;
  
  @Deprecated
  public abstract tcResultSet getAuthorizers(long objectKey)
    throws tcAPIException, tcObjectNotFoundException;
  
  /**
   * Besides the object lookup failure, this call declares tcGroupNotFoundException, which the
   * read-only getters above do not.
   */
  @Deprecated
  public abstract void addAuthorizer(long objectKey, long groupKey)
    throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  @Deprecated
  public abstract void removeAuthorizer(long objectKey, long groupKey)
    throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  @Deprecated
  public abstract tcResultSet getAdministrators(long objectKey)
    throws tcAPIException, tcObjectNotFoundException;
  
  /**
   * The write and delete flags travel with the group key; updateAdministrator takes the same four
   * arguments, and tcAdminNotFoundException is declared on add as well as on update and remove.
   */
  @Deprecated
  public abstract void addAdministrator(long objectKey, long groupKey, boolean write, boolean delete)
    throws tcAdminNotFoundException, tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  @Deprecated
  public abstract void updateAdministrator(long objectKey, long groupKey, boolean write, boolean delete)
    throws tcAdminNotFoundException, tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  @Deprecated
  public abstract void removeAdministrator(long objectKey, long groupKey)
    throws tcAPIException, tcAdminNotFoundException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  /**
   * This call is not deprecated, unlike the block above, and pairs with addDependency and
   * removeDependency, which take the child key first and the parent key second.
   */
  public abstract tcResultSet getDependencies(long objectKey)
    throws tcAPIException, tcObjectNotFoundException;
  
  /**
   * It declares tcCycleDetectedException, so adding a parent link can be refused as a checked
   * failure; removeDependency does not declare it, because removing a link cannot create a cycle.
   */
  public abstract void addDependency(long childObjectKey, long parentObjectKey)
    throws tcAPIException, tcCycleDetectedException, tcObjectNotFoundException;
  
  public abstract void removeDependency(long childObjectKey, long parentObjectKey)
    throws tcAPIException, tcObjectNotFoundException;
  
  /**
   * It returns a plain String array rather than a tcResultSet.
   */
  public abstract String[] getObjectTypes()
    throws tcAPIException;
  
  /**
   * Both priority calls take an object key and a group key but declare only tcAPIException, so
   * callers see no specific not-found exception type here.
   */
  @Deprecated
  public abstract void increaseGroupPriority(long objectKey, long groupKey)
    throws tcAPIException;
  
  @Deprecated
  public abstract void decreaseGroupPriority(long objectKey, long groupKey)
    throws tcAPIException;
  
  /**
   * This method and the other association queries below set the input validation level to
   * SPECIAL_CASE_ALLOW_SEMICOLON_CONDITIONALLY; the other methods that take a Map carry no such
   * annotation.
   */
  @oracle.iam.platform.annotations.ServiceMethod(inputValidationLevel=oracle.iam.platform.annotations.ServiceMethod.INPUT_VALIDATION_LEVEL.SPECIAL_CASE_ALLOW_SEMICOLON_CONDITIONALLY)
  public abstract tcResultSet getAssociatedUsers(long objectKey, Map filter)
    throws tcObjectNotFoundException, tcAPIException;
  
  @Deprecated
  @oracle.iam.platform.annotations.ServiceMethod(inputValidationLevel=oracle.iam.platform.annotations.ServiceMethod.INPUT_VALIDATION_LEVEL.SPECIAL_CASE_ALLOW_SEMICOLON_CONDITIONALLY)
  public abstract tcResultSet getAssociatedUsersForRequest(String requestKey, long objectKey, Map filter)
    throws tcObjectNotFoundException, tcAPIException;
  
  /**
   * This overload puts the action string ahead of the object key and is not deprecated, while
   * getAssociatedUsersForRequest, which puts a request key first, is.
   */
  @oracle.iam.platform.annotations.ServiceMethod(inputValidationLevel=oracle.iam.platform.annotations.ServiceMethod.INPUT_VALIDATION_LEVEL.SPECIAL_CASE_ALLOW_SEMICOLON_CONDITIONALLY)
  public abstract tcResultSet getAssociatedUsers(String action, long objectKey, Map filter)
    throws tcObjectNotFoundException, tcAPIException;
  
  @oracle.iam.platform.annotations.ServiceMethod(inputValidationLevel=oracle.iam.platform.annotations.ServiceMethod.INPUT_VALIDATION_LEVEL.SPECIAL_CASE_ALLOW_SEMICOLON_CONDITIONALLY)
  public abstract tcResultSet getAssociatedOrganizations(long objectKey, Map filter)
    throws tcObjectNotFoundException, tcAPIException;
  
  /**
   * The per-user form is deprecated; the organization forms below are not.
   */
  @Deprecated
  public abstract tcResultSet findProvisionableObjectsForUser(long userKey, Map filter)
    throws tcAPIException;
  
  /**
   * It takes an array of organization keys and declares tcBulkException next to
   * tcOrganizationNotFoundException; the second overload adds a filter map.
   */
  public abstract tcResultSet findProvisionableObjectsForOrganizations(long[] organizationKeys)
    throws tcOrganizationNotFoundException, tcBulkException, tcAPIException;
  
  public abstract tcResultSet findProvisionableObjectsForOrganizations(long[] organizationKeys, Map filter)
    throws tcOrganizationNotFoundException, tcBulkException, tcAPIException;
  
  /**
   * The bulk administrator calls take an array of group keys and, for add and update, separate
   * write and delete boolean arrays; nothing in the signatures ties the three lengths together.
   */
  @Deprecated
  public abstract void removeAdministrators(long objectKey, long[] groupKeys)
    throws tcAPIException, tcAdminNotFoundException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  @Deprecated
  public abstract void updateAdministrators(long objectKey, long[] groupKeys, boolean[] write, boolean[] delete)
    throws tcAdminNotFoundException, tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  @Deprecated
  public abstract void addAdministrators(long objectKey, long[] groupKeys, boolean[] write, boolean[] delete)
    throws tcAdminNotFoundException, tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  @Deprecated
  public abstract void addAuthorizers(long objectKey, long[] groupKeys)
    throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  @Deprecated
  public abstract void addAuditObjectives(long objectKey, long[] auditObjectiveKeys)
    throws tcAPIException, tcObjectNotFoundException;
  
  @Deprecated
  public abstract void addAuditObjective(long objectKey, long auditObjectiveKey)
    throws tcAPIException, tcObjectNotFoundException;
  
  /**
   * Unlike removeAuditObjective, this array form also declares tcGroupNotFoundException, so its
   * callers must handle it too.
   */
  @Deprecated
  public abstract void removeAuditObjectives(long objectKey, long[] auditObjectiveKeys)
    throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  @Deprecated
  public abstract void removeAuditObjective(long objectKey, long auditObjectiveKey)
    throws tcAPIException, tcObjectNotFoundException;
  
  @Deprecated
  public abstract void removeAuthorizers(long objectKey, long[] groupKeys)
    throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  /**
   * Each unassigned lookup has an overload that adds a group name pattern string after the object
   * key.
   */
  @Deprecated
  public abstract tcResultSet getUnassignedAdministrators(long objectKey)
    throws tcAPIException, tcObjectNotFoundException;
  
  @Deprecated
  public abstract tcResultSet getUnassignedAdministrators(long objectKey, String groupNamePattern)
    throws tcObjectNotFoundException, tcAPIException;
  
  @Deprecated
  public abstract tcResultSet getUnassignedAuthorizers(long objectKey)
    throws tcAPIException, tcObjectNotFoundException;
  
  @Deprecated
  public abstract tcResultSet getUnassignedAuthorizers(long objectKey, String groupNamePattern)
    throws tcAPIException, tcObjectNotFoundException;
  
  @Deprecated
  public abstract tcResultSet getUnassignedAuditObjectives(long objectKey)
    throws tcAPIException, tcObjectNotFoundException;
  
  /**
   * Each disable, enable and revoke call takes two arrays, object keys and then user or
   * organization keys; the user forms are deprecated and the organization forms are not.
   */
  @Deprecated
  public abstract void disableAppsForUsers(long[] objectKeys, long[] userKeys)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException;
  
  public abstract void disableAppsForOrganizations(long[] objectKeys, long[] organizationKeys)
    throws tcObjectNotFoundException, tcOrganizationNotFoundException, tcAPIException, tcBulkException;
  
  @Deprecated
  public abstract void enableAppsForUsers(long[] objectKeys, long[] userKeys)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException;
  
  public abstract void enableAppsForOrganizations(long[] objectKeys, long[] organizationKeys)
    throws tcObjectNotFoundException, tcOrganizationNotFoundException, tcAPIException, tcBulkException;
  
  @Deprecated
  public abstract void revokeAppsForUsers(long[] objectKeys, long[] userKeys)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException;
  
  public abstract void revokeAppsForOrganizations(long[] objectKeys, long[] organizationKeys)
    throws tcObjectNotFoundException, tcOrganizationNotFoundException, tcAPIException, tcBulkException;
  
  public abstract tcResultSet getProcessesForObject(long objectKey)
    throws tcAPIException, tcObjectNotFoundException;
  
  /**
   * It takes a filter map like the association queries but carries no input validation annotation.
   */
  public abstract tcResultSet getServiceAccountList(long objectKey, Map filter)
    throws tcObjectNotFoundException, tcAPIException;
  
  public abstract tcResultSet findProvisionableObjects(Map filter)
    throws tcAPIException;
  
  /**
   * It looks up by object name rather than by key and returns a boolean, not a result set.
   */
  public abstract boolean getPwdPolicy(String objectName)
    throws tcAPIException;
  
  @Deprecated
  public abstract tcResultSet getReconciliationFields(long objectKey)
    throws tcAPIException, tcObjectNotFoundException;
  
  /**
   * These Map overloads of getAdministrators and getAuthorizers take criteria instead of a key,
   * yet still declare tcObjectNotFoundException.
   */
  @Deprecated
  public abstract tcResultSet getAdministrators(Map criteria)
    throws tcAPIException, tcObjectNotFoundException;
  
  @Deprecated
  public abstract tcResultSet getAuthorizers(Map criteria)
    throws tcAPIException, tcObjectNotFoundException;
  
  /**
   * This is the only method here that declares tcInvalidAttributeException, alongside the
   * attributes map it receives.
   */
  public abstract void updateResourceObject(long objectKey, Map attributes)
    throws tcObjectNotFoundException, tcAPIException, tcInvalidAttributeException;
}
