/*
 * Declares a variant of the attestation-definition operations in which every method takes a
 * trailing String contextId. Twelve of its seventeen methods repeat a method of
 * AttestationDefinitionOperationsIntf with an x suffix, keeping the same leading parameters,
 * return type and declared exceptions. The other five are closex, getNamex and the country,
 * language and variant setters, which have no counterpart in that interface. It extends nothing,
 * so AttestationDefinitionOperationsIntfRemote exposes exactly these methods.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.AttestationProcessNotFoundException;
import Thor.API.Exceptions.DuplicateAttestationProcessException;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAdminNotFoundException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcInvalidPermissionsException;
import Thor.API.tcResultSet;

import com.selmedor.xl.vo.AdminPermissions;
import com.selmedor.xl.vo.AttestationProcessDefinitionVO;

import java.util.Map;

public abstract interface AttestationDefinitionOperationsIntfExtended
{
  public abstract void addAdministratorsx(long processKey, AdminPermissions[] adminPermissions, String contextId)
    throws tcBulkException, AttestationProcessNotFoundException, tcAdminNotFoundException, tcAPIException;
  
  /**
   * Takes only the context id and declares no checked exceptions.
   */
  public abstract void closex(String contextId);
  
  public abstract long createAttestationDefinitionx(AttestationProcessDefinitionVO definition, String contextId)
    throws DuplicateAttestationProcessException, tcAPIException;
  
  public abstract void deleteAttestationDefinitionx(long processKey, String contextId)
    throws tcInvalidPermissionsException, tcAPIException;
  
  public abstract void disableAttestationDefinitionx(long processKey, String contextId)
    throws tcInvalidPermissionsException, tcAPIException;
  
  public abstract void enableAttestationDefinitionx(long processKey, String contextId)
    throws tcInvalidPermissionsException, tcAPIException;
  
  public abstract tcResultSet findAttestationProcessesx(Map criteria, String contextId)
    throws tcAPIException;
  
  public abstract tcResultSet getAdministratorsx(long processKey, String contextId)
    throws tcAPIException, AttestationProcessNotFoundException;
  
  public abstract AttestationProcessDefinitionVO getAttestationProcessDefinitionx(long processKey, String contextId)
    throws tcAPIException, AttestationProcessNotFoundException;
  
  /**
   * Declares tcAPIException, unlike closex and the locale setters, which declare none.
   */
  public abstract String getNamex(String contextId)
    throws tcAPIException;
  
  public abstract tcResultSet getUnassignedAdministratorsx(long processKey, String contextId)
    throws tcAPIException, AttestationProcessNotFoundException;
  
  public abstract void removeAdministratorsx(long processKey, long[] adminKeys, String contextId)
    throws tcAdminNotFoundException, AttestationProcessNotFoundException, tcAPIException, tcBulkException;
  
  /**
   * The country, language and variant setters each take a String value followed by the context id
   * and return nothing.
   */
  public abstract void setCountryx(String country, String contextId);
  
  public abstract void setLanguagex(String language, String contextId);
  
  public abstract void setVariantx(String variant, String contextId);
  
  public abstract void updateAdministratorsx(long processKey, AdminPermissions[] adminPermissions, String contextId)
    throws tcBulkException, AttestationProcessNotFoundException, tcAdminNotFoundException, tcAPIException;
  
  /**
   * This is the only method here that declares both DuplicateAttestationProcessException and
   * AttestationProcessNotFoundException. Callers must handle both alongside the permission and API
   * exceptions.
   */
  public abstract void updateAttestationDefinitionx(long processKey, AttestationProcessDefinitionVO definition, String contextId)
    throws DuplicateAttestationProcessException, tcInvalidPermissionsException, tcAPIException, AttestationProcessNotFoundException;
}
