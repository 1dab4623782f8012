package oracle.iam.migration.scheduletask;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Base64;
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

import oracle.iam.migration.exceptions.InvalidFileException;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.config.KeyConfigParams;
import oracle.iam.platform.config.KeyStoreConfigParams;
import oracle.iam.platform.utils.CryptoConfig;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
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

    @TempDir
    Path dir;

    @Test
    void refusesACsvExportedForAnotherMigrationAndAPasswordRunWithoutKeyStore() throws Exception {
        Path csv = Files.writeString(dir.resolve("pwd.csv"), "\nUSR_LOGIN,USR_PASSWORD\njdoe,abc\n");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Password History", true);
        params.put("CSV File", csv.toString());
        params.put("Error file location", dir.toString());
        assertEquals(0, assertThrows(InvalidFileException.class, () -> new MigrationTask().execute(params))
                .getMessage().indexOf("IAM-200008"));

        params.remove("Password History");
        params.put("Password", true);
        assertEquals(0, assertThrows(InvalidFileException.class, () -> new MigrationTask().execute(params))
                .getMessage().indexOf("IAM-200005"));
    }

    @Test
    void aMigratedPasswordSignsIn() throws Exception {
        OIMServerSupport.start();
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status) values (?, ?, ?, ?)",
                96403L, "PWDMIG1", "Before1", "Active");
        // the source installation's key store, its passwords in a credential map, and a password it encrypted
        CryptoConfig crypto = Platform.getConfiguration().getCryptoConfig();
        KeyStoreConfigParams storeConfig = crypto.getSymmetricProviderConfig().getKeyStoreConfigParams();
        KeyConfigParams keyConfig = crypto.getSymmetricProviderConfig().getKeysConfigParams().getKeyConfigParams();
        SecretKey key = KeyGenerator.getInstance("AES").generateKey();
        KeyStore store = KeyStore.getInstance(storeConfig.getType());
        store.load(null, null);
        store.setEntry(keyConfig.getAlias(), new KeyStore.SecretKeyEntry(key), new KeyStore.PasswordProtection("keypw".toCharArray()));
        Path storeFile = dir.resolve("source.keystore");
        try (OutputStream out = Files.newOutputStream(storeFile)) {
            store.store(out, "storepw".toCharArray());
        }
        CredentialStore credentials = JpsContextFactory.getContextFactory().getContext().getServiceInstance(CredentialStore.class);
        credentials.setCredential("sourceMap", storeConfig.getName(), CredentialFactory.newPasswordCredential("store", "storepw".toCharArray()));
        credentials.setCredential("sourceMap", keyConfig.getAlias(), CredentialFactory.newPasswordCredential("key", "keypw".toCharArray()));
        Cipher cipher = Cipher.getInstance("AES/" + keyConfig.getBlockMode() + "/" + keyConfig.getPadding());
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[] {10, 1, 2, 3, 4, 11, 12, 13, 26, 17, 18, 19, 20, 27, 28, 29}));
        String encrypted = Base64.getEncoder().encodeToString(cipher.doFinal("Migrated1".getBytes(StandardCharsets.UTF_8)));
        Path csv = Files.writeString(dir.resolve("pwd.csv"), "USR_LOGIN,USR_PASSWORD\nPWDMIG1," + encrypted + "\n");
        HashMap<String, JobParameter> params = new HashMap<String, JobParameter>();
        params.put("Password", OIMServerSupport.param("Password", JobParameter.DATA_TYPE_BOOLEAN, "true"));
        params.put("CSV File", OIMServerSupport.param("CSV File", null, csv.toString()));
        params.put("Error file location", OIMServerSupport.param("Error file location", null, dir.toString()));
        params.put("Source DB Keystore Location", OIMServerSupport.param("Source DB Keystore Location", null, storeFile.toString()));
        params.put("CSF Map Name", OIMServerSupport.param("CSF Map Name", null, "sourceMap"));
        SchedulerService scheduler = Platform.getService(SchedulerService.class);
        scheduler.scheduleJob(new JobDetails(scheduler.lookupScheduledTask("User Data Migration"), "Migrate passwords", params),
                new Trigger("Migrate passwords", new Date(), 0L, 0, null, "ONCE"));
        assertEquals("2", OIMServerSupport.awaitRun(scheduler, "Migrate passwords").getStatus());

        new tcUtilityFactory(new Hashtable<String, String>(), "PWDMIG1", "Migrated1").close();
        assertThrows(tcUserAccountInvalidException.class, () -> new tcUtilityFactory(new Hashtable<String, String>(), "PWDMIG1", "Before1"));
    }

    @Test
    void passwordHistoryRunTwiceKeepsTheDatesAndReportsTheUnknownUser() throws Exception {
        OIMServerSupport.start();
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_status) values (?, ?, ?)", 96401L, "PWHMIG1", "Active");
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_status) values (?, ?, ?)", 96402L, "PWHMIG2", "Active");
        Path csv = Files.writeString(dir.resolve("pwh.csv"), "USR_LOGIN,OLD_USR_KEY,PWH_FIELD_VALUE,PWH_CREATE,PWH_KEY\n"
                + "PWHMIG1,11,hash1,01-02-24,97001\nPWHMIG2,12,hash2,15-03-23,97002\nNOSUCHUSER,13,hash3,01-01-24,97003\n");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Password History", true);
        params.put("CSV File", csv.toString());
        params.put("Error file location", dir.toString());
        long start = System.currentTimeMillis();
        new MigrationTask().execute(params);
        Thread.sleep(5);
        new MigrationTask().execute(params);
        assertTrue(System.currentTimeMillis() - start < 60000);

        assertEquals(2L, ((Number) OIMServerSupport.value("select count(*) from pwh_mig where pwh_key in (?, ?, ?)", 97001L, 97002L, 97003L)).longValue());
        assertEquals("2024-02-01", String.valueOf(OIMServerSupport.value("select to_char(pwh_create, 'YYYY-MM-DD') from pwh_mig where usr_key = ?", 96401L)));
        assertEquals("2023-03-15", String.valueOf(OIMServerSupport.value("select to_char(pwh_create, 'YYYY-MM-DD') from pwh_mig where usr_key = ?", 96402L)));
        try (Stream<Path> files = Files.list(dir)) {
            List<String> errors = files.filter(f -> f.getFileName().toString().startsWith("pwh_error"))
                    .map(f -> { try { return Files.readString(f); } catch (Exception e) { throw new IllegalStateException(e); } })
                    .collect(Collectors.toList());
            assertEquals(2, errors.size());
            for (String error : errors) {
                assertTrue(error.contains("NOSUCHUSER") && !error.contains("PWHMIG"), error);
            }
        }
    }
}
