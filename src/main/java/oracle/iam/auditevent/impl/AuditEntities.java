/*
 * Static helpers shared by the audit event managers. Creation, lookups, existence checks and
 * searches go through the EntityManager service, and copy turns each found Entity into the
 * manager's own value type. Changes and removals go around it: modify and delete read the type's
 * metadata for its table, id column and attribute-to-column map, and hand a parameterized SQL
 * statement to IdentityStore.execute. Neither looks for the row first, so the managers run check
 * beforehand for their own types.
 */
package oracle.iam.auditevent.impl;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.auditevent.vo.AuditConstants;
import oracle.iam.identity.utils.IdentityStore;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.exception.ValidationFailedException;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.vo.AbstractEntity;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * The audit events and the audit configuration as entities of the entity manager (the entity
 * definitions db/AuditEvent*.xml): created, read and searched through it, and changed and removed
 * in the table and columns their definition names.
 */
final class AuditEntities {

    /**
     * Status text put into each result object the audit managers build.
     */
    static final String COMPLETED = "COMPLETED";

    private AuditEntities() {
    }

    private static EntityManager entities() {
        return Platform.getService(EntityManager.class);
    }

    /** Stores the entity's attributes that have a value; gives its new id. */
    static String create(AbstractEntity entity) throws Exception {
        HashMap<String, Object> values = new HashMap<String, Object>();
        for (Map.Entry<String, Object> attribute : entity.getAttributes().entrySet()) {
            // Null values are dropped here, whereas modify writes them as SQL NULL.
            if (attribute.getValue() != null) {
                values.put(attribute.getKey(), attribute.getValue());
            }
        }
        return entities().createEntity(entity.getEntityType(), values);
    }

    static <T extends AbstractEntity> T find(String entityType, String id, Set<String> attributes, T into)
            throws Exception {
        return copy(entities().findEntity(entityType, id, attributes), into);
    }

    /**
     * Only NoSuchEntityException means absent; any other lookup failure is thrown on to the
     * caller.
     */
    static boolean exists(String entityType, String id) throws Exception {
        try {
            entities().findEntity(entityType, id, null);
            return true;
        } catch (NoSuchEntityException e) {
            return false;
        }
    }

    /** Refuses a missing key and a key of no entity of the type. */
    static void check(String type, String key) throws ValidationFailedException, NoSuchEntityException {
        if (key == null) {
            throw new ValidationFailedException("No " + type + " key");
        }
        try {
            if (!exists(type, key)) {
                throw new NoSuchEntityException(type + "[" + key + "]");
            }
        } catch (NoSuchEntityException e) {
            // Rethrown as is so the generic catch below does not wrap it into a
            // ValidationFailedException.
            throw e;
        } catch (Exception e) {
            // Any other lookup failure is reported as a validation failure with the original as
            // its cause.
            throw new ValidationFailedException(e.getMessage(), e);
        }
    }

    /**
     * The entities that match the criteria (all when there is none); the parameters may give the
     * first and last row (counted from 1), the attribute to sort by and the order (ASCENDING,
     * DESCENDING).
     */
    static List<Entity> search(String entityType, SearchCriteria criteria, Set<String> attributes,
                               Map<String, Object> params) throws Exception {
        Map<String, Object> p = params == null ? new HashMap<String, Object>() : params;
        Object start = p.get(AuditConstants.SEARCH_STARTROW);
        Object end = p.get(AuditConstants.SEARCH_ENDROW);
        Object order = p.get(AuditConstants.SEARCH_SORTORDER);
        // A SortOrder is used as is; other text starting with DESC in upper case, such as desc or
        // Descending, sorts descending; anything else, null included, sorts ascending.
        Searchable.SortOrder sortOrder = order instanceof Searchable.SortOrder ? (Searchable.SortOrder) order
            : order != null && String.valueOf(order).toUpperCase().startsWith("DESC") ? Searchable.SortOrder.DESCENDING
            : Searchable.SortOrder.ASCENDING;
        // Bounds may be numbers or numeric text, e.g. 11 and "20" give rows 11 to 20; missing
        // bounds give 1 and Long.MAX_VALUE; non-numeric text throws NumberFormatException.
        return entities().findEntities(entityType, criteria, attributes,
                                       start == null ? 1L : Long.parseLong(String.valueOf(start)),
                                       end == null ? Long.MAX_VALUE : Long.parseLong(String.valueOf(end)),
                                       (String) p.get(AuditConstants.SEARCH_SORTEDBY), sortOrder);
    }

    /**
     * Sets the id and each attribute the entity has; other attributes of the target are left as
     * they were.
     */
    static <T extends AbstractEntity> T copy(Entity entity, T into) {
        into.setEntityId(entity.getID());
        for (Map.Entry<String, Object> attribute : entity.getAttributes().entrySet()) {
            into.setAttribute(attribute.getKey(), attribute.getValue());
        }
        return into;
    }

    /** Writes the given attributes of the entity. */
    static void modify(String entityType, String id, Map<String, Object> attributes) throws Exception {
        // The provider parameters name the table and id column, and the attribute map names each
        // attribute's column.
        EntityMetadata md = entities().getEntityMetadata(entityType);
        StringBuilder sql = new StringBuilder("UPDATE ").append(md.getProviderParameter("table")).append(" SET ");
        List<Object> values = new ArrayList<Object>();
        for (Map.Entry<String, Object> attribute : attributes.entrySet()) {
            String column = md.getAttributeMap().get(attribute.getKey());
            if (column == null) {
                continue;
            }
            // A comma goes before each column but the first; placeholders and values are appended
            // in the same pass, e.g. SET c1 = ?, c2 = ? with values [v1, v2].
            sql.append(values.isEmpty() ? "" : ", ").append(column).append(" = ?");
            Object value = attribute.getValue();
            // A java.util.Date is bound as java.sql.Timestamp, which carries both date and time in
            // JDBC.
            values.add(value instanceof Date ? new Timestamp(((Date) value).getTime()) : value);
        }
        // When no attribute maps to a column no statement runs, yet callers still report
        // COMPLETED.
        if (!values.isEmpty()) {
            // The id goes last to match the WHERE placeholder; it must be numeric text.
            values.add(Long.valueOf(id));
            update(sql.append(" WHERE ").append(md.getProviderParameter("id_column")).append(" = ?").toString(), values);
        }
    }

    static void delete(String entityType, String id) throws Exception {
        EntityMetadata md = entities().getEntityMetadata(entityType);
        List<Object> values = new ArrayList<Object>();
        values.add(Long.valueOf(id));
        update("DELETE FROM " + md.getProviderParameter("table") + " WHERE " + md.getProviderParameter("id_column") + " = ?",
               values);
    }

    private static void update(String sql, List<Object> values) throws SQLException {
        IdentityStore.execute(sql, values.toArray());
    }
}
