/*
 * A service interface with two harvest overloads: one writes the given items by operation, and the
 * other reconciles the entities of the given types with the catalog; HarvestCatalogImpl implements
 * both.
 */
package oracle.iam.catalog.harvest.api;

import java.util.Date;
import java.util.List;

import oracle.iam.catalog.exception.CatalogException;
import oracle.iam.catalog.exception.CatalogHarvestException;
import oracle.iam.catalog.vo.Catalog;
import oracle.iam.catalog.vo.Mode;
import oracle.iam.catalog.vo.Result;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.platform.utils.vo.Operation;

/**
 * Harvests catalog items from roles, application instances and entitlements: the methods of
 * HarvestCatalogExtended without their trailing context argument.
 */
@Service
public interface HarvestCatalog {

    Result harvestCatalogData(Operation operation, List<Catalog> catalogs) throws CatalogException;

    /**
     * A null or empty types array means all types, and the raw list holds one Result for each item
     * written.
     */
    List harvestCatalogData(Mode mode, Date harvestDate, OIMType[] types);

    List recalculateTags(OIMType[] types);

    Result seedCatalogMetadata(Mode mode, String fileNames);

    Result seedTechincalGlossary(String glossaryCodes) throws CatalogHarvestException;
}
