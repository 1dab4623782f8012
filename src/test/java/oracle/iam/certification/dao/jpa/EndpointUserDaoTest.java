/*
 * Seeds four holders once for the class, writing straight into the certification tables, then
 * queries them through the JPA DAO by certification and line item, with and without a page and a
 * filter map. Each holder uses one id as its user, account and assignment id. Both its attribute
 * value id and its parent entity id equal the item it holds.
 */
package oracle.iam.certification.dao.jpa;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.certification.vo.IDCEndPointUser;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.platform.OIMServerSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The holders of an entitlement line item of a certification, looked up by the line item's
 * entity id with filters and a page: carol, alice and bob hold item 9300, zed holds item 9301.
 */
class EndpointUserDaoTest {

    /**
     * Every seeded assignment carries this certification id; only the item ids set the holders
     * apart.
     */
    private static final long CERT = 9201L;
    private static final long ITEM = 9300L;
    private static final long OTHER_ITEM = 9301L;

    private final JpaEndpointUserDaoImpl dao = new JpaEndpointUserDaoImpl();

    @BeforeAll
    static void holders() throws Exception {
        OIMServerSupport.start();
        holder(9211, "carol", ITEM);
        holder(9212, "alice", ITEM);
        holder(9213, "bob", ITEM);
        holder(9214, "zed", OTHER_ITEM);
    }

    @Test
    void pageIsSortedByTheContextsAttribute() {
        PaginationContext page = new PaginationContext();
        // The three holders of ITEM sort by name as alice, bob, carol, and fetching two rows keeps
        // alice and bob.
        page.setSortAttribute("userName");
        page.setSortOrder("asc");
        page.setRowsToFetch(2);
        assertEquals(Arrays.asList("alice", "bob"), names(dao.getIDCEndPointUsersByParam(CERT, ITEM, page, new HashMap<String, Object>())));
    }

    @Test
    void holdersOfTheGivenItemOnly() {
        // No page is given here, and zed is the only holder of OTHER_ITEM.
        assertEquals(Arrays.asList("zed"), names(dao.getIDCEndPointUsersByParam(CERT, OTHER_ITEM, null, new HashMap<String, Object>())));
    }

    @Test
    void emptyFilterValueIsAccepted() {
        Map<String, Object> filter = new HashMap<String, Object>();
        // The call must not throw when a filter value is the empty string.
        filter.put("comments", "");
        assertDoesNotThrow(() -> dao.getIDCEndPointUsersByParam(CERT, ITEM, null, filter));
    }

    private static List<String> names(List<IDCEndPointUser> users) {
        List<String> names = new ArrayList<String>();
        for (IDCEndPointUser user : users) {
            names.add(user.getUserName());
        }
        return names;
    }

    private static void holder(long id, String name, long item) throws Exception {
        // This runs at class setup, before any test; the three inserts give one holder the user,
        // account and assignment rows the DAO joins.
        OIMServerSupport.execute("INSERT INTO CERTS_USER (ID, USERNAME) VALUES (?, ?)", id, name);
        OIMServerSupport.execute("INSERT INTO CERTS_ACCOUNT (ID) VALUES (?)", id);
        OIMServerSupport.execute("INSERT INTO CERTDS_ENT_ASGN (ENTITY_ID, ATTR_VALUE_ID, CERT_ID, USER_ID, ACCOUNT_ID, PARENT_ENTITY_ID)"
            + " VALUES (?, ?, ?, ?, ?, ?)", id, item, CERT, id, id, item);
    }
}
