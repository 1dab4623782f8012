/*
 * Reads and writes the CATALOG table through the operational data source, opening one connection
 * per statement. Searches build a where clause and a list of string values in the same pass, and
 * the values are bound in order to the clause's placeholders. Every search clause starts from
 * NOT_DELETED, so items marked deleted drop out. page then adds the sort and an OFFSET/FETCH
 * window, and count and categories reuse the same clause and values for totals. Lookups by id or
 * entity key read rows without that filter; the hierarchical reads resolve the item through them
 * before querying CATALOG_HIERARCHICAL_ATTR.
 */
package oracle.iam.catalog.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.catalog.api.CatalogService;
import oracle.iam.catalog.api.MetaDataDefinitionManager;
import oracle.iam.catalog.exception.CatalogException;
import oracle.iam.catalog.util.Utility;
import oracle.iam.catalog.vo.Catalog;
import oracle.iam.catalog.vo.CatalogSearchCriteria;
import oracle.iam.catalog.vo.CatalogSearchResult;
import oracle.iam.catalog.vo.Category;
import oracle.iam.catalog.vo.CategoryTally;
import oracle.iam.catalog.vo.DataType;
import oracle.iam.catalog.vo.HierarchicalAttributeDetails;
import oracle.iam.catalog.vo.HierarchicalAttributes;
import oracle.iam.catalog.vo.MetaData;
import oracle.iam.catalog.vo.MetaDataDefinition;
import oracle.iam.catalog.vo.Result;
import oracle.iam.identity.utils.IdentityStore;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.vo.OIMType;

/**
 * The access catalog: the items of CATALOG, searched by criteria over the columns that the
 * metadata definitions (CATALOG_METADATA_DEFINITION) name, by their column or display name. A
 * deleted item is kept marked as deleted and is no longer found. The request catalog's search
 * (search(CatalogSearchCriteria ...)) finds the requestable items by a text in their tags, their
 * category and their type. The values of an item's hierarchical attributes are the rows of
 * CATALOG_HIERARCHICAL_ATTR, each attribute named by its path ("parent/child").
 */
public class CatalogServiceImpl implements CatalogService {

    /**
     * The only columns page accepts as sortBy, compared after upper-casing the caller's name; any
     * other name makes page throw a CatalogException carrying that name.
     */
    static final List<String> COLUMNS = Arrays.asList("CATALOG_ID", "ENTITY_KEY", "ENTITY_TYPE", "ENTITY_NAME",
        "ENTITY_DISPLAY_NAME", "ENTITY_DESCRIPTION", "PARENT_ENTITY_KEY", "PARENT_ENTITY_TYPE", "CATEGORY", "IS_DELETED",
        "IS_REQUESTABLE", "IS_AUDITABLE", "CERTIFIABLE", "TAGS", "USER_DEFINED_TAGS", "AUDIT_OBJECTIVE", "CATALOG_UPDATE",
        "ITEM_RISK", "RISK_UPDATE_DATE", "APPROVER_USER", "APPROVER_ROLE", "CERTIFIER_USER", "CERTIFIER_ROLE",
        "FULFILLMENT_USER", "FULFILLMENT_ROLE");

    /**
     * Starts every search clause; an IS_DELETED of NULL counts as not deleted, so only rows with 1
     * are hidden.
     */
    private static final String NOT_DELETED = "(IS_DELETED IS NULL OR IS_DELETED = 0)";

    // ---------------------------------------------------------------- finding

    /**
     * The items that meet the criteria, sorted, from index startIndex to endIndex (both counted).
     */
    public List<Catalog> findCatalog(SearchCriteria criteria, int startIndex, int endIndex, String sortBy,
                                     CatalogSearchCriteria.SortCriteria sortCriteria) throws CatalogException {
        // No extra condition: the where clause is only NOT_DELETED plus the criteria's predicates.
        return find(criteria, null, startIndex, endIndex, sortBy, sortCriteria);
    }

    public List<Catalog> findCertifiableCatalog(SearchCriteria criteria, int startIndex, int endIndex, String sortBy,
                                                CatalogSearchCriteria.SortCriteria sortCriteria) throws CatalogException {
        // Same search as findCatalog with CERTIFIABLE = 1 appended after the criteria's
        // parenthesised predicates.
        return find(criteria, "CERTIFIABLE = 1", startIndex, endIndex, sortBy, sortCriteria);
    }

