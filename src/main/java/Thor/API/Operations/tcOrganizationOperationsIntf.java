package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAttributeMissingException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcDuplicateOrganizationException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcInvalidNameException;
import Thor.API.Exceptions.tcInvalidOperationException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.Exceptions.tcOrganizationNotFoundException;
import Thor.API.Exceptions.tcProvisioningNotAllowedException;
import Thor.API.Exceptions.tcStaleDataUpdateException;
import Thor.API.Exceptions.tcUserNotFoundException;
import Thor.API.tcResultSet;

import com.selmedor.xl.ejb.beansimpl.tcOrganizationOperationsBean;
import com.selmedor.xl.vo.ResourceData;

import java.util.Map;

import oracle.iam.platform.annotations.Service;

@Service(cmt = true, implementation = tcOrganizationOperationsBean.class, audit = true)
public interface tcOrganizationOperationsIntf extends tcUtilityOperationsIntf {
  
  /**
  * Gets the information of all organizations in the system.
  *
  * @param ht - Hashtable of Strings passed as the search criteria.
  * @return tcResultSet - Result set containing the organization's data.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcAPIException - If invalid search criteria is passed.
  */
  tcResultSet findOrganizations(Map searchAttributes) throws tcAPIException;

  /**
  * Gets the information of all organizations in the system.
  *
  * @param ht - Hashtable of Strings passed as the search criteria.
  * @return tcResultSet - Result set containing the organization's data.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcAPIException - If invalid search criteria is passed.
  */
  tcResultSet findOrganizationsFiltered(Map searchAttributes, String[] returnAttributes) throws tcAPIException;

  /**
  * Gets the information of all organizations in the system.
  *
  * @param ht - Hashtable of Strings passed as the search criteria.
  * @return tcResultSet - Result set containing the organization's data.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcAPIException - If invalid search criteria is passed.
  */
  tcResultSet findOrganizationsFiltered(Map searchAttributes, String[] returnAttributes, int startIndex, int numberOfRecords, String[] sortFields, boolean ascending) throws tcAPIException;

  /**
  * Gets the information of all the administrator of an organization in the system.
  *
  * @param long - Long key of the organization whose administrators are to be retrieved.
  * @return tcResultSet - Result set containing the administrator's data of the organization.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization on which administrator are to be retrieved doesn't match with any existing organization under currect user's administration.
  */
  tcResultSet getAdministrators(long readkey) throws tcAPIException, tcOrganizationNotFoundException;

  /**
  * Gets List of users associated with the organization.
  *
  * @param long - Long key of the organization on which list of users are to be retrieved.
  * @return tcResultSet - Result set containing the list of users associated with the organization.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization on which list of users are to be retrieved doesn't match with any existing organization under currect user's administration.
  */
  tcResultSet getListOfUsers(long readkey) throws tcAPIException, tcOrganizationNotFoundException;

  /**
  * Gets List of suborgs associated with the organization.
  *
  * @param long - Long key of the organization on which list of suborgs are to be retrieved.
  * @return tcResultSet - Result set containing the list of suborgs associated with the organization.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization on which list of suborgs are to be retrieved doesn't match with any existing organization under currect user's administration.
  */
  tcResultSet getSubOrganizations(long readkey) throws tcAPIException, tcOrganizationNotFoundException;

  /**
  * Creates organization in the system with the given data as name value pairs.
  *
  * @param ht - Hashtable containing all the required data for the creation of organization.
  * @return long - Long key of the organization created in the system.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcInvalidNameException - If an invalid organization name is passed.
  * @throws tcInvalidAttributeException - If search criteria of an invalid attribute is passed.
  * @throws tcAttributeMissingException - If a required field user is not passed.
  */
  long createOrganization(Map organizationAttributes) throws tcDuplicateOrganizationException, tcAttributeMissingException, tcInvalidAttributeException, tcInvalidNameException, tcAPIException;

