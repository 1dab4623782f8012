/*
 * Gathers the merge outcome of each document into five static collections that every caller in the
 * JVM shares, and turns them into one XML file when asked. Each register method and marshalReport
 * lock the class, so outcomes can be registered from several threads while a report is being
 * written. marshalReport builds a DOM with one section per collection and serializes it with an
 * identity transformer. It does not empty the collections, so a later call writes the earlier
 * entries again along with the newer ones.
 */
package oracle.iam.oimupgrade.mdstransferlisteners.util;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * What the metadata merge did with each document: merged, not processed, without a delta, without
 * a merge class, or failed. marshalReport writes it to MDSReport.xml in the merge's temporary
 * folder (CommonUtil.getTempDir); each call rewrites the file with everything registered so far.
 */
public class MDSReport {

    public static final String REPORT_FILE = "MDSReport.xml";

    /**
     * Insertion-ordered sets list documents in the order they were first registered and drop
     * duplicates, so a document registered twice appears once in its section.
     */
    private static final Set<String> success = new LinkedHashSet<String>();
    private static final Set<String> notProcessed = new LinkedHashSet<String>();
    private static final Set<String> deltaNotFound = new LinkedHashSet<String>();
    /**
     * Keyed by document name: registering the same document again replaces its message but keeps
     * its first position in the report.
     */
    private static final Map<String, String> missingMergeClasses = new LinkedHashMap<String, String>();
    private static final Map<String, String> exceptions = new LinkedHashMap<String, String>();

    public static synchronized void registerSuccess(String documentName) {
        success.add(documentName);
    }

    public static synchronized void registerNotProcessed(String documentName) {
        notProcessed.add(documentName);
    }

    public static synchronized void registerDeltaNotFound(String documentName) {
        deltaNotFound.add(documentName);
    }

    public static synchronized void registerMissingMergeClasses(String documentName, Exception e) {
        // String.valueOf stores the text "null" when the exception has no message, so the later
        // setAttribute call always gets a string.
        missingMergeClasses.put(documentName, String.valueOf(e.getMessage()));
    }

    /**
     * A document that failed is no longer counted as merged.
     */
    public static synchronized void registerException(String documentName, Exception e) {
        exceptions.put(documentName, String.valueOf(e.getMessage()));
        // Only the merged set is touched, so a failed document can still be listed under
        // notProcessed or deltaNotFound. A later registerSuccess for it puts it back into merged.
        success.remove(documentName);
    }

    public static synchronized void marshalReport() throws OIMUpgradeException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("MDSReport");
            doc.appendChild(root);
            // The sections are written in this fixed order and each one is written even when
            // empty, so the root always has five children.
            addDocuments(doc, root, "merged", success);
            addDocuments(doc, root, "notProcessed", notProcessed);
            addDocuments(doc, root, "deltaNotFound", deltaNotFound);
            addErrors(doc, root, "missingMergeClass", missingMergeClasses);
            addErrors(doc, root, "failed", exceptions);

            File dir = new File(CommonUtil.getTempDir());
            // The result of mkdirs is ignored; if the folder cannot be made, the transform below
            // fails and that failure surfaces as the OIMUpgradeException.
            dir.mkdirs();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Replaces any report file already in the folder.
            transformer.transform(new DOMSource(doc), new StreamResult(new File(dir, REPORT_FILE)));
        } catch (Exception e) {
            // Parser, transformer and I/O failures all end up here, wrapped with their cause.
            throw new OIMUpgradeException("Error in writing the MDS report", e);
        }
    }

    private static void addDocuments(Document doc, Element root, String name, Set<String> documents) {
        Element section = doc.createElement(name);
        root.appendChild(section);
        for (String documentName : documents) {
            Element document = doc.createElement("document");
            document.setAttribute("name", documentName);
            section.appendChild(document);
        }
    }

    /**
     * Like addDocuments, but each entry also carries its stored message as an error attribute.
     */
    private static void addErrors(Document doc, Element root, String name, Map<String, String> errors) {
        Element section = doc.createElement(name);
        root.appendChild(section);
        for (Map.Entry<String, String> error : errors.entrySet()) {
            Element document = doc.createElement("document");
            document.setAttribute("name", error.getKey());
            document.setAttribute("error", error.getValue());
            section.appendChild(document);
        }
    }
}
