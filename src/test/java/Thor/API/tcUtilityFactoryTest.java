/*
 * Tests signing in through tcUtilityFactory and the unauthenticated operations against a program
 * started once per class. The @BeforeAll rows form shared state for all tests: an active account
 * with one stored challenge question, a disabled account and a property. Tests that need other
 * account states insert their own rows with distinct keys. Sign-in is checked three ways: the
 * login-and-password constructor, the signed-message constructor, and static challenge helpers
 * that need no session. Failures are told apart only by exception type, and the challenge test
 * changes the shared account's stored questions.
 */
package Thor.API;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcNumberOfChallengesMismatchException;
import Thor.API.Exceptions.tcPasswordIncorrectException;
import Thor.API.Exceptions.tcPasswordResetAttemptsExceededException;
import Thor.API.Exceptions.tcPropertyNotFoundException;
import Thor.API.Exceptions.tcUserAccountDisabledException;
import Thor.API.Exceptions.tcUserAccountInvalidException;
import Thor.API.Operations.tcUnauthenticatedOperationsIntf;

import com.selmedor.xl.crypto.tcCryptoUtil;

import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Role;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Signing in with the utility factory against the started program, and the operations a client
 * calls before it signs in.
 */
class tcUtilityFactoryTest {

    @BeforeAll
    static void start() throws Exception {
        // The program must be running before any insert, since the rows go into its database.
        OIMServerSupport.start();
        // The active account that the later tests sign in as, or answer challenges for, with
        // password Secret5.
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status) values (5001, 'T5USER', 'Secret5', 'Active')");
        // Disabled through both status and flag; sign-in and the challenge-question lookup are
        // each expected to refuse it as disabled.
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, usr_disabled) values (5002, 'T5OFF', 'Secret5', 'Disabled', '1')");
        // The property that getPropertyValue must return as v5; pty_seq supplies the key.
        OIMServerSupport.execute("insert into pty (pty_key, pty_keyword, pty_value) values (pty_seq.nextval, 'XL.T5.Prop', 'v5')");
        // Gives user 5001 the question Q5. The challenge test later expects only its own two
        // questions back, so setting answers must replace this row.
        OIMServerSupport.execute("insert into pcq (pcq_key, usr_key, pcq_question, pcq_answer) values (pcq_seq.nextval, 5001, 'Q5', 'A5')");
    }

    @Test
    void signInRefusesDeletedDisabledAndLockedAccountsAndFlagsAPasswordToChange() throws Exception {
        // Status Deleted alone must make sign-in treat the account as invalid.
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status) values (5003, 'T5GONE', 'Secret5', 'Deleted')");
        // Locked but Active, to show that the lock flag is checked on its own.
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, usr_locked) values (5004, 'T5LOCK', 'Secret5', 'Active', '1')");
        // Sets the must-change flag to '1', which the test later sees cleared to '0'. The row
        // version and act_key are filled in for the password change that rewrites this row.
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, usr_change_pwd_at_next_logon, usr_rowver, act_key)"
                + " values (5005, 'T5NEW', 'Secret5', 'Active', '1', HEXTORAW('0000000000000000'), 2)");
        // One empty environment is shared by every call in this test.
        Hashtable<String, String> env = new Hashtable<String, String>();
        // A deleted account raises the same exception that a wrong password raises.
        assertThrows(tcUserAccountInvalidException.class, () -> new tcUtilityFactory(env, "T5GONE", "Secret5"));
        assertThrows(tcUserAccountDisabledException.class, () -> new tcUtilityFactory(env, "T5OFF", "Secret5"));
        // A lock is reported as exceeded reset attempts, not as a disabled account.
        assertThrows(tcPasswordResetAttemptsExceededException.class, () -> new tcUtilityFactory(env, "T5LOCK", "Secret5"));

        // A must-change account is not refused: login succeeds, and its roles carry pswdexpired.
        assertTrue(new OIMClient(env).login("T5NEW", "Secret5".toCharArray()).contains(Role.pswdexpired));
        // Old password, then the new one twice; this works without a session.
        unauthenticated(env).changePasswordForUser("T5NEW", "Secret5", "Newer5", "Newer5");
        assertFalse(new OIMClient(env).login("T5NEW", "Newer5".toCharArray()).contains(Role.pswdexpired));
        // The flag is read straight from the table to confirm that the change cleared it.
        assertEquals("0", OIMServerSupport.value("select usr_change_pwd_at_next_logon from usr where usr_key = 5005"));
    }

    @Test
    void signedInFactoryGivesTheUnauthenticatedOperations() throws Exception {
        // The lowercase login still signs in, so the account lookup ignores case.
        tcUtilityFactory factory = new tcUtilityFactory(new Hashtable<String, String>(), "t5user", "Secret5");
        // getUtility takes the interface's fully qualified name as a string.
        tcUnauthenticatedOperationsIntf ops = (tcUnauthenticatedOperationsIntf) factory.getUtility("Thor.API.Operations.tcUnauthenticatedOperationsIntf");
        // canUserLogin reports with an int instead of throwing: 0 for a match, and 1029 for the
        // wrong password below.
        assertEquals(0, ops.canUserLogin("T5USER", "Secret5"));
        assertEquals(1029, ops.canUserLogin("T5USER", "wrong"));
        assertEquals("v5", ops.getPropertyValue("XL.T5.Prop"));
        // A keyword that is missing throws instead of returning null.
        assertThrows(tcPropertyNotFoundException.class, () -> ops.getPropertyValue("XL.T5.None"));
        factory.close();
    }

    /**
     * A message signed with the program's own key signs its login in, whatever the password, and
     * the account is checked as for a password: a locked one is refused.
     */
    @Test
    void signedMessageSignsInAnAccountThatIsNotLocked() throws Exception {
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, usr_locked) values (5006, 'T5SHUT', 'Secret5', 'Active', '1')");
        Hashtable<String, String> env = new Hashtable<String, String>();
        // The signed login replaces the password; no password is given here.
        tcUtilityFactory factory = new tcUtilityFactory(env, tcCryptoUtil.sign("T5USER", "xell"));
        assertEquals("v5", ((tcUnauthenticatedOperationsIntf) factory.getUtility("Thor.API.Operations.tcUnauthenticatedOperationsIntf"))
                .getPropertyValue("XL.T5.Prop"));
        factory.close();
        // Through a signed message, a locked account fails with the general tcAPIException, unlike
        // the specific exception the password path raises.
        assertThrows(tcAPIException.class, () -> new tcUtilityFactory(env, tcCryptoUtil.sign("T5SHUT", "xell")));
    }

    @Test
    void wrongPasswordIsAnInvalidAccount() {
        // A wrong password is reported as an invalid account, not as an incorrect password.
        assertThrows(tcUserAccountInvalidException.class,
                () -> new tcUtilityFactory(new Hashtable<String, String>(), "T5USER", "wrong"));
    }

    @Test
    void challengeAnswersAreSetReadAndChecked() throws Exception {
        Hashtable<String, String> env = new Hashtable<String, String>();
        // Insertion order matters: the questions are later expected back in this order.
        Map<String, String> answers = new LinkedHashMap<String, String>();
        answers.put("First pet?", "Rex");
        answers.put("Birth town?", "Lyon");
        // Setting answers needs the account's password; a wrong one throws before anything is
        // asserted as stored.
        assertThrows(tcPasswordIncorrectException.class, () -> unauthenticated(env).setChallengeValuesForUser("T5USER", "wrong", answers));
        unauthenticated(env).setChallengeValuesForUser("T5USER", "Secret5", answers);

        // Static and without a session; the lowercase login again matches.
        assertArrayEquals(new String[] {"First pet?", "Birth town?"}, tcUtilityFactory.getChallengeValuesForUser(env, "t5user"));

        // A copy, so the stored answers map stays unchanged.
        Map<String, String> wrong = new LinkedHashMap<String, String>(answers);
        wrong.put("Birth town?", "Paris");
        // A wrong answer with the right count returns false and does not throw.
        assertFalse(tcUtilityFactory.resetForgottenPassword(env, "T5USER", wrong, "Other5"));
        wrong.remove("Birth town?");
        // With one answer for two stored questions, the count mismatch throws.
        assertThrows(tcNumberOfChallengesMismatchException.class, () -> tcUtilityFactory.resetForgottenPassword(env, "T5USER", wrong, "Other5"));
        assertThrows(tcUserAccountInvalidException.class, () -> tcUtilityFactory.getChallengeValuesForUser(env, "NOBODY"));
        assertThrows(tcUserAccountDisabledException.class, () -> tcUtilityFactory.getChallengeValuesForUser(env, "T5OFF"));
    }

    private static tcUnauthenticatedOperationsIntf unauthenticated(Hashtable<String, String> env) throws Exception {
        // Uses a factory made without signing in and looks the service up by interface name. Each
        // call builds a fresh factory.
        return (tcUnauthenticatedOperationsIntf) new tcUtilityFactory().getService(tcUnauthenticatedOperationsIntf.class.getName());
    }
}
