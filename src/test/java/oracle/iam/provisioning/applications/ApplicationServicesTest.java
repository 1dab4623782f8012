/*
 * Drives the application, objectclass, template and connector server services end to end against a
 * server started once for the class. Setup builds a connector bundle jar from the test's own
 * compiled connector classes into the server home. The installed-connector checks and the
 * standalone connector server in the last test both load that same bundle. All tests share one
 * server and its store, so each creates objects under distinct names. Each checks the normal
 * result and the exception raised on duplicate or unknown input.
 */
package oracle.iam.provisioning.applications;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import oracle.iam.application.api.ApplicationManager;
import oracle.iam.application.api.ConnectorInfoManager;
import oracle.iam.application.exception.NoApplicationException;
import oracle.iam.application.vo.BasicAttribute;
import oracle.iam.application.vo.CIBean;
import oracle.iam.application.vo.ObjectClass;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.provisioning.api.ApplicationConfigService;
import oracle.iam.provisioning.api.ApplicationObjectclassService;
import oracle.iam.provisioning.api.ApplicationService;
import oracle.iam.provisioning.api.ConnectorServerService;
import oracle.iam.provisioning.exception.AppicationObjectclassNotFoundException;
import oracle.iam.provisioning.exception.ConnectorException;
import oracle.iam.provisioning.exception.DuplicateApplicationException;
import oracle.iam.provisioning.exception.DuplicateApplicationObjectclassException;
import oracle.iam.provisioning.exception.DuplicateConnectorServerException;
import oracle.iam.provisioning.exception.GenericAppConfigException;
import oracle.iam.provisioning.vo.Application;
import oracle.iam.provisioning.vo.ApplicationObjectclass;
import oracle.iam.provisioning.vo.ConnectorServer;

import org.identityconnectors.common.security.SecurityUtil;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Applications and connector servers through their services, against the connector ApplicationsConnector
 * in the bundle store and a connector server on this machine holding its bundle.
 */
class ApplicationServicesTest {

    /**
     * Written by start and later handed to the standalone connector server by URL; null until
     * start has run.
     */
    private static File bundle;

