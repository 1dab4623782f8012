/*
 * Copies the shipped plugins.xml and EventHandlers.xml from the test classpath into a release
 * folder and writes hand-made customer copies into a repository folder. It opens each folder as a
 * file-based MDS instance and deploys from the release to the repository through an MDSTransfer,
 * with the two listeners registered by path pattern. The server is started first. After the
 * transfer the test reads the repository's documents back through the target store and compares
 * plug-in points, plug-in names and handler names.
 */
package oracle.iam.oimupgrade.mdstransferlisteners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.iam.platform.OIMServerSupport;
import oracle.mds.config.MDSConfig;
import oracle.mds.config.PConfig;
import oracle.mds.core.MDSInstance;
import oracle.mds.persistence.stores.file.FileMetadataStore;
import oracle.mds.transfer.MDSTransfer;
import oracle.mds.transfer.TransferType;
import oracle.mds.transfer.TransferUnitList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A deploy transfer of the shipped plug-in and event-handler documents onto a repository that
 * holds the customer's copies: the registered listeners merge the plug-ins (the shipped plug-in
 * points from the new release, the customer's own point kept) and give the event handlers the
 * shipped registrations.
 */
public class DeployTransferListenersTest {

    /**
     * MDS document paths; they serve both as classpath resource names and as the paths read back
     * from each store.
     */
    private static final String PLUGINS = "/metadata/iam-features-identity/plugins.xml";
    private static final String HANDLERS = "/metadata/iam-features-provisioning/EventHandlers.xml";

    @TempDir
    Path tmp;

    /**
     * Writes the xml under root at name without its leading slash, creating parent folders, so the
     * relative file matches the document path.
     */
    private static void write(Path root, String name, String xml) throws Exception {
        Path file = root.resolve(name.substring(1));
        Files.createDirectories(file.getParent());
        Files.writeString(file, xml);
    }

    private static String shipped(String name) throws Exception {
        // Reads a shipped document from the test classpath; a missing resource makes
        // getResourceAsStream return null and the call fails.
        return new String(DeployTransferListenersTest.class.getResourceAsStream(name).readAllBytes(), "UTF-8");
    }

    private static MDSInstance instance(String name, Path folder) throws Exception {
        // The instance name joins the label with the folder path, so each run's temp folders give
        // instance names of their own.
        return MDSInstance.getOrCreateInstance(name + folder, new MDSConfig(null, new PConfig(new FileMetadataStore(folder.toString())), null));
    }

    private static List<String> attributes(Document doc, String tag, String attribute) {
        List<String> values = new ArrayList<String>();
        // The "*" namespace matches the tag in any namespace, so prefixed handler elements are
        // found too; with tag "*" every element is listed, and elements without the attribute add
        // an empty string on both sides alike.
        NodeList list = doc.getElementsByTagNameNS("*", tag);
        for (int i = 0; i < list.getLength(); i++) {
            values.add(((Element) list.item(i)).getAttribute(attribute));
        }
        return values;
    }

    @Test
    void deployMergesPluginsAndEventHandlersThroughTheListeners() throws Exception {
        OIMServerSupport.start();
        Path release = tmp.resolve("release");
        Path repository = tmp.resolve("repository");
        write(release, PLUGINS, shipped(PLUGINS));
        write(release, HANDLERS, shipped(HANDLERS));
        // Customer copy: one plug-in on a point the shipped file also has, expected to be
        // replaced, and one on a point of its own, expected to survive.
        write(repository, PLUGINS, "<oimplugins>"
              + "<plugins pluginpoint=\"oracle.iam.identity.usermgmt.api.UserNamePolicy\">"
              + "<plugin pluginclass=\"com.example.BadgePolicy\" version=\"1.0\" name=\"BadgePolicy\"/></plugins>"
              + "<plugins pluginpoint=\"com.example.Notifier\">"
              + "<plugin pluginclass=\"com.example.MailNotifier\" version=\"1.0\" name=\"MailNotifier\"/></plugins>"
              + "</oimplugins>");
        // One customer handler under the kernel namespace prefix; the check below compares the
        // target's handler names with those of the shipped file.
        write(repository, HANDLERS, "<eventhandlers xmlns:k=\"http://www.oracle.com/schema/oim/platform/kernel\">"
              + "<k:action-handler class=\"com.example.Audit\" entity-type=\"User\" operation=\"CREATE\" name=\"CustomerAudit\""
              + " stage=\"postprocess\" order=\"9000\" sync=\"TRUE\"/></eventhandlers>");
        MDSInstance source = instance("release", release);
        MDSInstance target = instance("repository", repository);

        MDSTransfer transfer = MDSTransfer.getInstance(source);
        // Both listeners are added before transfer runs, each bound to the pattern of its own
        // document.
        transfer.addTransferListener(new PluginTransferListener(), "/metadata/**/plugins.xml");
        transfer.addTransferListener(new EventHandlersTransferListener(), "/metadata/**/EventHandlers.xml");
        transfer.transfer(target, TransferUnitList.create(source, Arrays.asList(PLUGINS, HANDLERS), null, false, false),
                          TransferType.DEPLOY, false);

        Document plugins = target.getStore(PLUGINS).read(PLUGINS);
        List<String> points = attributes(plugins, "plugins", "pluginpoint");
        // Nine plug-in points: those from the shipped file plus the customer's own
        // com.example.Notifier, last at index 8.
        assertEquals(9, points.size());
        assertEquals("com.example.Notifier", points.get(8));
        List<String> names = attributes(plugins, "plugin", "name");
        // DefaultComboPolicy is not in the customer copy, so it comes from the shipped file, and
        // BadgePolicy on the shared user-name-policy point is gone.
        assertTrue(names.contains("DefaultComboPolicy") && names.contains("MailNotifier"));
        assertFalse(names.contains("BadgePolicy"));
        assertEquals(attributes(source.getStore(HANDLERS).read(HANDLERS), "*", "name"),
                     attributes(target.getStore(HANDLERS).read(HANDLERS), "*", "name"));
    }
}