  /**
  * Assigns given user as administrator to an organization.
  *
  * @param long - Readkey of the organization on which an administrator is to be assigned.
  * @param long - Readkey of the user which is to be assigned as administrator to the given organization.
  * @param boolean - Whether the assigned user should have read permissions or not.
  * @param boolean - Whether the assigned user should have write permissions or not.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization on which administrator is to be assigned doesn't match with any existing organization under currect user's administration.
  * @throws tcGroupNotFoundException - If the readkey of the group which is to be assigned as administrator doesn't match with any existing group in the system.
  */
  void addAdministrator(long organizationReadkey, long groupReadkey, boolean canRead, boolean canWrite) throws tcAPIException, tcOrganizationNotFoundException, tcGroupNotFoundException;

  /**
  * Allows an object to be provisioned to an organization.
  *
  * @param long - Readkey of the organization to which an object is to be allowed to be provisioned.
  * @param long - Readkey of the object which is to be allowed to be provisioned to an organization.
  * @param boolean - Whether or not this object is to be made applicable for other assignments.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organization under currect user's administration.
  * @throws tcObjectNotFoundException - If the readkey of the object doesn't match with any existing objects in the system.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcAPIException - If object is already being allowed to be provisioned to the organization.
  */
  void addObjectAllowed(long organizationReadkey, long objectReadkey, boolean applicable) throws tcOrganizationNotFoundException, tcObjectNotFoundException, tcAPIException;

  /**
  * Allows an object to be provisioned to an organization.
  *
  * @param long - Readkey of the organization to which an object is to be allowed to be provisioned.
  * @param long - Readkey of the object which is to be allowed to be provisioned to an organization.
  * @param ht - Hashtable of name value pair as described in the ORG_OBJ_ROLE table.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organization under currect user's administration.
  * @throws tcObjectNotFoundException - If the readkey of the object which is to be allowed to be provisioned doesn't match with any existing object in the system.
  * @throws tcInvalidAttributeException - If an invalid attributes are passed which are not as mentioned in the description.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcAPIException - If object is already being allowed to be provisioned to the organization.
  */
  void addObjectAllowed(long organizationReadkey, long objectReadkey, Map roleParameters) throws tcAPIException, tcOrganizationNotFoundException, tcObjectNotFoundException, tcInvalidAttributeException;

  /**
  * Updates the old information of the organization with the new information.
  *
  * @param tcResultSet - Result set of organization according to which organization to be updated is found.
  * @param ht - Hashtable of new name value data to be updated.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the result set has more than one organization or if the result set is empty.
  * @throws tcStaleDataUpdateException - If old data passed is no longer valid.
  */
  void updateOrganization(tcResultSet oldData, Map newData) throws tcAPIException, tcOrganizationNotFoundException, tcStaleDataUpdateException;

  /**
  * Updates the old information of the organization with the new information.
  *
  * @param long - Readkey of organization which is to be updated.
  * @param ht - Hashtable of new name value data to be updated.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organization under currect user's administration.
  */
  void updateOrganization(long organizationReadkey, Map organizationAttributes) throws tcAPIException, tcOrganizationNotFoundException;

  /**
  * Enables an organization in the system.
  *
  * @param long - Readkey of the organization to be enabled.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organization under currect user's administration.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcInvalidOperationException - If the organization is already being enabled.
  */
  void enableOrganization(long organizationReadkey) throws tcInvalidOperationException, tcOrganizationNotFoundException, tcAPIException;

  /**
  * Enables a bulk of organizations in the system.
  *
  * @param long[] - Array of readkeys of the organizations to be enabled.
  * @throws tcOrganizationNotFoundException - If the readkey of one or more organizations doesn't match with any existing organization under currect user's administration.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcBulkException - If the readkey of one or more organizations doesn't match with any existing organization under currect user's administration or the one or more organizations are enabled.
  */
  void enableOrganizations(long[] organizationReadkeys) throws tcInvalidOperationException, tcOrganizationNotFoundException, tcAPIException, tcBulkException;

  /**
  * Disables an organization in the system.
  *
  * @param long - Readkey of the organization to be disabled.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organization under currect user's administration.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcInvalidOperationException - If the organization is already being disabled.
  */
  void disableOrganization(long organizationReadkey) throws tcInvalidOperationException, tcOrganizationNotFoundException, tcAPIException;

