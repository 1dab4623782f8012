/*
 * Exercises CatalogService and HarvestCatalog on one server, which is started once before all the
 * tests. Tests add items through harvestCatalogData, either per item with an Operation or over
 * whole entity types with a Mode, and sometimes write rows in SQL. They read the items back
 * through the catalog's search, count and detail methods. The tests share one database, so each
 * uses its own key and name prefix (S3, S29, R29, H29, M29, Glossary49) and its searches see only
 * its own items. hierarchicalItem builds the item used by both hierarchical tests.
 */
package oracle.iam.catalog.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;

import java.util.List;
import java.util.stream.Collectors;

import Thor.API.Operations.tcLookupOperationsIntf;

import oracle.iam.application.TestApplications;
import oracle.iam.catalog.api.CatalogService;
import oracle.iam.catalog.exception.CatalogException;
import oracle.iam.catalog.exception.CatalogHarvestException;
import oracle.iam.catalog.harvest.api.HarvestCatalog;
import oracle.iam.catalog.vo.Catalog;
import oracle.iam.catalog.vo.CatalogSearchCriteria;
import oracle.iam.catalog.vo.CatalogSearchResult;
import oracle.iam.catalog.vo.Category;
import oracle.iam.catalog.vo.CategoryTally;
import oracle.iam.catalog.vo.HierarchicalAttributeDetails;
import oracle.iam.catalog.vo.HierarchicalAttributes;
import oracle.iam.catalog.vo.Mode;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.platform.utils.vo.Operation;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.Entitlement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CatalogServiceTest {

    @BeforeAll
    static void start() {
        OIMServerSupport.start();
    }

    /**
     * Items harvested the way provisioning adds entitlements are found by the certification's
     * search, page by page with both bounds counted; a deleted one is no longer found, and found
     * again, as the same item under its new name, once its entity is added again.
     */
    @Test
    void harvestedItemsAreSearched() throws Exception {
        HarvestCatalog harvest = Platform.getService(HarvestCatalog.class);
        // Holds the catalog ids the harvest returns; ids[0] is checked again once the deleted item
        // is re-created.
        long[] ids = new long[3];
        for (int i = 0; i < 3; i++) {
            Catalog item = new Catalog();
            item.setEntityType(OIMType.Entitlement);
            // Entity keys come out as 95500, 95501 and 95502, names as "S3 Entitlement 0" to "2".
            item.setEntityKey("9550" + i);
            item.setEntityName("S3 Entitlement " + i);
            item.setCertifiable(true);
            ids[i] = harvest.harvestCatalogData(Operation.Create, List.of(item)).getKey();
        }
        CatalogService catalog = Platform.getService(CatalogService.class);
        // Type equality AND name prefix, so exactly this test's three entitlements match.
        SearchCriteria s3 = new SearchCriteria(new SearchCriteria("TYPE", "Entitlement", SearchCriteria.Operator.EQUAL),
                                               new SearchCriteria("ENTITY_NAME", "S3 Entitlement", SearchCriteria.Operator.BEGINS_WITH),
                                               SearchCriteria.Operator.AND);
        assertEquals(3, catalog.getCategoryWithCountForComplexSearchCriteria(s3).getTotalCount());
        // Bounds 1 and 2 are both inclusive. Sorted descending by name the order is 2, 1, 0, so
        // rows 1 and 2 are entitlements 1 and 0, keys 95501 and 95500.
        List<Catalog> page = catalog.findCatalog(s3, 1, 2, "ENTITY_NAME", CatalogSearchCriteria.SortCriteria.DESCENDING);
        assertEquals(List.of("95501", "95500"), List.of(page.get(0).getEntityKey(), page.get(1).getEntityKey()));

        // Deletion takes the full item, fetched by its catalog id.
        harvest.harvestCatalogData(Operation.Delete, List.of(catalog.getCatalogItemDetails(ids[0], null, null, null)));
        // Bounds 0 to Integer.MAX_VALUE take every match; two remain after the delete.
        assertEquals(2, catalog.findCatalog(s3, 0, Integer.MAX_VALUE, "ENTITY_NAME", CatalogSearchCriteria.SortCriteria.ASCENDING).size());

        Catalog again = new Catalog();
        again.setEntityType(OIMType.Entitlement);
        again.setEntityKey("95500");
        again.setEntityName("S3 Entitlement 0 again");
        // Harvesting the same entity key again must give back the deleted item's catalog id. The
        // new name still starts with "S3 Entitlement", so the prefix search counts three again.
        assertEquals(ids[0], harvest.harvestCatalogData(Operation.Create, List.of(again)).getKey());
        // Looked up by entity key and type, with no catalog id, to show the stored name changed.
        List<Catalog> items = catalog.getCatalogItemDetailsInBulk(null, List.of("95500"), List.of(OIMType.Entitlement));
        assertEquals(List.of("S3 Entitlement 0 again"), items.stream().map(Catalog::getEntityName).collect(Collectors.toList()));
        assertEquals(3, catalog.findCatalog(s3, 0, Integer.MAX_VALUE, "ENTITY_NAME", CatalogSearchCriteria.SortCriteria.ASCENDING).size());
    }

    /**
     * Two roles, harvested when they are created, and two entitlements are found by the request
     * catalog's search and counted by category; a deleted role leaves the catalog.
     */
    @Test
    void theRequestCatalogSearchesAndCountsHarvestedRolesAndEntitlements() throws Exception {
        RoleManager roles = Platform.getService(RoleManager.class);
        String[] roleKeys = new String[2];
        for (int i = 0; i < 2; i++) {
            // A role created with no key; the test expects it in the catalog with no harvest call
            // of its own.
            Role role = new Role(null);
            role.setAttribute("Role Name", "S29 Role " + i);
            roleKeys[i] = roles.create(role).getEntityId();
        }
        HarvestCatalog harvest = Platform.getService(HarvestCatalog.class);
        for (int i = 0; i < 2; i++) {
            Catalog item = new Catalog();
            item.setEntityType(OIMType.Entitlement);
            item.setEntityKey("9529" + i);
            item.setEntityName("S29 Entitlement " + i);
            item.setCategoryName(OIMType.Entitlement.toString());
            item.setRequestable(true);
            harvest.harvestCatalogData(Operation.Create, List.of(item));
        }
        CatalogService catalog = Platform.getService(CatalogService.class);
        // The test expects the tag s29 on all four items, both roles and both entitlements.
        CatalogSearchCriteria tagged = new CatalogSearchCriteria(CatalogSearchCriteria.Argument.TAG, "s29", SearchCriteria.Operator.EQUAL);

        CategoryTally tally = catalog.getCategoryWithCount(tagged);
        assertEquals(4, tally.getTotalCount());
        // Categories are counted per type and listed Entitlement before Role.
        assertEquals(List.of("Entitlement=2", "Role=2"),
                     tally.getCategories().stream().map(c -> c.getName() + "=" + c.getCount()).collect(Collectors.toList()));
        // Bounds 0 and 0 return one row while getCount still reports both roles. Sorted by name
        // descending, that row is "S29 Role 1", key roleKeys[1].
        CatalogSearchResult found = catalog.search(new CatalogSearchCriteria(tagged, new CatalogSearchCriteria(
            CatalogSearchCriteria.Argument.TYPE, "Role", SearchCriteria.Operator.EQUAL), SearchCriteria.Operator.AND),
            0, 0, "ENTITY_NAME", CatalogSearchCriteria.SortCriteria.DESCENDING);
        assertEquals(2, found.getCount());
        assertEquals(List.of(roleKeys[1]), found.getCatalogs().stream().map(Catalog::getEntityKey).collect(Collectors.toList()));

        roles.delete(roleKeys[0]);
        // After the role is deleted, the prefix search counts only one role, next to the two
        // entitlements.
        List<Category> left = catalog.findAvailableCategories(new SearchCriteria("ENTITY_NAME", "S29", SearchCriteria.Operator.BEGINS_WITH));
        assertEquals(List.of("Entitlement=2", "Role=1"),
                     left.stream().map(c -> c.getName() + "=" + c.getCount()).collect(Collectors.toList()));
    }

    /** An incremental harvest keeps the names of the items it has; a full one takes the entities' new names. */
    @Test
    void onlyAFullHarvestRenamesTheItemsOfChangedEntities() throws Exception {
        Role role = new Role(null);
        role.setAttribute("Role Name", "R29 Renamed");
        String key = Platform.getService(RoleManager.class).create(role).getEntityId();
        // The display name is changed in the table, not through RoleManager, so only a harvest can
        // carry it into the catalog.
        OIMServerSupport.execute("update ugp set ugp_display_name = 'R29 New Name' where ugp_key = ?", Long.valueOf(key));
        HarvestCatalog harvest = Platform.getService(HarvestCatalog.class);
        CatalogService catalog = Platform.getService(CatalogService.class);

        // An incremental harvest over roles leaves the item's existing display name alone.
        harvest.harvestCatalogData(Mode.INCREMENTAL, null, new OIMType[] {OIMType.Role});
        assertEquals("R29 Renamed", catalog.getCatalogItemDetails(null, key, OIMType.Role, null).getEntityDisplayName());
        harvest.harvestCatalogData(Mode.FULL, null, new OIMType[] {OIMType.Role});
        Catalog item = catalog.getCatalogItemDetails(null, key, OIMType.Role, null);
        // After the full harvest the display name is the new one. The expected tags hold each word
        // of the old and new names once.
        assertEquals("R29 New Name/R29 Renamed New Name", item.getEntityDisplayName() + "/" + item.getTags());
    }

    /** An entitlement's item with three values of "Groups" and one of "Groups/Members". */
    private static long hierarchicalItem(String key) throws Exception {
        Catalog item = new Catalog();
        item.setEntityType(OIMType.Entitlement);
        item.setEntityKey(key);
        item.setEntityName("H29 Entitlement " + key);
        long id = Platform.getService(HarvestCatalog.class).harvestCatalogData(Operation.Create, List.of(item)).getKey();
        // "Groups/Members" is a path beneath Groups; the details test counts it as Groups' one
        // child attribute, apart from Groups' own three values.
        for (String[] value : new String[][] {{"Groups", "Sales"}, {"Groups", "Admins"}, {"Groups", "Finance"}, {"Groups/Members", "jdoe"}}) {
            OIMServerSupport.execute("insert into catalog_hierarchical_attr (catalog_id, attribute_name, attribute_value) values (?, ?, ?)",
                                     id, value[0], value[1]);
        }
        return id;
    }

    /** The values of a hierarchical attribute are paged in order, both bounds counted, with the number of all. */
    @Test
    void hierarchicalValuesOfAnAttributeArePaged() throws Exception {
        long id = hierarchicalItem("96291");
        // Sorted, the values of Groups are Admins, Finance and Sales at 0, 1 and 2. Bounds 1 to 5
        // are inclusive and cut off at the end, giving Finance and Sales, while the total still
        // counts all 3.
        HierarchicalAttributes page = Platform.getService(CatalogService.class)
            .getHierarchicalData(null, "96291", OIMType.Entitlement, "Groups", 1, 5);
        assertEquals(id + " [Finance, Sales] 3", page.getCatalogId() + " " + page.getValues() + " " + page.getTotalCount());
        // Entity key 96299 has no catalog item, so the lookup throws CatalogException.
        assertThrows(CatalogException.class, () -> Platform.getService(CatalogService.class)
            .getHierarchicalData(null, "96299", OIMType.Entitlement, "Groups", 0, 5));
    }

    /** The details of a hierarchical attribute count its values and those of the attributes beneath it. */
    @Test
    void detailsOfAHierarchicalAttributeCountItsValuesAndChildren() throws Exception {
        long id = hierarchicalItem("96292");
        // Looked up by catalog id alone, with no entity key or type.
        HierarchicalAttributeDetails details = Platform.getService(CatalogService.class)
            .getDetailsOfHierarchicalData(id, null, null, "Groups");
        assertEquals("3 {Groups/Members=1}", details.getValueCount() + " " + details.getChildAttributes());
    }

    /**
     * Catalog metadata seeded from a file: a full seed writes every cell and the tags, an
     * incremental one only fills values an item does not have yet.
     */
    @Test
    void catalogMetadataIsSeededFromFiles() throws Exception {
        Role role = new Role(null);
        role.setAttribute("Role Name", "M29 Role");
        String key = Platform.getService(RoleManager.class).create(role).getEntityId();
        File file = File.createTempFile("catalog", ".csv");
        // Columns are named by their labels and the row is matched by type and role name.
        Files.writeString(file.toPath(), "Type,Name,Audit Objective,User Defined Tags,Certifiable\nRole,M29 Role,SOX,ledger,false\n");
        HarvestCatalog harvest = Platform.getService(HarvestCatalog.class);
        CatalogService catalog = Platform.getService(CatalogService.class);

        harvest.seedCatalogMetadata(Mode.FULL, file.getPath());
        Catalog item = catalog.getCatalogItemDetails(null, key, OIMType.Role, null);
        // The full seed writes the audit objective and the certifiable flag. The tags come out as
        // the user tag followed by the role's name.
        assertEquals("SOX false ledger M29 Role", item.getAuditObjectives() + " " + item.isCertifiable() + " " + item.getTags());

        // The file is rewritten with column names and the role's key. Its HIPAA is ignored because
        // the item already has SOX, while the empty approver role is filled with 1.
        Files.writeString(file.toPath(), "Type,Key,AUDIT_OBJECTIVE,Approver Role\nRole," + key + ",HIPAA,1\n");
        harvest.seedCatalogMetadata(Mode.INCREMENTAL, file.getPath());
        item = catalog.getCatalogItemDetails(null, key, OIMType.Role, null);
        assertEquals("SOX 1", item.getAuditObjectives() + " " + item.getApproverRole());
    }

    /**
     * The glossary of a lookup (entitlement code to definition) is seeded into the harvested
     * entitlements' catalog items, with each one's technical description; an unknown code is refused.
     */
    @Test
    void theTechnicalGlossaryIsSeededFromALookup() throws Exception {
        // The onboarded application's target keeps its accounts in a fresh temporary folder.
        ApplicationInstance app = TestApplications.onboard("Glossary49", Files.createTempDirectory("glossary49"));
        Entitlement staff = TestApplications.entitlement(app, "Staff49");
        Entitlement admins = TestApplications.entitlement(app, "Admins49");
        HarvestCatalog harvest = Platform.getService(HarvestCatalog.class);
        // A full entitlement harvest first, so both entitlements have catalog items for the
        // glossary to land on.
        harvest.harvestCatalogData(Mode.FULL, null, new OIMType[] {OIMType.Entitlement});
        tcLookupOperationsIntf lookups = Platform.getService(tcLookupOperationsIntf.class);
        lookups.addLookupCode("Lookup.Glossary49");
        // Staff49 is keyed by its full entitlement code, the IT resource key, a tilde and the
        // value, while Admins49 is keyed by its bare value. Each is expected to reach its own
        // item.
        lookups.addLookupValue("Lookup.Glossary49", staff.getEntitlementCode(), "Reads the staff folders", "", "");
        lookups.addLookupValue("Lookup.Glossary49", "Admins49", "Administers the servers", "", "");

        harvest.seedTechincalGlossary("Lookup.Glossary49");
        for (Object[] expected : new Object[][] {{staff, "Reads the staff folders"}, {admins, "Administers the servers"}}) {
            Entitlement entitlement = (Entitlement) expected[0];
            // Joins the definition and the technical description with '/'; the description is
            // expected to equal the entitlement's value.
            assertEquals(expected[1] + "/" + entitlement.getEntitlementValue(), OIMServerSupport.value("select glossary_def || '/'"
                + " || tech_description from catalog where entity_type = 'Entitlement' and entity_key = ?",
                String.valueOf(entitlement.getEntitlementKey())));
        }
        // A lookup that does not exist fails with CatalogHarvestException.
        assertThrows(CatalogHarvestException.class, () -> harvest.seedTechincalGlossary("Lookup.NoSuchGlossary49"));
    }
}
