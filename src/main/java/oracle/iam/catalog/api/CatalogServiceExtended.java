/*
 * Mirrors every CatalogService operation one for one, each name suffixed with x and each signature
 * extended by a final String context argument. List parameters and returns are raw types here, so
 * element types are not checked at compile time and callers must cast elements themselves. The
 * same shape appears in MetaDataDefinitionManagerExtended, whose delegate fills the context
 * argument with the string from ContextManager.wrapContext().
 */
package oracle.iam.catalog.api;

import java.util.List;

import oracle.iam.catalog.exception.CatalogException;
import oracle.iam.catalog.vo.Catalog;
import oracle.iam.catalog.vo.CatalogSearchCriteria;
import oracle.iam.catalog.vo.CatalogSearchResult;
import oracle.iam.catalog.vo.CategoryTally;
import oracle.iam.catalog.vo.HierarchicalAttributeDetails;
import oracle.iam.catalog.vo.HierarchicalAttributes;
import oracle.iam.catalog.vo.Result;
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.vo.OIMType;

public abstract interface CatalogServiceExtended
{
  public abstract Result updateCatalogItemsx(Catalog catalog, String context)
    throws CatalogException;

  /**
   * The raw List stands where updateCatalogMetadataValues has List<Catalog>; the compiler accepts
   * a list of any element type here.
   */
  public abstract Result updateCatalogMetadataValuesx(List catalogs, String context);

  public abstract Result addCatalogItemsx(Catalog catalog, String context)
    throws CatalogException;

  public abstract List deleteCatalogItemsx(List catalogs, boolean flag, String context);

  public abstract Catalog getCatalogItemDetailsx(Long catalogId, String entityKey, OIMType entityType, OperationContext operationContext, String context)
    throws CatalogException;

  public abstract CatalogSearchResult searchx(CatalogSearchCriteria criteria, int startIndex, int endIndex, String sortBy, CatalogSearchCriteria.SortCriteria sortCriteria, String context)
    throws CatalogException;

  /**
   * The three raw lists correspond to List<Long>, List<String> and List<OIMType> in
   * getCatalogItemDetailsInBulk, in that order.
   */
  public abstract List getCatalogItemDetailsInBulkx(List catalogIds, List entityKeys, List entityTypes, String context)
    throws CatalogException;

  public abstract List getCatalogItemDetailsInBulkWithOpContextx(List catalogIds, List entityKeys, List entityTypes, OperationContext operationContext, String context)
    throws CatalogException;

  public abstract List getCatalogDetailsAsMetadatax(Long catalogId, String entityKey, OIMType entityType, OperationContext operationContext, String context)
    throws CatalogException;

  public abstract List getMetaDataDefinitionx(String name, String context)
    throws CatalogException;

  public abstract CategoryTally getCategoryWithCountx(CatalogSearchCriteria criteria, String context)
    throws CatalogException;

  public abstract List findCatalogx(SearchCriteria criteria, int startIndex, int endIndex, String sortBy, CatalogSearchCriteria.SortCriteria sortCriteria, String context)
    throws CatalogException;

  public abstract List findCertifiableCatalogx(SearchCriteria criteria, int startIndex, int endIndex, String sortBy, CatalogSearchCriteria.SortCriteria sortCriteria, String context)
    throws CatalogException;

  public abstract List findAvailableCategoriesx(SearchCriteria criteria, String context)
    throws CatalogException;

  public abstract CategoryTally getCategoryWithCountForComplexSearchCriteriax(SearchCriteria criteria, String context)
    throws CatalogException;

  /**
   * As in every method here, context comes last, after the index range, so the other arguments
   * keep the positional order of getHierarchicalData.
   */
  public abstract HierarchicalAttributes getHierarchicalDatax(Long catalogId, String entityKey, OIMType entityType, String attributeName, int startIndex, int endIndex, String context)
    throws CatalogException;

  public abstract HierarchicalAttributeDetails getDetailsOfHierarchicalDatax(Long catalogId, String entityKey, OIMType entityType, String attributeName, String context)
    throws CatalogException;
}
