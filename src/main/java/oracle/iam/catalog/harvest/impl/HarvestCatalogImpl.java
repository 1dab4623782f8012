package oracle.iam.catalog.harvest.impl;

import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.application.util.Constants;
import oracle.iam.catalog.api.CatalogService;
import oracle.iam.catalog.api.MetaDataDefinitionManager;
import oracle.iam.catalog.exception.CatalogException;
import oracle.iam.catalog.exception.CatalogHarvestException;
import oracle.iam.catalog.harvest.api.HarvestCatalog;
import oracle.iam.catalog.repository.DBRepository;
import oracle.iam.catalog.util.Utility;
import oracle.iam.catalog.vo.Catalog;
import oracle.iam.catalog.vo.CatalogSearchCriteria;
import oracle.iam.catalog.vo.MetaDataDefinition;
import oracle.iam.catalog.vo.Mode;
import oracle.iam.catalog.vo.Result;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.platform.utils.vo.Operation;

import com.opencsv.CSVReader;

/**
 * Brings the roles, application instances and entitlements the program creates, changes and
 * deletes into the catalog. An item's tags are the words of its user-defined tags, name and display
 * name. The metadata of items is seeded from CSV files whose columns the catalog fields and metadata
 * definitions name. The technical glossary of the entitlements is seeded from lookups.
 */
public class HarvestCatalogImpl implements HarvestCatalog {

    /**
     * Per kind of entity, its entities: key, name, display name, description, parent key and the
     * time of its last change (null where the table keeps none).
     */
    private static final Map<OIMType, String> ENTITIES = new EnumMap<OIMType, String>(OIMType.class);
    static {
        // The column order is fixed: key, name, display name, description, parent key, change
        // time. entities() reads these by position. Only roles keep a change time, so INCREMENTAL
        // mode updates only roles.
        ENTITIES.put(OIMType.Role, "SELECT UGP_KEY, UGP_NAME, UGP_DISPLAY_NAME, UGP_DESCRIPTION, NULL, UGP_UPDATE FROM UGP");
        // Soft-deleted instances are left out, so their catalog items are marked deleted.
        ENTITIES.put(OIMType.ApplicationInstance, "SELECT APP_INSTANCE_KEY, APP_INSTANCE_NAME, APP_INSTANCE_DISPLAY_NAME,"
            + " APP_INSTANCE_DESCRIPTION, NULL, NULL FROM APP_INSTANCE WHERE APP_INSTANCE_IS_SOFT_DELETE = '0'");
        // The parent is the lowest application instance with the same object and IT resource. It
        // is null when there is none, and the item then gets no parent.
        ENTITIES.put(OIMType.Entitlement, "SELECT E.ENT_LIST_KEY, E.ENT_CODE, E.ENT_DISPLAY_NAME, E.ENT_DESCRIPTION,"
            + " (SELECT MIN(A.APP_INSTANCE_KEY) FROM APP_INSTANCE A WHERE A.OBJECT_KEY = E.OBJ_KEY AND A.ITRESOURCE_KEY = E.SVR_KEY),"
            + " NULL FROM ENT_LIST E");
    }

    /**
     * Adds, changes or deletes (marks deleted) the items; the result's key is the last item's id.
     */
    public Result harvestCatalogData(Operation operation, List<Catalog> catalogs) throws CatalogException {
        CatalogService catalog = Platform.getService(CatalogService.class);
        Result result = new Result();
        // Only the last result is returned. An empty list returns an empty Result.
        for (Catalog item : catalogs) {
            if (operation == Operation.Create) {
                // Tags are built from the item's own name fields before writing, so a renamed
                // entity gets new tags.
                item.setTags(tags(item));
                result = catalog.addCatalogItems(item);
            } else if (operation == Operation.Update) {
                item.setTags(tags(item));
                result = catalog.updateCatalogItems(item);
            } else {
                // Any operation other than Create and Update deletes.
                result = catalog.deleteCatalogItems(List.of(item), false).get(0);
            }
        }
        return result;
    }

