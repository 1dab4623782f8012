/*
 * Exercises the password service, the challenge-response service, the user manager and the legacy
 * user API against the shared program database. A policy applies once a row ties it to the user
 * object with obj_key 1, written either as a direct insert into rpw or through tcRPWClient. Each
 * test removes that tie in finally, so the next test starts without it. Users are inserted
 * straight into usr or created through UserManager. The tests sign in as a user through OIMClient
 * or as administrator through OIMInternalClient.
 */
package oracle.iam.passwordmgmt.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

import Thor.API.tcUtilityFactory;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.tcUserOperationsIntf;

import com.selmedor.xl.client.dataobj.tcRPWClient;
import com.selmedor.xl.dataobj.tcDataSet;

import oracle.iam.identity.exception.UserManagerException;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.passwordmgmt.api.ChallengeResponseService;
import oracle.iam.passwordmgmt.api.PasswordMgmtService;
import oracle.iam.passwordmgmt.exception.NoSuchPasswordPolicyException;
import oracle.iam.passwordmgmt.vo.PasswordPolicyInfo;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;

import org.junit.jupiter.api.Test;

/**
 * A password policy made through the password service and set on the user object: it checks the
 * passwords of a signed-in user and gives the system's challenge questions, which the user then
 * answers through the challenge-response service.
 */
class PasswordMgmtServicesTest {

