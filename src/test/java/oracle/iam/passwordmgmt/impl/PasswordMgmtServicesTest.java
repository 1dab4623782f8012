package oracle.iam.passwordmgmt.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;

import oracle.iam.identity.exception.UserManagerException;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.passwordmgmt.api.ChallengeResponseService;
import oracle.iam.passwordmgmt.api.PasswordMgmtService;
import oracle.iam.passwordmgmt.exception.NoSuchPasswordPolicyException;
import oracle.iam.passwordmgmt.vo.PasswordPolicyInfo;
import oracle.iam.platform.OIMClient;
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
            info.setChDefaultQuestions("First pet?:Birth town?");
            String key = passwords.create(info).getId();
            OIMServerSupport.execute("insert into rpw (rul_key, obj_key, pwr_key, rpw_priority) values (29001, 1, ?, 1)", Long.valueOf(key));
            try {
                assertFalse(passwords.validatePasswordAgainstPolicy("Short1".toCharArray(), "T2PWD", null).isPasswordValid());
                assertFalse(passwords.validatePasswordAgainstPolicy("Tom12345".toCharArray(), "T2PWD", null).isPasswordValid());
                assertTrue(passwords.validatePasswordAgainstPolicy("Longer123".toCharArray(), "T2PWD", null).isPasswordValid());
                assertEquals("T2 Policy", passwords.getApplicablePasswordPolicy("T2PWD").getName());
                assertThrows(NoSuchPasswordPolicyException.class, () -> passwords.getApplicablePasswordPolicyDescription("T2PWD", "T2 None"));

                ChallengeResponseService challenges = client.getService(ChallengeResponseService.class);
                assertEquals(new HashSet<String>(Arrays.asList("First pet?", "Birth town?")), challenges.getChallenges(null));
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
        OIMServerSupport.execute("insert into rpw (rul_key, obj_key, pwr_key, rpw_priority) values (29002, 1, ?, 1)", Long.valueOf(key));
        try {
            for (String login : new String[] {"T2RST1", "T2RST2"}) {
                passwords.resetPassword(login);
                String reset = (String) OIMServerSupport.value("select usr_password from usr where usr_login = ?", login);
                assertTrue(passwords.validatePasswordAgainstPolicy(reset.toCharArray(), login, null).isPasswordValid(), reset);
            }
            UserManager users = Platform.getService(UserManager.class);
            assertThrows(UserManagerException.class, () -> users.changePassword("T2RST1", "Ab1!".toCharArray(), true));
            users.changePassword("T2RST1", "Abcdef12#x".toCharArray(), true);
            assertEquals("Abcdef12#x", OIMServerSupport.value("select usr_password from usr where usr_login = 'T2RST1'"));
        } finally {
            OIMServerSupport.execute("delete from rpw where rul_key=29002");
        }
    }
}
