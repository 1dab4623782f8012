// Stand-in for the metadata repository's MetadataStore: XML documents kept as files in a folder, a document's absolute name being its path in the folder.
package oracle.mds.persistence;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public abstract class MetadataStore {

    private final File root;

    protected MetadataStore(File root) {
        this.root = root;
    }

    private File file(String name) {
        return new File(root, name.startsWith("/") ? name.substring(1) : name);
    }

    public synchronized boolean exists(String name) {
        return file(name).isFile();
    }

    // The document under the name, or null when there is none.
    public synchronized Document read(String name) throws MDSIOException {
        File f = file(name);
        if (!f.isFile()) {
            return null;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(f);
        } catch (Exception e) {
            throw new MDSIOException("Cannot read metadata document " + f + ": " + e);
        }
    }

    public synchronized void write(String name, Document doc) throws MDSIOException {
        File f = file(name);
        f.getParentFile().mkdirs();
        try {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(f));
        } catch (Exception e) {
            throw new MDSIOException("Cannot write metadata document " + f + ": " + e);
        }
    }

    public synchronized boolean delete(String name) {
        return file(name).delete();
    }

    // The absolute names of all documents, for example "/db/oim-config.xml".
    public synchronized List<String> names() throws MDSIOException {
        List<String> names = new ArrayList<String>();
        if (!root.isDirectory()) {
            return names;
        }
        Path base = root.toPath();
        try (Stream<Path> files = Files.walk(base)) {
            files.filter(Files::isRegularFile).forEach(p -> names.add("/" + base.relativize(p).toString().replace(File.separatorChar, '/')));
        } catch (IOException e) {
            throw new MDSIOException("Cannot list metadata folder " + root + ": " + e);
        }
        return names;
    }
}
