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
 * Each method mirrors one in tcObjectOperationsIntf with an extra trailing String parameter; keep
 * the two in step when a method is added or its parameters change.
 */
public abstract interface tcObjectOperationsIntfExtended
{
  /**
   * The trailing String is the only parameter added to the base method's list.
   */
  public abstract tcResultSet findObjectsx(Map paramMap, String paramString)
    throws tcAPIException;
  
  public abstract tcResultSet getAuditObjectivesx(long paramLong, String paramString)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract tcResultSet getAuthorizersx(long paramLong, String paramString)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract tcResultSet getAdministratorsx(long paramLong, String paramString)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract tcResultSet getDependenciesx(long paramLong, String paramString)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract String[] getObjectTypesx(String paramString)
    throws tcAPIException;
  
  public abstract tcResultSet getAssociatedUsersx(long paramLong, Map paramMap, String paramString)
    throws tcObjectNotFoundException, tcAPIException;
  
  /**
   * The added String goes last, after the same leading String the base overload already takes, so
   * the two Strings must not be swapped.
   */
  public abstract tcResultSet getAssociatedUsersx(String paramString1, long paramLong, Map paramMap, String paramString2)
    throws tcObjectNotFoundException, tcAPIException;
  
  /**
   * Mirrors the deprecated request lookup; the base method's String stays first and the extra
   * String is appended last.
   */
  public abstract tcResultSet getAssociatedUsersForRequestx(String paramString1, long paramLong, Map paramMap, String paramString2)
    throws tcObjectNotFoundException, tcAPIException;
  
  public abstract tcResultSet getAssociatedOrganizationsx(long paramLong, Map paramMap, String paramString)
    throws tcObjectNotFoundException, tcAPIException;
  
  public abstract tcResultSet findProvisionableObjectsForUserx(long paramLong, Map paramMap, String paramString)
    throws tcAPIException;
  
  public abstract tcResultSet findProvisionableObjectsForOrganizationsx(long[] paramArrayOfLong, String paramString)
    throws tcOrganizationNotFoundException, tcBulkException, tcAPIException;
  
  public abstract tcResultSet findProvisionableObjectsForOrganizationsx(long[] paramArrayOfLong, Map paramMap, String paramString)
    throws tcOrganizationNotFoundException, tcBulkException, tcAPIException;
  
  public abstract void addAuthorizerx(long paramLong1, long paramLong2, String paramString)
    throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  public abstract void addAuthorizersx(long paramLong, long[] paramArrayOfLong, String paramString)
    throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  public abstract void removeAuthorizerx(long paramLong1, long paramLong2, String paramString)
    throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  public abstract void removeAuthorizersx(long paramLong, long[] paramArrayOfLong, String paramString)
    throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  public abstract void addAdministratorx(long paramLong1, long paramLong2, boolean paramBoolean1, boolean paramBoolean2, String paramString)
    throws tcAdminNotFoundException, tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  public abstract void removeAdministratorx(long paramLong1, long paramLong2, String paramString)
    throws tcAPIException, tcAdminNotFoundException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  public abstract void updateAdministratorx(long paramLong1, long paramLong2, boolean paramBoolean1, boolean paramBoolean2, String paramString)
    throws tcAdminNotFoundException, tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  /**
   * Same side-by-side arrays as the base method, with the extra String appended after the flag
   * arrays.
   */
  public abstract void addAdministratorsx(long paramLong, long[] paramArrayOfLong, boolean[] paramArrayOfBoolean1, boolean[] paramArrayOfBoolean2, String paramString)
    throws tcAdminNotFoundException, tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  public abstract void removeAdministratorsx(long paramLong, long[] paramArrayOfLong, String paramString)
    throws tcAPIException, tcAdminNotFoundException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  public abstract void updateAdministratorsx(long paramLong, long[] paramArrayOfLong, boolean[] paramArrayOfBoolean1, boolean[] paramArrayOfBoolean2, String paramString)
    throws tcAdminNotFoundException, tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  public abstract tcResultSet getAuthorizersx(Map paramMap, String paramString)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract tcResultSet getAdministratorsx(Map paramMap, String paramString)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract void addAuditObjectivex(long paramLong1, long paramLong2, String paramString)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract void removeAuditObjectivex(long paramLong1, long paramLong2, String paramString)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract void addAuditObjectivesx(long paramLong, long[] paramArrayOfLong, String paramString)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract void removeAuditObjectivesx(long paramLong, long[] paramArrayOfLong, String paramString)
    throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException;
  