  /**
  * Disables a bulk of organizations in the system.
  *
  * @param long[] - Array of readkeys of the organizations to be disabled.
  * @throws tcOrganizationNotFoundException - If the readkey of one or more organizations doesn't match with any existing organization under currect user's administration.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcBulkException - If the readkey of one or more organizations doesn't match with any existing organization under currect user's administration or the one or more organizations are enabled.
  */
  void disableOrganizations(long[] organizationReadkeys) throws tcInvalidOperationException, tcOrganizationNotFoundException, tcAPIException, tcBulkException;

  /**
  * Deletes an organization in the system.
  *
  * @param long - Readkey of the organization to be deleted.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organization under currect user's administration.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcInvalidOperationException - If the organization has user associated with it or if admin role is not specified.
  */
  void deleteOrganization(long organizationReadkey) throws tcInvalidOperationException, tcOrganizationNotFoundException, tcAPIException;

  /**
  * Deletes a bulk of organizations in the system.
  *
  * @param long[] - Array of readkeys of the organizations to be deleted.
  * @throws tcOrganizationNotFoundException - If the readkey of one or more organizations doesn't match with any existing organization under currect user's administration.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcBulkException - If the readkey of one or more organizations doesn't match with any existing organization under currect user's administration or the one or more organizations has user associated with it or if admin role is not specified.
  */
  void deleteOrganizations(long[] organizationReadkeys) throws tcInvalidOperationException, tcOrganizationNotFoundException, tcAPIException, tcBulkException;

  /**
  * Gets the number of users in an organization.
  *
  * @param long - Readkey of the organization.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organization under currect user's administration.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  */
  long getNumberOfUsers(long organizationReadkey) throws tcOrganizationNotFoundException, tcAPIException;

  /**
  * Gets the number of sub organization in an organization.
  *
  * @param long - Readkey of the organization.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organization under currect user's administration.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  */
  long getNumberOfSubOrgs(long organizationReadkey) throws tcOrganizationNotFoundException, tcAPIException;

  /**
  * Removes the unlimited (applicable) flag of an object provisioned to an organization.
  *
  * @param long - Readkey of the organization to which an object is provisioned.
  * @param long - Readkey of the object to which unlimited (applicable) flag is to be removed. 
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organization under currect user's administration.
  * @throws tcObjectNotFoundException - If the readkey of the object doesn't match with any existing object.
  */
  void removeObjectAllowed(long organizationReadkey, long objectReadkey) throws tcAPIException, tcOrganizationNotFoundException, tcObjectNotFoundException;

  /**
  * Updates the data of an object provisioned to an organization.
  *
  * @param long - Readkey of the organization to which an object is provisioned.
  * @param long - Readkey of the object to which unlimited (applicable) flag is to be removed. 
  * @param ht - Hashtable of new name value pair as described in the ORG_OBJ_ROLE table..
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organization under currect user's administration.
  * @throws tcObjectNotFoundException - If the readkey of the object doesn't match with any existing object.
  * @throws tcInvalidAttributeException - If an invalid attributes are passed which are not as mentioned in the description.
  */
  void updateObjectAllowed(long organizationReadkey, long objectReadkey, Map roleParameters) throws tcAPIException, tcOrganizationNotFoundException, tcObjectNotFoundException, tcInvalidAttributeException;

  /**
  * Gets all the objects which are allowed to be provisioned to an organization.
  *
  * @param long - Readkey of the organization.
  * @return tcResultSet - Result set containing the list of objects allowed.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organization under currect user's administration.
  * 
  */
  tcResultSet getObjectsAllowed(long organizationReadkey) throws tcAPIException, tcOrganizationNotFoundException;

  /**
  * Removes an administrator role assigned to an organization.
  *
  * @param long - Readkey of the organization.
  * @param long - Readkey of the group which is an administrator for the given organization and whose role is to be removed.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organization under currect user's administration.
  * @throws tcGroupNotFoundException - If the readkey of the group which is the administrator doesn't match with any existing groups.
  */
  void removeAdministrator(long organizationReadkey, long groupReadkey) throws tcAPIException, tcOrganizationNotFoundException, tcGroupNotFoundException;

