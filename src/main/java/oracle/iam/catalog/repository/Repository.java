/*
 * Storage contract for the catalog: searching and paging catalog items, reading them singly or in
 * bulk, and creating, updating and deleting them. It also manages metadata definitions, counts
 * items per category and reads hierarchical attribute data. Every method except
 * updateCatalogWithMetadata declares CatalogException, and RepositoryFactory supplies DBRepository
 * as the implementation.
 */
package oracle.iam.catalog.repository;

import java.util.List;
import java.util.Map;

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
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.vo.OIMType;

public abstract interface Repository
{
  /**
   * Paged and sorted search. startIndex and count choose the window of results, and sortKey with
   * sortOrder set their ordering.
   */
  public abstract CatalogSearchResult search(CatalogSearchCriteria criteria, int startIndex, int count, String sortKey, CatalogSearchCriteria.SortCriteria sortOrder)
    throws CatalogException;
  
  public abstract List<MetaDataDefinition> populateMetadataDefinition(String name, boolean onlyUdf)
    throws CatalogException;
  
  /**
   * Identifies one item by catalog id, entity key and entity type together, and passes an
   * operation context along to the implementation.
   */
  public abstract Catalog getCatalogDetails(Long catalogId, String entityKey, OIMType entityType, OperationContext operationContext)
    throws CatalogException;
  
  public abstract Result updateCatalogItems(Catalog catalog, boolean paramBoolean)
    throws CatalogException;
  
    public Catalog getCatalog(String paramString, long paramLong)  throws CatalogException;
    
  public abstract Result createCatalogItem(Catalog catalog)
    throws CatalogException;
  
  /**
   * Bulk counterpart of getCatalogDetails, taking separate lists of ids, keys and types.
   * getCatalogDetailsInBulkWithOpContext below has identical parameters, so only the
   * implementation decides how the two differ.
   */
  public abstract List<Catalog> getCatalogDetailsInBulk(List<Long> catalogIds, List<String> entityKeys, List<OIMType> entityTypes)
    throws CatalogException;
  
  public abstract List<Catalog> getCatalogDetailsInBulkWithOpContext(List<Long> catalogIds, List<String> entityKeys, List<OIMType> entityTypes)
    throws CatalogException;
  
  public abstract Map<String, String> getCollectionOfSortableColumnsForCatalog()
    throws CatalogException;

  public Result updateCatalogWithMetadata(List<Catalog> catalogs);

  public CategoryTally getCategoryWithCount(CatalogSearchCriteria criteria) throws CatalogException;

  public List<MetaDataDefinition> searchMetadata(SearchCriteria criteria)
    throws CatalogException;
  
  /**
   * Takes the platform SearchCriteria instead of CatalogSearchCriteria, but pages and sorts with
   * the same parameters as search.
   */
  public List<Catalog> findCatalog(SearchCriteria criteria, int startIndex, int count, String sortKey, CatalogSearchCriteria.SortCriteria sortOrder) 
      throws CatalogException;


  /**
   * Same parameters as findCatalog, restricted by name to certifiable items.
   */
  public List<Catalog> findCertifiableCatalog(SearchCriteria criteria, int startIndex, int count, String sortKey, CatalogSearchCriteria.SortCriteria sortOrder)
      throws CatalogException;

  public List<Category> findAvailableCategories(SearchCriteria criteria)
      throws CatalogException;

  public List<MetaData> getCatalogDetailsAsMetadata(Long catalogId, String entityKey, OIMType entityType)
      throws CatalogException;
  
  /**
   * Single-definition update, add and delete each return a Result rather than nothing.
   */
  public Result updateMetaDataDefinition(MetaDataDefinition definition) throws CatalogException;
  
  public Result addMetadataDefinition(MetaDataDefinition definition) throws CatalogException;
  
  public Result deleteMetaDataDefinition(MetaDataDefinition definition) throws CatalogException;

  public CategoryTally getCategoryWithCountForComplexSearchCriteria(SearchCriteria search) throws CatalogException;

  /**
   * Has no return value, so results can only come back through the passed hierarchicalAttributes
   * object. The range is given as startIndex and endIndex, not the index and count used by search.
   */
  public void getHierarchicalDataForXpath(HierarchicalAttributes hierarchicalAttributes, Long catalogKey,String xpathExpression, int startIndex, int endIndex)
      throws CatalogException;
  
  /**
   * Also returns nothing; details come back only through the passed hierarchicalAttributeDetails
   * object, selected by catalog key and root name.
   */
  public void getDetailsOfHierarchicalData(HierarchicalAttributeDetails hierarchicalAttributeDetails, 
                                            Long catalogKey, String rootName) throws CatalogException;

  /**
   * List-based create, update and delete. updateCatalogItems is overloaded with the single-Catalog
   * form above, which adds a boolean.
   */
  public Result createCatalogItems(List<Catalog> catalog) throws CatalogException;
  
  public Result updateCatalogItems(List<Catalog> catalog) throws CatalogException;
  
  public Result deleteCatalogItems(List<Catalog> catalog) throws CatalogException;
}
