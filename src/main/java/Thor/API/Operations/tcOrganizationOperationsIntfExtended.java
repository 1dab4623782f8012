/*
 * Declares the remote organization operations: searching organizations, creating, updating,
 * enabling, disabling and deleting them, assigning administrator groups, controlling which objects
 * may be provisioned to an organization, moving users and sub-organizations, and submitting
 * provisioning requests. The organization key returned by createOrganizationx is the
 * organizationReadkey that most other methods take. tcOrganizationOperationsIntfRemote extends
 * this interface with an empty body under @Remote, so every method declared here is part of that
 * remote view. This interface has no annotation itself.
 */
package Thor.API.Operations;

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

import com.selmedor.xl.vo.ResourceData;

import java.util.Map;

/**
 * This holds the remote form of the organization operations. Each method mirrors one in
 * tcOrganizationOperationsIntf, with an x suffix added to the name and a trailing String context.
 * It does not extend tcUtilityOperationsIntf, so the utility calls it needs are declared here
 * directly as closex, getNamex and the locale setters. Any change to the local interface must be
 * copied here, keeping the same parameter order and the context last. The exception lists follow
 * the local methods.
 */
public abstract interface tcOrganizationOperationsIntfExtended
{
  /**
   * Takes a group key rather than a user key, together with separate read and write flags.
   * updateAdministratorx later changes the same two flags, and removeAdministratorx drops the
   * assignment.
   */
  public abstract void addAdministratorx(long organizationReadkey, long groupReadkey, boolean canRead, boolean canWrite, String context)
    throws tcAPIException, tcOrganizationNotFoundException, tcGroupNotFoundException;

  /**
   * The flag is the applicable marker that the local interface describes removeObjectAllowed as
   * clearing. It is the primitive boolean that separates this overload from the Map form below.
   */
  public abstract void addObjectAllowedx(long organizationReadkey, long objectReadkey, boolean applicable, String context)
    throws tcOrganizationNotFoundException, tcObjectNotFoundException, tcAPIException;

  /**
   * The map holds role parameters. updateObjectAllowedx takes a map of the same kind later, and
   * both declare tcInvalidAttributeException for attributes that are not accepted.
   */
  public abstract void addObjectAllowedx(long organizationReadkey, long objectReadkey, Map roleParameters, String context)
    throws tcAPIException, tcOrganizationNotFoundException, tcObjectNotFoundException, tcInvalidAttributeException;

  /**
   * Lets a caller check a pairing before calling provisionObjectx or provisionResourcex. Those
   * methods report a disallowed pairing through tcProvisioningNotAllowedException instead.
   */
  public abstract boolean canResourceBeProvisionedx(long organizationReadkey, long objectReadkey, String context)
    throws tcAPIException, tcOrganizationNotFoundException, tcObjectNotFoundException;

  /**
   * Unlike getNamex, declares no checked exception.
   */
  public abstract void closex(String context);

  /**
   * Returns the key of the new organization. The rest of this interface takes that key as
   * organizationReadkey.
   */
  public abstract long createOrganizationx(Map organizationAttributes, String context)
    throws tcDuplicateOrganizationException, tcAttributeMissingException, tcInvalidAttributeException, tcInvalidNameException, tcAPIException;

  public abstract void deleteOrganizationx(long organizationReadkey, String context)
    throws tcInvalidOperationException, tcOrganizationNotFoundException, tcAPIException;

  /**
   * The bulk form of deleteOrganizationx. Besides the single-key exceptions, it declares
   * tcBulkException, which the local interface uses when one or more of the keys fail.
   */
  public abstract void deleteOrganizationsx(long[] organizationReadkeys, String context)
    throws tcInvalidOperationException, tcOrganizationNotFoundException, tcAPIException, tcBulkException;

  public abstract void disableOrganizationx(long organizationReadkey, String context)
    throws tcInvalidOperationException, tcOrganizationNotFoundException, tcAPIException;

  /**
   * The bulk form of disableOrganizationx, with the same tcBulkException addition as the other
   * bulk calls.
   */
  public abstract void disableOrganizationsx(long[] organizationReadkeys, String context)
    throws tcInvalidOperationException, tcOrganizationNotFoundException, tcAPIException, tcBulkException;

  public abstract void enableOrganizationx(long organizationReadkey, String context)
    throws tcInvalidOperationException, tcOrganizationNotFoundException, tcAPIException;

  /**
   * The bulk form of enableOrganizationx, with the same tcBulkException addition as the other bulk
   * calls.
   */
  public abstract void enableOrganizationsx(long[] organizationReadkeys, String context)
    throws tcInvalidOperationException, tcOrganizationNotFoundException, tcAPIException, tcBulkException;

  public abstract tcResultSet findOrganizationsx(Map searchAttributes, String context)
    throws tcAPIException;

  public abstract tcResultSet findOrganizationsFilteredx(Map searchAttributes, String[] returnAttributes, String context)
    throws tcAPIException;

  /**
   * The paged and sorted search. startIndex and numberOfRecords choose the window of rows. A
   * single ascending flag covers all of sortFields, so mixed sort directions cannot be requested.
   */
  public abstract tcResultSet findOrganizationsFilteredx(Map searchAttributes, String[] returnAttributes, int startIndex, int numberOfRecords, String[] sortFields, boolean ascending, String context)
    throws tcAPIException;

  /**
   * Takes a criteria map rather than a key. Java picks between this and the long overload by the
   * type of the first argument.
   */
  public abstract tcResultSet getAdministratorsx(Map searchCriteria, String context)
    throws tcAPIException, tcOrganizationNotFoundException;

