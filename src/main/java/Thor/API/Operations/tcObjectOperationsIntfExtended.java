/*
 * Declares a context-taking mirror of the object operations: every method of
 * tcObjectOperationsIntf reappears with an x suffix and an extra trailing String context argument,
 * keeping its other parameters and declared exceptions. It also adds getNamex, setLanguagex,
 * setCountryx, setVariantx and closex, which have no counterpart among tcObjectOperationsIntf's
 * own declarations. Nothing here is marked deprecated, so the x forms of calls deprecated there
 * compile without warnings, and no method carries a ServiceMethod annotation.
 * tcObjectOperationsIntfRemote builds on this interface.
 */
package Thor.API.Operations;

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

import java.util.Map;

/**
 * It does not extend tcObjectOperationsIntf, so implementing one does not implement the other; the
 * two are linked only by name and parameter list, and a signature change in one must be copied to
 * the other by hand.
 */
public abstract interface tcObjectOperationsIntfExtended
{
  /**
   * The context string always comes last, after the same arguments the matching
   * tcObjectOperationsIntf method takes.
   */
  public abstract tcResultSet findObjectsx(Map filter, String context)
    throws tcAPIException;
  
  public abstract tcResultSet getAuditObjectivesx(long objectKey, String context)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract tcResultSet getAuthorizersx(long objectKey, String context)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract tcResultSet getAdministratorsx(long objectKey, String context)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract tcResultSet getDependenciesx(long objectKey, String context)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract String[] getObjectTypesx(String context)
    throws tcAPIException;
  
  /**
   * Unlike their counterparts in tcObjectOperationsIntf, these association queries carry no input
   * validation annotation.
   */
  public abstract tcResultSet getAssociatedUsersx(long objectKey, Map filter, String context)
    throws tcObjectNotFoundException, tcAPIException;
  
  /**
   * The action string stays ahead of the object key, as in the non-context overload.
   */
  public abstract tcResultSet getAssociatedUsersx(String action, long objectKey, Map filter, String context)
    throws tcObjectNotFoundException, tcAPIException;
  
  /**
   * Here a request key comes first, then the object key, the filter map and the context.
   */
  public abstract tcResultSet getAssociatedUsersForRequestx(String requestKey, long objectKey, Map filter, String context)
    throws tcObjectNotFoundException, tcAPIException;
  
  public abstract tcResultSet getAssociatedOrganizationsx(long objectKey, Map filter, String context)
    throws tcObjectNotFoundException, tcAPIException;
  
  public abstract tcResultSet findProvisionableObjectsForUserx(long userKey, Map filter, String context)
    throws tcAPIException;
  
  /**
   * Both organization overloads keep tcBulkException and tcOrganizationNotFoundException from
   * their counterparts.
   */
  public abstract tcResultSet findProvisionableObjectsForOrganizationsx(long[] organizationKeys, String context)
    throws tcOrganizationNotFoundException, tcBulkException, tcAPIException;
  
  public abstract tcResultSet findProvisionableObjectsForOrganizationsx(long[] organizationKeys, Map filter, String context)
    throws tcOrganizationNotFoundException, tcBulkException, tcAPIException;
  
  public abstract void addAuthorizerx(long objectKey, long groupKey, String context)
    throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  public abstract void addAuthorizersx(long objectKey, long[] groupKeys, String context)
    throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  public abstract void removeAuthorizerx(long objectKey, long groupKey, String context)
    throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  public abstract void removeAuthorizersx(long objectKey, long[] groupKeys, String context)
    throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  /**
   * The write and delete flags sit between the group key and the context, in the same order as
   * addAdministrator.
   */
  public abstract void addAdministratorx(long objectKey, long groupKey, boolean write, boolean delete, String context)
    throws tcAdminNotFoundException, tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  public abstract void removeAdministratorx(long objectKey, long groupKey, String context)
    throws tcAPIException, tcAdminNotFoundException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  public abstract void updateAdministratorx(long objectKey, long groupKey, boolean write, boolean delete, String context)
    throws tcAdminNotFoundException, tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  /**
   * The three arrays for keys, write flags and delete flags remain separate parameters; nothing
   * here ties their lengths together.
   */
  public abstract void addAdministratorsx(long objectKey, long[] groupKeys, boolean[] write, boolean[] delete, String context)
    throws tcAdminNotFoundException, tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  public abstract void removeAdministratorsx(long objectKey, long[] groupKeys, String context)
    throws tcAPIException, tcAdminNotFoundException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  public abstract void updateAdministratorsx(long objectKey, long[] groupKeys, boolean[] write, boolean[] delete, String context)
    throws tcAdminNotFoundException, tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  /**
   * These Map overloads still declare tcObjectNotFoundException, as their counterparts do.
   */
  public abstract tcResultSet getAuthorizersx(Map criteria, String context)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract tcResultSet getAdministratorsx(Map criteria, String context)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract void addAuditObjectivex(long objectKey, long auditObjectiveKey, String context)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract void removeAuditObjectivex(long objectKey, long auditObjectiveKey, String context)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract void addAuditObjectivesx(long objectKey, long[] auditObjectiveKeys, String context)
    throws tcAPIException, tcObjectNotFoundException;
  