    /**
     * Brings the entities of the types (all types when none is given) into the catalog: an entity
     * without an item gets one, requestable and certifiable, in the category of its type; an item
     * whose entity is gone is marked deleted. The items of the other entities take their entity's
     * names: all of them in FULL mode, in INCREMENTAL mode those whose entity changed at or after
     * the harvest date. One result for each item written.
     */
    public List harvestCatalogData(Mode mode, Date harvestDate, OIMType[] types) {
        List<Result> results = new ArrayList<Result>();
        try {
            // A null or empty array means every OIMType.
            for (OIMType type : types == null || types.length == 0 ? OIMType.values() : types) {
                Map<String, Catalog> items = new HashMap<String, Catalog>();
                for (Catalog item : items(type)) {
                    // An item that shares an entity key with an earlier one replaces it here. The
                    // earlier item is then neither updated nor deleted.
                    items.put(item.getEntityKey(), item);
                }
                for (Object[] entity : entities(type)) {
                    // Removing the item marks its entity as seen. Whatever is left afterwards has
                    // no entity.
                    Catalog item = items.remove(entity[0]);
                    Date changed = (Date) entity[5];
                    if (item == null) {
                        item = new Catalog();
                        item.setEntityType(type);
                        item.setEntityKey((String) entity[0]);
                        item.setCategoryName(type.getValue());
                        item.setRequestable(true);
                        item.setCertifiable(true);
                        results.add(harvestCatalogData(Operation.Create, List.of(named(item, entity))));
                    } else if (mode == Mode.FULL || harvestDate != null && changed != null && !changed.before(harvestDate)) {
                        results.add(harvestCatalogData(Operation.Update, List.of(named(item, entity))));
                    }
                }
                // These items' entities are gone, so each one is deleted.
                for (Catalog gone : items.values()) {
                    results.add(harvestCatalogData(Operation.Delete, List.of(gone)));
                }
            }
        } catch (CatalogException e) {
            // This is unchecked because the interface declares no exception. Results gathered so
            // far are lost.
            throw new IllegalStateException(e.getMessage(), e);
        }
        return results;
    }

