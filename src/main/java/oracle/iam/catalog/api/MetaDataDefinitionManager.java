/*
 * A service interface whose add, update and delete methods take one definition and report through
 * a Result, while the read methods return lists or a map; each can throw CatalogException.
 */
package oracle.iam.catalog.api;

import java.util.List;
import java.util.Map;

import oracle.iam.catalog.exception.CatalogException;
import oracle.iam.catalog.vo.MetaDataDefinition;
import oracle.iam.catalog.vo.Result;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Manages the metadata definitions of catalog items: the methods of
 * MetaDataDefinitionManagerExtended without their trailing context argument.
 */
@Service
public interface MetaDataDefinitionManager {

    Result addMetadata(MetaDataDefinition definition) throws CatalogException;

    Result deleteMetadata(MetaDataDefinition definition) throws CatalogException;

    Map<String, String> getCollectionOfSortingColumnForCatalog() throws CatalogException;

    /**
     * HarvestCatalogImpl matches seed-file column names against these definitions' display names
     * and database columns.
     */
    List<MetaDataDefinition> getMetadataForCatalogItem() throws CatalogException;

    List<MetaDataDefinition> search(SearchCriteria criteria) throws CatalogException;

    Result updateMetadata(MetaDataDefinition definition) throws CatalogException;
}
