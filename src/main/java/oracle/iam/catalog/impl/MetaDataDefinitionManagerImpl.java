/*
 * Reads and changes the metadata definitions stored in CATALOG_METADATA_DEFINITION. Each read goes
 * through getMetadataForCatalogItem, which asks DBRepository for the definitions. search, the
 * sort-column map and the duplicate and user-defined checks all filter that list in memory. Adding
 * or deleting a user-defined definition also adds or drops its VARCHAR2(4000) column in CATALOG,
 * and column names are stored upper-cased.
 */
package oracle.iam.catalog.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.catalog.api.MetaDataDefinitionManager;
import oracle.iam.catalog.exception.CatalogException;
import oracle.iam.catalog.repository.DBRepository;
import oracle.iam.catalog.vo.MetaDataDefinition;
import oracle.iam.catalog.vo.Result;
import oracle.iam.identity.utils.IdentityStore;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * The metadata definitions of catalog items (CATALOG_METADATA_DEFINITION): the columns of CATALOG
 * that are searched and shown, with their display names; a user-defined one has a column of its
 * own in CATALOG.
 */
public class MetaDataDefinitionManagerImpl implements MetaDataDefinitionManager {

    public List<MetaDataDefinition> getMetadataForCatalogItem() throws CatalogException {
        // A new DBRepository is created on each call.
        return new DBRepository().populateMetadataDefinition(null, false);
    }

    /**
     * The definitions whose display name (DISPLAY_NAME) or column (DB_COLUMN_NAME) equals the
     * value of the criteria; all without criteria.
     */
    public List<MetaDataDefinition> search(SearchCriteria criteria) throws CatalogException {
        List<MetaDataDefinition> found = new ArrayList<MetaDataDefinition>();
        for (MetaDataDefinition definition : getMetadataForCatalogItem()) {
            if (criteria == null) {
                found.add(definition);
                continue;
            }
            // The first argument names the attribute: DB_COLUMN_NAME in any case selects the
            // column, any other name the display name. Only EQUAL is accepted, and the comparison
            // ignores case. Another operator throws, but only once there is a definition to test.
            String attribute = String.valueOf(criteria.getFirstArgument());
            String value = "DB_COLUMN_NAME".equalsIgnoreCase(attribute) ? definition.getDbColumnName() : definition.getDisplayName();
            if (criteria.getOperator() != SearchCriteria.Operator.EQUAL) {
                throw new CatalogException(String.valueOf(criteria.getOperator()));
            }
            if (String.valueOf(criteria.getSecondArgument()).equalsIgnoreCase(value)) {
                found.add(definition);
            }
        }
        return found;
    }

    /** Display name -> column of the searchable definitions, the columns catalog items sort by. */
    public Map<String, String> getCollectionOfSortingColumnForCatalog() throws CatalogException {
        // A LinkedHashMap keeps the order of the definitions; two definitions with the same
        // display name leave the later one's column.
        Map<String, String> columns = new LinkedHashMap<String, String>();
        for (MetaDataDefinition definition : getMetadataForCatalogItem()) {
            if (definition.isSearchable()) {
                columns.put(definition.getDisplayName(), definition.getDbColumnName());
            }
        }
        return columns;
    }

    /**
     * A user-defined definition gets its column in CATALOG.
     */
    public Result addMetadata(MetaDataDefinition definition) throws CatalogException {
        // Upper-casing first makes the duplicate check, the new column and the stored row use one
        // form: "dept_code" is checked, created and saved as DEPT_CODE.
        String column = definition.getDbColumnName().toUpperCase();
        if (!search(new SearchCriteria("DB_COLUMN_NAME", column, SearchCriteria.Operator.EQUAL)).isEmpty()) {
            throw new CatalogException(column);
        }
        if (definition.isUdf()) {
            // The column is created before the definition row, so a failed ALTER leaves no row
            // behind; quotes are stripped and the name is quoted.
            execute("ALTER TABLE CATALOG ADD \"" + column.replace("\"", "") + "\" VARCHAR2(4000)");
        }
        // A missing data type is stored as String.
        execute("INSERT INTO CATALOG_METADATA_DEFINITION (DB_COLUMN_NAME, DISPLAY_NAME, DATA_TYPE, IS_UDF, IS_SEARCHABLE)"
                + " VALUES (?, ?, ?, ?, ?)", column, definition.getDisplayName(),
                definition.getDataType() == null ? MetaDataDefinition.Type.String.name() : definition.getDataType().name(),
                definition.isUdf() ? 1 : 0, definition.isSearchable() ? 1 : 0);
        return new Result();
    }

    public Result updateMetadata(MetaDataDefinition definition) throws CatalogException {
        // Only the display name and searchable flag change; the column, data type and user-defined
        // flag stay. No matching row raises CatalogException.
        if (execute("UPDATE CATALOG_METADATA_DEFINITION SET DISPLAY_NAME = ?, IS_SEARCHABLE = ? WHERE DB_COLUMN_NAME = ?",
                    definition.getDisplayName(), definition.isSearchable() ? 1 : 0, definition.getDbColumnName().toUpperCase()) == 0) {
            throw new CatalogException(definition.getDbColumnName());
        }
        return new Result();
    }

    /**
     * Only a user-defined definition can be deleted, with its column.
     */
    public Result deleteMetadata(MetaDataDefinition definition) throws CatalogException {
        String column = definition.getDbColumnName().toUpperCase();
        List<MetaDataDefinition> found = search(new SearchCriteria("DB_COLUMN_NAME", column, SearchCriteria.Operator.EQUAL));
        // Only user-defined definitions may be deleted; a missing or built-in one throws with the
        // column name.
        if (found.isEmpty() || !found.get(0).isUdf()) {
            throw new CatalogException(column);
        }
        // The row is removed before the column is dropped.
        execute("DELETE FROM CATALOG_METADATA_DEFINITION WHERE DB_COLUMN_NAME = ?", column);
        execute("ALTER TABLE CATALOG DROP COLUMN \"" + column.replace("\"", "") + "\"");
        return new Result();
    }

    /**
     * Passes the parameters to IdentityStore.execute, whose result callers treat as the changed
     * row count, and turns SQLException into CatalogException.
     */
    private static int execute(String sql, Object... params) throws CatalogException {
        try {
            return IdentityStore.execute(sql, params);
        } catch (SQLException e) {
            throw new CatalogException(e);
        }
    }
}