    /**
     * Writes again the tags of the items of the types (all types when none is given).
     */
    public List recalculateTags(OIMType[] types) {
        List<Result> results = new ArrayList<Result>();
        try {
            for (OIMType type : types == null || types.length == 0 ? OIMType.values() : types) {
                for (Catalog item : items(type)) {
                    results.add(harvestCatalogData(Operation.Update, List.of(item)));
                }
            }
        } catch (CatalogException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return results;
    }

    /**
     * Seeds the metadata of catalog items from the CSV files (names separated by commas). The first
     * line of a file names its columns: the catalog fields by the names lookup values keep them
     * under (e.g. "Audit Objective") or by their column, the other metadata by the display name or
     * column of its definition. Each further line names an item by its type ("Type") and its key
     * ("Key") or name ("Name"); its other cells are written to the item, all of them in FULL mode
     * (an empty cell clears the value), in INCREMENTAL mode only where the item has no value yet.
     * The item's tags are then written again. The result's key is the last item's id.
     */
    public Result seedCatalogMetadata(Mode mode, String fileNames) {
        Result result = new Result();
        try {
            List<MetaDataDefinition> definitions = Platform.getService(MetaDataDefinitionManager.class).getMetadataForCatalogItem();
            // Names are split on commas and trimmed, so a file name cannot contain a comma.
            for (String fileName : fileNames.split(",")) {
                try (CSVReader reader = new CSVReader(new FileReader(fileName.trim()))) {
                    List<String> columns = new ArrayList<String>();
                    // The first line is the header.
                    for (String name : reader.readNext()) {
                        // An unknown column name stops the whole seeding, with that name as the
                        // message.
                        columns.add(column(name.trim(), definitions));
                    }
                    for (String[] line = reader.readNext(); line != null; line = reader.readNext()) {
                        // Each line is written as it is read, so a failing line leaves the earlier
                        // lines written.
                        result = seed(mode, columns, line);
                    }
                }
            }
        } catch (IOException | CatalogException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return result;
    }

    /** The column of CATALOG that a seed file's column name names. */
    private static String column(String name, List<MetaDataDefinition> definitions) throws CatalogException {
        for (Constants.CATALOG field : Constants.CATALOG.values()) {
            // The lookup name or the enum constant name matches, ignoring case. Catalog fields are
            // checked first, so a definition with a field's name is never reached.
            if (field.getName().equalsIgnoreCase(name) || field.name().equalsIgnoreCase(name)) {
                return field.name();
            }
        }
        for (MetaDataDefinition definition : definitions) {
            if (name.equalsIgnoreCase(definition.getDisplayName()) || name.equalsIgnoreCase(definition.getDbColumnName())) {
                return definition.getDbColumnName().toUpperCase();
            }
        }
        throw new CatalogException(name);
    }

    /** Writes the cells of one line of a seed file to the item it names. */
    private Result seed(Mode mode, List<String> columns, String[] line) throws CatalogException {
        Map<String, String> cells = new HashMap<String, String>();
        // Cells beyond the header are ignored. A short line leaves its missing columns out, so
        // they are not cleared even in FULL mode.
        for (int i = 0; i < columns.size() && i < line.length; i++) {
            // A blank cell becomes null. It clears the value in FULL mode and is skipped in
            // INCREMENTAL mode.
            cells.put(columns.get(i), line[i].trim().isEmpty() ? null : line[i].trim());
        }
        // The header must resolve to ENTITY_TYPE, ENTITY_KEY and ENTITY_NAME. Removing them keeps
        // them from being written as values.
        OIMType type = Utility.getEntityType(cells.remove("ENTITY_TYPE"));
        String key = cells.remove("ENTITY_KEY");
        String name = cells.remove("ENTITY_NAME");
        // The key wins when both key and name are given.
        if (key == null) {
            key = (String) new DBRepository().setEntityKeyAndTypeForCatalogid(null, null, type, name).get(0);
        }
        CatalogService catalog = Platform.getService(CatalogService.class);
        long id = catalog.getCatalogItemDetails(null, key, type, null).getId();
        for (Map.Entry<String, String> cell : cells.entrySet()) {
            String value = cell.getValue();
            // "1" or "true" in any case becomes "1", and anything else becomes "0". For example,
            // "yes" gives "0".
            if (value != null && FLAGS.contains(cell.getKey())) {
                value = "1".equals(value) || "true".equalsIgnoreCase(value) ? "1" : "0";
            }
            if (value == null && mode == Mode.INCREMENTAL) {
                continue;
            }
            // Any double quote in the column name is dropped before quoting, so the name is used
            // exactly as column() returned it.
            String column = "\"" + cell.getKey().replace("\"", "") + "\"";
            // COALESCE keeps an existing value. For example, a column holding "X" stays "X", while
            // a null column takes the cell. Each cell is its own statement on its own connection.
            write("UPDATE CATALOG SET " + column + " = " + (mode == Mode.INCREMENTAL ? "COALESCE(" + column + ", ?)" : "?")
                  + " WHERE CATALOG_ID = ?", value, id);
        }
        // Tags are built from the item as it is now stored, so seeded names and tags are
        // reflected.
        write("UPDATE CATALOG SET TAGS = ?, CATALOG_UPDATE = CURRENT_TIMESTAMP WHERE CATALOG_ID = ?",
              tags(catalog.getCatalogItemDetails(id, null, null, null)), id);
        Result result = new Result();
        result.setKey(id);
        return result;
    }

    /**
     * Both callers' statements have exactly two parameters: the value first, then the catalog id.
     */
    private static void write(String sql, String value, long id) throws CatalogException {
        try (Connection c = Platform.getOperationalDS().getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, value);
            ps.setLong(2, id);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CatalogException(e);
        }
    }

    /** The catalog fields that are flags (1 or 0). */
    private static final List<String> FLAGS = List.of("CERTIFIABLE", "IS_AUDITABLE", "IS_REQUESTABLE");

    /**
     * Seeds the technical glossary of the catalog's entitlements from the lookups whose codes are
     * given (separated by commas): an entry's code key names an entitlement by its code or value,
     * its decode is the entitlement's glossary definition. The entitlement's catalog item keeps the
     * definition (GLOSSARY_DEF) and, as its technical description (TECH_DESCRIPTION), the
     * entitlement's description on its target, else its value, for the certifications that take
     * the entitlement in (CERTD_ENT_DEFN, CERTS_ACCT_ENT_ASGN). Entries naming no entitlement of
     * the catalog are left out; an unknown code is refused. The result's key is the last item's id.
     */
    public Result seedTechincalGlossary(String glossaryCodes) throws CatalogHarvestException {
        Result result = new Result();
        try (Connection c = Platform.getOperationalDS().getConnection();
             PreparedStatement entries = c.prepareStatement("SELECT V.LKV_ENCODED, V.LKV_DECODED FROM LKU L"
                 + " LEFT JOIN LKV V ON V.LKU_KEY = L.LKU_KEY WHERE L.LKU_TYPE_STRING_KEY = ?");
             PreparedStatement items = c.prepareStatement("SELECT C.CATALOG_ID, COALESCE(E.ENT_DESCRIPTION, E.ENT_VALUE)"
                 + " FROM CATALOG C JOIN ENT_LIST E ON C.ENTITY_KEY = TO_CHAR(E.ENT_LIST_KEY)"
                 + " WHERE C.ENTITY_TYPE = ? AND (E.ENT_CODE = ? OR E.ENT_VALUE = ?)");
             PreparedStatement update = c.prepareStatement("UPDATE CATALOG SET GLOSSARY_DEF = ?, TECH_DESCRIPTION = ?,"
                 + " CATALOG_UPDATE = CURRENT_TIMESTAMP WHERE CATALOG_ID = ?")) {
            for (String code : glossaryCodes.split(",")) {
                entries.setString(1, code.trim());
                Map<String, String> glossary = new HashMap<String, String>();
                try (ResultSet rs = entries.executeQuery()) {
                    // A code with no lookup is refused. A lookup with no values passes and seeds
                    // nothing.
                    if (!rs.next()) {
                        throw new CatalogHarvestException(code.trim());
                    }
                    do {
                        // The LEFT JOIN gives one all-null row for a lookup without values, and
                        // that row is skipped.
                        if (rs.getString(1) != null) {
                            // When an encoded value repeats, its last decode wins.
                            glossary.put(rs.getString(1), rs.getString(2));
                        }
                    } while (rs.next());
                }
                for (Map.Entry<String, String> entry : glossary.entrySet()) {
                    // An entry matches on the code or the value, and every matching item is
                    // updated.
                    items.setString(1, OIMType.Entitlement.getValue());
                    items.setString(2, entry.getKey());
                    items.setString(3, entry.getKey());
                    try (ResultSet rs = items.executeQuery()) {
                        while (rs.next()) {
                            update.setString(1, entry.getValue());
                            // The entitlement description is used, or its value when the
                            // description is null.
                            update.setString(2, rs.getString(2));
                            update.setLong(3, rs.getLong(1));
                            update.executeUpdate();
                            // This ends as the last item updated. With no match at all, the Result
                            // key is never set.
                            result.setKey(rs.getLong(1));
                        }
                    }
                }
            }
        } catch (SQLException e) {
            throw new CatalogHarvestException(e);
        }
        return result;
    }

    /** The words of the item's user-defined tags, name and display name, each once. */
    private static String tags(Catalog item) {
        Set<String> words = new LinkedHashSet<String>();
        for (String text : new String[] {item.getUserDefinedTags(), item.getEntityName(), item.getEntityDisplayName()}) {
            if (text != null) {
                // Words split on any whitespace. For example, tags "Payroll Admin", name
                // "PAY_ADMIN" and display name "Payroll Admin" give "Payroll Admin PAY_ADMIN".
                // Case matters for repeats.
                for (String word : text.trim().split("\\s+")) {
                    if (!word.isEmpty()) {
                        words.add(word);
                    }
                }
            }
        }
        // This gives null rather than empty text when there are no words.
        return words.isEmpty() ? null : String.join(" ", words);
    }

    private static Catalog named(Catalog item, Object[] entity) {
        item.setEntityName((String) entity[1]);
        // The display name falls back to the name.
        item.setEntityDisplayName(entity[2] != null ? (String) entity[2] : (String) entity[1]);
        item.setEntityDescription((String) entity[3]);
        // Only entitlements select a parent key, and the parent type is always
        // ApplicationInstance.
        if (entity[4] != null) {
            item.setParentEntityKey((String) entity[4]);
            item.setParentEntityType(OIMType.ApplicationInstance);
        }
        return item;
    }

    /** The catalog items of the type that are not deleted. */
    private static List<Catalog> items(OIMType type) throws CatalogException {
        // All items come back in one page, sorted by catalog id.
        return Platform.getService(CatalogService.class).findCatalog(
            new SearchCriteria("ENTITY_TYPE", type.getValue(), SearchCriteria.Operator.EQUAL), 0, Integer.MAX_VALUE,
            "CATALOG_ID", CatalogSearchCriteria.SortCriteria.ASCENDING);
    }

    /** The entities of the type, their keys and parent keys as text. */
    private static List<Object[]> entities(OIMType type) throws CatalogException {
        List<Object[]> entities = new ArrayList<Object[]>();
        try (Connection c = Platform.getOperationalDS().getConnection();
             PreparedStatement ps = c.prepareStatement(ENTITIES.get(type)); ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                // The change time is kept as a Timestamp, which is a Date, so harvestCatalogData
                // can compare it with before().
                Timestamp changed = rs.getTimestamp(6);
                // Keys are read as text so they match the catalog items' entity keys in the map.
                entities.add(new Object[] {rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
                                           rs.getString(5), changed});
            }
        } catch (SQLException e) {
            throw new CatalogException(e);
        }
        return entities;
    }
}