  /**
   * The array form keeps tcGroupNotFoundException, which the single removeAuditObjectivex does not
   * declare.
   */
  public abstract void removeAuditObjectivesx(long objectKey, long[] auditObjectiveKeys, String context)
    throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  /**
   * tcCycleDetectedException is kept on add and absent on remove, matching the counterparts.
   */
  public abstract void addDependencyx(long childObjectKey, long parentObjectKey, String context)
    throws tcAPIException, tcCycleDetectedException, tcObjectNotFoundException;
  
  public abstract void removeDependencyx(long childObjectKey, long parentObjectKey, String context)
    throws tcAPIException, tcObjectNotFoundException;
  
  /**
   * As in the counterparts, the priority calls declare only tcAPIException.
   */
  public abstract void increaseGroupPriorityx(long objectKey, long groupKey, String context)
    throws tcAPIException;
  
  public abstract void decreaseGroupPriorityx(long objectKey, long groupKey, String context)
    throws tcAPIException;
  
  /**
   * The user forms are not deprecated here even though their counterparts are.
   */
  public abstract void disableAppsForUsersx(long[] objectKeys, long[] userKeys, String context)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException;
  
  public abstract void disableAppsForOrganizationsx(long[] objectKeys, long[] organizationKeys, String context)
    throws tcObjectNotFoundException, tcOrganizationNotFoundException, tcAPIException, tcBulkException;
  
  public abstract void enableAppsForUsersx(long[] objectKeys, long[] userKeys, String context)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException;
  
  public abstract void enableAppsForOrganizationsx(long[] objectKeys, long[] organizationKeys, String context)
    throws tcObjectNotFoundException, tcOrganizationNotFoundException, tcAPIException, tcBulkException;
  
  public abstract void revokeAppsForUsersx(long[] objectKeys, long[] userKeys, String context)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException;
  
  public abstract void revokeAppsForOrganizationsx(long[] objectKeys, long[] organizationKeys, String context)
    throws tcObjectNotFoundException, tcOrganizationNotFoundException, tcAPIException, tcBulkException;
  
  public abstract tcResultSet getUnassignedAdministratorsx(long objectKey, String context)
    throws tcAPIException, tcObjectNotFoundException;
  
  /**
   * groupNamePattern and context are both Strings, so swapping them at a call site still compiles.
   */
  public abstract tcResultSet getUnassignedAdministratorsx(long objectKey, String groupNamePattern, String context)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract tcResultSet getUnassignedAuthorizersx(long objectKey, String context)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract tcResultSet getUnassignedAuthorizersx(long objectKey, String groupNamePattern, String context)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract tcResultSet getUnassignedAuditObjectivesx(long objectKey, String context)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract tcResultSet getProcessesForObjectx(long objectKey, String context)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract tcResultSet getServiceAccountListx(long objectKey, Map filter, String context)
    throws tcObjectNotFoundException, tcAPIException;
  
  public abstract tcResultSet findProvisionableObjectsx(Map filter, String context)
    throws tcAPIException;
  
  /**
   * It is looked up by object name rather than by key.
   */
  public abstract boolean getPwdPolicyx(String objectName, String context)
    throws tcAPIException;
  
  /**
   * getNamex declares tcAPIException, while the three setters and closex declare no checked
   * exception.
   */
  public abstract String getNamex(String context)
    throws tcAPIException;
  
  public abstract void setLanguagex(String language, String context);
  
  public abstract void setCountryx(String country, String context);
  
  public abstract void setVariantx(String variant, String context);
  
  public abstract void closex(String context);
  
  public abstract tcResultSet getReconciliationFieldsx(long objectKey, String context)
    throws tcAPIException, tcObjectNotFoundException;
  
  /**
   * It is the only method here that declares tcInvalidAttributeException.
   */
  public abstract void updateResourceObjectx(long objectKey, Map attributes, String context)
    throws tcObjectNotFoundException, tcAPIException, tcInvalidAttributeException;
}
