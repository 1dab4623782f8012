/*
 * Tests organization management against the started program. The services are fetched once for all
 * tests. createOrg and status are helpers over the OrganizationManager. One test moves an
 * organization to a new parent and is refused a move that would form a loop. The other disables,
 * enables and deletes a parent together with its child organization and that child's user.
 */
package oracle.iam.identity.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashSet;

import oracle.iam.identity.exception.OrganizationDisableUsersExistException;
import oracle.iam.identity.exception.OrganizationEnableException;
import oracle.iam.identity.exception.OrganizationManagerException;
import oracle.iam.identity.orgmgmt.api.OrganizationManager;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * F03: an organization moved in the hierarchy, and disabled, enabled and deleted together with
 * its users, as the started program serves it.
 */
class OrganizationManagementJobTest {

    private static OrganizationManager orgs;
    private static UserManager users;

    @BeforeAll
    static void start() {
        OIMServerSupport.start();
        orgs = Platform.getService(OrganizationManager.class);
        users = Platform.getService(UserManager.class);
    }

    /**
     * A null parent makes a top-level organization; the returned key is used as the parent of
     * later ones.
     */
    private static String createOrg(String name, String parent) throws Exception {
        Organization org = new Organization(null);
        org.setAttribute("Organization Name", name);
        org.setAttribute("parent_key", parent);
        return orgs.create(org);
    }

    /**
     * The empty attribute set and false are passed to getDetails as they are; the status is read
     * from the "Organization Status" attribute.
     */
    private static String status(String org) throws Exception {
        return (String) orgs.getDetails(org, new HashSet<String>(), false).getAttribute("Organization Status");
    }

    @Test
    void organizationMovesUnderAnotherButNotBelowItself() throws Exception {
        String top = createOrg("T5 Top", null);
        String middle = createOrg("T5 Middle", top);
        String other = createOrg("T5 Other", null);

        // Only parent_key is set, so the modify call just moves "middle" under "other".
        Organization move = new Organization(middle);
        move.setAttribute("parent_key", other);
        orgs.modify(move);
        // The moved organization is the first child of its new parent, and the old parent is left
        // with none.
        assertEquals(middle, orgs.getChildOrganizations(other, null, null).get(0).getEntityId());
        assertEquals(0, orgs.getChildOrganizations(top, null, null).size());

        Organization loop = new Organization(other);
        loop.setAttribute("parent_key", middle);
        // "middle" is now under "other", so putting "other" under "middle" would make each the
        // other's ancestor; the modify is refused.
        assertThrows(OrganizationManagerException.class, () -> orgs.modify(loop));
    }

    @Test
    void disablingAndDeletingAnOrganizationCarriesItsUsers() throws Exception {
        String parent = createOrg("T5 Parent", null);
        String org = createOrg("T5 Staff", parent);
        User user = new User(null);
        user.setAttribute("User Login", "t5member");
        user.setAttribute("Last Name", "Member");
        // The organization key comes back as a string and is stored on the user as a Long.
        user.setAttribute("act_key", Long.valueOf(org));
        user.setAttribute("usr_password", "Secret1");
        String member = users.create(user).getEntityId();

        // Disabling the organization with false, while a user belongs to it, is refused. Disabling
        // its parent with true then carries the change down to the child and to the user.
        assertThrows(OrganizationDisableUsersExistException.class, () -> orgs.disable(org, false));
        orgs.disable(parent, true);
        assertEquals("Disabled", status(org));
        assertEquals("Disabled", users.getDetails(member, new HashSet<String>(), false).getStatus());
        // The child cannot be enabled on its own while its parent stays disabled, even with true.
        assertThrows(OrganizationEnableException.class, () -> orgs.enable(org, true));

        orgs.enable(parent, true);
        assertEquals("Active", status(org));
        assertEquals("Active", users.getDetails(member, new HashSet<String>(), false).getStatus());

        // Deleting with true marks the organization and its user "Deleted"; both can still be
        // read.
        orgs.delete(org, true);
        assertEquals("Deleted", status(org));
        assertEquals("Deleted", users.getDetails(member, new HashSet<String>(), false).getStatus());
    }
}
