package oracle.iam.migration.scheduletask;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import oracle.iam.migration.exceptions.InvalidFileException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The checks the migration job makes on its parameters before it reads any record.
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
}
