/*
 * Lays out a domain under a temp folder with a minimal jps-config.xml, initialises
 * OfflineUpgradeUtil with the domain home and migration directory, runs updateJPSConfig, then
 * inspects the files on disk. initUtil is called first because updateJPSConfig takes no arguments;
 * the paths it uses come from the map given to initUtil. The checks parse the single
 * jps-config_temp copy with DOM and compare each context's name and service reference, the OIM
 * file store's location, and the files written to the migration directory.
 */
package oracle.iam.oimupgrade.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.iam.oimupgrade.standalone.utils.OfflineUpgradeUtil;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The security configuration step of the offline middle-tier upgrade (the plain part of the
 * domain patching; the app server itself is not rebuilt): a copy of the domain's jps-config.xml
 * gets the migration contexts - the database policy store under migrateStripe and the empty file
 * stores of the migration directory - while the domain's own file stays as it is.
 */
class OfflineJPSConfigTest {

    @TempDir
    Path dir;

    @Test
    void addsTheMigrationContextsToACopyOfTheDomainConfig() throws Exception {
        // The config sits at <domainHome>/config/fmwconfig, since only domainHome is passed and
        // the copy is looked for in this folder.
        Path fmw = Files.createDirectories(dir.resolve("domain/config/fmwconfig"));
        // One database policy-store instance referenced by a default context; the added contexts
        // and instances are checked against this single starting pair.
        String config = "<jpsConfig xmlns=\"http://xmlns.oracle.com/oracleas/schema/11/jps-config-11_1.xsd\">\n"
            + "<serviceInstances>\n"
            + "<serviceInstance name=\"policystore.rdbms\" provider=\"policystore.provider\">\n"
            + "<property name=\"policystore.type\" value=\"DB_ORACLE\"/>\n"
            + "</serviceInstance>\n"
            + "</serviceInstances>\n"
            + "<jpsContexts default=\"default\">\n"
            + "<jpsContext name=\"default\">\n"
            + "<serviceInstanceRef ref=\"policystore.rdbms\"/>\n"
            + "</jpsContext>\n"
            + "</jpsContexts>\n"
            + "</jpsConfig>\n";
        Path jpsConfig = Files.writeString(fmw.resolve("jps-config.xml"), config);
        // The migration directory does not exist yet; the OIM.xml and OracleIdentityManager.xml
        // checks at the end show that the step creates it along with its files.
        Path migrationDir = dir.resolve("logs/MT/oimUpgradeReportDir_offline/migrationDir");
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("domainHome", dir.resolve("domain").toString());
        paramMap.put("migrationDir", migrationDir.toString());
        OfflineUpgradeUtil.initUtil(Logger.getLogger("jps-test"), paramMap);

        OfflineUpgradeUtil.updateJPSConfig();

        // String comparison of the whole file: the domain's own config must not change.
        assertEquals(config, Files.readString(jpsConfig));
        // Exactly one file whose name begins with jps-config_temp is expected in the fmwconfig
        // folder.
        File[] copies = fmw.toFile().listFiles((d, name) -> name.startsWith("jps-config_temp"));
        assertEquals(1, copies.length);
        // The factory is not namespace-aware, so the default xmlns on jpsConfig does not affect
        // lookups by plain tag name.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document doc = factory.newDocumentBuilder().parse(copies[0]);
        List<String> contexts = new ArrayList<String>();
        NodeList list = doc.getElementsByTagName("jpsContext");
        // Records each context as name->its first service reference in document order, so the
        // expected list also fixes the order in which contexts appear.
        for (int i = 0; i < list.getLength(); i++) {
            Element context = (Element) list.item(i);
            Element ref = (Element) context.getElementsByTagName("serviceInstanceRef").item(0);
            contexts.add(context.getAttribute("name") + "->" + ref.getAttribute("ref"));
        }
        // The original default context stays first, then the two migration file-store contexts,
        // then migrateStripe, which reuses the existing policystore.rdbms instance.
        assertEquals(List.of("default->policystore.rdbms", "desContextOracle->serviceInsOracle",
                             "desContextOIM->serviceInsOIM", "migrateStripe->policystore.rdbms"), contexts);
        NodeList instances = doc.getElementsByTagName("serviceInstance");
        // Index 2 relies on the original instance staying first and serviceInsOracle coming
        // second, matching the context order above.
        Element oimStore = (Element) instances.item(2);
        assertEquals("serviceInsOIM", oimStore.getAttribute("name"));
        assertEquals(migrationDir.resolve("OIM.xml").toString(), oimStore.getAttribute("location"));
        // The OIM store file gets a jazn-data element; for the other store only the file's
        // existence is checked.
        assertTrue(Files.readString(migrationDir.resolve("OIM.xml")).contains("<jazn-data>"));
        assertTrue(Files.exists(migrationDir.resolve("OracleIdentityManager.xml")));
    }
}
