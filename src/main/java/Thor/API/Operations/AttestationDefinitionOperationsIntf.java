/*
 * Declares the attestation-definition service contract. It covers creating, enabling, disabling,
 * deleting, updating, reading and searching definitions, and managing the administrators who hold
 * permissions on each one. Every operation after creation is addressed by a long process key, and
 * createAttestationDefinition returns that type. The Service annotation names the bean class that
 * implements the contract and sets its cmt and audit flags to true, while shared utility members
 * come from tcUtilityOperationsIntf.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.AttestationProcessNotFoundException;
import Thor.API.Exceptions.DuplicateAttestationProcessException;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAdminNotFoundException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcInvalidPermissionsException;
import Thor.API.tcResultSet;

import com.selmedor.xl.ejb.beansimpl.AttestationDefinitionOperationsBean;
import com.selmedor.xl.vo.AdminPermissions;
import com.selmedor.xl.vo.AttestationProcessDefinitionVO;

import java.util.Map;

import oracle.iam.platform.annotations.Service;

@Service(cmt = true,
        audit = true,
         implementation = AttestationDefinitionOperationsBean.class  )
public abstract interface AttestationDefinitionOperationsIntf
  extends tcUtilityOperationsIntf
{
  /**
   * Returns a long, the same type every other method here takes as its process key. A name clash
   * surfaces as DuplicateAttestationProcessException.
   */
  public abstract long createAttestationDefinition(AttestationProcessDefinitionVO definition)
    throws DuplicateAttestationProcessException, tcAPIException;
  
  /**
   * Enable, disable and delete declare only permission and generic API exceptions. The read and
   * update methods also declare AttestationProcessNotFoundException.
   */
  public abstract void enableAttestationDefinition(long processKey)
    throws tcInvalidPermissionsException, tcAPIException;
  
  public abstract void disableAttestationDefinition(long processKey)
    throws tcInvalidPermissionsException, tcAPIException;
  
  public abstract void deleteAttestationDefinition(long processKey)
    throws tcInvalidPermissionsException, tcAPIException;
  
  public abstract tcResultSet getAdministrators(long processKey)
    throws tcAPIException, AttestationProcessNotFoundException;
  
  public abstract tcResultSet getUnassignedAdministrators(long processKey)
    throws tcAPIException, AttestationProcessNotFoundException;
  
  /**
   * Add and update take an array of AdminPermissions, whereas removeAdministrators takes bare long
   * admin keys. All three declare tcBulkException alongside their not-found exceptions.
   */
  public abstract void addAdministrators(long processKey, AdminPermissions[] adminPermissions)
    throws tcBulkException, AttestationProcessNotFoundException, tcAdminNotFoundException, tcAPIException;
  
  public abstract void updateAdministrators(long processKey, AdminPermissions[] adminPermissions)
    throws tcBulkException, AttestationProcessNotFoundException, tcAdminNotFoundException, tcAPIException;
  
  public abstract void updateAttestationDefinition(long processKey, AttestationProcessDefinitionVO definition)
    throws DuplicateAttestationProcessException, tcInvalidPermissionsException, tcAPIException, AttestationProcessNotFoundException;
  
  public abstract void removeAdministrators(long processKey, long[] adminKeys)
    throws tcAdminNotFoundException, AttestationProcessNotFoundException, tcAPIException, tcBulkException;
  
  public abstract tcResultSet findAttestationProcesses(Map criteria)
    throws tcAPIException;
  
  public abstract AttestationProcessDefinitionVO getAttestationProcessDefinition(long processKey)
    throws tcAPIException, AttestationProcessNotFoundException;
}
