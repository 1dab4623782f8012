package oracle.iam.catalog.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import oracle.iam.catalog.api.CatalogService;
import oracle.iam.catalog.harvest.api.HarvestCatalog;
import oracle.iam.catalog.vo.Catalog;
import oracle.iam.catalog.vo.CatalogSearchCriteria;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.platform.utils.vo.Operation;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CatalogServiceTest {

    @BeforeAll
    static void start() {
        OIMServerSupport.start();
    }

    /**
     * Items harvested the way provisioning adds entitlements are found by the certification's
     * search, page by page with both bounds counted; a deleted one is no longer found.
     */
    @Test
    void harvestedItemsAreSearched() throws Exception {
        HarvestCatalog harvest = Platform.getService(HarvestCatalog.class);
        long[] ids = new long[3];
        for (int i = 0; i < 3; i++) {
            Catalog item = new Catalog();
            item.setEntityType(OIMType.Entitlement);
            item.setEntityKey("9550" + i);
            item.setEntityName("S3 Entitlement " + i);
            item.setCertifiable(true);
            ids[i] = harvest.harvestCatalogData(Operation.Create, List.of(item)).getKey();
        }
        CatalogService catalog = Platform.getService(CatalogService.class);
        SearchCriteria s3 = new SearchCriteria(new SearchCriteria("TYPE", "Entitlement", SearchCriteria.Operator.EQUAL),
                                               new SearchCriteria("ENTITY_NAME", "S3 Entitlement", SearchCriteria.Operator.BEGINS_WITH),
                                               SearchCriteria.Operator.AND);
        assertEquals(3, catalog.getCategoryWithCountForComplexSearchCriteria(s3).getTotalCount());
        List<Catalog> page = catalog.findCatalog(s3, 1, 2, "ENTITY_NAME", CatalogSearchCriteria.SortCriteria.DESCENDING);
        assertEquals(List.of("95501", "95500"), List.of(page.get(0).getEntityKey(), page.get(1).getEntityKey()));

        harvest.harvestCatalogData(Operation.Delete, List.of(catalog.getCatalogItemDetails(ids[0], null, null, null)));
        assertEquals(2, catalog.findCatalog(s3, 0, Integer.MAX_VALUE, "ENTITY_NAME", CatalogSearchCriteria.SortCriteria.ASCENDING).size());
    }
}
