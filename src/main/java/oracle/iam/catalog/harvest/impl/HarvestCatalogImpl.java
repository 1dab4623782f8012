package oracle.iam.catalog.harvest.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oracle.iam.catalog.api.CatalogService;
import oracle.iam.catalog.exception.CatalogException;
import oracle.iam.catalog.exception.CatalogHarvestException;
import oracle.iam.catalog.harvest.api.HarvestCatalog;
import oracle.iam.catalog.vo.Catalog;
import oracle.iam.catalog.vo.Mode;
import oracle.iam.catalog.vo.Result;
import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.platform.utils.vo.Operation;

/**
 * Brings the roles, application instances and entitlements the program creates, changes and
 * deletes into the catalog. The bulk harvest by type, the tag recalculation and the seeding from
 * files are the catalog jobs' and have no mode or glossary defined in this program (Mode has no
 * values), so they harvest nothing.
 */
public class HarvestCatalogImpl implements HarvestCatalog {

    /**
     * Adds, changes or deletes (marks deleted) the items; the result's key is the last item's id.
     */
    public Result harvestCatalogData(Operation operation, List<Catalog> catalogs) throws CatalogException {
        CatalogService catalog = Platform.getService(CatalogService.class);
        Result result = new Result();
        for (Catalog item : catalogs) {
            if (operation == Operation.Create) {
                result = catalog.addCatalogItems(item);
            } else if (operation == Operation.Update) {
                result = catalog.updateCatalogItems(item);
            } else {
                result = catalog.deleteCatalogItems(List.of(item), false).get(0);
            }
        }
        return result;
    }

    public List harvestCatalogData(Mode mode, Date harvestDate, OIMType[] types) {
        return new ArrayList<Result>();
    }

    public List recalculateTags(OIMType[] types) {
        return new ArrayList<Result>();
    }

    public Result seedCatalogMetadata(Mode mode, String fileNames) {
        return new Result();
    }

    public Result seedTechincalGlossary(String glossaryCodes) throws CatalogHarvestException {
        throw new CatalogHarvestException(glossaryCodes);
    }
}
