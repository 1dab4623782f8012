/*
 * Drives ConfigurationComparator through its static fields and entry points against files written
 * under a JUnit temporary folder, then checks the files it leaves behind. The first test assigns
 * the comparator's static logger, XML diff utility and report folder, and only then calls
 * compareAndReport; afterwards it reads DIFF_OUT.txt and the HTML report from that folder. The
 * second test goes through main with "exportTrgt". For that call it writes a properties file into
 * the working directory and sets the XL.HomeDir system property, and both are undone in a finally
 * block.
 */
package oracle.iam.oimupgrade.onehop.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The configuration comparison of the exported source and target trees: XML files that differ
 * are reported with their diff, source files with no target are listed as missing, and the
 * report is rendered from the shipped comparison template.
 */
public class ConfigurationComparatorTest {

    @TempDir
    Path dir;

    @Test
    void reportsChangedAndMissingFiles() throws Exception {
        // Both trees hold an mds subfolder, so a source file and its target counterpart share the
        // same name below each root.
        Path src = Files.createDirectories(dir.resolve("testData/src/mds"));
        Path trgt = Files.createDirectories(dir.resolve("testData/trgt/mds"));
        Files.writeString(src.resolve("same.xml"), "<config><item name='a' value='1'/></config>");
        Files.writeString(trgt.resolve("same.xml"), "<config><item name='a' value='1'/></config>");
        Files.writeString(src.resolve("changed.xml"), "<config><item name='a' value='1'/></config>");
        Files.writeString(trgt.resolve("changed.xml"), "<config><item name='a' value='2'/></config>");
        // onlySource.xml has no target copy and should be listed as missing; notes.txt is not XML
        // and must appear nowhere in the report.
        Files.writeString(src.resolve("onlySource.xml"), "<config/>");
        Files.writeString(src.resolve("notes.txt"), "not compared");

        ConfigurationComparator.logger = Logger.getLogger("comparator-test");
        ConfigurationComparator.xmlDifUtil = new XMLUtils();
        // The white lists and the exclusion list are set to empty before the comparison runs; with
        // them, the value change from '1' to '2' in changed.xml is expected to show as a
        // difference.
        ConfigurationComparator.xmlDifUtil.setAttWhiteList(new ArrayList<String>());
        ConfigurationComparator.xmlDifUtil.setTagWhiteList(new ArrayList<String>());
        ConfigurationComparator.xmlDifUtil.setExcludeAbsoluteXPATHList(new ArrayList<String>());
        ConfigurationComparator.reportDir = dir.toString();

        ConfigurationComparator.compareAndReport(dir.resolve("testData/src").toString(),
                                                 dir.resolve("testData/trgt").toString());

        // The diff file sits beside the source file and is named from both file names joined by an
        // underscore, with a .diff suffix. DIFF_OUT.txt must hold this path as its only line, so
        // the identical same.xml adds nothing.
        String changedDiff = src.resolve("changed.xml_changed.xml.diff").toString();
        assertEquals(Arrays.asList(changedDiff), Files.readAllLines(dir.resolve("DIFF_OUT.txt")));
        String report = Files.readString(dir.resolve("ConfigComparisonReport.html"));
        // A changed file gets a table row that opens with its source path; a missing file gets a
        // list item.
        assertTrue(report.contains("<tr><td>" + src.resolve("changed.xml") + "</td><td>"), report);
        assertTrue(report.contains("<li>" + src.resolve("onlySource.xml") + "</li>"), report);
        // Neither the identical file nor the non-XML file may be named anywhere in the report.
        assertTrue(!report.contains("same.xml") && !report.contains("notes.txt"), report);
    }

    @Test
    void exportTargetCopiesTheDomainConfigOfBothDomains() throws Exception {
        // Each domain gets a config.xml one level above fmwconfig with its side's name in it, so
        // the two exported copies can be told apart.
        for (String side : new String[] {"src", "trgt"}) {
            Path fmwconfig = Files.createDirectories(dir.resolve(side + "Domain/config/fmwconfig"));
            Files.writeString(fmwconfig.resolveSibling("config.xml"), "<domain name='" + side + "'/>");
            Files.writeString(fmwconfig.resolve("jps-config.xml"), "<jpsConfig/>");
        }
        Files.createDirectories(dir.resolve("mds/oim"));
        Path report = Files.createDirectories(dir.resolve("report"));
        // A relative path, so the file lands in the JVM's working directory, where main is
        // expected to find it; the finally block deletes it so later runs don't pick it up.
        Path config = Paths.get("comparator_config.properties");
        Files.writeString(config, "report.dir.location=" + report + "\n"
                          + "src.domain.home=" + dir.resolve("srcDomain") + "\n"
                          + "trgt.domain.home=" + dir.resolve("trgtDomain") + "\n");
        // The earlier XL.HomeDir is kept so the finally block can restore it, or clear it if it
        // was unset, leaving the JVM's properties as they were for other tests.
        String home = System.getProperty("XL.HomeDir");
        System.setProperty("XL.HomeDir", dir.toString());
        try {
            ConfigurationComparator.main(new String[] {"exportTrgt"});
        } finally {
            Files.delete(config);
            if (home == null) {
                System.clearProperty("XL.HomeDir");
            } else {
                System.setProperty("XL.HomeDir", home);
            }
        }

        // Even with the "exportTrgt" argument, both domains land under report/testData. config.xml
        // comes from the domain root, and jps-config.xml from fmwconfig ends up in the same domain
        // folder.
        assertEquals("<domain name='src'/>", Files.readString(report.resolve("testData/src/domain/config.xml")));
        assertEquals("<domain name='trgt'/>", Files.readString(report.resolve("testData/trgt/domain/config.xml")));
        assertTrue(Files.exists(report.resolve("testData/trgt/domain/jps-config.xml")));
    }
}
