/*
 * Checks two legacy connector-installation paths: reading a package's install descriptor into the
 * artifacts it copies, and using installation history to decide whether a connector may be
 * upgraded. The first test writes a descriptor into an empty temporary package, builds
 * `ConnectorPackageInfo` from it and compares names and source folders, then rewrites the file as
 * broken XML. The second test starts the embedded server and pushes a context as XELSYSADM. It
 * then records an install as Started, checks the upgrade findings, marks the install Success and
 * checks them again. The context is popped in `finally`.
 */
package com.selmedor.xl.legacyapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Operations.ConnectorInstallationOperationsIntf;

import oracle.iam.connectormgmt.exception.ConnectorInstallException;
import oracle.iam.connectormgmt.install.ConnectorArtifact;
import oracle.iam.connectormgmt.install.ConnectorPackageInfo;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A connector package's install descriptor read into what it copies from where, and the
 * installation history kept through the legacy API, which decides whether a connector may be
 * upgraded.
 */
class ConnectorInstallationTest {

    @Test
    void packageDescriptorNamesTheArtifactsAndTheirFolders(@TempDir Path pkg) throws Exception {
        // The descriptor sits under `configuration/` in the package root; the temporary directory
        // is empty, so the parent folder has to be made first.
        File ci = pkg.resolve("configuration/T3Directory-CI.xml").toFile();
        ci.getParentFile().mkdirs();
        Files.writeString(ci.toPath(), "<connector orderid=\"1\"><connector-name>T3 Directory</connector-name>"
                + "<connector-version>84.1</connector-version><filecopy>"
                + "<destination folder=\"ScheduleTask\"><file>t3-tasks.jar</file></destination>"
                + "<destination folder=\"bundles\"><file>t3-bundle.jar</file></destination>"
                + "<destination folder=\"connectorResources\"><file>t3.properties</file></destination>"
                + "</filecopy><configuration><source folder=\"xml\"><file>t3-dm.xml</file></source></configuration></connector>");

        // The second argument is the package root, and every source folder asserted below is
        // expected under it.
        ConnectorPackageInfo info = new ConnectorPackageInfo(ci, pkg.toString());
        assertEquals("T3 Directory 84.1", info.getConnectorName() + " " + info.getConnectorVersion());
        Map<String, String> jars = new TreeMap<String, String>();
        for (ConnectorArtifact artifact : info.getJarArtifacts()) {
            // Keyed by artifact type, so the sorted map compares independently of artifact order;
            // only the first file is taken because each destination lists one.
            jars.put(artifact.getArtifactType(), artifact.getSourceFolder() + File.separator + artifact.getArtifactElements().get(0));
        }
        // The descriptor's folder names are not the source folders: "bundles" is expected as type
        // ICFBundle read from `<pkg>/bundle`, and ScheduleTask from `<pkg>/lib`. For example, a
        // root of `/tmp/p` gives `/tmp/p/bundle/t3-bundle.jar`. The connectorResources entry is
        // not among the jar artifacts.
        assertEquals(Map.of("ICFBundle", pkg + File.separator + "bundle" + File.separator + "t3-bundle.jar",
                "ScheduleTask", pkg + File.separator + "lib" + File.separator + "t3-tasks.jar"), jars);
        // The connectorResources destination is expected back as a resource bundle artifact whose
        // source is `<pkg>/resources`.
        assertEquals(pkg + File.separator + "resources", info.getResouceBundleArtifacts().iterator().next().getSourceFolder());
        // The DM XML comes from the `configuration` section's `source` element rather than from
        // `filecopy`.
        assertEquals(List.of("t3-dm.xml"), info.getDmXmlArtifacts().getArtifactElements());

        // An unclosed root element is malformed XML, so the constructor must fail instead of
        // returning partial package info.
        Files.writeString(ci.toPath(), "<connector>");
        assertThrows(ConnectorInstallException.class, () -> new ConnectorPackageInfo(ci, pkg.toString()));
    }

    @Test
    void onlyAConnectorWhoseLastInstallationSucceededMayBeUpgraded() throws Exception {
        OIMServerSupport.start();
        ContextManager.pushContext(null, null, null);
        try {
            ContextManager.setOIMUser("XELSYSADM");
            ConnectorInstallationOperationsIntf installs = Platform.getService(ConnectorInstallationOperationsIntf.class);
            Map<String, String> history = new HashMap<String, String>();
            history.put("cih_connector_name", "T3 Directory");
            history.put("cih_connector_version", "84.1");
            history.put("cih_operation", "Install");
            history.put("cih_status", "Started");
            // The returned key identifies this history row so its status can be changed below.
            long key = installs.createConnectorInstallationHistory(history);

            List<String> names = Arrays.asList("T3 Directory", "T3 Unknown");
            // Each name maps to its list of findings, and an empty list means the connector may be
            // upgraded.
            Map<String, List> findings = installs.validateConnectorBeforeUpgrade(names);
            // One finding each: the known connector's last installation only Started, and the
            // unknown name has no history.
            assertEquals(1, findings.get("T3 Directory").size());
            assertEquals(1, findings.get("T3 Unknown").size());
            installs.updateConnectorInstallationHistory(key, Map.of("cih_status", "Success"));
            // Once the same row is marked Success, the known connector has no findings left.
            assertTrue(installs.validateConnectorBeforeUpgrade(names).get("T3 Directory").isEmpty());

            // Every other key in the reused map was accepted above, so only the unknown column can
            // cause the refusal.
            history.put("cih_no_such_column", "x");
            assertThrows(tcInvalidAttributeException.class, () -> installs.createConnectorInstallationHistory(history));
        } finally {
            ContextManager.popContext();
        }
    }
}
