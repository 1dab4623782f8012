/*
 * Calls Utility.getSqlQueryPart on criteria trees built over two String columns. It checks the
 * clause text, the values appended in marker order, and the error codes of the inputs it refuses.
 */
package oracle.iam.catalog.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import oracle.iam.catalog.exception.CatalogException;
import oracle.iam.catalog.vo.DataType;
import oracle.iam.catalog.vo.MetaDataDefinition;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.entitymgr.vo.SearchCriteria.Operator;

import org.junit.jupiter.api.Test;

/**
 * A catalog search criteria tree becomes a where clause over the catalog columns, with its values
 * bound in the order of the markers.
 */
class CatalogSearchSqlTest {

    /**
     * Builds a String column known by both a database name and a display name; the tests address
     * one column by each kind of name.
     */
    private static MetaDataDefinition column(String name, String displayName) {
        MetaDataDefinition d = new MetaDataDefinition();
        d.setDbColumnName(name);
        d.setDisplayName(displayName);
        d.setDataType(MetaDataDefinition.Type.String);
        return d;
    }

    private static final List<MetaDataDefinition> COLUMNS =
        Arrays.asList(column("ENTITY_TYPE", "Type"), column("IS_AUDITABLE", "Auditable"));

    @Test
    void criteriaTreeBecomesBoundWhereClause() throws CatalogException {
        // Named by its display name, which resolves to ENTITY_TYPE; the comma list yields one
        // marker per item, so two here.
        SearchCriteria types = new SearchCriteria("Type", "ApplicationInstance,Entitlement", Operator.IN);
        // Named by its database column name, which resolves as well.
        SearchCriteria auditable = new SearchCriteria("IS_AUDITABLE", "1", Operator.EQUAL);
        List<HashMap<DataType, Object>> values = new ArrayList<HashMap<DataType, Object>>();

        String sql = Utility.getSqlQueryPart(new SearchCriteria(types, auditable, Operator.AND), COLUMNS, values);

        // Each leaf sits in its own brackets and the AND node wraps both, with the spaces compared
        // exactly.
        assertEquals(" ( (ENTITY_TYPE IN (?, ?)) AND (IS_AUDITABLE = ?) ) ", sql);
        List<Object> bound = new ArrayList<Object>();
        // Each appended map carries one value; flattening the maps in list order must give the
        // markers' order.
        for (HashMap<DataType, Object> v : values) {
            bound.addAll(v.values());
        }
        assertEquals(Arrays.asList("ApplicationInstance", "Entitlement", "1"), bound);
    }

    @Test
    void unknownAttributeAndNonLogicalJoinAreRejected() {
        List<HashMap<DataType, Object>> values = new ArrayList<HashMap<DataType, Object>>();
        // No column has Owner as either of its names.
        CatalogException unknown = assertThrows(CatalogException.class, () ->
            Utility.getSqlQueryPart(new SearchCriteria("Owner", "x", Operator.EQUAL), COLUMNS, values));
        assertEquals("IAM-7130130", unknown.getErrorCode());

        SearchCriteria leaf = new SearchCriteria("Type", "Role", Operator.EQUAL);
        // Both sides are valid leaves, so only the IN operator joining them is refused.
        CatalogException join = assertThrows(CatalogException.class, () ->
            Utility.getSqlQueryPart(new SearchCriteria(leaf, leaf, Operator.IN), COLUMNS, values));
        assertEquals("IAM-7130809", join.getErrorCode());
    }
}
