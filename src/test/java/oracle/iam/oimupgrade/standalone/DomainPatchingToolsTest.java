/*
 * Each template test builds a small domain home and an OIM home holding a template jar, then
 * starts a tool's main class in a child JVM. The child runs on this test's class path and uses the
 * work folder as its working directory, where the properties files are written. run collects the
 * child's merged output from a file and fails on a non-zero exit. assertPatched checks the result
 * shared by the three template tests. The last test instead calls RemoveBIServer in this JVM
 * against a wlst.sh script that only echoes its arguments into the log.
 */
package oracle.iam.oimupgrade.standalone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oracle.iam.oimupgrade.standalone.feature.domainupgrade.RemoveBIServer;
import oracle.iam.oimupgrade.standalone.feature.patchclasspath.OIMPatchClasspath;
import oracle.iam.oimupgrade.standalone.utils.JPSConfigUpdate;
import oracle.iam.oimupgrade.standalone.utils.Wlst;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The domain and security patching tools run as a user runs them, from a working folder with their
 * properties files, on a small domain: the template patches write the template's files into the
 * domain and list the template in init-info/domain-info.xml; the security patch points the
 * identity store's data source at the lookup database. Without their arguments they show their
 * usage.
 */
public class DomainPatchingToolsTest {

    /**
     * Jar name of the template the patches must add; assertPatched looks for it in
     * domain-info.xml.
     */
    private static final String TEMPLATE = "oracle.oim_11.1.1.3.0_template_patch.jar";

    @TempDir
    Path tmp;

    private Path domain;
    private Path oimHome;
    private Path work;

