/*
 * Signs in through the client API as a user written straight into the usr table, with a property
 * row setting XL.OESAuthzEnabled to FALSE. It then asks the authorization service for a decision
 * and checks that a wrong password is refused. The setup deletes each row before inserting it, so
 * the inserts succeed even if the shared database already holds those rows.
 */
package oracle.iam.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import com.selmedor.xl.security.tcLoginException;

import oracle.iam.platform.authz.api.AuthorizationResult;
import oracle.iam.platform.authz.api.AuthorizationService;
import oracle.iam.platform.authz.vo.Obligation;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OIMServerTest {

    @BeforeAll
    static void startAndWriteRows() throws Exception {
        OIMServerSupport.start();
        OIMServerSupport.execute("delete from usr where usr_login = ?", "JDOE");
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password) values (?, ?, ?)", 1001, "JDOE", "Welcome1");
        OIMServerSupport.execute("delete from pty where pty_keyword = ?", "XL.OESAuthzEnabled");
        // pty_key is drawn from the sequence, which is why the earlier delete matches on the
        // keyword rather than on the key.
        OIMServerSupport.execute("insert into pty (pty_key, pty_keyword, pty_value, pty_name) values (pty_seq.nextval, ?, ?, ?)",
                                 "XL.OESAuthzEnabled", "FALSE", "Whether OES authorization checks are enabled");
    }

    @Test
    void signedInClientGetsAuthorizationDecision() throws Exception {
        OIMClient client = new OIMClient(new Hashtable<String, String>());
        // Logs in as jdoe although the row holds JDOE, so this test expects the login to match
        // whatever the case of the letters.
        client.login("jdoe", "Welcome1".toCharArray());

        AuthorizationResult result = client.getService(AuthorizationService.class)
                                           .hasAccess("1001", "USER_MANAGEMENT", "MODIFY_USER_PROFILE");

        assertTrue(result.isAllowed());
        List<String> names = new ArrayList<String>();
        // Reads only the first list of obligations and expects the names in the order UDCAO, then
        // the action.
        for (Obligation o : result.getObligations().get(0)) {
            names.add(o.getName());
        }
        assertEquals(List.of("UDCAO", "MODIFY_USER_PROFILE"), names);
        client.logout();
    }

    @Test
    void wrongPasswordIsRefused() {
        OIMClient client = new OIMClient(new Hashtable<String, String>());
        tcLoginException e = assertThrows(tcLoginException.class, () -> client.login("JDOE", "wrong".toCharArray()));
        assertEquals(1029, e.inExceptionCode);
    }
}
