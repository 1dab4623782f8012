package oracle.iam.connectormgmt.internal.impl;

import com.selmedor.xl.util.config.ConfigurationClient;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import oracle.iam.connectormgmt.internal.api.ConnectorBundleStore;
import oracle.iam.connectormgmt.logging.ConnectorMgmtLogger;
import oracle.iam.connectormgmt.vo.ConnectorBundle;

/**
 * The connector bundles: the jars in the folder "bundles" of the home folder, each named by its
 * file name.
 */
public class ConnectorBundleStoreImpl implements ConnectorBundleStore {

    private final Logger logger = ConnectorMgmtLogger.getLOGGER();

    public Set<ConnectorBundle> getConnectorBundles() {
        Set<ConnectorBundle> bundles = new LinkedHashSet<ConnectorBundle>();
        // A store whose folder does not exist yet gives an empty set rather than an I/O error;
        // only updateConnectorBundle creates the folder.
        if (!Files.isDirectory(folder())) {
            return bundles;
        }
        try (Stream<Path> jars = Files.list(folder())) {
            // Sorting the paths keeps the LinkedHashSet in file-name order; each jar is read whole
            // into memory.
            jars.filter(jar -> jar.getFileName().toString().endsWith(".jar")).sorted()
                .forEach(jar -> bundles.add(getConnectorBundle(jar.getFileName().toString())));
        } catch (IOException e) {
            // I/O failures come out unchecked, since this method declares no checked exception.
            throw new UncheckedIOException(e);
        }
        return bundles;
    }

    /**
     * The bundle of that name, or null when the store has none.
     */
    public ConnectorBundle getConnectorBundle(String name) {
        Path jar = jar(name);
        // A missing name, or a name that is a folder, gives null.
        if (!Files.isRegularFile(jar)) {
            return null;
        }
        try {
            return new ConnectorBundle(name, Files.readAllBytes(jar));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Adds the jar as the bundle of its file name, replacing one of that name.
     */
    public void addConnectorBundle(String jarPath) throws Exception {
        Path source = new File(jarPath).toPath();
        // Only the last part of jarPath names the bundle: "/tmp/a/x.jar" is stored as "x.jar".
        updateConnectorBundle(source.getFileName().toString(), jarPath);
    }

    public void updateConnectorBundle(String name, String jarPath) throws Exception {
        // Creates the folder on the first store; this does nothing when it already exists.
        Files.createDirectories(folder());
        // An existing jar of that name is overwritten.
        Files.copy(new File(jarPath).toPath(), jar(name), StandardCopyOption.REPLACE_EXISTING);
        logger.log(Level.INFO, "Connector bundle " + name + " stored from " + jarPath);
    }

    public void deleteConnectorBundle(String name) {
        try {
            Files.deleteIfExists(jar(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Path folder() {
        // Resolved again on every call from the configuration client's home directory.
        return new File(ConfigurationClient.getConfigurationClient().getHomeDirectory(), "bundles").toPath();
    }

    /**
     * The jar of the bundle: the file of the name's last part in the folder.
     */
    private static Path jar(String name) {
        // Only the last path part is used, so "a/../x.jar" and "x.jar" both resolve to x.jar
        // directly in the folder.
        return folder().resolve(new File(name).getName());
    }
}
