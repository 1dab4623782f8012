/*
 * Builds an OIM home and a logs/MT folder in a temp directory, then runs clean() once and checks
 * each file. The folder holds a patched template jar beside its _orig backup, a nested report
 * folder, a temp folder, two XMLErrorHandler logs, a stale lock, and the live lock of a new
 * UpgradeLogger. The logger is created before clean so that its lock file exists beforehand and
 * can be seen removed while its log file stays.
 */
package oracle.iam.oimupgrade.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import oracle.iam.oimupgrade.standalone.UpgradeCleanUp;
import oracle.iam.oimupgrade.standalone.utils.UpgradeLogger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The clean-up the one-hop upgrade driver runs at its end, with the parameter map it builds:
 * the saved template jar is put back, lock files, the nested report folder and empty
 * XMLErrorHandler logs go, everything else stays.
 */
class UpgradeCleanUpTest {

    @TempDir
    Path dir;

    @Test
    void restoresTheTemplateJarAndClearsTheLogFolder() throws Exception {
        Path templates = Files.createDirectories(dir.resolve("oim/common/templates/applications"));
        // The contents "patched" and "original" show which file ends up under the jar's name.
        Path patched = Files.writeString(templates.resolve("oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2.jar"), "patched");
        Path orig = Files.writeString(templates.resolve("oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2_orig.jar"), "original");
        Path logs = Files.createDirectories(dir.resolve("logs/MT"));
        Files.createDirectories(logs.resolve("temp"));
        Path nested = Files.createDirectories(logs.resolve("oimUpgradeReportDir/oimUpgradeReportDir"));
        Path emptyXmlLog = Files.createFile(logs.resolve("XMLErrorHandler1.log"));
        Path xmlLog = Files.writeString(logs.resolve("XMLErrorHandler2.log"), "parse error");
        // A lock left by an online run, separate from the offline logger's own lock created below.
        Path staleLock = Files.createFile(logs.resolve("OIMUpgrade_online.log.lck"));

        // Creating the logger opens its log file and leaves a .lck file beside it, which the
        // assertion below checks before cleaning.
        UpgradeLogger logger = new UpgradeLogger(logs.toString(), "OIMUpgrade_offline");
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("loggingDirectory", logs.toString());
        paramMap.put("OIMHomeDirectory", dir.resolve("oim").toString());
        paramMap.put("domainHome", dir.resolve("domain").toString());
        // The migration directory is named but never created; clean still completes with it
        // absent.
        paramMap.put("migrationDir", logs.resolve("oimUpgradeReportDir/migrationDir").toString());
        assertTrue(Files.exists(Path.of(logger.getLogFileName() + ".lck")));

        new UpgradeCleanUp(paramMap, logger.getLogger()).clean();

        assertEquals("original", Files.readString(patched));
        // The backup takes the jar's name, and no _orig file remains.
        assertFalse(Files.exists(orig));
        // The temp folder is removed too, though this test leaves it empty.
        assertFalse(Files.exists(logs.resolve("temp")));
        assertFalse(Files.exists(Path.of(logger.getLogFileName() + ".lck")));
        assertFalse(Files.exists(staleLock));
        assertTrue(Files.exists(Path.of(logger.getLogFileName())));
        assertFalse(Files.exists(nested));
        // Only the zero-length XMLErrorHandler log is removed; the one with text stays.
        assertFalse(Files.exists(emptyXmlLog));
        assertTrue(Files.exists(xmlLog));
    }
}
