/*
 * Drives the schema seeding loaders against the running server's database and checks the rows they
 * write with plain SQL. The tests write their input files into one shared temporary directory: an
 * XML file plus a properties file that maps it to a table row, and zip files of XLIFF notification
 * templates with a sequence file that lists the entries to load. Rows the loaders need are first
 * created through platform APIs inside a pushed context, and that context is popped before the
 * loader runs. The command-line loader reads its connection settings from system properties and
 * its password from standard input, which the test swaps for a buffer and then restores.
 */
package oracle.iam.rcu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import Thor.API.Operations.tcLookupOperationsIntf;

import com.selmedor.xl.client.dataobj.tcMAPClient;
import com.selmedor.xl.dataobj.tcDataSet;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.DirectDBConfig;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The schema seeding loaders on the program's database: the XML column loader and the
 * notification template loader (as the schema upgrade calls it).
 */
class SeedingLoadersTest {

    /**
     * The directory is static, so all tests share it; each test uses different file names so their
     * files do not collide.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() {
        OIMServerSupport.start();
    }

    @Test
    void loadXmlFillsTheColumnOfTheRowTheEntryNames() throws Exception {
        String mapKey;
        // The context is pushed so the save runs as the named user, and it is popped in finally so
        // the loader below runs without it.
        ContextManager.pushContext(null, null, null);
        try {
            ContextManager.setOIMUser("XELSYSADM");
            tcMAPClient map = new tcMAPClient(new tcDataSet(), null, null);
            map.setString("map_name", "SeedMap");
            assertTrue(map.save());
            // The generated key is read back so the final query can find the row that was just
            // saved.
            mapKey = map.getString("map_key");
        } finally {
            ContextManager.popContext();
        }
        // The file ends with a newline, but the column is expected to hold the text without the
        // final one.
        Files.writeString(dir.resolve("map.xml"), "<map>\n  <field/>\n</map>\n");
        // Each line gives a table, a key column, a key value, the column to fill and a file path
        // under the directory. The missing line names a map that does not exist, and the load is
        // still expected to finish and fill the row that does.
        Files.writeString(dir.resolve("loadXML.properties"),
                "seed=MAP,MAP_NAME,SeedMap,MAP_XML,/map.xml\nmissing=MAP,MAP_NAME,NoSuchMap,MAP_XML,/map.xml\n");
        try (Connection c = Platform.getNonXADataSource().getConnection()) {
            LoadXML.loadXMLMetaData(c, dir.toString(), dir.toString());
        }
        assertEquals(List.of("<map>\n  <field/>\n</map>"), query("select MAP_XML from MAP where MAP_KEY = ?", Long.valueOf(mapKey)));
    }

    @Test
    void notificationTemplatesAreSeededPerLocaleAndReseededInPlace() throws Exception {
        ContextManager.pushContext(null, null, null);
        try {
            ContextManager.setOIMUser("XELSYSADM");
            tcLookupOperationsIntf lookups = Platform.getService(tcLookupOperationsIntf.class);
            lookups.addLookupCode("Notification.Languages");
            lookups.addLookupValue("Notification.Languages", "en_US", "en_US", "", "");
            lookups.addLookupValue("Notification.Languages", "fr", "fr", "", "");
        } finally {
            ContextManager.popContext();
        }
        File zip = dir.resolve("notification.zip").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The sequence file lists the XML entries to load, one per line, in order.
            entry(out, "XLIFsequence.properties", "SeedEvent.xml\nSeedEvent_fr.xml\n");
            // The base template's header points at a skeleton file. Its long message is expected
            // to end up as <html>Body</html>, with the body placed where the skeleton's
            // placeholder was.
            entry(out, "SeedEvent.xml", xliff("Seed Template", "<skl><external-file href=\"SeedEvent.skl\"/></skl>", "Hello", "Body"));
            // This entry's LOCALE unit still reads en_US, yet the test expects it to produce the
            // fr row; its empty header leaves the long message as plain Corps.
            entry(out, "SeedEvent_fr.xml", xliff("Seed Template", "", "Bonjour", "Corps"));
            entry(out, "SeedEvent.skl", "<html>\n%%%%%LONGMESSAGE%%%%%</html>\n");
        }
        // Loading twice checks reseeding: the assertions below expect one template row and one row
        // per locale, not duplicates.
        for (int run = 0; run < 2; run++) {
            // The loader's log file is opened before each load and closed after it.
            LoadTemplateDataLogger.createLogFile(dir.toString());
            try (Connection c = Platform.getNonXADataSource().getConnection()) {
                new LoadNotificationTemplate().loadTemplate(c, zip.getPath(), true, "oracle");
            }
            LoadTemplateDataLogger.closeStream();
        }
        // The description and event name come from the Notification_Template group of the XLIFF.
        assertEquals(List.of("Seeded event|SeedEvent"),
                query("select DESCRIPTION || '|' || EVENTNAME from NOTIFICATIONTEMPLATE where TEMPLATENAME = ?", "Seed Template"));
        // Rows are ordered by locale, so en_US comes before fr.
        assertEquals(List.of("en_US|Hello|<html>Body</html>", "fr|Bonjour|Corps"),
                query("select l.LOCALE || '|' || l.SUBJECT || '|' || l.LONGMESSAGE from LOCALTEMPLATE l, NOTIFICATIONTEMPLATE n"
                      + " where l.TEMPLATEID = n.ID and n.TEMPLATENAME = ? order by l.LOCALE", "Seed Template"));
    }

    @Test
    void loadTemplatesCommandLoadsEachTemplateOfItsListIntoTheSignedInUsersSchema() throws Exception {
        // This directory is what the command gets as scriptHome; it holds both zip files and the
        // template list.
        Path home = Files.createDirectories(dir.resolve("templates"));
        for (String name : new String[] {"first", "second"}) {
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(home.resolve(name + ".zip").toFile()))) {
                entry(out, "XLIFsequence.properties", "SeedEvent.xml\n");
                entry(out, "SeedEvent.xml", xliff("Command " + name, "", "Hi " + name, "Text"));
            }
        }
        // Each key is the base name of a zip file in the directory, mapped to the loader class
        // that loads it.
        Files.writeString(home.resolve("template.properties"),
                "first=oracle.iam.rcu.LoadNotificationTemplate\nsecond=oracle.iam.rcu.LoadNotificationTemplate\n");
        // The command takes the driver, URL and user from these system properties, taken from the
        // server's own direct database settings.
        DirectDBConfig db = Platform.getConfiguration().getDirectDBConfig();
        System.setProperty("dbUser", db.getUsername());
        System.setProperty("dbDriver", "org.h2.Driver");
        System.setProperty("dbURL", db.getUrl());
        System.setProperty("scriptHome", home.toString());
        System.setProperty("rcuHome", dir.toString());
        InputStream in = System.in;
        // The password is fed through standard input followed by a newline; the original stream is
        // put back in finally even if main throws.
        System.setIn(new ByteArrayInputStream((db.getPassword() + "\n").getBytes(StandardCharsets.UTF_8)));
        try {
            LoadTemplates.main(new String[0]);
        } finally {
            System.setIn(in);
        }
        for (String name : new String[] {"first", "second"}) {
            // Each listed template is expected to appear, identified by the name built from its
            // key.
            assertEquals(List.of("Hi " + name), query("select l.SUBJECT from LOCALTEMPLATE l, NOTIFICATIONTEMPLATE n"
                    + " where l.TEMPLATEID = n.ID and n.TEMPLATENAME = ?", "Command " + name));
        }
    }

    @Test
    void notificationTemplatesLoadedInProvisioningModeAreStampedWithTheSystemUser() throws Exception {
        File zip = dir.resolve("provisioning.zip").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            entry(out, "XLIFsequence.properties", "SeedEvent.xml\n");
            entry(out, "SeedEvent.xml", xliff("Provisioning Template", "", "Hi", "Text"));
        }
        LoadTemplateDataLogger.createLogFile(dir.toString());
        try (Connection c = Platform.getNonXADataSource().getConnection()) {
            LoadNotificationTemplate loader = new LoadNotificationTemplate();
            // The loader must report that it applies for "ON" before its load is checked.
            assertTrue(loader.isApplicable("ON"));
            loader.loadTemplate(c, zip.getPath(), true, "oracle");
        }
        LoadTemplateDataLogger.closeStream();
        // Both user columns of the template row are expected to hold 1.
        assertEquals(List.of("1|1"), query("select CREATEUSER || '|' || LASTUSER from NOTIFICATIONTEMPLATE where TEMPLATENAME = ?",
                                           "Provisioning Template"));
    }

    /**
     * Builds a minimal XLIFF document with one Notification_Template group and one Locale_Template
     * group; SHORTMESSAGE repeats the subject. The header string is inserted as is, which lets a
     * caller pass markup such as the skeleton reference.
     */
    private static String xliff(String template, String header, String subject, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xliff version=\"1.1\">\n <file original=\"SeedEvent\">\n"
               + "  <header>" + header + "</header>\n  <body>\n"
               + "   <group id=\"Notification_Template\">\n"
               + unit("TEMPLATE_NAME", template) + unit("DESCRIPTION", "Seeded event") + unit("EVENTNAME", "SeedEvent")
               + "   </group>\n   <group id=\"Locale_Template\">\n"
               + unit("LOCALE", "en_US") + unit("SUBJECT", subject) + unit("SHORTMESSAGE", subject)
               + unit("LONGMESSAGE", body) + unit("CONTENTTYPE", "text/html") + unit("ENCODING", "UTF-8")
               + "   </group>\n  </body>\n </file>\n</xliff>\n";
    }

    /**
     * The text is placed without escaping, so it must already be valid XML content.
     */
    private static String unit(String id, String text) {
        return "    <trans-unit id=\"" + id + "\"><source>" + text + "</source></trans-unit>\n";
    }

    /**
     * Writes one zip entry as UTF-8 bytes and closes it before the next one starts.
     */
    private static void entry(ZipOutputStream out, String name, String content) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(content.getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
    }

    /**
     * Runs a query with one bound parameter on its own connection and returns the first column of
     * each row as text, in result order; an empty list means no rows matched.
     */
    private static List<String> query(String sql, Object param) throws Exception {
        List<String> rows = new ArrayList<String>();
        try (Connection c = Platform.getNonXADataSource().getConnection();
             PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setObject(1, param);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    rows.add(rs.getString(1));
                }
            }
        }
        return rows;
    }
}
