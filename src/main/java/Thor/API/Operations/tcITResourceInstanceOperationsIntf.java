/*
 * Declares the IT resource instance operations a client can call. These cover searches by criteria
 * map, definition, remote manager or name, reading and updating instance parameters, creating and
 * deleting instances, and managing administrator groups. The @Service annotation names
 * tcITResourceInstanceOperationsBean as the implementation with cmt and audit set to true, and the
 * interface also inherits everything tcUtilityOperationsIntf declares. Most results are
 * tcResultSet values; getITResourceInstances returns a HashMap and createITResourceInstance
 * returns a long.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.DuplicateITResourceInstanceException;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAdminGroupInvalidException;
import Thor.API.Exceptions.tcAdminNotFoundException;
import Thor.API.Exceptions.tcAttributeMissingException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcITResourceDefinitionNotFoundException;
import Thor.API.Exceptions.tcITResourceNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcRemoteManagerNotFoundException;
import Thor.API.tcResultSet;

import com.selmedor.xl.ejb.beansimpl.tcITResourceInstanceOperationsBean;

import java.util.HashMap;
import java.util.Map;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.annotations.ServiceMethod;

@Service(implementation=tcITResourceInstanceOperationsBean.class, cmt=true, audit=true)
public abstract interface tcITResourceInstanceOperationsIntf extends tcUtilityOperationsIntf
{
  public abstract tcResultSet findITResourceInstances(Map searchCriteria)
    throws tcAPIException;

  public abstract tcResultSet findITResourceInstancesAnonymous(Map searchCriteria)
    throws tcAPIException;

  public abstract tcResultSet getITResourceInstanceParameters(long itResourceInstanceKey)
    throws tcITResourceNotFoundException, tcAPIException;

  public abstract tcResultSet findITResourceInstancesByDefinition(long itResourceDefinitionKey)
    throws tcITResourceDefinitionNotFoundException, tcAPIException;

  public abstract tcResultSet findITResourceInstancesByRemoteManager(long remoteManagerKey)
    throws tcRemoteManagerNotFoundException, tcAPIException;

  /**
   * Unlike the other finders it takes an array of field names alongside the criteria, and it is
   * the only finder declaring tcInvalidAttributeException.
   */
  public abstract tcResultSet findITResourceInstancesByRemoteManagerFiltered(Map searchCriteria, String[] fields)
    throws tcAPIException, tcInvalidAttributeException;

  /**
   * The only method here with a per-method input validation level, set to the special case that
   * allows semicolons unconditionally; every other method keeps the service's default.
   */
  @ServiceMethod(inputValidationLevel=ServiceMethod.INPUT_VALIDATION_LEVEL.SPECIAL_CASE_ALLOW_SEMICOLON_UNCONDITIONALLY)
  public abstract void updateITResourceInstanceParameters(long itResourceInstanceKey, Map parameters)
    throws tcITResourceNotFoundException, tcInvalidAttributeException, tcAPIException;

  public abstract void updateITResourceInstance(long itResourceInstanceKey, Map updateInfo)
    throws tcITResourceNotFoundException, tcInvalidAttributeException, tcAPIException;

  /**
   * Looks up by a String name and returns a HashMap rather than a tcResultSet.
   */
  public abstract HashMap getITResourceInstances(String name)
    throws tcAPIException;

  /**
   * Declares separate exceptions for missing attributes, invalid attributes and a duplicate
   * instance.
   */
  public abstract long createITResourceInstance(Map attributes)
    throws tcAPIException, tcAttributeMissingException, DuplicateITResourceInstanceException, tcInvalidAttributeException;

  public abstract tcResultSet getAdministrators(long itResourceInstanceKey)
    throws tcAPIException, tcITResourceNotFoundException;

  public abstract tcResultSet getUnassignedAdministrators(long itResourceInstanceKey)
    throws tcITResourceNotFoundException, tcAPIException;

  /**
   * Group keys and the three flag arrays arrive as separate parameters; nothing in the signature
   * ties their lengths together, and tcBulkException is declared as well.
   */
  public abstract void addAdministrators(long itResourceInstanceKey, long[] groupKeys, boolean[] readFlags, boolean[] writeFlags, boolean[] deleteFlags)
    throws tcAdminNotFoundException, tcAdminGroupInvalidException, tcITResourceNotFoundException, tcAPIException, tcBulkException;

  /**
   * Same parameters as addAdministrators, but without tcAdminGroupInvalidException.
   */
  public abstract void updateAdministrators(long itResourceInstanceKey, long[] groupKeys, boolean[] readFlags, boolean[] writeFlags, boolean[] deleteFlags)
    throws tcAdminNotFoundException, tcITResourceNotFoundException, tcAPIException, tcBulkException;

  /**
   * Takes only group keys and no flag arrays.
   */
  public abstract void removeAdministrators(long itResourceInstanceKey, long[] groupKeys)
    throws tcAdminNotFoundException, tcITResourceNotFoundException, tcAPIException, tcBulkException;

  public abstract void deleteITResourceInstance(long itResourceInstanceKey)
    throws tcAPIException, tcITResourceNotFoundException;

  /**
   * Overloads the key-based getAdministrators with a criteria map; both declare the same
   * exceptions.
   */
  public abstract tcResultSet getAdministrators(Map searchCriteria)
    throws tcAPIException, tcITResourceNotFoundException;

  public abstract tcResultSet getUnassignedAdministrators(Map searchCriteria)
    throws tcAPIException, tcITResourceNotFoundException;
}