    /**
     * The clause is built once and used twice, so the per-category counts and the total come from
     * the same filter; the total comes from its own COUNT(*) rather than a sum.
     */
    public CategoryTally getCategoryWithCountForComplexSearchCriteria(SearchCriteria criteria) throws CatalogException {
        List<String> values = new ArrayList<String>();
        // values is filled while the clause is built and must be passed on unchanged, its order
        // matching the placeholders.
        String where = where(criteria, null, values);
        CategoryTally tally = new CategoryTally();
        tally.setCategories(categories("CATEGORY", where, values));
        tally.setTotalCount(count(where, values));
        return tally;
    }

    private static int count(String where, List<String> values) throws CatalogException {
        try (Connection c = Platform.getOperationalDS().getConnection();
             PreparedStatement ps = bind(c, "SELECT COUNT(*) FROM CATALOG WHERE " + where, values);
             ResultSet rs = ps.executeQuery()) {
            // COUNT(*) without GROUP BY always yields exactly one row, so next() needs no check.
            rs.next();
            return rs.getInt(1);
        } catch (SQLException e) {
            throw new CatalogException(e);
        }
    }

    /** The values of the column among the items that meet the where clause, each with its number of items. */
    private static List<Category> categories(String column, String where, List<String> values) throws CatalogException {
        List<Category> categories = new ArrayList<Category>();
        // The column goes into the SQL text, not a placeholder; callers in this class pass only
        // CATEGORY or ENTITY_TYPE. GROUP BY puts all NULL values into one group, so the counts add
        // up to the matching rows, and the groups come back sorted by value.
        try (Connection c = Platform.getOperationalDS().getConnection();
             PreparedStatement ps = bind(c, "SELECT " + column + ", COUNT(*) FROM CATALOG WHERE " + where + " GROUP BY "
                                            + column + " ORDER BY " + column, values);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                Category category = new Category();
                // A NULL group gives a category with a null name.
                category.setName(rs.getString(1));
                category.setCount(rs.getInt(2));
                categories.add(category);
            }
        } catch (SQLException e) {
            throw new CatalogException(e);
        }
        return categories;
    }

    /** The where clause of the request catalog's search: requestable items by tag, category and type. */
    private static String searchWhere(CatalogSearchCriteria criteria, List<String> values) {
        // Unlike where, this clause ignores the metadata definitions and also requires
        // IS_REQUESTABLE = 1.
        StringBuilder sql = new StringBuilder(NOT_DELETED).append(" AND IS_REQUESTABLE = 1");
        // An EnumMap iterates in the enum's declaration order, so conditions and values are
        // appended in a fixed order whatever the shape of the criteria tree.
        Map<CatalogSearchCriteria.Argument, String> arguments = new EnumMap<CatalogSearchCriteria.Argument, String>(
            CatalogSearchCriteria.Argument.class);
        arguments(criteria, arguments);
        for (Map.Entry<CatalogSearchCriteria.Argument, String> argument : arguments.entrySet()) {
            if (argument.getKey() == CatalogSearchCriteria.Argument.TAG) {
                // A case-insensitive substring match: tag text "vpn" binds "%VPN%" and matches
                // TAGS "Corp-VPN-Access".
                sql.append(" AND UPPER(TAGS) LIKE ?");
                values.add("%" + argument.getValue().toUpperCase() + "%");
            } else {
                // Any argument other than TAG or CATEGORY is taken as the entity type; both are
                // exact matches.
                sql.append(argument.getKey() == CatalogSearchCriteria.Argument.CATEGORY ? " AND CATEGORY = ?" : " AND ENTITY_TYPE = ?");
                values.add(argument.getValue());
            }
        }
        return sql.toString();
    }

    /**
     * Walks the criteria tree depth first, the first argument before the second. A node whose
     * first argument is an Argument is a leaf whose second argument is the value. Any other node
     * is searched on both sides. Node operators are not read, so every leaf becomes an AND
     * condition in searchWhere. A key met twice keeps the value of the last leaf visited.
     */
    private static void arguments(SearchCriteria criteria, Map<CatalogSearchCriteria.Argument, String> arguments) {
        if (criteria == null) {
            return;
        }
        if (criteria.getFirstArgument() instanceof CatalogSearchCriteria.Argument) {
            arguments.put((CatalogSearchCriteria.Argument) criteria.getFirstArgument(), String.valueOf(criteria.getSecondArgument()));
            return;
        }
        if (criteria.getFirstArgument() instanceof SearchCriteria) {
            arguments((SearchCriteria) criteria.getFirstArgument(), arguments);
        }
        if (criteria.getSecondArgument() instanceof SearchCriteria) {
            arguments((SearchCriteria) criteria.getSecondArgument(), arguments);
        }
    }

    /**
     * The categories (entity types) of the items that meet the criteria.
     */
    public List<Category> findAvailableCategories(SearchCriteria criteria) throws CatalogException {
        List<String> values = new ArrayList<String>();
        // Groups by ENTITY_TYPE, not CATEGORY, over the same filter as findCatalog.
        return categories("ENTITY_TYPE", where(criteria, null, values), values);
    }

    /**
     * The number of items that the request catalog's search finds, in all and by category.
     */
    public CategoryTally getCategoryWithCount(CatalogSearchCriteria criteria) throws CatalogException {
        List<String> values = new ArrayList<String>();
        CategoryTally tally = new CategoryTally();
        // Counts per CATEGORY only. The total below is their sum, which equals the matching rows
        // because every row falls in some group, NULL included, so no COUNT query is run.
        tally.setCategories(categories("CATEGORY", searchWhere(criteria, values), values));
        for (Category category : tally.getCategories()) {
            tally.setTotalCount(tally.getTotalCount() + category.getCount());
        }
        return tally;
    }

    /**
     * The requestable items whose tags hold the criteria's tag text (in any case) and that are of
     * its category and type; the page from index startIndex to endIndex (both counted), sorted,
     * with the number of all.
     */
    public CatalogSearchResult search(CatalogSearchCriteria criteria, int startIndex, int endIndex, String sortBy,
                                      CatalogSearchCriteria.SortCriteria sortCriteria) throws CatalogException {
        List<String> values = new ArrayList<String>();
        // The same clause and values serve the page and the count, so the count reports all
        // matches: with 25 matches and indices 0 to 9, ten items come back and the count is 25.
        String where = searchWhere(criteria, values);
        CatalogSearchResult result = new CatalogSearchResult();
        result.setCatalogs(page(where, values, startIndex, endIndex, sortBy, sortCriteria));
        result.setCount(count(where, values));
        return result;
    }

    /**
     * The values of the named hierarchical attribute of the item (by its id, else by its entity key
     * and type), sorted, from index startIndex to endIndex (both counted), with the number of all.
     */
    public HierarchicalAttributes getHierarchicalData(Long catalogId, String entityKey, OIMType entityType,
                                                      String attributeName, int startIndex, int endIndex) throws CatalogException {
        HierarchicalAttributes attributes = new HierarchicalAttributes();
        // Resolving the item first makes an unknown id or key fail with CatalogException before
        // any attribute query. The resolved id is used even when the caller gave only key and
        // type.
        attributes.setCatalogId(getCatalogItemDetails(catalogId, entityKey, entityType, null).getId());
        attributes.setAttributeName(attributeName);
        List<String> values = new ArrayList<String>();
        // All values are read and sorted by the database and the page is cut in memory, so the
        // total is values.size().
        try (Connection c = Platform.getOperationalDS().getConnection();
             PreparedStatement ps = bind(c, "SELECT ATTRIBUTE_VALUE FROM CATALOG_HIERARCHICAL_ATTR WHERE CATALOG_ID = ?"
                                            + " AND ATTRIBUTE_NAME = ? ORDER BY ATTRIBUTE_VALUE",
                                         Arrays.asList(String.valueOf(attributes.getCatalogId()), attributeName));
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                values.add(rs.getString(1));
            }
        } catch (SQLException e) {
            throw new CatalogException(e);
        }
        // from is startIndex clamped to 0..size. to is endIndex + 1, computed in long so
        // Integer.MAX_VALUE can't overflow, raised to at least from and capped at size. With 5
        // values, start 2 and end 10 give 2..5, three values; start 7 gives 5..5, none; an end
        // below the start also gives none.
        int from = Math.min(Math.max(startIndex, 0), values.size());
        int to = (int) Math.min(Math.max((long) endIndex + 1, from), values.size());
        // Copied into a new list so the result doesn't hold a subList view of the local list.
        attributes.setValues(new ArrayList<String>(values.subList(from, to)));
        attributes.setTotalCount(values.size());
        return attributes;
    }

    /**
     * The number of values of the named hierarchical attribute of the item (by its id, else by its
     * entity key and type) and of each attribute beneath it ("name/child").
     */
    public HierarchicalAttributeDetails getDetailsOfHierarchicalData(Long catalogId, String entityKey, OIMType entityType,
                                                                     String attributeName) throws CatalogException {
        HierarchicalAttributeDetails details = new HierarchicalAttributeDetails();
        // Fails for an unknown item as in getHierarchicalData.
        details.setCatalogId(getCatalogItemDetails(catalogId, entityKey, entityType, null).getId());
        details.setAttributeName(attributeName);
        try (Connection c = Platform.getOperationalDS().getConnection();
             PreparedStatement ps = bind(c, "SELECT ATTRIBUTE_NAME, COUNT(*) FROM CATALOG_HIERARCHICAL_ATTR WHERE CATALOG_ID = ?"
                                            + " GROUP BY ATTRIBUTE_NAME ORDER BY ATTRIBUTE_NAME",
                                         Arrays.asList(String.valueOf(details.getCatalogId())));
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                // For attribute "dept" with rows dept 3, dept/sub 2, dept/sub/x 1 and department
                // 4: valueCount is 3, and the children hold dept/sub and dept/sub/x (every depth,
                // not only direct children). department is skipped because the prefix includes the
                // slash. With no exact row, valueCount keeps the object's default.
                if (rs.getString(1).equals(attributeName)) {
                    details.setValueCount(rs.getInt(2));
                } else if (rs.getString(1).startsWith(attributeName + "/")) {
                    details.getChildAttributes().put(rs.getString(1), rs.getInt(2));
                }
            }
        } catch (SQLException e) {
            throw new CatalogException(e);
        }
        return details;
    }

    private List<Catalog> find(SearchCriteria criteria, String condition, int startIndex, int endIndex, String sortBy,
                               CatalogSearchCriteria.SortCriteria sortCriteria) throws CatalogException {
        List<String> values = new ArrayList<String>();
        // Java evaluates where(...) before page runs, so values is filled by the time page binds
        // it.
        return page(where(criteria, condition, values), values, startIndex, endIndex, sortBy, sortCriteria);
    }

    private static List<Catalog> page(String where, List<String> values, int startIndex, int endIndex, String sortBy,
                                      CatalogSearchCriteria.SortCriteria sortCriteria) throws CatalogException {
        // Adds the sort and a row window to where. DESCENDING gives DESC, and any other
        // sortCriteria, null included, gives ASC; without sortBy no ORDER BY is added.
        StringBuilder sql = new StringBuilder("SELECT * FROM CATALOG WHERE ").append(where);
        if (sortBy != null) {
            if (!COLUMNS.contains(sortBy.toUpperCase())) {
                throw new CatalogException(sortBy);
            }
            sql.append(" ORDER BY ").append(sortBy.toUpperCase())
               .append(sortCriteria == CatalogSearchCriteria.SortCriteria.DESCENDING ? " DESC" : " ASC");
        }
        // Both ends are counted: start 10 and end 19 give OFFSET 10 ROWS FETCH NEXT 10 ROWS ONLY.
        // A negative start counts as 0. count is computed in long and capped at Integer.MAX_VALUE,
        // and an end below the start gives FETCH NEXT 0, so no rows.
        long start = Math.max(startIndex, 0);
        long count = Math.min((long) endIndex - start + 1, Integer.MAX_VALUE);
        sql.append(" OFFSET ").append(start).append(" ROWS FETCH NEXT ").append(Math.max(count, 0)).append(" ROWS ONLY");
        try (Connection c = Platform.getOperationalDS().getConnection(); PreparedStatement ps = bind(c, sql.toString(), values);
             ResultSet rs = ps.executeQuery()) {
            return Utility.getCatalogVoFromResultSet(rs, null);
        } catch (SQLException e) {
            throw new CatalogException(e);
        }
    }

    /**
     * Builds the finder clause: NOT_DELETED, then the criteria's predicates in parentheses, then
     * condition. Utility writes the predicates into the buffer and collects one map per bound
     * value.
     */
    private static String where(SearchCriteria criteria, String condition, List<String> values) throws CatalogException {
        StringBuffer where = new StringBuffer();
        if (criteria != null) {
            List<HashMap<DataType, Object>> indexValues = new ArrayList<HashMap<DataType, Object>>();
            // The metadata definitions come from the MetaDataDefinitionManager service on every
            // call.
            Utility.getPredicatesFromSearchCriteriaForFinderAPIInMap(criteria, where,
                Platform.getService(MetaDataDefinitionManager.class).getMetadataForCatalogItem(), indexValues);
            for (HashMap<DataType, Object> value : indexValues) {
                // The first value of each map is taken as a string in list order, which must match
                // the order of the placeholders Utility wrote.
                values.add(String.valueOf(value.values().iterator().next()));
            }
        }
        StringBuilder sql = new StringBuilder(NOT_DELETED);
        if (where.length() > 0) {
            // Without the parentheses, an OR among the predicates would bind looser than the AND
            // with NOT_DELETED and let deleted rows through.
            sql.append(" AND (").append(where).append(")");
        }
        if (condition != null) {
            // condition is raw SQL; within this class it is only CERTIFIABLE = 1.
            sql.append(" AND ").append(condition);
        }
        return sql.toString();
    }

    // ---------------------------------------------------------------- details

    public Catalog getCatalogItemDetails(Long catalogId, String entityKey, OIMType entityType, OperationContext operationContext)
            throws CatalogException {
        // Single arguments become one-element lists; a non-null catalogId wins and the key and
        // type are ignored. The lookup has no IS_DELETED filter, so an item marked deleted is
        // still returned.
        List<Catalog> items = getCatalogItemDetailsInBulk(catalogId == null ? null : Arrays.asList(catalogId),
            entityKey == null ? null : Arrays.asList(entityKey), entityType == null ? null : Arrays.asList(entityType));
        if (items.isEmpty()) {
            // Not found raises CatalogException carrying the id, else the type and key; if several
            // rows match, the first one the query returns is used.
            throw new CatalogException(catalogId != null ? String.valueOf(catalogId) : entityType + " " + entityKey);
        }
        return items.get(0);
    }

    /**
     * The items by their ids, else by their entity keys and types (the i-th key with the i-th type).
     */
    public List<Catalog> getCatalogItemDetailsInBulk(List<Long> catalogIds, List<String> entityKeys, List<OIMType> entityTypes)
            throws CatalogException {
        List<Catalog> items = new ArrayList<Catalog>();
        // The number of lookups comes from catalogIds if given, else entityKeys; with both null
        // the result is empty. entityTypes must be at least as long as entityKeys.
        int size = catalogIds != null ? catalogIds.size() : entityKeys == null ? 0 : entityKeys.size();
        // One query and one connection per element. An id or key with no row adds nothing, so the
        // result can be shorter than the input and its positions need not line up with it.
        for (int i = 0; i < size; i++) {
            String sql;
            List<String> values = new ArrayList<String>();
            if (catalogIds != null) {
                sql = "SELECT * FROM CATALOG WHERE CATALOG_ID = ?";
                values.add(String.valueOf(catalogIds.get(i)));
            } else {
                sql = "SELECT * FROM CATALOG WHERE ENTITY_KEY = ? AND ENTITY_TYPE = ?";
                values.add(entityKeys.get(i));
                // The type is bound as its String.valueOf text.
                values.add(String.valueOf(entityTypes.get(i)));
            }
            try (Connection c = Platform.getOperationalDS().getConnection(); PreparedStatement ps = bind(c, sql, values);
                 ResultSet rs = ps.executeQuery()) {
                items.addAll(Utility.getCatalogVoFromResultSet(rs, null));
            } catch (SQLException e) {
                throw new CatalogException(e);
            }
        }
        return items;
    }

    public List<Catalog> getCatalogItemDetailsInBulkWithOpContext(List<Long> catalogIds, List<String> entityKeys,
                                                                  List<OIMType> entityTypes, OperationContext operationContext)
            throws CatalogException {
        // The operation context is not passed on; results are the same as
        // getCatalogItemDetailsInBulk.
        return getCatalogItemDetailsInBulk(catalogIds, entityKeys, entityTypes);
    }

    public List<MetaData> getCatalogDetailsAsMetadata(Long catalogId, String entityKey, OIMType entityType,
                                                      OperationContext operationContext) throws CatalogException {
        List<MetaData> metadata = getCatalogItemDetails(catalogId, entityKey, entityType, operationContext).getMetadata();
        // An item without metadata gives an empty list rather than null.
        return metadata == null ? new ArrayList<MetaData>() : metadata;
    }

    public List<MetaDataDefinition> getMetaDataDefinition(String name) throws CatalogException {
        // A null name lists every definition; otherwise DISPLAY_NAME must equal it, compared
        // case-insensitively by the manager's search.
        return Platform.getService(MetaDataDefinitionManager.class).search(
            name == null ? null : new SearchCriteria("DISPLAY_NAME", name, SearchCriteria.Operator.EQUAL));
    }

    // ---------------------------------------------------------------- changing

    /**
     * Adds the entity's item; an entity (type and key) that has its item already keeps that one,
     * changed to the values given and no longer marked deleted.
     */
    public Result addCatalogItems(Catalog catalog) throws CatalogException {
        Result result = new Result();
        List<String> values = new ArrayList<String>();
        long id;
        try (Connection c = Platform.getOperationalDS().getConnection();
             PreparedStatement ps = bind(c, "SELECT CATALOG_ID FROM CATALOG WHERE ENTITY_KEY = ? AND ENTITY_TYPE = ?",
                                         Arrays.asList(catalog.getEntityKey(), string(catalog.getEntityType())));
             ResultSet rs = ps.executeQuery()) {
            // An existing row is reused: its id goes into the catalog, IS_DELETED is cleared, and
            // updateCatalogItems then writes every CHANGED column, so the returned Result carries
            // the old id. These are separate statements, each on its own connection.
            if (rs.next()) {
                catalog.setId(rs.getLong(1));
                update("UPDATE CATALOG SET IS_DELETED = 0 WHERE CATALOG_ID = ?", Arrays.asList(String.valueOf(catalog.getId())));
                return updateCatalogItems(catalog);
            }
        } catch (SQLException e) {
            throw new CatalogException(e);
        }
        // A new item takes its id from CATALOG_SEQ, read with a separate query before the insert.
        try (Connection c = Platform.getOperationalDS().getConnection();
             PreparedStatement ps = c.prepareStatement("SELECT CATALOG_SEQ.NEXTVAL FROM DUAL"); ResultSet rs = ps.executeQuery()) {
            rs.next();
            id = rs.getLong(1);
        } catch (SQLException e) {
            throw new CatalogException(e);
        }
        // The id goes first to match CATALOG_ID, then values(catalog) in CHANGED order.
        values.add(String.valueOf(id));
        values.addAll(values(catalog));
        // One placeholder for the id plus one per CHANGED column, 22 in all for its 21 columns;
        // IS_DELETED and CATALOG_UPDATE are written as literals.
        update("INSERT INTO CATALOG (CATALOG_ID, " + String.join(", ", CHANGED) + ", IS_DELETED, CATALOG_UPDATE)"
               + " VALUES (?" + ", ?".repeat(CHANGED.size()) + ", 0, CURRENT_TIMESTAMP)", values);
        catalog.setId(id);
        result.setKey(id);
        return result;
    }

    /**
     * Overwrites every CHANGED column of the row with the catalog's values, nulls included, and
     * stamps CATALOG_UPDATE; IS_DELETED is left as it is.
     */
    public Result updateCatalogItems(Catalog catalog) throws CatalogException {
        if (catalog.getId() == null) {
            // Without an id there is no row to address; the exception carries the entity key.
            throw new CatalogException(String.valueOf(catalog.getEntityKey()));
        }
        List<String> values = values(catalog);
        values.add(String.valueOf(catalog.getId()));
        // Joining CHANGED with " = ?, " and adding a final " = ?" gives ENTITY_KEY = ?,
        // ENTITY_TYPE = ?, ... FULFILLMENT_ROLE = ?. The id appended last fills the WHERE
        // placeholder. No changed row means the id is unknown and raises an exception with the id.
        if (update("UPDATE CATALOG SET " + String.join(" = ?, ", CHANGED) + " = ?, CATALOG_UPDATE = CURRENT_TIMESTAMP"
                   + " WHERE CATALOG_ID = ?", values) == 0) {
            throw new CatalogException(String.valueOf(catalog.getId()));
        }
        Result result = new Result();
        result.setKey(catalog.getId());
        return result;
    }

    /**
     * Writes the values of the items' user-defined metadata.
     */
    public Result updateCatalogMetadataValues(List<Catalog> catalogs) {
        Result result = new Result();
        try {
            // Only definitions marked user-defined are written, one UPDATE per value, each on its
            // own connection.
            for (Catalog catalog : catalogs) {
                for (MetaData metadata : catalog.getMetadata()) {
                    String column = metadata.getMetaDataDefinition().getDbColumnName().toUpperCase();
                    if (!metadata.getMetaDataDefinition().isUdf()) {
                        continue;
                    }
                    // The column is upper-cased, stripped of double quotes and quoted as an
                    // identifier, so it must match the column as addMetadata created it.
                    update("UPDATE CATALOG SET \"" + column.replace("\"", "") + "\" = ? WHERE CATALOG_ID = ?",
                           Arrays.asList(metadata.getValue(), String.valueOf(catalog.getId())));
                }
                // The Result keeps only the last item's id; an empty list gives a Result with no
                // key.
                result.setKey(catalog.getId());
            }
        } catch (CatalogException e) {
            // CatalogException becomes an unchecked IllegalStateException with the same message;
            // updates that ran before the failure stay written.
            throw new IllegalStateException(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Marks the items deleted; with flag, removes them.
     */
    public List<Result> deleteCatalogItems(List<Catalog> catalogs, boolean flag) {
        List<Result> results = new ArrayList<Result>();
        for (Catalog catalog : catalogs) {
            try {
                // flag true removes the row; false sets IS_DELETED = 1, which NOT_DELETED then
                // hides from every search. The changed row count is not checked, so an unknown id
                // still gets a Result.
                update(flag ? "DELETE FROM CATALOG WHERE CATALOG_ID = ?"
                            : "UPDATE CATALOG SET IS_DELETED = 1, CATALOG_UPDATE = CURRENT_TIMESTAMP WHERE CATALOG_ID = ?",
                       Arrays.asList(String.valueOf(catalog.getId())));
            } catch (CatalogException e) {
                // A failure stops the loop; earlier items stay changed and no results are
                // returned.
                throw new IllegalStateException(e.getMessage(), e);
            }
            Result result = new Result();
            result.setKey(catalog.getId());
            results.add(result);
        }
        return results;
    }

    /**
     * The columns written by addCatalogItems and updateCatalogItems; values(Catalog) returns one
     * value per column in exactly this order, and the SQL pairs them by position.
     */
    private static final List<String> CHANGED = Arrays.asList("ENTITY_KEY", "ENTITY_TYPE", "ENTITY_NAME", "ENTITY_DISPLAY_NAME",
        "ENTITY_DESCRIPTION", "PARENT_ENTITY_KEY", "PARENT_ENTITY_TYPE", "CATEGORY", "IS_REQUESTABLE", "IS_AUDITABLE",
        "CERTIFIABLE", "TAGS", "USER_DEFINED_TAGS", "AUDIT_OBJECTIVE", "ITEM_RISK", "APPROVER_USER", "APPROVER_ROLE",
        "CERTIFIER_USER", "CERTIFIER_ROLE", "FULFILLMENT_USER", "FULFILLMENT_ROLE");

    /**
     * Booleans become "1" or "0"; non-string fields go through string() so that null stays null.
     */
    private static List<String> values(Catalog c) {
        return new ArrayList<String>(Arrays.asList(c.getEntityKey(), string(c.getEntityType()), c.getEntityName(),
            c.getEntityDisplayName(), c.getEntityDescription(), c.getParentEntityKey(), string(c.getParentEntityType()),
            c.getCategoryName(), c.isRequestable() ? "1" : "0", c.isAuditable() ? "1" : "0", c.isCertifiable() ? "1" : "0",
            c.getTags(), c.getUserDefinedTags(), c.getAuditObjectives(), string(c.getItemRisk()), c.getApproverUser(), c.getApproverRole(),
            c.getCertifierUser(), c.getCertfierRole(), c.getFulFillMentUser(), c.getFulFillMentRole()));
    }

    private static String string(Object value) {
        // Unlike String.valueOf, a null stays null instead of becoming the text "null".
        return value == null ? null : value.toString();
    }

    /**
     * Prepares sql and hands the values, in list order, to IdentityStore.bind; the caller closes
     * the statement.
     */
    private static PreparedStatement bind(Connection c, String sql, List<String> values) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        IdentityStore.bind(ps, values.toArray());
        return ps;
    }

    /**
     * Runs one data-changing statement on its own connection and returns the number of rows it
     * changed, which callers test for zero.
     */
    private static int update(String sql, List<String> values) throws CatalogException {
        try (Connection c = Platform.getOperationalDS().getConnection(); PreparedStatement ps = bind(c, sql, values)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new CatalogException(e);
        }
    }
}
