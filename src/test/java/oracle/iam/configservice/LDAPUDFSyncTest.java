/*
 * Runs the mapping tool as a separate JVM on a home built in a temp directory, then drives the
 * same mapping through the service of a started program. The home gets three config files copied
 * from the working directory. The tool takes a settings file, an input file and a password on
 * standard input. The first run must fail sign-in; the test then sets the administrator's password
 * in the home's database and runs again. It checks the printed output and the mapping file under
 * the home.
 */
package oracle.iam.configservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import oracle.iam.configservice.api.Constants.Entity;
import oracle.iam.configservice.api.LDAPUDFSync;
import oracle.iam.configservice.exception.AttributeValidationFailedException;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platformservice.utils.LDAPSyncUDFUtil;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Attributes of the user mapped to directory attributes by the command line (an input file, the
 * directory check skipped) on a home whose program is stopped, and by the service, read back as
 * the directory reconciliation reads them.
 */
class LDAPUDFSyncTest {

    @Test
    void theCommandMapsAttributesToTheDirectoryOnTheStoppedProgramsHome(@TempDir Path dir) throws Exception {
        Path home = dir.resolve("home");
        Files.createDirectories(home.resolve("config"));
        for (String name : new String[] {"xlconfig.xml", "jaas.config", "log.properties"}) {
            Files.copy(Path.of("config", name), home.resolve("config").resolve(name));
        }
        // The provider host cannot resolve, so the run cannot rely on reaching a server; the skip
        // flag turns off the directory check.
        Path config = Files.writeString(dir.resolve("ldapconfig.props"),
            "OIMProviderURL=t3://oim.invalid:14000\nOIMAdminUser=XELSYSADM\nSkipOVDValidation=true\n");
        // Each line gives entity, operation, attribute and, for add, the directory attribute; a
        // delete has only three fields. Street is added and then deleted in the same file, so only
        // Postal Code should stay mapped.
        Path input = Files.writeString(dir.resolve("udf.txt"),
            "# entity,operation,attribute,directory attribute\nUser,add,Postal Code,postalcode\nUser,add,Street,street\n"
            + "User,delete,Street\n");
        // the administrator has no password on a new home: the sign-in is refused
        assertTrue(command(home, config, input, dir).contains("tcLoginException"));
        // The update relies on the database the first run left in the home. The try block closes
        // the connection before the second run, since an open embedded file database could keep
        // the tool's process out.
        try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + home + "/db/oim;MODE=Oracle", "oim", "oim");
             Statement s = c.createStatement()) {
            // Matches the password command() writes to the tool's standard input.
            s.executeUpdate("UPDATE USR SET USR_PASSWORD='Welcome1' WHERE USR_LOGIN='XELSYSADM'");
        }

        String out = command(home, config, input, dir);
        // The output doubles as the assertion message, so a failure shows what the tool printed.
        assertTrue(out.contains("Successfully deleted the mapping for Street"), out);
        String mapping = Files.readString(home.resolve("mds/oim/db/LDAPUser.xml"));
        // An exact substring: whitespace or reordering between the two elements fails it.
        assertTrue(mapping.contains("<entity-attribute>Postal Code</entity-attribute><target-field>postalcode</target-field>"),
            mapping);
        assertTrue(!mapping.contains("<entity-attribute>Street</entity-attribute>"), mapping);
    }

    /** Runs the tool as a command on the home, the password on its input; gives what it printed. */
    private static String command(Path home, Path config, Path input, Path dir) throws Exception {
        // One file is reused; each start truncates it, so every call returns only its own run's
        // output.
        Path out = dir.resolve("out.txt");
        // Same Java and class path as the test, so the tool class resolves as it does here.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-DXL.HomeDir=" + home,
            "-DXL.Scheduler.WebPort=0", "-Dconfig.properties=" + config, "-DinputFile=" + input,
            "-cp", System.getProperty("java.class.path"), LDAPSyncUDFUtil.class.getName())
            .redirectErrorStream(true).redirectOutput(out.toFile()).start();
        p.getOutputStream().write("Welcome1\n".getBytes());
        // Closing stdin gives the tool end of input, so a further read does not block.
        p.getOutputStream().close();
        // Fails the test if the tool has not exited within three minutes.
        assertTrue(p.waitFor(3, TimeUnit.MINUTES));
        // Read after exit, with standard error merged into the file.
        return Files.readString(out);
    }

    @Test
    void theServiceRefusesAnUncheckedMappingAndDeletesAMapping() throws Exception {
        OIMServerSupport.start();
        // An active user written straight to USR so the client can sign in.
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (26041, 'T26LDAP', 'Welcome1', 'Active', 1)");
        OIMClient client = new OIMClient(new Hashtable<String, String>());
        client.login("T26LDAP", "Welcome1".toCharArray());
        LDAPUDFSync sync = client.getService(LDAPUDFSync.class);
        sync.addUDFwithLDAP(Entity.USER, "Postal Code", "postalcode", true);
        sync.addUDFwithLDAP(Entity.USER, "Street", "street", true);
        // A separate service must see both new target fields through the LDAPUser definition.
        assertEquals(Set.of("postalcode", "street"),
            Platform.getService(EntityManager.class).getTargetFields("LDAPUser", Set.of("Postal Code", "Street")));
        // with no directory set, a checked mapping takes the attributes the shipped definition maps
        System.clearProperty("XL.Directory.URL");
        assertThrows(AttributeValidationFailedException.class, () -> sync.addUDFwithLDAP(Entity.USER, "Email", "carLicense", false));
        sync.deleteUDFwithLDAP(Entity.USER, "Street");
        assertEquals(List.of("postalcode"), List.copyOf(
            Platform.getService(EntityManager.class).getTargetFields("LDAPUser", Set.of("Postal Code"))));
    }
}
