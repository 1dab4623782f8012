/*
 * Builds a fresh in-memory database from the metadata schema and records a source release in it.
 * Then writes an upgrade-metadata XML file to a temporary folder and runs the middle-tier manager
 * from the factory against both. manager() always calls init with the connection and parameters
 * before a test touches the manager, and examine runs before upgrade. Each test gets its own
 * database and folder, so the feature states written by one run are seen only by a later manager
 * in the same test, which is how the rerun is checked.
 */
package oracle.iam.oimupgrade.onehop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.onehop.vo.MidTierUpgradeVO;
import oracle.iam.upgrade.metadata.Plugin;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ScriptUtils;

/**
 * The middle-tier upgrade driven by the upgrade metadata: the path from the recorded source
 * release to the current release, the plugins chosen for it, and the feature states it keeps.
 */
public class MiddleTierUpgradeManagerTest {

    /**
     * Every plugin in the generated metadata names this same upgrade class, so the tests tell
     * plugins apart only by feature ID, server, enabled flag, mode and exclude list.
     */
    private static final String NS = "oracle.iam.oimupgrade.standalone.feature.namespace.OIMNamespaceUpgrade";

    /**
     * JUnit gives each test a new folder and removes it afterwards; it holds the metadata file and
     * the report folder.
     */
    @TempDir
    Path dir;
    private Connection conn;
    private final Logger logger = Logger.getLogger("upgrade-test");

    @BeforeEach
    void schema() throws Exception {
        // A name made unique with System.nanoTime keeps each test's in-memory H2 database apart,
        // and NON_KEYWORDS=KEY lets the schema use KEY as an identifier. Without DB_CLOSE_DELAY,
        // H2 drops an in-memory database when its last connection closes, so close() below
        // discards everything the test wrote.
        conn = DriverManager.getConnection("jdbc:h2:mem:upg" + System.nanoTime() + ";MODE=Oracle;NON_KEYWORDS=KEY");
        ScriptUtils.executeSqlScript(conn, new ClassPathResource("db/schema.sql"));
        try (Statement s = conn.createStatement()) {
            // Records 11.1.2.2.0 as the release being upgraded from; the second test overwrites
            // this value to steer init into a refusal or into the already-upgraded case.
            s.executeUpdate("insert into XSD values (1, 'XL_DW_UPG_SOURCE_VERSION', '11.1.2.2.0')");
        }
    }

    @AfterEach
    void close() throws Exception {
        conn.close();
    }

    /**
     * The current OIM release is 11.1.2.3.0 and the train's hops lead from 11.1.2.1.0 to
     * 11.1.2.2.0 to 11.1.2.3.0. offlineEnabled only sets the enabled flag of the WLS offline
     * common plugin, so passing true puts an offline step in front of an online run.
     */
    private String metadata(String offlineEnabled) throws Exception {
        String xml = "<UpgradeMetadata>"
            + "<CurrentRelease><SchemaVersion><component>OIM</component><version>11.1.2.3.0</version></SchemaVersion>"
            + "<SchemaVersion><component>MDS</component><version>11.1.1.7.0</version></SchemaVersion></CurrentRelease>"
            + "<UpgradeTrains><Train name='R2' startStation='11.1.2.0.0'>"
            + "<Hop name='11.1.2.1.0'><NextHop>11.1.2.2.0</NextHop></Hop>"
            + "<Hop name='11.1.2.2.0'><NextHop>11.1.2.3.0</NextHop></Hop></Train></UpgradeTrains>"
            + "<MiddleTierUpgrade><DomainPatching><domainChangeMetadata>domain.xml</domainChangeMetadata></DomainPatching>"
            + "<FeatureUpgradePlugins><CommonPlugins>"
            + plugin("COMMON.NS", "both", "true", "online", "")
            + plugin("COMMON.WAS", "WAS", "true", "online", "")
            + plugin("COMMON.OFF", "WLS", offlineEnabled, "offline", "")
            + "</CommonPlugins><ReleaseSpecificPlugins>"
            + "<plugins from='11.1.2.1.0' to='11.1.2.2.0'>" + plugin("R2PS1.STEP", "both", "true", "online", "") + "</plugins>"
            + "<plugins from='11.1.2.2.0' to='11.1.2.3.0'>" + plugin("R2PS2.STEP", "WLS", "true", "online", "")
            + plugin("R2PS2.EXCLUDED", "WLS", "true", "online", "11.1.2.2.5") + "</plugins>"
            + "</ReleaseSpecificPlugins></FeatureUpgradePlugins></MiddleTierUpgrade></UpgradeMetadata>";
        File file = dir.resolve("UpgradeMetadata.xml").toFile();
        Files.writeString(file.toPath(), xml);
        return file.getPath();
    }

    /**
     * An empty exclude value leaves out the Params block entirely rather than writing an empty
     * excludeList.
     */
    private static String plugin(String id, String server, String enabled, String mode, String exclude) {
        return "<plugin><featureID>" + id + "</featureID><upgradeClass>" + NS + "</upgradeClass><server>" + server
            + "</server><enabled>" + enabled + "</enabled><mode>" + mode + "</mode>"
            + (exclude.isEmpty() ? "" : "<Params><Param><paramName>excludeList</paramName><paramValue>" + exclude
               + "</paramValue></Param></Params>")
            + "</plugin>";
    }

