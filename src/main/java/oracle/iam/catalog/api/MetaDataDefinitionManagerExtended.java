/*
 * Remote-facing form of the metadata definition operations: each takes the arguments of its
 * MetaDataDefinitionManager counterpart plus a trailing context string, which
 * MetaDataDefinitionManagerDelegate fills from ContextManager.wrapContext().
 */
package oracle.iam.catalog.api;

import java.util.List;
import java.util.Map;

import oracle.iam.catalog.exception.CatalogException;
import oracle.iam.catalog.vo.MetaDataDefinition;
import oracle.iam.catalog.vo.Result;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

public abstract interface MetaDataDefinitionManagerExtended
{
  public abstract Result addMetadatax(MetaDataDefinition definition, String context)
    throws CatalogException;

  public abstract Result deleteMetadatax(MetaDataDefinition definition, String context)
    throws CatalogException;

  /**
   * Takes only the context; the Map returned here and the List from getMetadataForCatalogItemx are
   * raw types.
   */
  public abstract Map getCollectionOfSortingColumnForCatalogx(String context)
    throws CatalogException;

  public abstract List getMetadataForCatalogItemx(String context)
    throws CatalogException;

  public abstract List searchx(SearchCriteria criteria, String context)
    throws CatalogException;

  public abstract Result updateMetadatax(MetaDataDefinition definition, String context)
    throws CatalogException;
}
