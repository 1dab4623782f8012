/*
 * Drives the user data migration job in two ways. One is calling MigrationTask.execute directly
 * with a map of plain values; the other is scheduling the job with JobParameter values and waiting
 * for the run to finish. Each test writes a CSV into the temporary folder, runs one kind of
 * migration (password, password history or challenge questions), and then checks the database,
 * sign-in or forgotten-password reset against the migrated data. It also reads the error files the
 * job wrote into the same folder. Passwords and challenge data are encrypted with a generated
 * source key whose key store lies in that folder, with its passwords kept in a credential map
 * named after the folder.
 */
package oracle.iam.migration.scheduletask;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import Thor.API.tcUtilityFactory;
import Thor.API.Exceptions.tcUserAccountInvalidException;

import com.selmedor.xl.client.dataobj.tcRPWClient;
import com.selmedor.xl.dataobj.tcDataSet;

import oracle.iam.identity.exception.UserManagerException;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.migration.exceptions.InvalidFileException;
import oracle.iam.passwordmgmt.api.PasswordMgmtService;
import oracle.iam.passwordmgmt.domain.PasswordHasher;
import oracle.iam.passwordmgmt.vo.PasswordPolicyInfo;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.config.KeyConfigParams;
import oracle.iam.platform.config.KeyStoreConfigParams;
import oracle.iam.platform.utils.CryptoConfig;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobHistory;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.Trigger;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.service.credstore.CredentialFactory;
import oracle.security.jps.service.credstore.CredentialStore;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The checks the migration job makes on its parameters before it reads any record, and a password
 * history migration on the program's database.
 */
class MigrationTaskTest {

    /**
     * A fresh folder for each test, holding the CSV, the source key store and the error files; its
     * name is also used as the credential map name.
     */
    @TempDir
    Path dir;

    @Test
    void refusesACsvExportedForAnotherMigrationAndAPasswordRunWithoutKeyStore() throws Exception {
        // The file starts with an empty line before its header, and the run must refuse it with a
        // message that begins IAM-200008.
        Path csv = Files.writeString(dir.resolve("pwd.csv"), "\nUSR_LOGIN,USR_PASSWORD\njdoe,abc\n");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Password History", true);
        params.put("CSV File", csv.toString());
        params.put("Error file location", dir.toString());
        // An indexOf of 0 checks that the message starts with the code, not merely that it
        // contains it.
        assertEquals(0, assertThrows(InvalidFileException.class, () -> new MigrationTask().execute(params))
                .getMessage().indexOf("IAM-200008"));

        // The same file, now as a password run; since no Source DB Keystore Location is given, the
        // run must fail with IAM-200005.
        params.remove("Password History");
        params.put("Password", true);
        assertEquals(0, assertThrows(InvalidFileException.class, () -> new MigrationTask().execute(params))
                .getMessage().indexOf("IAM-200005"));
    }