    /**
     * Runs as a WLS server in online mode, so with the metadata above the WAS-only and offline
     * plugins are expected to be left out. init is where the second test's exceptions surface,
     * since manager() itself is what throws there.
     */
    private UpgradeManager manager(String metadataLocation) throws OIMUpgradeException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("metadataLocation", metadataLocation);
        params.put("serverType", "WLS");
        params.put("mtRunningMode", "online");
        params.put("reportDir", dir.resolve("report").toString());
        UpgradeManager manager = UpgradeManagerFactory.getManager(UpgradeManagerFactory.UpgradeMode.MiddleTier);
        manager.init(conn, params, logger, null);
        return manager;
    }

    /**
     * Only rows for the recorded source 11.1.2.2.0 that are flagged Y count; sorting by feature ID
     * makes the list comparable with a fixed expected order.
     */
    private List<String> upgraded() throws Exception {
        List<String> ids = new ArrayList<String>();
        try (Statement s = conn.createStatement();
             ResultSet rs = s.executeQuery("select FEATURE_ID from UPGRADE_FEATURE_STATE where IS_FEATURE_UPGRADED = 'Y'"
                                           + " and OIM_SOURCE_VERSION = '11.1.2.2.0' order by FEATURE_ID")) {
            while (rs.next()) {
                ids.add(rs.getString(1));
            }
        }
        return ids;
    }

    @Test
    void upgradesTheFeaturesOfThePathOnce() throws Exception {
        String metadataLocation = metadata("false");
        UpgradeManager manager = manager(metadataLocation);

        assertFalse(manager.alreadyUpgraded);
        MidTierUpgradeVO vo = (MidTierUpgradeVO) manager.getUpgradeVO();
        // Source 11.1.2.2.0 reaches current 11.1.2.3.0 in one hop, so the path holds just those
        // two releases, and the train's first hop, from 11.1.2.1.0, is not on it.
        assertEquals(Arrays.asList("11.1.2.2.0", "11.1.2.3.0"), vo.getUpgPath().getUpgradePath());
        List<String> chosen = new ArrayList<String>();
        // Expected picks, traced: COMMON.NS (server both) stays, COMMON.WAS goes for its WAS
        // server, and COMMON.OFF goes because it is disabled here. R2PS1.STEP belongs to the hop
        // before the source, R2PS2.STEP stays, and R2PS2.EXCLUDED, which carries an excludeList,
        // is also left out.
        for (Plugin p : vo.getFilteredPluginList()) {
            chosen.add(p.getFeatureID());
        }
        // common plugins of the minor release for this server, then those of the hops on the path
        assertEquals(Arrays.asList("COMMON.NS", "R2PS2.STEP"), chosen);
        // The MDS version comes from the current release's second SchemaVersion entry, not from
        // the OIM one.
        assertEquals("11.1.1.7.0", vo.getMdsSchemaVersion());

        // upgrade() is expected to write a Y row for each chosen plugin and for nothing else,
        // which upgraded() then reads back.
        assertTrue(manager.examine());
        assertTrue(manager.upgrade());
        assertEquals(Arrays.asList("COMMON.NS", "R2PS2.STEP"), upgraded());

        // A second manager on the same database sees the rows just written; its alreadyUpgraded is
        // true after examine, whereas the first manager reported false before examining.
        UpgradeManager rerun = manager(metadataLocation);
        assertTrue(rerun.examine());
        assertTrue(rerun.alreadyUpgraded);
    }

    @Test
    void refusesOnlineRunBeforeOfflineStepsAndUnknownSource() throws Exception {
        // With the offline plugin enabled, init refuses an online run and carries the reason as
        // the exception's cause; String.valueOf keeps the check from failing on a null cause.
        OIMUpgradeException offlineFirst = assertThrows(OIMUpgradeException.class, () -> manager(metadata("true")));
        assertTrue(String.valueOf(offlineFirst.getCause()).contains("offline mode successfully first"));

        try (Statement s = conn.createStatement()) {
            // 11.1.1.3.0 lies before the train's start station 11.1.2.0.0, so no path exists and
            // init throws with a message naming the problem.
            s.executeUpdate("update XSD set XSD_VALUE = '11.1.1.3.0'");
        }
        OIMUpgradeException unsupported = assertThrows(OIMUpgradeException.class, () -> manager(metadata("false")));
        assertTrue(unsupported.getMessage().contains("not a supported starting point"));

        try (Statement s = conn.createStatement()) {
            // A source equal to the current release needs no path, so the manager is built without
            // error and is already marked as upgraded, even before examine.
            s.executeUpdate("update XSD set XSD_VALUE = '11.1.2.3.0'");
        }
        assertTrue(manager(metadata("false")).alreadyUpgraded);
    }
}
