/*
 * Tests user status changes, proxies and user-name generation against the started program. Setup
 * seeds organization 86001 with SQL and fetches the UserManager once. createUser puts every user
 * in that organization. Each test uses its own logins, so the tests do not share users.
 */
package oracle.iam.identity.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import oracle.iam.identity.exception.RecursiveProxyException;
import oracle.iam.identity.exception.UserDisableException;
import oracle.iam.identity.exception.UserEnableException;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.utils.UserNameGenerationUtil;
import oracle.iam.identity.usermgmt.vo.Proxy;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * F01: the user manager's status changes, proxies and user-name generation as the started
 * program serves them.
 */
class UserManagementJobTest {

    private static UserManager users;

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        // createUser puts every user under act_key 86001, so this organization must exist before
        // any test runs.
        OIMServerSupport.execute("insert into act (act_key, act_name, act_status) values (?, ?, ?)", 86001L, "T5 Users Org", "Active");
        OIMServerSupport.execute("insert into ord (ord_key, act_key) values (?, ?)", 86001L, 86001L);
        users = Platform.getService(UserManager.class);
    }

    private static String createUser(String login) throws Exception {
        User user = new User(null);
        user.setAttribute("User Login", login);
        user.setAttribute("First Name", "Ann");
        user.setAttribute("Last Name", "T5lee");
        user.setAttribute("act_key", 86001L);
        user.setAttribute("usr_password", "Secret1");
        return users.create(user).getEntityId();
    }

    private static User read(String key) throws Exception {
        return users.getDetails(key, new HashSet<String>(), false);
    }

    @Test
    void userIsLockedDisabledEnabledAndDeleted() throws Exception {
        String key = createUser("t5status");

        // Locking by key sets usr_locked to "1". Unlocking with true takes the first argument as
        // the login, and "T5STATUS" finds the user created as "t5status".
        users.lock(key, false);
        assertEquals("1", read(key).getAttribute("usr_locked"));
        users.unlock("T5STATUS", true);
        assertEquals("0", read(key).getAttribute("usr_locked"));

        users.disable(key, false);
        assertEquals("Disabled", read(key).getStatus());
        // Disabling a user who is already disabled is refused.
        assertThrows(UserDisableException.class, () -> users.disable(key, false));
        users.enable(key, false);
        assertEquals("Active", read(key).getStatus());

        users.delete(key, false);
        assertEquals("Deleted", read(key).getStatus());
        // A deleted user can still be read but cannot be enabled again.
        assertThrows(UserEnableException.class, () -> users.enable(key, false));
    }

    @Test
    void proxyActsForTheUserAndCannotBeTurnedRound() throws Exception {
        String user = createUser("t5proxied");
        String proxy = createUser("t5proxy");

        // The two nulls leave the proxy's dates unset; the returned key is what removeProxy needs.
        String proxyKey = users.addProxyForUser(user, proxy, null, null, false);
        List<Proxy> current = users.getCurrentProxies(user, false);
        assertEquals(1, current.size());
        assertEquals(proxy, current.get(0).getEntityId());
        assertTrue(users.getPastProxies(user, false).isEmpty());
        // The proxy cannot in turn be made a proxy for the user it acts for.
        assertThrows(RecursiveProxyException.class, () -> users.addProxyForUser(proxy, user, null, null, false));

        users.removeProxy(user, proxyKey, false);
        // After removal the proxy is in neither the current nor the past list.
        assertTrue(users.getAllProxies(user, false).isEmpty());
    }

    @Test
    void proxyWithoutStartDateIsActiveAtOnce() throws Exception {
        String user = createUser("t5absent");
        String proxy = createUser("t5standin");
        // added late in a second, when a start date rounded to whole seconds would lie in the next one
        Thread.sleep((1600 - System.currentTimeMillis() % 1000) % 1000);
        users.addProxyForUser(user, proxy, null, null, false);
        assertEquals("Active", users.getCurrentProxies(user, false).get(0).getAttribute("pxd_status"));
    }

    @Test
    void generatedUserNameSkipsTakenAndReservedLogins() throws Exception {
        // "Ann.T5Kay" is taken, so names for Ann T5Kay under this policy must carry a number.
        createUser("Ann.T5Kay");
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("First Name", "Ann");
        attrs.put("Last Name", "T5Kay");

        String policy = UserNameGenerationUtil.FIRSTNAME_LASTNAME_POLICY;
        // The name is compared in upper case, so the case the generator returns does not matter.
        assertEquals("ANN.T5KAY1", users.generateUserName(policy, attrs).toUpperCase());
        // a name handed out stays reserved until the user is saved
        assertEquals("ANN.T5KAY2", users.generateUserName(policy, attrs).toUpperCase());
        // "Ann.T5Kay1" is now reserved and "Ann.T5Kay7" is free, while "Bob.T5Kay" does not fit
        // the policy for these attributes.
        assertFalse(users.isUserNameValid("Ann.T5Kay1", policy, attrs));
        assertTrue(users.isUserNameValid("Ann.T5Kay7", policy, attrs));
        assertFalse(users.isUserNameValid("Bob.T5Kay", policy, attrs));
    }
}