    @Test
    void aMigratedPasswordSignsIn() throws Exception {
        OIMServerSupport.start();
        // Gives the user a known password beforehand, so the test can show that the old password
        // stops working.
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status) values (?, ?, ?, ?)",
                96403L, "PWDMIG1", "Before1", "Active");
        Path csv = Files.writeString(dir.resolve("pwd.csv"), "USR_LOGIN,USR_PASSWORD\nPWDMIG1," + sourceEncrypted("Migrated1") + "\n");
        // The run must end with status 2, the same status the challenge migration below expects.
        assertEquals("2", migrate("Password", csv, "Migrate passwords").getStatus());

        // Signing in with the migrated password must succeed; the factory is closed at once.
        new tcUtilityFactory(new Hashtable<String, String>(), "PWDMIG1", "Migrated1").close();
        // The password set before the migration must no longer be accepted.
        assertThrows(tcUserAccountInvalidException.class, () -> new tcUtilityFactory(new Hashtable<String, String>(), "PWDMIG1", "Before1"));
    }

    /** A password the database cannot hold goes to the error file; the other user's password migrates. */
    @Test
    void aPasswordTooLongForTheDatabaseIsReportedAndTheNextOneMigrates() throws Exception {
        OIMServerSupport.start();
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status) values (?, ?, ?, ?)",
                96404L, "PWDMIG4", "Before4", "Active");
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status) values (?, ?, ?, ?)",
                96405L, "PWDMIG5", "Before5", "Active");
        // The PWDMIG4 row comes first, so the test shows that a failed row does not stop the rows
        // after it.
        Path csv = Files.writeString(dir.resolve("pwd.csv"), "USR_LOGIN,USR_PASSWORD\nPWDMIG4," + sourceEncrypted("x".repeat(3500))
                + "\nPWDMIG5," + sourceEncrypted("Migrated5") + "\n");
        migrate("Password", csv, "Migrate a too long password");

        // Exactly one file with the pwd_error prefix is written, and its text starts with the
        // failed login and never mentions the good one.
        List<String> errors = errorFiles("pwd_error");
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).startsWith("PWDMIG4") && !errors.get(0).contains("PWDMIG5"), errors.get(0));
        new tcUtilityFactory(new Hashtable<String, String>(), "PWDMIG5", "Migrated5").close();
    }

    /** A challenge question the database cannot hold goes to the error file; the other user's question migrates. */
    @Test
    void aChallengeQuestionTooLongForTheDatabaseIsReported() throws Exception {
        OIMServerSupport.start();
        // These users get no password, because the challenge migration only needs their user rows.
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_status) values (?, ?, ?)", 96406L, "PCQMIG6", "Active");
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_status) values (?, ?, ?)", 96407L, "PCQMIG7", "Active");
        Path csv = Files.writeString(dir.resolve("pcq.csv"), "USR_LOGIN,PCQ_QUESTION,PCQ_ANSWER\n"
                + "PCQMIG6," + sourceEncrypted("x".repeat(3500)) + "," + sourceEncrypted("Rex") + "\n"
                + "PCQMIG7," + sourceEncrypted("First car?") + "," + sourceEncrypted("Saab") + "\n");
        migrate("Challenge QA", csv, "Migrate a too long challenge");

        List<String> errors = errorFiles("pcq_error");
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).startsWith("PCQMIG6") && !errors.get(0).contains("PCQMIG7"), errors.get(0));
        // PCQMIG7's one question is stored in pcq even though the row before it failed.
        assertEquals(1L, ((Number) OIMServerSupport.value("select count(*) from pcq where usr_key = ?", 96407L)).longValue());
    }

    /**
     * Challenge questions and answers of two users and of a user this installation does not have:
     * the unknown user's row goes to the error file, the others migrate, and their users read
     * their questions and reset a forgotten password with the migrated answers.
     */
    @Test
    void migratedChallengeAnswersResetAForgottenPasswordAndAnUnknownUserIsReported() throws Exception {
        OIMServerSupport.start();
        OIMInternalClient admin = new OIMInternalClient();
        // Unlike the bare usr rows of the other tests, these users are created through UserManager
        // while signed in as administrator.
        admin.loginAsAdmin();
        for (String login : new String[] {"PCQMIG1", "PCQMIG2"}) {
            HashMap<String, Object> attributes = new HashMap<String, Object>();
            attributes.put("User Login", login);
            attributes.put("Last Name", "Migrated");
            attributes.put("act_key", Long.valueOf(1));
            attributes.put("usr_password", "Before40");
            admin.getService(UserManager.class).create(new User(null, attributes));
        }
        admin.logout();
        // PCQMIG1 has two rows with the unknown user's row between them; both must still attach to
        // PCQMIG1, in file order.
        Path csv = Files.writeString(dir.resolve("pcq.csv"), "USR_LOGIN,PCQ_QUESTION,PCQ_ANSWER\n"
                + "PCQMIG1," + sourceEncrypted("First pet?") + "," + sourceEncrypted("Rex") + "\n"
                + "NOSUCHUSER," + sourceEncrypted("First pet?") + "," + sourceEncrypted("Tom") + "\n"
                + "PCQMIG1," + sourceEncrypted("Birth town?") + "," + sourceEncrypted("Oslo") + "\n"
                + "PCQMIG2," + sourceEncrypted("First car?") + "," + sourceEncrypted("Saab") + "\n");
        assertEquals("2", migrate("Challenge QA", csv, "Migrate challenges").getStatus());

        // Only the NOSUCHUSER row is reported, and it is tagged User Missing.
        List<String> errors = errorFiles("pcq_error");
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).startsWith("NOSUCHUSER") && errors.get(0).contains("User Missing")
                && !errors.get(0).contains("PCQMIG"), errors.get(0));
        Hashtable<String, String> env = new Hashtable<String, String>();
        // The questions come back in the order of the CSV rows.
        assertEquals(Arrays.asList("First pet?", "Birth town?"), Arrays.asList(tcUtilityFactory.getChallengeValuesForUser(env, "PCQMIG1")));
        HashMap<String, String> answers = new HashMap<String, String>();
        // Lower-case rex against the migrated Rex still passes the reset, so this answer is
        // matched without regard to case.
        answers.put("First pet?", "rex");
        answers.put("Birth town?", "Oslo");
        assertTrue(tcUtilityFactory.resetForgottenPassword(env, "PCQMIG1", answers, "After40"));
        assertTrue(tcUtilityFactory.resetForgottenPassword(env, "PCQMIG2", Collections.singletonMap("First car?", "Saab"), "After40"));
        // PCQMIG2 must be able to sign in with the password the reset set.
        new tcUtilityFactory(env, "PCQMIG2", "After40").close();
    }

    /**
     * The source installation's database key: a key store of the program's type with the key under
     * the program's alias, whose passwords are in a credential map of the test's own.
     */
    private SecretKey sourceKey;

    /**
     * Encrypts text as the source installation would, with AES in the block mode and padding named
     * by the program's key config, and returns it Base64-encoded for the CSV. The key store and
     * the credentials are written once per test instance, on the first call, and reused for every
     * value after that.
     */
    private String sourceEncrypted(String clear) throws Exception {
        CryptoConfig crypto = Platform.getConfiguration().getCryptoConfig();
        KeyConfigParams keyConfig = crypto.getSymmetricProviderConfig().getKeysConfigParams().getKeyConfigParams();
        // A null sourceKey means this instance has not yet written its key store; JUnit 5 makes a
        // new instance for each test by default, so each test writes its own.
        if (sourceKey == null) {
            KeyStoreConfigParams storeConfig = crypto.getSymmetricProviderConfig().getKeyStoreConfigParams();
            sourceKey = KeyGenerator.getInstance("AES").generateKey();
            KeyStore store = KeyStore.getInstance(storeConfig.getType());
            // Loading with null arguments gives an empty store to which the single entry is added.
            store.load(null, null);
            store.setEntry(keyConfig.getAlias(), new KeyStore.SecretKeyEntry(sourceKey), new KeyStore.PasswordProtection("keypw".toCharArray()));
            // This file name matches the Source DB Keystore Location that migrate passes.
            try (OutputStream out = Files.newOutputStream(dir.resolve("source.keystore"))) {
                store.store(out, "storepw".toCharArray());
            }
            CredentialStore credentials = JpsContextFactory.getContextFactory().getContext().getServiceInstance(CredentialStore.class);
            // The map name is the temp folder's name, which migrate also passes as CSF Map Name.
            // The store password is kept under the store's config name and the key password under
            // the key alias.
            credentials.setCredential(dir.getFileName().toString(), storeConfig.getName(), CredentialFactory.newPasswordCredential("store", "storepw".toCharArray()));
            credentials.setCredential(dir.getFileName().toString(), keyConfig.getAlias(), CredentialFactory.newPasswordCredential("key", "keypw".toCharArray()));
        }
        Cipher cipher = Cipher.getInstance("AES/" + keyConfig.getBlockMode() + "/" + keyConfig.getPadding());
        // A fixed 16-byte IV, the AES block length, so that every call encrypts in the same way.
        cipher.init(Cipher.ENCRYPT_MODE, sourceKey, new IvParameterSpec(new byte[] {10, 1, 2, 3, 4, 11, 12, 13, 26, 17, 18, 19, 20, 27, 28, 29}));
        // The UTF-8 bytes are encrypted and Base64-encoded, so the result fits a CSV field with no
        // commas or line breaks.
        return Base64.getEncoder().encodeToString(cipher.doFinal(clear.getBytes(StandardCharsets.UTF_8)));
    }

    /** Runs the migration job of the kind on the file with the source key store; gives its run. */
    private JobHistory migrate(String kind, Path csv, String jobName) throws Exception {
        HashMap<String, JobParameter> params = new HashMap<String, JobParameter>();
        // The kind, such as Password, is a boolean parameter set to true, which picks the
        // migration that runs.
        params.put(kind, OIMServerSupport.param(kind, JobParameter.DATA_TYPE_BOOLEAN, "true"));
        params.put("CSV File", OIMServerSupport.param("CSV File", null, csv.toString()));
        params.put("Error file location", OIMServerSupport.param("Error file location", null, dir.toString()));
        params.put("Source DB Keystore Location", OIMServerSupport.param("Source DB Keystore Location", null, dir.resolve("source.keystore").toString()));
        params.put("CSF Map Name", OIMServerSupport.param("CSF Map Name", null, dir.getFileName().toString()));
        SchedulerService scheduler = Platform.getService(SchedulerService.class);
        // Schedules the User Data Migration task under the given job name with a trigger that
        // fires once, starting now.
        scheduler.scheduleJob(new JobDetails(scheduler.lookupScheduledTask("User Data Migration"), jobName, params),
                new Trigger(jobName, new Date(), 0L, 0, null, "ONCE"));
        // Waits until the job's run is recorded and returns it.
        return OIMServerSupport.awaitRun(scheduler, jobName);
    }

    @Test
    void passwordHistoryRunTwiceKeepsTheDatesAndReportsTheUnknownUser() throws Exception {
        OIMServerSupport.start();
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_status) values (?, ?, ?)", 96401L, "PWHMIG1", "Active");
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_status) values (?, ?, ?)", 96402L, "PWHMIG2", "Active");
        // Dates are day-month-year with two-digit years: 01-02-24 is read back below as
        // 2024-02-01.
        Path csv = Files.writeString(dir.resolve("pwh.csv"), "USR_LOGIN,OLD_USR_KEY,PWH_FIELD_VALUE,PWH_CREATE,PWH_KEY\n"
                + "PWHMIG1,11,hash1,01-02-24,97001\nPWHMIG2,12,hash2,15-03-23,97002\nNOSUCHUSER,13,hash3,01-01-24,97003\n");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Password History", true);
        params.put("CSV File", csv.toString());
        params.put("Error file location", dir.toString());
        // Two runs over the same file must together stay under a minute.
        long start = System.currentTimeMillis();
        new MigrationTask().execute(params);
        Thread.sleep(5);
        new MigrationTask().execute(params);
        assertTrue(System.currentTimeMillis() - start < 60000);

        // Only two rows exist for the three keys: each known user's row is kept once across both
        // runs, and none exists for NOSUCHUSER.
        assertEquals(2L, ((Number) OIMServerSupport.value("select count(*) from pwh_mig where pwh_key in (?, ?, ?)", 97001L, 97002L, 97003L)).longValue());
        assertEquals("2024-02-01", String.valueOf(OIMServerSupport.value("select to_char(pwh_create, 'YYYY-MM-DD') from pwh_mig where usr_key = ?", 96401L)));
        assertEquals("2023-03-15", String.valueOf(OIMServerSupport.value("select to_char(pwh_create, 'YYYY-MM-DD') from pwh_mig where usr_key = ?", 96402L)));
        // Each of the two runs writes its own error file, so there are two files, each naming only
        // NOSUCHUSER.
        List<String> errors = errorFiles("pwh_error");
        assertEquals(2, errors.size());
        for (String error : errors) {
            assertTrue(error.contains("NOSUCHUSER") && !error.contains("PWHMIG"), error);
        }
    }
    /**
     * A history row migrated for a user, hashed with the user's key at the source, refuses its
     * password under a policy that keeps two; another password is taken.
     */
    @Test
    void aMigratedHistoryRowRefusesItsPasswordForTheMigratedUser() throws Exception {
        OIMServerSupport.start();
        OIMInternalClient admin = new OIMInternalClient();
        admin.loginAsAdmin();
        HashMap<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("User Login", "PWHMIG48");
        attributes.put("Last Name", "Migrated");
        attributes.put("act_key", Long.valueOf(1));
        attributes.put("usr_password", "Initial48");
        UserManager users = admin.getService(UserManager.class);
        users.create(new User(null, attributes));
        Path csv = Files.writeString(dir.resolve("pwh48.csv"), "USR_LOGIN,OLD_USR_KEY,PWH_FIELD_VALUE,PWH_CREATE,PWH_KEY\n"
                + "PWHMIG48,777," + new PasswordHasher().hash("Old48pwd", "777") + ",01-02-24,97048\n");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Password History", true);
        params.put("CSV File", csv.toString());
        params.put("Error file location", dir.toString());
        new MigrationTask().execute(params);
        PasswordPolicyInfo info = new PasswordPolicyInfo();
        info.setName("T48 Migrated Policy");
        // Keeping two passwords in history makes the migrated row count when the password is
        // checked.
        info.setNumPasswordsInHistory(2);
        // Attaches the new policy through the rule record built from "1" and "1" with priority 1;
        // the finally block deletes it again.
        tcRPWClient attached = new tcRPWClient(new tcDataSet(), "1", "1", null);
        attached.setString("pwr_key", admin.getService(PasswordMgmtService.class).create(info).getId());
        attached.setString("rpw_priority", "1");
        assertTrue(attached.save());
        try {
            UserManagerException refused = assertThrows(UserManagerException.class,
                    () -> users.changePassword("PWHMIG48", "Old48pwd".toCharArray(), true));
            // The refusal message carries IAM-3053064.
            assertTrue(refused.getMessage().contains("IAM-3053064"), refused.getMessage());
            // A password that is not in the history is accepted.
            users.changePassword("PWHMIG48", "New48pwd".toCharArray(), true);
        } finally {
            // Removes the policy attachment and signs out, whatever the outcome, so that later
            // tests are not subject to the policy.
            new tcRPWClient(new tcDataSet(), "1", "1", null).delete();
            admin.logout();
        }
    }

    /** The texts of the error files the migration wrote whose names start with prefix. */
    private List<String> errorFiles(String prefix) throws Exception {
        // try-with-resources closes the stream that Files.list opened; read errors are rethrown
        // unchecked because the lambda cannot throw checked exceptions.
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(f -> f.getFileName().toString().startsWith(prefix))
                    .map(f -> { try { return Files.readString(f); } catch (Exception e) { throw new IllegalStateException(e); } })
                    .collect(Collectors.toList());
        }
    }
}