  public abstract tcResultSet getAdministratorsx(long organizationReadkey, String context)
    throws tcAPIException, tcOrganizationNotFoundException;

  public abstract tcResultSet getEncodedValuex(String decodeType, String valueToBeEncoded, String context)
    throws tcAPIException;

  public abstract tcResultSet getListOfUsersx(long organizationReadkey, String context)
    throws tcAPIException, tcOrganizationNotFoundException;

  public abstract String getNamex(String context)
    throws tcAPIException;

  public abstract long getNumberOfSubOrgsx(long organizationReadkey, String context)
    throws tcOrganizationNotFoundException, tcAPIException;

  public abstract long getNumberOfUsersx(long organizationReadkey, String context)
    throws tcOrganizationNotFoundException, tcAPIException;

  public abstract tcResultSet getObjectsx(long organizationReadkey, String context)
    throws tcAPIException, tcOrganizationNotFoundException;

  /**
   * The paged form of getObjectsx. startRow and rowCount limit the rows, and pathAttributes
   * carries search criteria on the resources.
   */
  public abstract tcResultSet getObjectsx(long organizationReadkey, int startRow, int rowCount, Map pathAttributes, String context)
    throws tcAPIException, tcOrganizationNotFoundException;

  public abstract tcResultSet getObjectsAllowedx(long organizationReadkey, String context)
    throws tcAPIException, tcOrganizationNotFoundException;

  public abstract tcResultSet getSubOrganizationsx(long organizationReadkey, String context)
    throws tcAPIException, tcOrganizationNotFoundException;

  public abstract tcResultSet getUnassignedAdministratorsx(Map searchCriteria, String context)
    throws tcAPIException, tcOrganizationNotFoundException;

  public abstract tcResultSet getUnassignedAdministratorsx(long organizationReadkey, String context)
    throws tcAPIException, tcOrganizationNotFoundException;

  public abstract tcResultSet getUnassignedResourcesx(long organizationReadkey, String context)
    throws tcAPIException, tcOrganizationNotFoundException;

  public abstract tcResultSet getUnassignedSubOrganizationsx(long organizationReadkey, String context)
    throws tcAPIException, tcOrganizationNotFoundException;

  public abstract tcResultSet getUnassignedUsersx(long organizationReadkey, String context)
    throws tcAPIException, tcOrganizationNotFoundException;

  /**
   * Moves the listed organizations under the target. A missing target raises
   * tcOrganizationNotFoundException, while a problem with individual source keys is reported
   * through tcBulkException.
   */
  public abstract void moveOrganizationsx(long[] organizationReadkeys, long targetOrganizationReadkey, String context)
    throws tcAPIException, tcOrganizationNotFoundException, tcBulkException;

  /**
   * Also declares tcUserNotFoundException, which moveOrganizationsx lacks, for the user keys.
   */
  public abstract void moveUsersx(long[] userReadkeys, long targetOrganizationReadkey, String context)
    throws tcAPIException, tcUserNotFoundException, tcOrganizationNotFoundException, tcBulkException;

  /**
   * Returns the generated process instance key, as in the local provisionObject.
   */
  public abstract long provisionObjectx(long organizationReadkey, long objectReadkey, String context)
    throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcOrganizationNotFoundException;

  public abstract long provisionObjectx(long organizationReadkey, long objectReadkey, Map data, String context)
    throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcOrganizationNotFoundException;

  /**
   * Returns a ResourceData rather than a bare key. The local description says it holds the process
   * instance key of the approving process.
   */
  public abstract ResourceData provisionResourcex(long organizationReadkey, long objectReadkey, String context)
    throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcOrganizationNotFoundException;

  public abstract void removeAdministratorx(long organizationReadkey, long groupReadkey, String context)
    throws tcAPIException, tcOrganizationNotFoundException, tcGroupNotFoundException;

  public abstract void removeObjectAllowedx(long organizationReadkey, long objectReadkey, String context)
    throws tcAPIException, tcOrganizationNotFoundException, tcObjectNotFoundException;

  /**
   * Like the other two locale setters, declares no exception and returns nothing.
   */
  public abstract void setCountryx(String country, String context);

  public abstract void setLanguagex(String language, String context);

  public abstract void setVariantx(String variant, String context);

  public abstract void updateAdministratorx(long organizationReadkey, long groupReadkey, boolean canRead, boolean canWrite, String context)
    throws tcOrganizationNotFoundException, tcGroupNotFoundException, tcAPIException;

  public abstract void updateObjectAllowedx(long organizationReadkey, long objectReadkey, Map roleParameters, String context)
    throws tcAPIException, tcOrganizationNotFoundException, tcObjectNotFoundException, tcInvalidAttributeException;

  /**
   * Takes the old row as a tcResultSet. tcStaleDataUpdateException is declared for old data that
   * is no longer valid, and the local interface also fails when that set is empty or has more than
   * one organization.
   */
  public abstract void updateOrganizationx(tcResultSet oldData, Map newData, String context)
    throws tcAPIException, tcOrganizationNotFoundException, tcStaleDataUpdateException;

  /**
   * The key-based update does not declare tcStaleDataUpdateException, because no old data is
   * passed for comparison.
   */
  public abstract void updateOrganizationx(long organizationReadkey, Map organizationAttributes, String context)
    throws tcAPIException, tcOrganizationNotFoundException;
}
