/*
 * Exercises the entity manager service against the running program by writing RECON_TABLES rows
 * with createEntity and reading them back with findEntities and findEntity. The version helper
 * builds the attribute map for one row. Rows written by one test stay in the shared database for
 * the rest of the run, so each assertion counts only names that test wrote itself, or compares
 * counts instead of fixing them.
 */
package oracle.iam.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.UnknownAttributeException;
import oracle.iam.platform.entitymgr.UnsupportedOperationException;
import oracle.iam.platform.entitymgr.spi.entity.Listable;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * The entity manager as the program serves it, on the shipped schema and entity definitions.
 */
public class EntityManagerServiceTest {

    /**
     * start() returns at once when the home folder is already set, so every test class calling it
     * reuses one server and one home folder.
     */
    @BeforeAll
    static void start() {
        OIMServerSupport.start();
    }

    /**
     * Builds the attribute map of one RECON_TABLES row, keyed by column name: the description
     * repeats the table name and the timestamp is the moment of the call. The version is boxed as
     * a Long, and the first test compares the read-back attribute against a Long.
     */
    private static HashMap<String, Object> version(String table, long version) {
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("RECON_TABLE_NAME", table);
        row.put("RECON_TABLE_DESC", table);
        row.put("RECON_TABLE_TIMESTAMP", new Date());
        row.put("RECON_TABLE_VERSION", version);
        return row;
    }

    /** The recon-table versioning job: add versions, then read the highest one back first. */
    @Test
    void versionsOfAReconTableComeBackHighestFirst() throws Exception {
        EntityManager em = Platform.getService(EntityManager.class);
        // Writes two versions of RA_USERS and one of another table, so the name criterion must
        // filter out RA_OTHER.
        em.createEntity("RECON_TABLES", version("RA_USERS", 0L));
        // Only the id of version 1 is kept, because with a descending sort that row must come back
        // first.
        String id = em.createEntity("RECON_TABLES", version("RA_USERS", 1L));
        em.createEntity("RECON_TABLES", version("RA_OTHER", 7L));

        // The arguments 1L and 2L bound which matches are returned, sorted by version descending.
        // With the two RA_USERS rows written here, the first is version 1 and the second is
        // version 0.
        List<Entity> found = em.findEntities("RECON_TABLES",
                new SearchCriteria("RECON_TABLE_NAME", "RA_USERS", SearchCriteria.Operator.EQUAL), null, 1L, 2L,
                "RECON_TABLE_VERSION", Searchable.SortOrder.DESCENDING);

        assertEquals(2, found.size());
        assertEquals(Long.valueOf(1L), found.get(0).getAttribute("RECON_TABLE_VERSION"));
        assertEquals(id, found.get(0).getID());
        // Reads the same row again, this time by its key instead of by search.
        assertEquals("RA_USERS", em.findEntity("RECON_TABLES", id, null).getAttribute("RECON_TABLE_NAME"));
    }

    @Test
    void searchRulesAndErrors() throws Exception {
        EntityManager em = Platform.getService(EntityManager.class);
        // RA_STAR is the only name in this class that starts with RA_ST, so the wildcard search
        // below should find exactly one row.
        em.createEntity("RECON_TABLES", version("RA_STAR", 3L));
        // a lone "*" matches every row, a "*" inside a value is a wildcard
        long all = em.findEntities("RECON_TABLES", new SearchCriteria("RECON_TABLE_NAME", "*", SearchCriteria.Operator.EQUAL),
                null, 0L, Integer.MAX_VALUE, null, null).size();
        long star = em.findEntities("RECON_TABLES", new SearchCriteria("RECON_TABLE_NAME", "RA_ST*", SearchCriteria.Operator.EQUAL),
                null, 0L, Integer.MAX_VALUE, null, null).size();
        // Worked case: RA_USERS, RA_OTHER and RA_STAR may all exist by now, depending on test
        // order. Only RA_STAR matches RA_ST*, while the lone * counts every row, so the two counts
        // are compared with at-least.
        assertEquals(1, star);
        assertEquals(true, all >= star);

        // Each check expects its own error class: for an unknown entity type, for an attribute the
        // type lacks, and for a value that cannot be read as the numeric version.
        assertThrows(NoSuchEntityException.class, () -> em.getEntityMetadata("NO_SUCH_TYPE"));
        assertThrows(UnknownAttributeException.class, () -> em.findEntities("RECON_TABLES",
                new SearchCriteria("NO_SUCH_ATTR", "x", SearchCriteria.Operator.EQUAL), null, 1L, 10L, null, null));
        assertThrows(oracle.iam.platform.entitymgr.InvalidDataFormatException.class, () -> em.findEntities("RECON_TABLES",
                new SearchCriteria("RECON_TABLE_VERSION", "one", SearchCriteria.Operator.EQUAL), null, 1L, 10L, null, null));
        // the database provider offers no capabilities of an outside store
        assertThrows(UnsupportedOperationException.class, () -> em.getEntityCapability("RECON_TABLES", Listable.class));
    }
}
