/*
 * Declares the catalog operations: adding, updating and deleting catalog items, fetching item
 * details singly or in bulk, searching with index and sort arguments, counting per category, and
 * reading hierarchical attribute data. Each method here has a counterpart in
 * CatalogServiceExtended with the same parameters plus a trailing String context.
 */
package oracle.iam.catalog.api;

import java.util.List;

import oracle.iam.catalog.exception.CatalogException;
import oracle.iam.catalog.vo.Catalog;
import oracle.iam.catalog.vo.CatalogSearchCriteria;
import oracle.iam.catalog.vo.CatalogSearchResult;
import oracle.iam.catalog.vo.Category;
import oracle.iam.catalog.vo.CategoryTally;
import oracle.iam.catalog.vo.HierarchicalAttributeDetails;
import oracle.iam.catalog.vo.HierarchicalAttributes;
import oracle.iam.catalog.vo.MetaData;
import oracle.iam.catalog.vo.MetaDataDefinition;
import oracle.iam.catalog.vo.Result;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.vo.OIMType;

@Service
public abstract interface CatalogService {
  public abstract Result updateCatalogItems(Catalog catalog) throws CatalogException;

  /**
   * Unlike updateCatalogItems, this takes a list and declares no checked exception, so a
   * CatalogException cannot be thrown from it and problems reach the caller through the Result or
   * unchecked exceptions.
   */
  public abstract Result updateCatalogMetadataValues(List<Catalog> catalogs);

  public abstract Result addCatalogItems(Catalog catalog) throws CatalogException;

  /**
   * Takes a batch and answers with a list of Result rather than a single one, and like
   * updateCatalogMetadataValues declares no checked exception.
   */
  public abstract List<Result> deleteCatalogItems(List<Catalog> catalogs, boolean flag);

  /**
   * Identifies an item by catalog id, entity key and entity type together, with an
   * OperationContext supplied by the caller.
   */
  public abstract Catalog getCatalogItemDetails(Long catalogId, String entityKey, OIMType entityType, OperationContext operationContext)
    throws CatalogException;

  /**
   * Takes a start index, an end index, a sortBy string and a SortCriteria value alongside the
   * criteria, and answers with a CatalogSearchResult rather than a bare list.
   */
  public abstract CatalogSearchResult search(CatalogSearchCriteria criteria, int startIndex, int endIndex, String sortBy, CatalogSearchCriteria.SortCriteria sortCriteria)
    throws CatalogException;

  /**
   * Bulk form of getCatalogItemDetails with three parallel lists of ids, keys and types in place
   * of single values; the WithOpContext variant below adds an OperationContext.
   */
  public abstract List<Catalog> getCatalogItemDetailsInBulk(List<Long> catalogIds, List<String> entityKeys, List<OIMType> entityTypes)
    throws CatalogException;

  public abstract List<Catalog> getCatalogItemDetailsInBulkWithOpContext(List<Long> catalogIds, List<String> entityKeys, List<OIMType> entityTypes, OperationContext operationContext)
    throws CatalogException;

  public abstract List<MetaData> getCatalogDetailsAsMetadata(Long catalogId, String entityKey, OIMType entityType, OperationContext operationContext)
    throws CatalogException;

  public abstract List<MetaDataDefinition> getMetaDataDefinition(String name)
    throws CatalogException;

  public abstract CategoryTally getCategoryWithCount(CatalogSearchCriteria criteria)
    throws CatalogException;

  /**
   * findCatalog and findCertifiableCatalog take the platform SearchCriteria instead of
   * CatalogSearchCriteria and return a plain List of Catalog, while keeping the same index and
   * sort parameters as search.
   */
  public abstract List<Catalog> findCatalog(SearchCriteria criteria, int startIndex, int endIndex, String sortBy, CatalogSearchCriteria.SortCriteria sortCriteria)
    throws CatalogException;

  public abstract List<Catalog> findCertifiableCatalog(SearchCriteria criteria, int startIndex, int endIndex, String sortBy, CatalogSearchCriteria.SortCriteria sortCriteria)
    throws CatalogException;

  public abstract List<Category> findAvailableCategories(SearchCriteria criteria)
    throws CatalogException;

  public abstract CategoryTally getCategoryWithCountForComplexSearchCriteria(SearchCriteria criteria)
    throws CatalogException;

  /**
   * Takes an attribute name and an index range, whereas getDetailsOfHierarchicalData takes the
   * same item key and attribute name without a range.
   */
  public abstract HierarchicalAttributes getHierarchicalData(Long catalogId, String entityKey, OIMType entityType, String attributeName, int startIndex, int endIndex)
    throws CatalogException;

  public abstract HierarchicalAttributeDetails getDetailsOfHierarchicalData(Long catalogId, String entityKey, OIMType entityType, String attributeName)
    throws CatalogException;
}
