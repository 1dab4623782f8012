/*
 * Tests a user's self-service password change, challenge answers and forgotten-password reset
 * against the started server. Setup starts the server once and inserts three active users who all
 * have the password Secret72. The first test changes the password of S2SELF, the second works on
 * S2SELF3, and the last two only sign in as S2SELF2. The helper signsIn checks a password by
 * signing in as S2SELF with the shared environment.
 */
package oracle.iam.selfservice;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcPasswordResetAttemptsExceededException;
import Thor.API.tcUtilityFactory;

import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.selfservice.exception.NumberOfChallengesMismatchException;
import oracle.iam.selfservice.exception.ValidationFailedException;
import oracle.iam.selfservice.self.selfmgmt.api.AuthenticatedSelfService;
import oracle.iam.selfservice.uself.uselfmgmt.api.UnauthenticatedSelfService;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A user's own password and challenge answers, through the utility factory's calls of the
 * self-service and the reset of a forgotten password, on the started program.
 */
class SelfServiceTest {

    /**
     * This table is never filled, so every client and factory call gets the same empty
     * environment.
     */
    private static final Hashtable<String, String> ENV = new Hashtable<String, String>();

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        // Each user is inserted with its own key; the key 7212 of the second user is checked again
        // in the last test.
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, usr_rowver, act_key) values (7211, 'S2SELF', 'Secret72', 'Active', HEXTORAW('0000000000000000'), 2)");
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, usr_rowver, act_key) values (7212, 'S2SELF2', 'Secret72', 'Active', HEXTORAW('0000000000000000'), 2)");
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, usr_rowver, act_key) values (7213, 'S2SELF3', 'Secret72', 'Active', HEXTORAW('0000000000000000'), 2)");
    }

    /**
     * Returns true only if the login succeeds; any exception counts as false, so a wrong password
     * and any other failure look the same.
     */
    private static boolean signsIn(String password) {
        try {
            new OIMClient(ENV).login("S2SELF", password.toCharArray());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    void aUserChangesThePasswordSetsChallengesAndResetsAForgottenPassword() throws Exception {
        // The new password and its confirmation differ, so the call throws and the password stays
        // Secret72 for the next line.
        assertThrows(tcAPIException.class, () -> tcUtilityFactory.changePasswordForUser(ENV, "S2SELF", "Secret72", "Changed72", "Other72"));
        tcUtilityFactory.changePasswordForUser(ENV, "S2SELF", "Secret72", "Changed72", "Changed72");
        // The new password signs in and the old one no longer does.
        assertTrue(signsIn("Changed72"));
        assertFalse(signsIn("Secret72"));

        // A LinkedHashMap keeps insertion order, which the array comparison below depends on.
        Map<String, String> answers = new LinkedHashMap<String, String>();
        answers.put("First pet?", "Rex");
        answers.put("Birth town?", "Lyon");
        // Setting challenges takes the current password, so it must be Changed72 after the change
        // above.
        tcUtilityFactory.setChallengeValuesForUser(ENV, "S2SELF", "Changed72", answers);
        // Only the questions come back, in the order they were set.
        assertArrayEquals(new String[] {"First pet?", "Birth town?"}, tcUtilityFactory.getChallengeValuesForUser(ENV, "S2SELF"));

        UnauthenticatedSelfService reset = Platform.getService(UnauthenticatedSelfService.class);
        // The copy is typed as Map<String, Object> because resetPassword takes that type.
        Map<String, Object> given = new HashMap<String, Object>(answers);
        given.put("Birth town?", "Paris");
        // One wrong answer out of two makes the reset return false rather than throw.
        assertFalse(reset.resetPassword("S2SELF", given, "Reset72".toCharArray()));
        given.remove("Birth town?");
        // Answering one of the two questions throws instead of returning false.
        assertThrows(NumberOfChallengesMismatchException.class, () -> reset.resetPassword("S2SELF", given, "Reset72".toCharArray()));
        // Lowercase "lyon" still matches "Lyon", so the reset succeeds and the new password signs
        // in.
        given.put("Birth town?", "lyon");
        assertTrue(reset.resetPassword("S2SELF", given, "Reset72".toCharArray()));
        assertTrue(signsIn("Reset72"));
    }

    @Test
    void repeatedWrongAnswersLockTheAccountAgainstFurtherResets() throws Exception {
        tcUtilityFactory.setChallengeValuesForUser(ENV, "S2SELF3", "Secret72", Collections.singletonMap("First pet?", "Rex"));
        // Each of three wrong answers returns false; the fourth call then throws even with the
        // correct answer Rex.
        for (int i = 0; i < 3; i++) {
            assertFalse(tcUtilityFactory.resetForgottenPassword(ENV, "S2SELF3", Collections.singletonMap("First pet?", "Max" + i), "Reset72"));
        }
        assertThrows(tcPasswordResetAttemptsExceededException.class,
                () -> tcUtilityFactory.resetForgottenPassword(ENV, "S2SELF3", Collections.singletonMap("First pet?", "Rex"), "Reset72"));
    }

    @Test
    void blankChallengeQuestionsAreRefused() throws Exception {
        OIMClient client = new OIMClient(ENV);
        client.login("S2SELF2", "Secret72".toCharArray());
        try {
            Map<String, Object> answers = new HashMap<String, Object>();
            // The question is only a space.
            answers.put(" ", "Rex");
            assertThrows(ValidationFailedException.class, () -> client.getService(AuthenticatedSelfService.class).setChallengeValues(answers));
            // After the refusal the session still works and the profile is the signed-in user's.
            assertEquals("S2SELF2", client.getService(AuthenticatedSelfService.class).getProfileDetails(null).getLogin());
        } finally {
            // Logout runs even when an assertion fails.
            client.logout();
        }
    }

    @Test
    void theUserInformationIsTheSignedInUsers() throws Exception {
        OIMClient client = new OIMClient(ENV);
        client.login("S2SELF2", "Secret72".toCharArray());
        try {
            UserInfo me = (UserInfo) client.getService(AuthenticatedSelfService.class).getUserInfo();
            // Key and login are joined so one assertion checks both against the inserted row.
            assertEquals("7212/S2SELF2", me.getUserKey() + "/" + me.getLoginID());
        } finally {
            client.logout();
        }
    }
}
