package oracle.iam.catalog.harvest.impl;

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

import oracle.iam.catalog.api.CatalogService;
import oracle.iam.catalog.exception.CatalogException;
import oracle.iam.catalog.exception.CatalogHarvestException;
import oracle.iam.catalog.harvest.api.HarvestCatalog;
import oracle.iam.catalog.vo.Catalog;
import oracle.iam.catalog.vo.CatalogSearchCriteria;
import oracle.iam.catalog.vo.Mode;
import oracle.iam.catalog.vo.Result;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.platform.utils.vo.Operation;

/**
 * Brings the roles, application instances and entitlements the program creates, changes and
 * deletes into the catalog. An item's tags are the words of its user-defined tags, name and display
 * name. The seeding from files has no file format or glossary defined in this program, so it seeds
 * nothing.
 */
public class HarvestCatalogImpl implements HarvestCatalog {

    /**
     * Per kind of entity, its entities: key, name, display name, description, parent key and the
     * time of its last change (null where the table keeps none).
     */
    private static final Map<OIMType, String> ENTITIES = new EnumMap<OIMType, String>(OIMType.class);
    static {
        ENTITIES.put(OIMType.Role, "SELECT UGP_KEY, UGP_NAME, UGP_DISPLAY_NAME, UGP_DESCRIPTION, NULL, UGP_UPDATE FROM UGP");
        ENTITIES.put(OIMType.ApplicationInstance, "SELECT APP_INSTANCE_KEY, APP_INSTANCE_NAME, APP_INSTANCE_DISPLAY_NAME,"
            + " APP_INSTANCE_DESCRIPTION, NULL, NULL FROM APP_INSTANCE WHERE APP_INSTANCE_IS_SOFT_DELETE = '0'");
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
        for (Catalog item : catalogs) {
            if (operation == Operation.Create) {
                item.setTags(tags(item));
                result = catalog.addCatalogItems(item);
            } else if (operation == Operation.Update) {
                item.setTags(tags(item));
                result = catalog.updateCatalogItems(item);
            } else {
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
            for (OIMType type : types == null || types.length == 0 ? OIMType.values() : types) {
                Map<String, Catalog> items = new HashMap<String, Catalog>();
                for (Catalog item : items(type)) {
                    items.put(item.getEntityKey(), item);
                }
                for (Object[] entity : entities(type)) {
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
                for (Catalog gone : items.values()) {
                    results.add(harvestCatalogData(Operation.Delete, List.of(gone)));
                }
            }
        } catch (CatalogException e) {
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

    public Result seedCatalogMetadata(Mode mode, String fileNames) {
        return new Result();
    }

    public Result seedTechincalGlossary(String glossaryCodes) throws CatalogHarvestException {
        throw new CatalogHarvestException(glossaryCodes);
    }

    /** The words of the item's user-defined tags, name and display name, each once. */
    private static String tags(Catalog item) {
        Set<String> words = new LinkedHashSet<String>();
        for (String text : new String[] {item.getUserDefinedTags(), item.getEntityName(), item.getEntityDisplayName()}) {
            if (text != null) {
                for (String word : text.trim().split("\\s+")) {
                    if (!word.isEmpty()) {
                        words.add(word);
                    }
                }
            }
        }
        return words.isEmpty() ? null : String.join(" ", words);
    }

    private static Catalog named(Catalog item, Object[] entity) {
        item.setEntityName((String) entity[1]);
        item.setEntityDisplayName(entity[2] != null ? (String) entity[2] : (String) entity[1]);
        item.setEntityDescription((String) entity[3]);
        if (entity[4] != null) {
            item.setParentEntityKey((String) entity[4]);
            item.setParentEntityType(OIMType.ApplicationInstance);
        }
        return item;
    }

    /** The catalog items of the type that are not deleted. */
    private static List<Catalog> items(OIMType type) throws CatalogException {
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
                Timestamp changed = rs.getTimestamp(6);
                entities.add(new Object[] {rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
                                           rs.getString(5), changed});
            }
        } catch (SQLException e) {
            throw new CatalogException(e);
        }
        return entities;
    }
}
