/*
 * Lays out a middleware folder holding apps/oim.ear/metadata.mar and a report folder with an
 * MDS-Backup tree. It then starts MergeMDSDataUtility as a separate JVM, with a sibling bin folder
 * as its working folder, which reads the report folder's path from standard input. Once the tool
 * exits, the test reopens the archive and compares each entity document's attributes, as name:type
 * pairs in document order, with the expected merge.
 */
package oracle.iam.oimupgrade.standalone;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import oracle.iam.oimupgrade.mdstransferlisteners.util.CommonUtil;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The metadata merge tool run as a user runs it (from a folder beside apps/oim.ear, given the
 * pre-upgrade report folder): the shipped archive's documents merged with the customer's backup.
 */
public class MergeMDSDataUtilityTest {

    /**
     * One entity document in the entity namespace; %s receives the attribute elements built by
     * attr().
     */
    private static final String ENTITY = "<entity-definition xmlns=\"http://www.oracle.com/schema/oim/entity\"><entity-attributes>%s</entity-attributes></entity-definition>";

    @TempDir
    Path tmp;

    private static String attr(String name, String type) {
        return "<attribute name=\"" + name + "\"><type>" + type + "</type></attribute>";
    }

    /**
     * Reads one archive entry and lists each attribute element as name:type, taking its first type
     * child. getElementsByTagName returns elements in document order, so the expected lists also
     * fix the order.
     */
    private static List<String> attributes(ZipFile mar, String name) throws Exception {
        Document doc = CommonUtil.getDocumentBuilder().parse(mar.getInputStream(mar.getEntry(name)));
        List<String> attrs = new ArrayList<String>();
        NodeList list = doc.getElementsByTagName("attribute");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            attrs.add(e.getAttribute("name") + ":" + e.getElementsByTagName("type").item(0).getTextContent());
        }
        return attrs;
    }

    @Test
    void mergesTheArchiveWithTheCustomersBackup() throws Exception {
        Path mar = Files.createDirectories(tmp.resolve("apps/oim.ear")).resolve("metadata.mar");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(mar))) {
            zip.putNextEntry(new ZipEntry("db/User.xml"));
            zip.write(String.format(ENTITY, attr("User Login", "string") + attr("Display Name", "mls")).getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("db/ldapMetadata/User.xml"));
            zip.write(String.format(ENTITY, attr("Title", "mls")).getBytes("UTF-8"));
        }
        // The backup mirrors the archive's paths below MDS-Backup; writing ../User.xml from the
        // ldapMetadata folder creates db/User.xml.
        Path backup = Files.createDirectories(tmp.resolve("report/MDS-Backup/db/ldapMetadata"));
        Files.writeString(backup.resolve("../User.xml"), String.format(ENTITY, attr("User Login", "number")
                          + attr("Display Name", "string") + attr("Badge", "number")));
        Files.writeString(backup.resolve("User.xml"), String.format(ENTITY, attr("Title", "string") + attr("Fax", "string")
                          + attr("Badge", "number")));
        Path bin = Files.createDirectories(tmp.resolve("bin"));
        Path work = Files.createDirectories(tmp.resolve("work"));

        // Uses the same JVM binary and class path as the test. java.io.tmpdir points into the test
        // folder, and stdout and stderr both go to out.txt, which becomes the failure message.
        Process tool = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.io.tmpdir=" + work,
                                          "-cp", System.getProperty("java.class.path"), MergeMDSDataUtility.class.getName())
            .directory(bin.toFile()).redirectErrorStream(true).redirectOutput(tmp.resolve("out.txt").toFile()).start();
        // The report folder path is the only line of input, and closing the stream ends input so
        // the tool does not wait for more.
        tool.getOutputStream().write((tmp.resolve("report") + "\n").getBytes("UTF-8"));
        tool.getOutputStream().close();
        // If the tool is still running after two minutes, exitValue throws
        // IllegalThreadStateException instead of returning a code.
        tool.waitFor(2, TimeUnit.MINUTES);
        assertEquals(0, tool.exitValue(), Files.readString(tmp.resolve("out.txt")));

        try (ZipFile merged = new ZipFile(mar.toFile())) {
            // Traced: the archive's types win for User Login (string over number) and Display Name
            // (mls over string), and Badge, found only in the backup, is appended. In the
            // ldapMetadata document Title keeps mls and Badge is added, but the backup's Fax is
            // not.
            assertEquals(Arrays.asList("User Login:string", "Display Name:mls", "Badge:number"), attributes(merged, "db/User.xml"));
            assertEquals(Arrays.asList("Title:mls", "Badge:number"), attributes(merged, "db/ldapMetadata/User.xml"));
        }
    }
}
