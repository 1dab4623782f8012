package oracle.iam.catalog.repository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.catalog.exception.CatalogException;
import oracle.iam.catalog.util.Utility;
import oracle.iam.catalog.vo.Catalog;
import oracle.iam.catalog.vo.MetaDataDefinition;
import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.logging.SuperLogger;
import oracle.iam.platform.utils.vo.OIMType;

/**
 * Reads the catalog tables of the operational database: catalog items (CATALOG), the items that
 * have hierarchical attributes (CATALOG_HIERARCHICAL_ATTR) and the metadata definitions of catalog
 * items (CATALOG_METADATA_DEFINITION).
 */
public class DBRepository {

    static final Logger LOGGER = SuperLogger.getLogger();

    /**
     * System property (PTY) that puts the values of searchable user-defined metadata into the tags
     * of catalog items when it is "true".
     */
    static final String SEARCHABLE_UDF_PART_OF_TAGS = "Catalog.SearchableUDFPartOfTags";

    private static final String METADATA_DEFINITION_SQL =
        "SELECT DB_COLUMN_NAME, DISPLAY_NAME, DATA_TYPE, IS_UDF, IS_SEARCHABLE FROM CATALOG_METADATA_DEFINITION";

    public DBRepository() {
    }

    /**
     * Marks each of the given catalog items that has hierarchical attributes.
     *
     * @param catalogMap catalog id -> catalog item
     */
    public void populateTheHierarchicalDataForCatalog(Map<Long, Catalog> catalogMap) throws CatalogException {
        // An empty map would build "IN ()", which is not valid SQL, so there is nothing to query.
        if (catalogMap.isEmpty()) {
            return;
        }
        List<Long> ids = new ArrayList<Long>(catalogMap.keySet());
        StringBuilder sql = new StringBuilder("SELECT DISTINCT CATALOG_ID FROM CATALOG_HIERARCHICAL_ATTR WHERE CATALOG_ID IN (");
        // One marker per id; three ids give "IN (?, ?, ?)".
        for (int i = 0; i < ids.size(); i++) {
            sql.append(i > 0 ? ", ?" : "?");
        }
        sql.append(")");
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = Platform.getOperationalDS().getConnection();
            statement = connection.prepareStatement(sql.toString());
            for (int i = 0; i < ids.size(); i++) {
                // JDBC parameter indexes start at 1 and follow the order of ids.
                statement.setLong(i + 1, ids.get(i));
            }
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                // DISTINCT gives one row per item, and each returned id is one of the bound keys,
                // so the lookup finds its item. Items without rows keep their flag as it was.
                catalogMap.get(resultSet.getLong("CATALOG_ID")).setHierarchical(true);
            }
        } catch (SQLException e) {
            throw new CatalogException(e);
        } finally {
            // Runs on success and on failure, so the connection is always given back.
            close(connection, statement, resultSet);
        }
    }

    /**
     * @return whether the values of searchable user-defined metadata are part of the tags of
     *         catalog items
     */
    public boolean isSearchableUdfPartOfTags() throws CatalogException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = Platform.getOperationalDS().getConnection();
            statement = connection.prepareStatement("SELECT PTY_VALUE FROM PTY WHERE PTY_KEYWORD = ?");
            statement.setString(1, SEARCHABLE_UDF_PART_OF_TAGS);
            resultSet = statement.executeQuery();
            // A missing property, or any value other than "true" in any case, means false.
            return resultSet.next() && "true".equalsIgnoreCase(resultSet.getString("PTY_VALUE"));
        } catch (SQLException e) {
            throw new CatalogException(e);
        } finally {
            close(connection, statement, resultSet);
        }
    }

    /**
     * Reads metadata definitions.
     *
     * @param name display name of the one definition to read, or null for all
     * @param onlyUdf whether to read only the user-defined ones
     * @return the definitions
     */
    public List<MetaDataDefinition> populateMetadataDefinition(String name, boolean onlyUdf) throws CatalogException {
        StringBuilder sql = new StringBuilder(METADATA_DEFINITION_SQL);
        // The first condition gets WHERE and later ones AND; both give "... WHERE DISPLAY_NAME = ?
        // AND IS_UDF = 1".
        String glue = " WHERE ";
        if (name != null) {
            sql.append(glue).append("DISPLAY_NAME = ?");
            glue = " AND ";
        }
        if (onlyUdf) {
            sql.append(glue).append("IS_UDF = 1");
        }
        List<MetaDataDefinition> definitions = new ArrayList<MetaDataDefinition>();
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = Platform.getOperationalDS().getConnection();
            statement = connection.prepareStatement(sql.toString());
            if (name != null) {
                // The name is the only bind marker, so it is index 1.
                statement.setString(1, name);
            }
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                MetaDataDefinition definition = new MetaDataDefinition();
                definition.setDbColumnName(resultSet.getString("DB_COLUMN_NAME"));
                definition.setDisplayName(resultSet.getString("DISPLAY_NAME"));
                String dataType = resultSet.getString("DATA_TYPE");
                if (dataType != null) {
                    // A null DATA_TYPE leaves the type unset. Any other value must be the exact
                    // name of a Type constant, or valueOf throws IllegalArgumentException, which
                    // this method does not catch.
                    definition.setDataType(MetaDataDefinition.Type.valueOf(dataType));
                }
                // Only 1 counts as true; a NULL column reads as 0.
                definition.setUdf(resultSet.getInt("IS_UDF") == 1);
                definition.setSearchable(resultSet.getInt("IS_SEARCHABLE") == 1);
                definitions.add(definition);
            }
        } catch (SQLException e) {
            throw new CatalogException(e);
        } finally {
            close(connection, statement, resultSet);
        }
        return definitions;
    }

    /**
     * Finds the entity of a catalog item: by its catalog id, or by its entity name (and type, when
     * given) when the id is null.
     *
     * @return the entity key and the entity type; the given ones when no item is found
     */
    public List setEntityKeyAndTypeForCatalogid(Long catalogId, String entityKey, OIMType entityType,
                                                String entityName) throws CatalogException {
        // Holds the key first and the type second. Lookup goes by id, else by name and type, else
        // by name alone. Only the first row is used when several items match.
        List keyType = new ArrayList(2);
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = Platform.getOperationalDS().getConnection();
            if (catalogId != null) {
                statement = connection.prepareStatement("SELECT ENTITY_KEY, ENTITY_TYPE FROM CATALOG WHERE CATALOG_ID = ?");
                statement.setLong(1, catalogId);
            } else if (entityType != null) {
                statement = connection.prepareStatement("SELECT ENTITY_KEY, ENTITY_TYPE FROM CATALOG WHERE ENTITY_NAME = ? AND ENTITY_TYPE = ?");
                statement.setString(1, entityName);
                statement.setString(2, entityType.getValue());
            } else {
                statement = connection.prepareStatement("SELECT ENTITY_KEY, ENTITY_TYPE FROM CATALOG WHERE ENTITY_NAME = ?");
                statement.setString(1, entityName);
            }
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                entityKey = resultSet.getString("ENTITY_KEY");
                entityType = Utility.getEntityType(resultSet.getString("ENTITY_TYPE"));
            }
        } catch (SQLException e) {
            throw new CatalogException(e);
        } finally {
            close(connection, statement, resultSet);
        }
        keyType.add(entityKey);
        keyType.add(entityType);
        return keyType;
    }

    /**
     * Closes in the reverse order of opening. Errors are logged, not thrown, so closing never
     * replaces the exception of the caller's try block.
     */
    private static void close(Connection connection, PreparedStatement statement, ResultSet resultSet) {
        try {
            if (resultSet != null) {
                resultSet.close();
            }
            if (statement != null) {
                statement.close();
            }
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
        }
    }
}
