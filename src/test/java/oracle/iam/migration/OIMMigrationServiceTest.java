/*
 * Signs in as a user inserted straight into usr and uploads three jars. It then exports the jars
 * by a name pattern and imports a properties bundle through the migration service. The export
 * writes files into one folder and returns their paths, and the imported bundle must then be
 * listed under RESOURCE_BUNDLE.
 */
package oracle.iam.migration;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import oracle.iam.OIMMigration.api.OIMMigrationService;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platformservice.api.PlatformUtilsService;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jars kept in the database exported by name to the folder of a migration, and a resource bundle
 * imported, by a signed-in client; a kind of file the program does not keep is refused.
 */
class OIMMigrationServiceTest {

    @Test
    void keptFilesAreExportedAndImported(@TempDir Path dir) throws Exception {
        OIMServerSupport.start();
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (26101, 'T26MOVE', 'Welcome1', 'Active', 1)");
        OIMClient client = new OIMClient(new Hashtable<String, String>());
        client.login("T26MOVE", "Welcome1".toCharArray());
        File one = Files.write(dir.resolve("t26one.jar"), new byte[] {1}).toFile();
        File two = Files.write(dir.resolve("t26two.jar"), new byte[] {2}).toFile();
        // Of the three names, t26one.jar and t26other.zip.jar match the pattern t26o*.jar below
        // and t26two.jar does not, which gives the expected count of two.
        File other = Files.write(dir.resolve("t26other.zip.jar"), new byte[] {3}).toFile();
        client.getService(PlatformUtilsService.class).uploadJars(Set.of(one, two, other));
        OIMMigrationService migration = client.getService(OIMMigrationService.class);

        // EQUAL with a wildcard value acts as a pattern match on the name; t26move is passed as
        // the migration whose folder receives the files.
        List<?> exported = migration.exportJars(new SearchCriteria("name", "t26o*.jar", SearchCriteria.Operator.EQUAL), "t26move");
        assertEquals(2, exported.size());
        // The returned paths lie in one export folder, so the sibling t26one.jar there must hold
        // the uploaded byte 1.
        assertArrayEquals(new byte[] {1}, Files.readAllBytes(Path.of((String) exported.get(0)).getParent().resolve("t26one.jar")));

        HashMap<String, String> bundles = new HashMap<String, String>();
        // Maps the bundle's file name to the path on disk that it is imported from.
        bundles.put("T26.properties", Files.writeString(dir.resolve("T26.properties"), "greeting=hello").toString());
        migration.importResourceBundles(bundles);
        assertTrue(migration.listData("RESOURCE_BUNDLE").contains("T26.properties"));
        // WAR is not a kind of data the service lists, so the call fails with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> migration.listData("WAR"));
    }
}