    @Test
    void policyOfTheUserObjectChecksPasswordsAndGivesTheChallengeQuestions() throws Exception {
        // The row goes straight into usr with a known password, which the login below then uses.
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, usr_first_name, usr_last_name, act_key)"
                + " values (29001, 'T2PWD', 'Secret29', 'Active', 'Tom', 'Hale', 2)");
        OIMClient client = new OIMClient(new Hashtable<String, String>());
        client.login("T2PWD", "Secret29".toCharArray());
        try {
            PasswordMgmtService passwords = client.getService(PasswordMgmtService.class);
            PasswordPolicyInfo info = new PasswordPolicyInfo();
            info.setName("T2 Policy");
            info.setMinLength(8);
            info.setMinNumerals(1);
            info.setFirstNameDisallowed(true);
            // Challenge questions are given as one colon-separated string, which getChallenges
            // later returns as two questions.
            info.setChDefaultQuestions("First pet?:Birth town?");
            String key = passwords.create(info).getId();
            // Ties the new policy to the user object with priority 1 under a fixed rule key, which
            // the finally block deletes by.
            OIMServerSupport.execute("insert into rpw (rul_key, obj_key, pwr_key, rpw_priority) values (29001, 1, ?, 1)", Long.valueOf(key));
            try {
                // Six characters fall short of 8. The next password has the length and the digit
                // but contains the user's first name. The third meets all three rules.
                assertFalse(passwords.validatePasswordAgainstPolicy("Short1".toCharArray(), "T2PWD", null).isPasswordValid());
                assertFalse(passwords.validatePasswordAgainstPolicy("Tom12345".toCharArray(), "T2PWD", null).isPasswordValid());
                assertTrue(passwords.validatePasswordAgainstPolicy("Longer123".toCharArray(), "T2PWD", null).isPasswordValid());
                assertEquals("T2 Policy", passwords.getApplicablePasswordPolicy("T2PWD").getName());
                // A policy name that does not exist is refused with NoSuchPasswordPolicyException.
                assertThrows(NoSuchPasswordPolicyException.class, () -> passwords.getApplicablePasswordPolicyDescription("T2PWD", "T2 None"));

                ChallengeResponseService challenges = client.getService(ChallengeResponseService.class);
                assertEquals(new HashSet<String>(Arrays.asList("First pet?", "Birth town?")), challenges.getChallenges(null));
                // Answering one of the two questions leaves the user with exactly that question
                // registered.
                challenges.setChallengeResponsesForLoggedInUser(Collections.singleton(new AbstractMap.SimpleEntry<String, String>("First pet?", "Rex")));
                assertEquals(Collections.singleton("First pet?"), challenges.getChallengesForLoggedInUser(null));
            } finally {
                OIMServerSupport.execute("delete from rpw where rul_key=29001");
            }
        } finally {
            client.logout();
        }
    }

    @Test
    void resetPasswordsFollowThePolicyAndAChangedPasswordMustPassIt() throws Exception {
        // Two users drawn from the sequence, so the reset is checked on more than one account.
        for (String login : new String[] {"T2RST1", "T2RST2"}) {
            OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, act_key)"
                    + " values (usr_seq.nextval, ?, 'Secret29', 'Active', 2)", login);
        }
        OIMClient client = new OIMClient(new Hashtable<String, String>());
        client.login("T2RST1", "Secret29".toCharArray());
        PasswordPolicyInfo info = new PasswordPolicyInfo();
        info.setName("T2 Reset Policy");
        info.setMinLength(10);
        info.setMinNumerals(2);
        info.setMinSpecialChars(1);
        PasswordMgmtService passwords = client.getService(PasswordMgmtService.class);
        String key = passwords.create(info).getId();
        client.logout();
        // The tie is written after the policy exists, under its own rule key 29002.
        OIMServerSupport.execute("insert into rpw (rul_key, obj_key, pwr_key, rpw_priority) values (29002, 1, ?, 1)", Long.valueOf(key));
        try {
            for (String login : new String[] {"T2RST1", "T2RST2"}) {
                // Each reset password is read back from usr and must itself pass the policy: at
                // least 10 characters, two digits and a special character.
                passwords.resetPassword(login);
                String reset = (String) OIMServerSupport.value("select usr_password from usr where usr_login = ?", login);
                assertTrue(passwords.validatePasswordAgainstPolicy(reset.toCharArray(), login, null).isPasswordValid(), reset);
            }
            UserManager users = Platform.getService(UserManager.class);
            // Four characters fail the minimum of 10, so the change is refused with
            // UserManagerException. The next password has ten characters, digits 1 and 2 and '#',
            // and is stored as given.
            assertThrows(UserManagerException.class, () -> users.changePassword("T2RST1", "Ab1!".toCharArray(), true));
            users.changePassword("T2RST1", "Abcdef12#x".toCharArray(), true);
            assertEquals("Abcdef12#x", OIMServerSupport.value("select usr_password from usr where usr_login = 'T2RST1'"));
        } finally {
            OIMServerSupport.execute("delete from rpw where rul_key=29002");
        }
    }

    /**
     * A policy on the user object that keeps two passwords: a user's password among the last two
     * is refused, by the change and by the validation, while another user may take it and the
     * user may take it again once two others followed it.
     */
    @Test
    void aHistoryPolicyRefusesTheLastPasswordsOfTheUserOnly() throws Exception {
        OIMServerSupport.start();
        OIMInternalClient admin = new OIMInternalClient();
        admin.loginAsAdmin();
        UserManager users = admin.getService(UserManager.class);
        for (String login : new String[] {"T40HIST1", "T40HIST2"}) {
            HashMap<String, Object> attributes = new HashMap<String, Object>();
            attributes.put("User Login", login);
            attributes.put("Last Name", "History");
            attributes.put("act_key", Long.valueOf(1));
            attributes.put("usr_password", "Initial40");
            users.create(new User(null, attributes));
        }
        PasswordPolicyInfo info = new PasswordPolicyInfo();
        info.setName("T40 History Policy");
        info.setNumPasswordsInHistory(2);
        PasswordMgmtService passwords = admin.getService(PasswordMgmtService.class);
        String key = passwords.create(info).getId();
        // A tcRPWClient on a new data set, given pwr_key and priority, saves the tie, and save
        // must return true.
        tcRPWClient attached = new tcRPWClient(new tcDataSet(), "1", "1", null);
        attached.setString("pwr_key", key);
        attached.setString("rpw_priority", "1");
        assertTrue(attached.save());
        try {
            // Traced with a history of two: after these changes the history holds First40 and
            // Second40, so First40 is refused both by validation and by the change, whose message
            // carries IAM-3053064.
            users.changePassword("T40HIST1", "First40".toCharArray(), true);
            users.changePassword("T40HIST1", "Second40".toCharArray(), true);
            assertFalse(passwords.validatePasswordAgainstPolicy("First40".toCharArray(), "T40HIST1", null).isPasswordValid());
            UserManagerException refused = assertThrows(UserManagerException.class,
                    () -> users.changePassword("T40HIST1", "First40".toCharArray(), true));
            assertTrue(refused.getMessage().contains("IAM-3053064"), refused.getMessage());
            // History is kept per user, so the second user may take the same password.
            users.changePassword("T40HIST2", "First40".toCharArray(), true);

            // After Third40 the history holds Second40 and Third40, so First40 passes again; once
            // First40 is set, Third40 is among the last two and is refused.
            users.changePassword("T40HIST1", "Third40".toCharArray(), true);
            assertTrue(passwords.validatePasswordAgainstPolicy("First40".toCharArray(), "T40HIST1", null).isPasswordValid());
            users.changePassword("T40HIST1", "First40".toCharArray(), true);
            assertFalse(passwords.validatePasswordAgainstPolicy("Third40".toCharArray(), "T40HIST1", null).isPasswordValid());
        } finally {
            // A fresh tcRPWClient built like the saved one is deleted in finally, whether or not
            // an assertion failed, to undo the save above.
            new tcRPWClient(new tcDataSet(), "1", "1", null).delete();
            admin.logout();
        }
    }
    /**
     * Passwords set through the legacy API, by an administrator and by the user, follow the user's
     * policy and its history of two, and are kept in it.
     */
    @Test
    void legacyPasswordChangesFollowThePolicyAndItsHistory() throws Exception {
        OIMServerSupport.start();
        OIMInternalClient admin = new OIMInternalClient();
        admin.loginAsAdmin();
        HashMap<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("User Login", "T48LEG");
        attributes.put("Last Name", "Legacy");
        attributes.put("act_key", Long.valueOf(1));
        attributes.put("usr_password", "Initial48");
        admin.getService(UserManager.class).create(new User(null, attributes));
        PasswordPolicyInfo info = new PasswordPolicyInfo();
        info.setName("T48 Legacy Policy");
        info.setMinLength(6);
        info.setNumPasswordsInHistory(2);
        tcRPWClient attached = new tcRPWClient(new tcDataSet(), "1", "1", null);
        attached.setString("pwr_key", admin.getService(PasswordMgmtService.class).create(info).getId());
        attached.setString("rpw_priority", "1");
        assertTrue(attached.save());
        try {
            // The legacy API reports a breach as tcAPIException whose message names the setting,
            // here pwr_min_length=6 for a two-character password.
            assertTrue(assertThrows(tcAPIException.class, () -> setLegacyPassword("ab"))
                    .getMessage().contains("pwr_min_length=6"));
            setLegacyPassword("First48");
            // The user's own change goes through a legacy factory signed in as that user with the
            // current password.
            tcUtilityFactory self = new tcUtilityFactory(new Hashtable<String, String>(), "T48LEG", "First48");
            ((tcUserOperationsIntf) self.getUtility("Thor.API.Operations.tcUserOperationsIntf")).changePasswordforSelf("First48", "Second48", "Second48");
            self.close();
            // The history now holds First48 and Second48, so the admin's change back to First48 is
            // refused. After Third48 the history is Second48 and Third48, and First48 is accepted
            // again.
            assertTrue(assertThrows(tcAPIException.class, () -> setLegacyPassword("First48"))
                    .getMessage().contains("New password should not be among previously chosen 2"));
            setLegacyPassword("Third48");
            setLegacyPassword("First48");
        } finally {
            new tcRPWClient(new tcDataSet(), "1", "1", null).delete();
            admin.logout();
        }
    }

    /**
     * A policy deleted while it is set on the user object no longer checks passwords.
     */
    @Test
    void aDeletedPolicyIsTakenOffTheUserObject() throws Exception {
        OIMServerSupport.start();
        OIMInternalClient admin = new OIMInternalClient();
        admin.loginAsAdmin();
        try {
            PasswordMgmtService passwords = admin.getService(PasswordMgmtService.class);
            PasswordPolicyInfo info = new PasswordPolicyInfo();
            info.setName("T76 Deleted Policy");
            info.setMinLength(12);
            String key = passwords.create(info).getId();
            OIMServerSupport.execute("insert into rpw (rul_key, obj_key, pwr_key, rpw_priority) values (29076, 1, ?, 1)", Long.valueOf(key));
            try {
                // Seven characters fall short of 12 while the policy is tied. After delete the
                // same password passes, even though the test has not yet removed its rpw row.
                assertFalse(passwords.validatePasswordAgainstPolicy("Short76".toCharArray(), "XELSYSADM", null).isPasswordValid());
                passwords.delete("T76 Deleted Policy");
                assertTrue(passwords.validatePasswordAgainstPolicy("Short76".toCharArray(), "XELSYSADM", null).isPasswordValid());
            } finally {
                // This delete also sits in finally, so the row goes even when the policy delete or
                // an assertion fails.
                OIMServerSupport.execute("delete from rpw where rul_key=29076");
            }
        } finally {
            admin.logout();
        }
    }

    /**
     * Sets the password through the legacy service: findUsers picks the user by login under
     * 'Users.User ID', and updateUser writes USR_PASSWORD. In these tests updateUser throws
     * tcAPIException when the policy refuses the password.
     */
    private static void setLegacyPassword(String password) throws Exception {
        tcUserOperationsIntf legacy = Platform.getService(tcUserOperationsIntf.class);
        legacy.updateUser(legacy.findUsers(Collections.singletonMap("Users.User ID", "T48LEG")),
                Collections.singletonMap("USR_PASSWORD", password));
    }
}