    @BeforeAll
    static void start() throws Exception {
        // Starts the server and returns its home directory, under which the bundle jar is written.
        File home = OIMServerSupport.start();
        // Pushes the caller context that stop pops; the service calls in the tests run under the
        // user and user details set on the next two lines.
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
        ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
        bundle = new File(home, "bundles/connector27-1.0.jar");
        bundle.getParentFile().mkdirs();
        // These main attributes mark the jar as a connector bundle named connector27.bundle at
        // version 1.0, the version the applications below ask for.
        Manifest manifest = new Manifest();
        Attributes main = manifest.getMainAttributes();
        main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        main.putValue("ConnectorBundle-FrameworkVersion", "1.0");
        main.putValue("ConnectorBundle-Name", "connector27.bundle");
        main.putValue("ConnectorBundle-Version", "1.0");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(bundle), manifest)) {
            // The nested configuration class is copied along with the connector, since the
            // connector names it as its configuration class; it is stored under its binary name
            // with the dollar sign.
            for (String name : new String[] {"ApplicationsConnector", "ApplicationsConnector$Config"}) {
                String entry = "oracle/iam/provisioning/applications/" + name + ".class";
                out.putNextEntry(new JarEntry(entry));
                // The bytes come from the test classpath, so the jar holds the connector as
                // compiled with this test; if the resource were absent, in would be null and
                // transferTo would throw here.
                try (InputStream in = ApplicationServicesTest.class.getClassLoader().getResourceAsStream(entry)) {
                    in.transferTo(out);
                }
                out.closeEntry();
            }
        }
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    /**
     * Builds an unsaved application on the test connector whose only basic setting is host, which
     * ApplicationsConnector.test accepts only when it equals "localhost".
     */
    private static Application application(String name, String host) {
        Application app = new Application();
        app.setApplicationName(name);
        app.setConnectorDisplayName(ApplicationsConnector.class.getName());
        app.setConnectorVersion("1.0");
        app.setBasicConfig(new ArrayList<BasicAttribute>(List.of(new BasicAttribute("host", host))));
        return app;
    }

    @Test
    void applicationsAreInstalledFoundAndReachedThroughTheirConnector() throws Exception {
        ApplicationService apps = Platform.getService(ApplicationService.class);
        // near can be reached through its connector and far cannot; far is also created with the
        // group objectclass, and its application is taken from the returned result.
        Application near = apps.create(application("Near 27", "localhost"));
        Application far = apps.create(application("Far 27", "far.example"), List.of("__GROUP__")).getApplication();

        // Application names are unique, so a second create under the same name is refused.
        assertThrows(DuplicateApplicationException.class, () -> apps.create(application("Near 27", "localhost")));
        assertEquals("Far 27", apps.findApplicationByID(far.getApplicationKey()).getApplicationName());
        assertTrue(Platform.getService(ConnectorInfoManager.class).getAllInstalledConnectorTypes().contains(ApplicationsConnector.class.getName()));
        // Two objectclasses, matching the account and group classes that
        // ApplicationsConnector.schema defines.
        assertEquals(2, apps.getSupportedApplicationObjectclasses(near).size());
        apps.testConnection(near.getApplicationKey());
        // The connector's test throws for any host other than localhost, and the caller sees that
        // failure as ConnectorException.
        assertThrows(ConnectorException.class, () -> apps.testConnection(far.getApplicationKey()));
        // Three entries, matching the name, mail and password attributes of the account class in
        // the connector's schema.
        assertEquals(3, Platform.getService(ApplicationConfigService.class).getSchema("Near 27").size());

        // After deactivate the application is still found by name, now with status Disabled.
        apps.deactivate(far.getApplicationKey());
        assertEquals("Disabled", apps.findApplicationByName("Far 27").getStatus().toString());
    }

    @Test
    void objectclassesAreAddedToAndRemovedFromTheirApplication() throws Exception {
        Application app = Platform.getService(ApplicationService.class).create(application("Classes 27", "localhost"));
        ApplicationObjectclassService classes = Platform.getService(ApplicationObjectclassService.class);
        // The objectclass is attached by application name; its key is the application key, a tilde
        // and the class name, so an application key of 42 would give "42~__GROUP__".
        String key = classes.create(new ApplicationObjectclass(new ObjectClass("__GROUP__"), "Classes 27", null)).getKey();

        assertEquals(app.getApplicationKey() + "~__GROUP__", key);
        // Lookup by name takes the application name, a tilde and the class name, the same shape as
        // the key.
        assertEquals(key, classes.findApplicationObjectclassByName("Classes 27~__GROUP__").getKey());
        assertThrows(DuplicateApplicationObjectclassException.class,
            () -> classes.create(new ApplicationObjectclass(new ObjectClass("__GROUP__"), "Classes 27", null)));
        classes.delete(key);
        // After delete the key no longer resolves, so a find by that key reports the objectclass
        // as not found.
        assertThrows(AppicationObjectclassNotFoundException.class, () -> classes.findApplicationObjectclassByID(key));
    }

    @Test
    void aTemplateIsClonedIntoAnApplication() throws Exception {
        ApplicationManager manager = Platform.getService(ApplicationManager.class);
        manager.createTemplate(application("Template 27", "localhost"));
        // Cloning by template name yields an application that is then found under that same name.
        manager.clone("Template 27");

        assertEquals("Template 27", Platform.getService(ApplicationService.class).findApplicationByName("Template 27").getApplicationName());
        // Cloning a name with no template behind it fails with NoApplicationException.
        assertThrows(NoApplicationException.class, () -> manager.clone("No Template 27"));
    }

    @Test
    void connectorServersAreReachedWithTheirKey() throws Exception {
        // A connector server run inside this JVM, distinct from the imported ConnectorServer
        // record class, which only describes how to reach a server.
        org.identityconnectors.framework.server.ConnectorServer host = org.identityconnectors.framework.server.ConnectorServer.newInstance();
        // Port 0 lets the OS pick a free port; the socket is closed at once so the connector
        // server can bind that port when it starts.
        try (ServerSocket free = new ServerSocket(0)) {
            host.setPort(free.getLocalPort());
        }
        // Listens on loopback only, which is where the records built by server point with host
        // localhost.
        host.setIfAddress(InetAddress.getLoopbackAddress());
        host.setBundleURLs(List.of(bundle.toURI().toURL()));
        // The server keeps only the Base64 SHA-1 hash of the key; a client key is accepted when
        // its hash equals this one, so "key27" passes and "other" does not.
        host.setKeyHash(SecurityUtil.computeBase64SHA1Hash("key27".toCharArray()));
        host.start();
        // Everything after start runs inside try so that stop runs even when an assertion fails.
        try {
            ConnectorServerService servers = Platform.getService(ConnectorServerService.class);
            // Two records point at the same running server, one with the matching key and one
            // without.
            ConnectorServer right = servers.create(server("Server 27", host.getPort(), "key27"));
            ConnectorServer wrong = servers.create(server("Wrong Key 27", host.getPort(), "other"));

            // The name alone makes this a duplicate; its different port and key do not matter.
            assertThrows(DuplicateConnectorServerException.class, () -> servers.create(server("Server 27", 1, "x")));
            // The server was given only the bundle built in start, so its first deployed connector
            // is ApplicationsConnector.
            assertEquals(ApplicationsConnector.class.getName(), ((CIBean) servers.getConnectorsDeployed(right).get(0)).getConnectorName());
            // With the wrong key, the connection test fails with GenericAppConfigException.
            assertThrows(GenericAppConfigException.class, () -> servers.testConnection(wrong));
            wrong.setKey("key27");
            // Once the key is corrected and the record updated, the same server accepts the
            // connection; the record returned by update is the one tested.
            servers.testConnection(servers.update(wrong));
            // After delete, a search by the record's name finds nothing.
            servers.delete(wrong);
            assertTrue(servers.searchByName("Wrong Key 27").isEmpty());
        } finally {
            host.stop();
        }
    }

    /**
     * Builds an unsaved record for a connector server on localhost with the given port and key,
     * and a timeout of 5000.
     */
    private static ConnectorServer server(String name, int port, String key) {
        ConnectorServer server = new ConnectorServer();
        server.setName(name);
        server.setHost("localhost");
        server.setPort(port);
        server.setKey(key);
        server.setTimeout(5000);
        return server;
    }
}
