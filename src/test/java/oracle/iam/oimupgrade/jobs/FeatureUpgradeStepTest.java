/*
 * Builds a fresh in-memory H2 database from db/schema.sql for each test, seeds the source-version
 * row and three notification templates, then drives the middle-tier UpgradeManager from a metadata
 * file written to a temp folder. The test writes the metadata, fills the parameter map and calls
 * init, then examine, then upgrade. It then reads the template messages and the feature-state row
 * back over the same connection. Template 89001 holds the old link, 89002 only a near miss of it,
 * and 89003 the old link under another template name; only the first is expected to change.
 */
package oracle.iam.oimupgrade.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.onehop.UpgradeManager;
import oracle.iam.oimupgrade.onehop.UpgradeManagerFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ScriptUtils;

/**
 * A feature upgrade step run as the middle-tier upgrade runs it, from the upgrade metadata: the
 * request notification step points the request templates' old request-details link at the new
 * page, leaves templates it cannot match, and records the feature as upgraded.
 */
class FeatureUpgradeStepTest {

    /**
     * The link as the templates hold it before the upgrade, kept verbatim with its
     * quote-and-concatenation fragments, because the assertions compare whole messages against
     * this exact text.
     */
    private static final String OLD_LINK = "<a href=$baseUrl/oim/faces/pages/Self.jspx?OP_TYPE=LOOKUP ''||CHR(38)||"
        + "''E_TYPE=MY_REQUEST''||CHR(38)||''T_ID=$requestId>$requestId</a>";
    /**
     * The form expected in place of OLD_LINK after the step; the $baseUrl and $requestId
     * placeholders stay unresolved.
     */
    private static final String NEW_LINK = "<a href=$baseUrl/identity/faces/home?tf=request_details&requestId=$requestId>$requestId</a>";

    @TempDir
    Path dir;
    private Connection conn;

    @BeforeEach
    void schema() throws Exception {
        // System.nanoTime in the name gives each test its own in-memory database, so no rows carry
        // over between tests; NON_KEYWORDS=KEY lets the schema use KEY as an identifier.
        conn = DriverManager.getConnection("jdbc:h2:mem:feat" + System.nanoTime() + ";MODE=Oracle;NON_KEYWORDS=KEY");
        ScriptUtils.executeSqlScript(conn, new ClassPathResource("db/schema.sql"));
        try (Statement s = conn.createStatement()) {
            // Seeds the source-version setting as 11.1.2.2.0, the hop below the 11.1.2.3.0 that
            // the metadata names as its current release.
            s.executeUpdate("insert into XSD values (89001, 'XL_DW_UPG_SOURCE_VERSION', '11.1.2.2.0')");
        }
        template(89001, "RequestCreation", "Request " + OLD_LINK + " created");
        // Holds pieces of the old link, Self.jspx and T_ID, but not the whole of it, and must come
        // through unchanged.
        template(89002, "RequestStatusChange", "See Self.jspx?T_ID=$requestId");
        template(89003, "ResetPassword", "Login " + OLD_LINK);
    }

    /**
     * Inserts the template and its en_US local message under the same id, so TEMPLATEID points
     * back at the NOTIFICATIONTEMPLATE row and message(id) can read it by that id.
     */
    private void template(long id, String name, String message) throws Exception {
        try (PreparedStatement ps = conn.prepareStatement("insert into NOTIFICATIONTEMPLATE (ID, TEMPLATENAME) values (?, ?)")) {
            ps.setLong(1, id);
            ps.setString(2, name);
            ps.executeUpdate();
        }
        try (PreparedStatement ps = conn.prepareStatement(
                "insert into LOCALTEMPLATE (ID, LOCALE, LONGMESSAGE, TEMPLATEID) values (?, 'en_US', ?, ?)")) {
            ps.setLong(1, id);
            ps.setString(2, message);
            ps.setLong(3, id);
            ps.executeUpdate();
        }
    }

    /**
     * The row must exist: the result of next() is not checked before getString reads the first
     * column.
     */
    private String message(long id) throws Exception {
        try (Statement s = conn.createStatement();
             ResultSet rs = s.executeQuery("select LONGMESSAGE from LOCALTEMPLATE where ID = " + id)) {
            rs.next();
            return rs.getString(1);
        }
    }

    @AfterEach
    void close() throws Exception {
        // Closing the only connection drops the in-memory database, since the URL sets no close
        // delay.
        conn.close();
    }

    @Test
    void requestNotificationStepRewritesTheRequestLinks() throws Exception {
        // Names current release 11.1.2.3.0, a train R2 with one hop from 11.1.2.2.0 to it, and a
        // single common plug-in, R2.RequestNotification, enabled for both servers in online mode;
        // that feature id is the key checked later in UPGRADE_FEATURE_STATE.
        String xml = "<UpgradeMetadata>"
            + "<CurrentRelease><SchemaVersion><component>OIM</component><version>11.1.2.3.0</version></SchemaVersion></CurrentRelease>"
            + "<UpgradeTrains><Train name='R2' startStation='11.1.2.0.0'>"
            + "<Hop name='11.1.2.2.0'><NextHop>11.1.2.3.0</NextHop></Hop></Train></UpgradeTrains>"
            + "<MiddleTierUpgrade><FeatureUpgradePlugins><CommonPlugins><plugin><featureID>R2.RequestNotification</featureID>"
            + "<upgradeClass>oracle.iam.oimupgrade.standalone.feature.request.RequestNotificationUpgrade</upgradeClass>"
            + "<server>both</server><enabled>true</enabled><mode>online</mode></plugin>"
            + "</CommonPlugins><ReleaseSpecificPlugins/></FeatureUpgradePlugins></MiddleTierUpgrade></UpgradeMetadata>";
        Path metadata = Files.writeString(dir.resolve("UpgradeMetadata.xml"), xml);
        Map<String, String> params = new HashMap<String, String>();
        params.put("metadataLocation", metadata.toString());
        params.put("serverType", "WLS");
        params.put("mtRunningMode", "online");
        params.put("reportDir", dir.resolve("report").toString());
        // init runs first and hands the manager the test's own connection, so the step's writes
        // are visible to the queries below without a commit.
        UpgradeManager manager = UpgradeManagerFactory.getManager(UpgradeManagerFactory.UpgradeMode.MiddleTier);
        manager.init(conn, params, Logger.getLogger("feature-test"), null);

        // Both phases must report true; examine runs before upgrade, in the order the test calls
        // them.
        assertTrue(manager.examine());
        assertTrue(manager.upgrade());

        assertEquals("Request " + NEW_LINK + " created", message(89001));
        assertEquals("See Self.jspx?T_ID=$requestId", message(89002));
        assertEquals("Login " + OLD_LINK, message(89003));
        // Besides rewriting, the step marks its feature id as upgraded with 'Y'.
        try (Statement s = conn.createStatement();
             ResultSet rs = s.executeQuery("select IS_FEATURE_UPGRADED from UPGRADE_FEATURE_STATE"
                                           + " where FEATURE_ID = 'R2.RequestNotification'")) {
            assertTrue(rs.next());
            assertEquals("Y", rs.getString(1));
        }
    }
}