  /**
   * Keeps the cycle check of the base method, so tcCycleDetectedException can still be thrown
   * through this form.
   */
  public abstract void addDependencyx(long paramLong1, long paramLong2, String paramString)
    throws tcAPIException, tcCycleDetectedException, tcObjectNotFoundException;
  
  public abstract void removeDependencyx(long paramLong1, long paramLong2, String paramString)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract void increaseGroupPriorityx(long paramLong1, long paramLong2, String paramString)
    throws tcAPIException;
  
  public abstract void decreaseGroupPriorityx(long paramLong1, long paramLong2, String paramString)
    throws tcAPIException;
  
  public abstract void disableAppsForUsersx(long[] paramArrayOfLong1, long[] paramArrayOfLong2, String paramString)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException;
  
  public abstract void disableAppsForOrganizationsx(long[] paramArrayOfLong1, long[] paramArrayOfLong2, String paramString)
    throws tcObjectNotFoundException, tcOrganizationNotFoundException, tcAPIException, tcBulkException;
  
  public abstract void enableAppsForUsersx(long[] paramArrayOfLong1, long[] paramArrayOfLong2, String paramString)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException;
  
  public abstract void enableAppsForOrganizationsx(long[] paramArrayOfLong1, long[] paramArrayOfLong2, String paramString)
    throws tcObjectNotFoundException, tcOrganizationNotFoundException, tcAPIException, tcBulkException;
  
  public abstract void revokeAppsForUsersx(long[] paramArrayOfLong1, long[] paramArrayOfLong2, String paramString)
    throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException;
  
  public abstract void revokeAppsForOrganizationsx(long[] paramArrayOfLong1, long[] paramArrayOfLong2, String paramString)
    throws tcObjectNotFoundException, tcOrganizationNotFoundException, tcAPIException, tcBulkException;
  
  public abstract tcResultSet getUnassignedAdministratorsx(long paramLong, String paramString)
    throws tcAPIException, tcObjectNotFoundException;
  
  /**
   * Three-argument mirror of the two-argument base overload; the second String is the one added
   * here.
   */
  public abstract tcResultSet getUnassignedAdministratorsx(long paramLong, String paramString1, String paramString2)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract tcResultSet getUnassignedAuthorizersx(long paramLong, String paramString)
    throws tcAPIException, tcObjectNotFoundException;
  
  /**
   * Same layout as the administrator lookup above: the second String is the added trailing one.
   */
  public abstract tcResultSet getUnassignedAuthorizersx(long paramLong, String paramString1, String paramString2)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract tcResultSet getUnassignedAuditObjectivesx(long paramLong, String paramString)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract tcResultSet getProcessesForObjectx(long paramLong, String paramString)
    throws tcAPIException, tcObjectNotFoundException;
  
  public abstract tcResultSet getServiceAccountListx(long paramLong, Map paramMap, String paramString)
    throws tcObjectNotFoundException, tcAPIException;
  
  public abstract tcResultSet findProvisionableObjectsx(Map paramMap, String paramString)
    throws tcAPIException;
  
  /**
   * Both arguments are Strings: the first is the base method's argument, the second the appended
   * one.
   */
  public abstract boolean getPwdPolicyx(String paramString1, String paramString2)
    throws tcAPIException;
  
  /**
   * These members have no counterpart in tcObjectOperationsIntf above and each takes its String as
   * the last or only argument.
   */
  public abstract String getNamex(String paramString)
    throws tcAPIException;
  
  /**
   * Declares no checked exceptions, unlike the other methods here.
   */
  public abstract void setLanguagex(String paramString1, String paramString2);
  
  public abstract void setCountryx(String paramString1, String paramString2);
  
  public abstract void setVariantx(String paramString1, String paramString2);
  
  /**
   * Takes only the trailing String and declares no checked exceptions.
   */
  public abstract void closex(String paramString);
  
  public abstract tcResultSet getReconciliationFieldsx(long paramLong, String paramString)
    throws tcAPIException, tcObjectNotFoundException;
  
  /**
   * May throw tcInvalidAttributeException, like the base update method.
   */
  public abstract void updateResourceObjectx(long paramLong, Map paramMap, String paramString)
    throws tcObjectNotFoundException, tcAPIException, tcInvalidAttributeException;
}
