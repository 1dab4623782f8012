/*
 * Backs MetadataSync with an MDS instance named TEST_Metadata, whose file store on the temporary
 * folder throws on every write. The test then checks that addNameSpaceToXML passes that failure on
 * and leaves SILConfig.xml untouched. The instance is released after each test, so the next
 * getOrCreateInstance builds a fresh one.
 */
package oracle.iam.oimupgrade.standalone.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Logger;

import oracle.mds.config.MDSConfig;
import oracle.mds.config.PConfig;
import oracle.mds.core.MDSInstance;
import oracle.mds.persistence.MDSIOException;
import oracle.mds.persistence.MetadataStore;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * The namespace update of the metadata documents: a document that the store cannot take back in
 * its new form stays as it was.
 */
class MetadataSyncTest {

    @TempDir
    Path dir;

    @AfterEach
    void release() {
        MDSInstance.releaseInstance("TEST_Metadata");
    }

    @Test
    void aDocumentTheStoreRefusesIsKept() throws Exception {
        Path doc = dir.resolve("metadata/sil/SILConfig.xml");
        Files.createDirectories(doc.getParent());
        Files.writeString(doc, "<SIL><provider name=\"p\"/></SIL>");
        // Only write is overridden, so writing any document back throws MDSIOException.
        MDSInstance.getOrCreateInstance("TEST_Metadata", new MDSConfig(null, new PConfig(new MetadataStore(dir.toFile()) {
            public void write(String name, Document d) throws MDSIOException {
                throw new MDSIOException("Cannot write metadata document " + name);
            }
        }), null));
        MetadataSync sync = new MetadataSync("mds", "pw", "host:1521:sid", "oim", Logger.getLogger("upgrade"));

        // Called with document type "SIL", the namespace declaration to add and null as its third
        // argument, it must rethrow the store's MDSIOException.
        assertThrows(MDSIOException.class, () -> sync.addNameSpaceToXML("SIL", "xmlns=\"http://xmlns.oracle.com/oim/sil/config\"", null));
        // The file on disk must still match the original text exactly.
        assertEquals("<SIL><provider name=\"p\"/></SIL>", Files.readString(doc));
    }
}