    @BeforeEach
    void domainAndTemplate() throws Exception {
        // Creating config/fmwconfig and climbing two parents yields the domain root, tmp/domain,
        // with all folders made in one call.
        domain = Files.createDirectories(tmp.resolve("domain/config/fmwconfig")).getParent().getParent();
        Files.writeString(domain.resolve("config/config.xml"), "<domain><name>oim_domain</name></domain>");
        Files.createDirectories(domain.resolve("bin"));
        Files.writeString(domain.resolve("bin/setDomainEnv.sh"), "export CLASSPATH=${CLASSPATH}\n");
        // One credential store and one database identity store whose DATASOURCE_NAME starts as
        // jdbc/oimOperationsDB; JPSConfigUpdate must change that value and leave the credstore
        // instance text unchanged.
        Files.writeString(domain.resolve("config/fmwconfig/jps-config.xml"),
                          "<jpsConfig xmlns=\"http://xmlns.oracle.com/oracleas/schema/11/jps-config-11_1.xsd\"><serviceProviders>"
                          + "<serviceProvider type=\"CREDENTIAL_STORE\" name=\"credstore.provider\" class=\"a.CredStore\"/>"
                          + "<serviceProvider type=\"IDENTITY_STORE\" name=\"idstore.db.provider\" class=\"a.DbIdStore\"/>"
                          + "</serviceProviders><serviceInstances>"
                          + "<serviceInstance name=\"credstore\" provider=\"credstore.provider\" location=\"./\"/>"
                          + "<serviceInstance name=\"idstore.oim\" provider=\"idstore.db.provider\">"
                          + "<property name=\"DATASOURCE_NAME\" value=\"jdbc/oimOperationsDB\"/></serviceInstance>"
                          + "</serviceInstances><jpsContexts default=\"default\"><jpsContext name=\"default\">"
                          + "<serviceInstanceRef ref=\"credstore\"/><serviceInstanceRef ref=\"idstore.oim\"/>"
                          + "</jpsContext></jpsContexts></jpsConfig>");
        oimHome = tmp.resolve("oim");
        Path templates = Files.createDirectories(oimHome.resolve("common/templates/applications"));
        // The jar holds an empty manifest entry and one data source file. After patching, the data
        // source file must be in the domain and META-INF must not be.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(templates.resolve(TEMPLATE)))) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.putNextEntry(new ZipEntry("config/jdbc/oimApplicationDBDS-jdbc.xml"));
            zip.write("<jdbc-data-source/>".getBytes("UTF-8"));
        }
        // The child JVM's working folder: the tools read their properties files from here and run
        // writes out.txt here.
        work = Files.createDirectories(tmp.resolve("work"));
    }

    /**
     * Builds "java [options] -cp <this class path> <tool> [args]", so the tool runs with the
     * test's own classes in a separate process, whose System.exit cannot end the test JVM.
     */
    private String run(List<String> jvmOptions, Class<?> tool, String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.addAll(jvmOptions);
        command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), tool.getName()));
        command.addAll(Arrays.asList(args));
        Path out = work.resolve("out.txt");
        // Standard error is merged into standard output, and both go to out.txt, so the whole
        // transcript can serve as the assertion message.
        Process p = new ProcessBuilder(command).directory(work.toFile()).redirectErrorStream(true)
            .redirectOutput(out.toFile()).start();
        // The wait result is not checked; if the child is still running after two minutes,
        // exitValue throws IllegalThreadStateException and the test fails there.
        p.waitFor(2, TimeUnit.MINUTES);
        String output = Files.readString(out);
        // The usage checks also go through here, so a tool that prints its usage must still exit
        // with 0.
        assertEquals(0, p.exitValue(), output);
        return output;
    }

    /**
     * Shared outcome of adding the template: the data source file is copied under config/jdbc, the
     * manifest folder is not copied, and the template is named in init-info/domain-info.xml.
     */
    private void assertPatched() throws Exception {
        assertTrue(Files.exists(domain.resolve("config/jdbc/oimApplicationDBDS-jdbc.xml")));
        assertFalse(Files.exists(domain.resolve("META-INF")));
        assertTrue(Files.readString(domain.resolve("init-info/domain-info.xml")).contains("name=\"" + TEMPLATE + "\""));
    }

    @Test
    void dwps1PatchDomainAddsTheTemplate() throws Exception {
        // Without arguments the tool prints usage. The real run needs dwps1upgrade.properties with
        // the domain extension patch switched on, plus the OIM home and the domain home as
        // arguments.
        assertTrue(run(List.of(), DWPS1PatchDomain.class).contains("Usage: DWPS1PatchDomain"));
        Files.writeString(work.resolve("dwps1upgrade.properties"), "oim.ps1.domainextension.patch=true\n");
        run(List.of(), DWPS1PatchDomain.class, oimHome.toString(), domain.toString());
        assertPatched();
    }

    @Test
    void oimPatchClasspathAddsTheTemplateOfTheSourceRelease() throws Exception {
        assertTrue(run(List.of(), OIMPatchClasspath.class, "report").contains("Usage: OIMPatchClasspath"));
        // Three getParent calls climb from metadata back to the report folder. Its
        // UpgradeVersionInfo.xml gives source version 11.1.1.3.0, the release in the template
        // jar's name.
        Path report = Files.createDirectories(tmp.resolve("report/mds_export/md2/metadata")).getParent().getParent().getParent();
        Files.writeString(report.resolve("mds_export/md2/metadata/UpgradeVersionInfo.xml"),
                          "<UpgradeVersionInfo><sourceVersion>11.1.1.3.0</sourceVersion></UpgradeVersionInfo>");
        Files.writeString(work.resolve("oimupgrade.properties"), "oim.ps1.domainextension.patch=true\n");
        // Arguments in order: report folder, OIM home, an in-memory H2 JDBC URL, "oim" and the
        // domain home.
        run(List.of(), OIMPatchClasspath.class, report.toString(), oimHome.toString(), "jdbc:h2:mem:x", "oim", domain.toString());
        assertPatched();
    }

    @Test
    void wlstRunsTheOfflineDomainCommands() throws Exception {
        assertTrue(run(List.of(), Wlst.class).contains("Usage: Wlst"));
        // Wlst takes one argument holding a whole offline script, one command per line: read the
        // domain, add the template jar, write the domain back and close it.
        run(List.of(), Wlst.class, "readDomain('" + domain + "')\naddTemplate('"
            + oimHome.resolve("common/templates/applications/" + TEMPLATE) + "')\nupdateDomain()\ncloseDomain()\n");
        assertPatched();
    }

    @Test
    void jpsConfigUpdatePointsTheIdentityStoreAtTheLookupDatabase() throws Exception {
        assertTrue(run(List.of(), JPSConfigUpdate.class).contains("Usage: java -DDOMAIN_HOME="));
        // JPSConfigUpdate gets no program arguments; the domain is passed as the child JVM's
        // DOMAIN_HOME system property.
        run(List.of("-DDOMAIN_HOME=" + domain), JPSConfigUpdate.class);
        String updated = Files.readString(domain.resolve("config/fmwconfig/jps-config.xml"));
        assertTrue(updated.contains("name=\"DATASOURCE_NAME\" value=\"jdbc/soaOIMLookupDB\""), updated);
        assertTrue(updated.contains("<serviceInstance name=\"credstore\" provider=\"credstore.provider\" location=\"./\"/>"), updated);
        // The original file is kept beside the updated one as jps-config.xml_beforeMT.bak, still
        // holding the old data source name.
        assertTrue(Files.readString(domain.resolve("config/fmwconfig/jps-config.xml_beforeMT.bak"))
            .contains("value=\"jdbc/oimOperationsDB\""));
    }

    @Test
    void removeBIServerRunsItsScriptThroughWlstUnderAMiddlewareHomeWithASpace() throws Exception {
        // The middleware home has a space in its path. The script path and the domain home arrive
        // as two whole arguments only if the tool passes them without splitting on that space.
        Path bin = Files.createDirectories(tmp.resolve("middleware home/oracle_common/common/bin"));
        // Prints each argument it receives on its own line with an "arg:" prefix, so the log shows
        // exactly how the arguments arrived.
        Path wlst = Files.writeString(bin.resolve("wlst.sh"), "#!/bin/sh\nfor a in \"$@\"; do echo \"arg:$a\"; done\n");
        wlst.toFile().setExecutable(true);
        Path script = Files.writeString(Files.createDirectories(oimHome.resolve("server/upgrade")).resolve("removeBIServer.py"), "");
        Path logs = Files.createDirectories(tmp.resolve("logs"));
        // The map supplies four entries. The middleware home is where oracle_common/common/bin
        // holds wlst.sh, and the OIM home is where server/upgrade holds removeBIServer.py.
        Map<String, String> map = new HashMap<String, String>();
        map.put("domainHome", domain.toString());
        map.put("middlewareHome", tmp.resolve("middleware home").toString());
        map.put("OIMHomeDirectory", oimHome.toString());
        map.put("loggingDirectory", logs.toString());

        new RemoveBIServer().doUpgrade(null, map, Logger.getLogger("remove-bi-test"));

        try (java.util.stream.Stream<Path> files = Files.list(logs)) {
            // The first file in the log folder must contain exactly two lines: the script path,
            // then the domain home.
            assertEquals(List.of("arg:" + script, "arg:" + domain), Files.readAllLines(files.findFirst().get()));
        }
    }
}
