/*
 * Runs JpaCertificationDefinitionDaoImpl against the started server. Three definitions are
 * inserted as the admin user, and one is read back by name and checked field by field, including
 * its configuration and user selection criteria. Lists by type, the count, an update and a delete
 * by name are then checked. Counts are compared with the count taken before the inserts, so rows
 * left by other tests do not matter.
 */
package oracle.iam.certification.dao.jpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import oracle.iam.certification.vo.BasicSelectionCriteria;
import oracle.iam.certification.vo.CertificationDefinition;
import oracle.iam.certification.vo.IDCConfiguration;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.junit.jupiter.api.Test;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Certification definitions as the certification creation job reads them: stored as XML beside
 * their name and type, read back whole by name and by type, with the row's id, creator and date.
 */
class CertificationDefinitionDaoTest {

    /**
     * Writes go through it inside TransactionTemplate transactions; reads run outside them.
     */
    private final JpaCertificationDefinitionDaoImpl dao = new JpaCertificationDefinitionDaoImpl();

    @Test
    void definitionsKeepTheirContentAndAreFoundByNameAndType() throws Exception {
        OIMServerSupport.start();
        TransactionTemplate tx = new TransactionTemplate(Platform.getPlatformTransactionManager());
        // The pushed context holds the user set next, and popping it in finally keeps it from
        // leaking into later code and tests.
        ContextManager.pushContext(null, ContextManager.ContextTypes.ADMIN, null);
        Long quarterly;
        // Read before the inserts so the later checks are relative: before + 3 after the inserts,
        // before + 2 after one delete.
        long before = dao.getCertDefinitionCount();
        try {
            ContextManager.setOIMUser("xelsysadm");
            // Each insert commits in its own transaction; only the Quarterly id is kept, to
            // compare with the row read back and to fetch it after the update.
            quarterly = tx.execute(status -> insert("Quarterly users", 1, "Engineering users"));
            tx.execute(status -> insert("Annual users", 1, "All users"));
            tx.execute(status -> insert("Roles", 2, "Every role"));
        } finally {
            ContextManager.popContext();
        }

        CertificationDefinition read = dao.getDefinitionByName("Quarterly users");
        assertEquals(quarterly, read.getId());
        // The creator recorded is the user that was set in the context during the insert.
        assertEquals("xelsysadm", read.getCreateUser());
        assertNotNull(read.getCreateDate());
        assertEquals(Integer.valueOf(1), read.getCertificationType());
        assertEquals("Engineering users", read.getDescription());
        // The configuration and selection criteria come back with the values set in insert, so the
        // stored content survives the round trip.
        assertEquals("/default/CertificationProcess!1.0", read.getConfiguration().getCompositeName());
        assertTrue(read.getConfiguration().isActiveUsersOnly());
        SearchCriteria users = read.getBasicSelectionCriteria().getSearchFilter().getSearchCriteria();
        assertEquals("Department", users.getFirstArgument());
        assertEquals("Engineering", users.getSecondArgument());
        assertEquals(SearchCriteria.Operator.EQUAL, users.getOperator());

        // Sorted ascending by name, so Annual comes before Quarterly even though Quarterly was
        // inserted first.
        PaginationContext byName = new PaginationContext();
        byName.setSortAttribute("name");
        byName.setSortOrder("asc");
        byName.setRowsToFetch(10);
        assertEquals(Arrays.asList("Annual users", "Quarterly users"), names(dao.getDefinitionsByType(1, byName)));
        // A null pagination context is accepted and returns the one type 2 definition.
        assertEquals(Arrays.asList("Roles"), names(dao.getDefinitionsByType(2, null)));
        assertEquals(Long.valueOf(before + 3), dao.getCertDefinitionCount());

        // The object read earlier is changed and written back; reading by id then shows the new
        // description.
        read.setDescription("Engineering and sales users");
        tx.executeWithoutResult(status -> dao.updateDefinition(read));
        assertEquals("Engineering and sales users", dao.getDefinitionById(quarterly).getDescription());

        tx.executeWithoutResult(status -> dao.deleteDefinitionByName("Roles"));
        assertEquals(Long.valueOf(before + 2), dao.getCertDefinitionCount());
    }

    /**
     * Builds a definition with the given name, type and description, the same configuration, and a
     * user selection of Department = Engineering, then returns the id the DAO assigns. The checked
     * exception is wrapped because the TransactionTemplate callback cannot throw one.
     */
    private Long insert(String name, int type, String description) {
        CertificationDefinition d = new CertificationDefinition();
        d.setCertificationName(name);
        d.setCertificationType(type);
        d.setDescription(description);
        IDCConfiguration configuration = new IDCConfiguration();
        configuration.setCompositeName("/default/CertificationProcess!1.0");
        configuration.setActiveUsersOnly(true);
        d.setConfiguration(configuration);
        BasicSelectionCriteria criteria = new BasicSelectionCriteria(BasicSelectionCriteria.SELECTION_CRITERIA_TYPE_USER);
        criteria.setSearchFilter(new BasicSelectionCriteria.SearchFilter(
            new SearchCriteria("Department", "Engineering", SearchCriteria.Operator.EQUAL)));
        d.setBasicSelectionCriteria(criteria);
        try {
            return dao.insertDefinition(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keeps the list order, so the assertions also check the sorting.
     */
    private static List<String> names(List<CertificationDefinition> definitions) {
        return definitions.stream().map(CertificationDefinition::getCertificationName).collect(Collectors.toList());
    }
}