  /**
  * Updates read/write permission of an administrator assigned to an organization.
  *
  * @param long - Readkey of the organization.
  * @param long - Readkey of the group which is an administrator for the organization and whose permissions are to be updated.
  * @param boolean - Whether or not the assigned administrator should have read permission for the organization.
  * @param boolean - Whether or not the assigned administrator should have write permission for the organization.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organization under currect user's administration.
  * @throws tcGroupNotFoundException - If the readkey of the administrator doesn't match with any existing group in the system.
  */
  void updateAdministrator(long organizationReadkey, long groupReadkey, boolean canRead, boolean canWrite) throws tcOrganizationNotFoundException, tcGroupNotFoundException, tcAPIException;

  /**
  * Moves bulk of users to another organization.
  *
  * @param long[] - Array of readkeys of the users that are to be moved to another organization.
  * @param long - Readkey of the target organization where users are to be moved. 
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcBulkException - If the readkey of one or more users which are to be moved doesn't match with any existing users in the system.
  * @throws tcOrganizationNotFoundException - If the readkey of the target organization doesn't match with any existing organizations.
  * @throws tcBulkException - If the one or more users are already administered by the target organization.
  */
  void moveUsers(long[] userReadkey, long targetOrganizationReadkey) throws tcAPIException, tcUserNotFoundException, tcOrganizationNotFoundException, tcBulkException;

  /**
  * Moves bulk of organizations to another organization.
  *
  * @param long[] - Array of readkeys of the organizations that are to be moved to another organization.
  * @param long - Readkey of the target organization where organizations are to be moved. 
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the readkey of the target organization doesn't match with any existing organizations.
  * @throws tcBulkException - If the readkey of one or more organizations which are to be moved doesn't match with any existing organizations in the system.
  */
  void moveOrganizations(long[] organizationReadkeys, long targetOrganizationReadkey) throws tcAPIException, tcOrganizationNotFoundException, tcBulkException;

  /**
  * Gets all administrators that are not administered by the organization whose readkey is passed. 
  *
  * @param long - Readkey of the organization.
  * @return tcResultSet - Result set containing all the administrators of the organization.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organizations.
  * 
  */
  tcResultSet getUnassignedAdministrators(long organizationReadkey) throws tcAPIException, tcOrganizationNotFoundException;

  /**
  * Gets all resources that are not allowed to be provisioned to the organization whose readkey is passed. 
  *
  * @param long - Readkey of the organization.
  * @return tcResultSet - Result set containing all the resources that are not allowed to be provisioned to the organization.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organizations.
  * 
  */
  tcResultSet getUnassignedResources(long organizationReadkey) throws tcAPIException, tcOrganizationNotFoundException;

  /**
  * Gets all sub organizations under the organization whose readkey is passed that are not actually associated with the organization. 
  *
  * @param long - Readkey of the organization.
  * @return tcResultSet - Result set containing all the sub organizations that are not assigned.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organizations.
  * 
  */
  tcResultSet getUnassignedSubOrganizations(long organizationReadkey) throws tcAPIException, tcOrganizationNotFoundException;

  /**
  * Gets all users under the organization whose readkey is passed that are not actually associated with the organization. 
  *
  * @param long - Readkey of the organization.
  * @return tcResultSet - Result set containing all the users that are not assigned.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organizations.
  * 
  */
  tcResultSet getUnassignedUsers(long organizationReadkey) throws tcAPIException, tcOrganizationNotFoundException;

  /**
  * Gets information of resources that are allowed to be provisioned to an organization. 
  *
  * @param long - Readkey of the organization.
  * @return tcResultSet - Result set containing all the resources that can be allowed to the organization.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organizations.
  * 
  */
  tcResultSet getObjects(long organizationReadkey) throws tcAPIException, tcOrganizationNotFoundException;

  /**
  * Gets information of resources that are allowed to be provisioned to an organization. 
  *
  * @param long - Readkey of the organization.
  * @param int - Start row number of the resultant result set.
  * @param int - Row count for the resultant result set.
  * @param Map - Hashtable containing search criteria of the resources 
  * @return tcResultSet - Result set containing all the resources that can be allowed to the organization.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organizations.
  * 
  */
  tcResultSet getObjects(long organizationReadkey, int startRow, int rowCount, Map pathAttributes) throws tcAPIException, tcOrganizationNotFoundException;

