/*
 * Calls the entity publication service and a paged-search helper inside the program started by
 * OIMServerSupport.start, with rows added through plain SQL. The first test reads a role
 * publication for organization 8301 back in scope and checks that another organization sees
 * nothing. It then removes the publication and confirms none is left for the role. The second test
 * wraps a 30-row query with insertStopCount and counts the rows it returns.
 */
package oracle.iam.platform.authopss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.api.EntityPublicationServiceInternal;
import oracle.iam.platform.authopss.api.PolicyConstants.Resources;
import oracle.iam.platform.authopss.api.SearchAuthorizationUtil;
import oracle.iam.platform.authopss.vo.EntityPublication;

import org.junit.jupiter.api.Test;

/**
 * Role publications as the dynamic role publication task keeps them: added to an organization,
 * found there (and only there), and removed.
 */
class EntityPublicationServiceTest {

    @Test
    void publicationsAreAddedFoundInTheirOrganizationAndRemoved() throws Exception {
        OIMServerSupport.start();
        // The organization row must exist first; its name comes back as the publication's root
        // scope name.
        OIMServerSupport.execute("insert into act (act_key, act_name) values (?, ?)", 8301, "Publishing Org");
        EntityPublicationServiceInternal service = Platform.getService(EntityPublicationServiceInternal.class);

        List<EntityPublication> added =
            service.addEntityPublications(List.of(new EntityPublication("8311", Resources.ROLE, 8301L, false)));

        assertNotNull(added.get(0).getEntityPublicationId());
        List<EntityPublication> inScope = service.listEntityPublicationInScope(Resources.ROLE, null, "8301", false, null);
        assertEquals(1, inScope.size());
        assertEquals("8311", inScope.get(0).getEntityId());
        assertEquals("Publishing Org", inScope.get(0).getRootScopeName());
        // Organization 8302 has no row and no publication, so the scope search must come back
        // empty.
        assertTrue(service.listEntityPublicationInScope(Resources.ROLE, null, "8302", false, null).isEmpty());
        assertTrue(service.removeEntityPublications(inScope));
        assertTrue(service.listEntityPublicationsInternal(Resources.ROLE, "8311").isEmpty());
    }

    @Test
    void pagedSearchWindowHoldsTheRowCount() throws Exception {
        OIMServerSupport.start();
        StringBuilder sql = new StringBuilder("SELECT X FROM SYSTEM_RANGE(1, 30) ORDER BY X");
        // insertStopCount edits the StringBuilder in place. With 11 and 10, the rewritten query
        // over the numbers 1 to 30 must return exactly 10 rows.
        SearchAuthorizationUtil.insertStopCount(sql, 11, 10);
        assertEquals(10L, ((Number) OIMServerSupport.value("SELECT COUNT(*) FROM (" + sql + ")")).longValue());
    }
}
