/*
 * Runs the OIMMRUA plug-in against an H2 database built from db/schema.sql with a single
 * SCHEMA_VERSION_REGISTRY row, then edits that row's version between calls to observe each examine
 * outcome. The plug-in gets all its settings through a PlanStep built on one Properties object.
 * The test changes that same object near the end, and the next call sees the new value.
 */
package oracle.iam.oimupgrade.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import oracle.ias.update.plan.PlanStep;
import oracle.ias.update.plugin.UpgradePlugin.PluginStatus;
import oracle.iam.oimupgrade.mrua.OIMMRUA;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ScriptUtils;

/**
 * The schema plug-in of the upgrade assistant as the assistant calls it: it takes part only in a
 * domain with the operations data source, and its examine accepts the release it upgrades from,
 * tells an upgraded schema apart and refuses any other release.
 */
class OIMMRUATest {

    @Test
    void examinesTheRegisteredSchemaVersion() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive when a connection closes, so
        // any connection opened later from this same URL reaches the same data.
        String url = "jdbc:h2:mem:mrua" + System.nanoTime() + ";MODE=Oracle;NON_KEYWORDS=KEY;DB_CLOSE_DELAY=-1";
        try (Connection conn = DriverManager.getConnection(url, "sa", "")) {
            ScriptUtils.executeSqlScript(conn, new ClassPathResource("db/schema.sql"));
            try (Statement s = conn.createStatement()) {
                s.executeUpdate("insert into SCHEMA_VERSION_REGISTRY (COMP_ID, MRC_NAME, OWNER, VERSION, STATUS)"
                                + " values ('OIM', 'DEV89', 'DEV89_OIM', '11.1.2.3.0', 'VALID')");
            }
            Properties settings = new Properties();
            settings.setProperty("domainRoot", "/nonexistent/domain");
            settings.setProperty("schemaName.OIM", "dev89_oim");
            settings.setProperty("jdbcUrl.OIM", url);
            settings.setProperty("dbaUser.OIM", "sa");
            settings.setProperty("dbaPassword.OIM", "");
            // Comma-separated list with a space after the comma; having oimOperationsDB in it is
            // what makes isUpgradeRequired true, as the final step shows by removing it.
            settings.setProperty("datasources", "mds-owsm, oimOperationsDB");
            // Each listed data source gets url, username and password under datasource.<name>.,
            // and all of them point at the one test database.
            for (String ds : new String[] {"mds-owsm", "oimOperationsDB"}) {
                settings.setProperty("datasource." + ds + ".url", url);
                settings.setProperty("datasource." + ds + ".username", "sa");
                settings.setProperty("datasource." + ds + ".password", "");
            }
            OIMMRUA plugin = new OIMMRUA(new PlanStep(settings));
            assertTrue(plugin.isUpgradeRequired());
            // 11.1.2.3.0 is the release the plug-in upgrades from, so examine succeeds.
            assertEquals(PluginStatus.SUCCESS, plugin.examine());

            try (Statement s = conn.createStatement()) {
                // A registry version of 12.2.1.3.0 counts as already upgraded, and upgrade returns
                // that same status.
                s.executeUpdate("update SCHEMA_VERSION_REGISTRY set VERSION = '12.2.1.3.0'");
            }
            assertEquals(PluginStatus.ALREADY_UPGRADED, plugin.examine());
            assertEquals(PluginStatus.ALREADY_UPGRADED, plugin.upgrade());

            try (Statement s = conn.createStatement()) {
                // 11.1.2.2.0, older than the accepted release, is refused with FAILURE.
                s.executeUpdate("update SCHEMA_VERSION_REGISTRY set VERSION = '11.1.2.2.0'");
            }
            assertEquals(PluginStatus.FAILURE, plugin.examine());

            // With only mds-owsm listed, the plug-in no longer counts the upgrade as required.
            settings.setProperty("datasources", "mds-owsm");
            assertFalse(plugin.isUpgradeRequired());
        }
    }
}
