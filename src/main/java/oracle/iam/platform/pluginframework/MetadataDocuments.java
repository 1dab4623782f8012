/*
 * Collects the XML files under every class path root named metadata, from folders on disk and from
 * jar files, keys each by a path such as metadata/a/b.xml, and returns those whose first element
 * has the requested local name. A sorted map keyed by that path both orders the result and drops
 * duplicates, so the first root that holds a given path wins. Each candidate file is opened and
 * parsed only as far as its first element.
 */
package oracle.iam.platform.pluginframework;

import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * Finds the program's metadata documents of one kind: the XML files under the class path folder
 * "metadata" (the metadata store's tree, such as
 * metadata/iam-features-identity/event-definition/EventHandlers.xml) whose root element has the
 * given local name. They come in the order of their paths.
 */
public final class MetadataDocuments {

    public static final String ROOT = "metadata";

    private MetadataDocuments() {
    }

    public static List<URL> find(String rootElement) throws Exception {
        TreeMap<String, URL> found = new TreeMap<String, URL>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // Falls back to this class's own loader when the thread has no context loader.
        if (null == loader) {
            loader = MetadataDocuments.class.getClassLoader();
        }
        Enumeration<URL> roots = loader.getResources(ROOT);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                // A folder on disk is walked recursively, and the key is rebuilt as metadata/ plus
                // the path relative to the folder, with backslashes turned to slashes so a Windows
                // path gives the same key as a jar entry name.
                Path dir = Paths.get(root.toURI());
                try (Stream<Path> files = Files.walk(dir)) {
                    files.filter(p -> p.toString().endsWith(".xml")).forEach(p -> {
                        try {
                            found.putIfAbsent(ROOT + "/" + dir.relativize(p).toString().replace('\\', '/'),
                                              p.toUri().toURL());
                        } catch (Exception e) {
                            // The forEach lambda cannot throw a checked exception, so a URL
                            // conversion error is wrapped and leaves find as an
                            // IllegalStateException.
                            throw new IllegalStateException(e);
                        }
                    });
                }
            } else {
                URLConnection connection = root.openConnection();
                // Roots served neither as a file nor through a jar connection are skipped.
                if (connection instanceof JarURLConnection) {
                    JarFile jar = ((JarURLConnection) connection).getJarFile();
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
                        String name = e.nextElement().getName();
                        if (name.startsWith(ROOT + "/") && name.endsWith(".xml")) {
                            // The URL is looked up again by entry name through the loader, which
                            // returns the first match on the class path and so may point into a
                            // different jar than the one being listed.
                            found.putIfAbsent(name, loader.getResource(name));
                        }
                    }
                }
            }
        }
        List<URL> documents = new ArrayList<URL>();
        for (URL url : found.values()) {
            // A file with no element gives null, which never equals the requested name; a file
            // that is not well-formed XML makes the parser throw and fails the whole find.
            if (rootElement.equals(rootElementOf(url))) {
                documents.add(url);
            }
        }
        return documents;
    }

    private static String rootElementOf(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            XMLInputFactory factory = XMLInputFactory.newInstance();
            // DTD support is turned off before the reader is created, so a doctype in a document
            // is not processed.
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            XMLStreamReader reader = factory.createXMLStreamReader(in);
            try {
                while (reader.hasNext()) {
                    // Stops at the first start element, so only the prolog and the root tag are
                    // read, not the whole file.
                    if (reader.next() == XMLStreamConstants.START_ELEMENT) {
                        return reader.getLocalName();
                    }
                }
                return null;
            } finally {
                reader.close();
            }
        }
    }
}
