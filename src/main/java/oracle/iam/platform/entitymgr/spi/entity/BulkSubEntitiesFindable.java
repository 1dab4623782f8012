/*
 * Declares one method that takes an array of entity IDs and returns a DataProviderSearchResult.
 */
package oracle.iam.platform.entitymgr.spi.entity;

public abstract interface BulkSubEntitiesFindable
{
  public abstract DataProviderSearchResult findSubEntitiesBulk(String[] entityIds);
}