  /**
  * Submits a provisioning request for a resource asset. 
  *
  * @param long - Readkey of the organization which requests for the provisioning.
  * @param long - Readkey of the resource to be provisioned.
  * @param Map - Hashtable of attribute values of the resource being provisioned.
  * @return long - Process Instance Key - The generated process instance key.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organizations.
  * @throws tcObjectNotFoundException - If the readkey of the resource doesn't match with any existing resource.
  * @throws tcProvisioningNotAllowedException - If the organization to which provisioning of resource is requested is not allowed to be provision the resource.
  * @see addObjectAllowed Thor.API.Operations(tcOrganizationOperationsIntf) 
  * 
  */
  long provisionObject(long organizationReadkey, long objectReadkey, Map data) throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcOrganizationNotFoundException;

  /**
  * Submits a provisioning request for a resource asset. 
  *
  * @param long - Readkey of the organization which requests for the provisioning.
  * @param long - Readkey of the resource to be provisioned.
  * @return long - Process Instance Key - The generated process instance key.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organizations.
  * @throws tcObjectNotFoundException - If the readkey of the resource doesn't match with any existing resource.
  * @throws tcProvisioningNotAllowedException - If the organization to which provisioning of resource is requested is not allowed to be provision the resource.
  * @see addObjectAllowed Thor.API.Operations(tcOrganizationOperationsIntf) 
  * 
  */
  long provisionObject(long organizationReadkey, long objectReadkey) throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcOrganizationNotFoundException;

  /**
  * Submits a provisioning request for a resource asset. 
  *
  * @param long - Readkey of the organization which requests for the provisioning.
  * @param long - Readkey of the resource to be provisioned.
  * @return ResourceData - Resource object containing the process instance key of the process that is approving the request.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organizations.
  * @throws tcObjectNotFoundException - If the readkey of the resource doesn't match with any existing resource.
  * @throws tcProvisioningNotAllowedException - If the organization to which provisioning of resource is requested is not allowed to be provision the resource.
  * @see addObjectAllowed Thor.API.Operations(tcOrganizationOperationsIntf) 
  * 
  */
  ResourceData provisionResource(long organizationReadkey, long objectReadkey) throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcOrganizationNotFoundException;

  /**
  * Checks whether or not a resource can be provisioned to an organization.
  *
  * @param long - Readkey of the organization.
  * @param long - Readkey of the resource to be queried for.
  * @return boolean - Whether or not the resource can be provisioned to the organization.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organizations.
  * @throws tcObjectNotFoundException - If the readkey of the resource doesn't match with any existing resource.
  */
  boolean canResourceBeProvisioned(long organizationReadkey, long objectReadkey) throws tcAPIException, tcOrganizationNotFoundException, tcObjectNotFoundException;

  /**
  * Converts readable value to a value used internally or vice versa.
  *
  * @param String - Whether decode or encode.
  * @param String - Value to be converted.
  * @return tcResultSet - Result set containing the converted value.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  */
  tcResultSet getEncodedValue(String decodeType, String valueToBeEncoded) throws tcAPIException;

  /**
  * Gets all administrators that are administered by the organization whose readkey is passed based on the given criteria. 
  *
  * @param Map - Search Criteria
  * 
  * @return tcResultSet - Result set containing all the administrators of the organization.
  * 
  * @throws tcAPIException   - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organizations.
  */
  tcResultSet getAdministrators(Map ht) throws tcAPIException, tcOrganizationNotFoundException;

  /**
  * Gets all administrators that are not administered by the organization whose readkey is passed  based on the given criteria. 
  *
  * @param Map - Search criteria
  * @return tcResultSet - Result set containing all the administrators of the organization.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcOrganizationNotFoundException - If the readkey of the organization doesn't match with any existing organizations.
  */
  tcResultSet getUnassignedAdministrators(Map ht) throws tcAPIException, tcOrganizationNotFoundException;
}
