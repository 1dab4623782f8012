package oracle.iam.migration.scheduletask;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import oracle.iam.migration.exceptions.InvalidFileException;
import oracle.iam.platform.OIMServerSupport;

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
