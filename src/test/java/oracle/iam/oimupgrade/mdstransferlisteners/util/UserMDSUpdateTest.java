/*
 * Parses two small entity-definition documents, one passed as the new release's User.xml and one
 * as the customer's. It merges them with UserMDSUpdate.doMerge, given the source and target
 * versions and a tmpDir. It then compares name-to-type maps of the returned document and of the
 * file the merge writes under tmpDir/mergeDir. The expected map records the outcome attribute by
 * attribute.
 */
package oracle.iam.oimupgrade.mdstransferlisteners.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The merge of the user entity definition during the metadata upgrade: the attributes the delta
 * file lists for releases after the source release come from the new release, everything else
 * stays as the customer has it.
 */
public class UserMDSUpdateTest {

    private static final String PATH = "/metadata/iam-features-identity/User.xml";

    @TempDir
    Path tmp;

    /**
     * Wraps the given attribute elements in entity-definition/entity-attributes and parses them
     * with CommonUtil's document builder, the same one used to read the written file.
     */
    private static Document doc(String attributes) throws Exception {
        String xml = "<entity-definition><entity-attributes>" + attributes + "</entity-attributes></entity-definition>";
        return CommonUtil.getDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Maps attribute name to type; a repeated name would keep only its last type, so names must be
     * unique within each document.
     */
    private static Map<String, String> attributes(Document doc) {
        Map<String, String> attrs = new HashMap<String, String>();
        NodeList list = doc.getElementsByTagName("attribute");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            attrs.put(e.getAttribute("name"), e.getAttribute("type"));
        }
        return attrs;
    }

    @Test
    void takesTheChangedAttributesFromTheNewRelease() throws Exception {
        Document shipped = doc("<attribute name='Display Name' type='mls'/><attribute name='Home Phone' type='string'/>"
                               + "<attribute name='Title' type='long'/>");
        // Traced per attribute: Display Name becomes mls from the shipped file, Title keeps the
        // customer's string over the shipped long, Home Phone appears only in the shipped file and
        // is added, Badge appears only here and stays, and Fax appears only here yet is missing
        // from the result.
        Document customer = doc("<attribute name='Display Name' type='string'/><attribute name='Fax' type='string'/>"
                                + "<attribute name='Title' type='string'/><attribute name='Badge' type='number'/>");
        Map<String, String> params = new HashMap<String, String>();
        params.put("tmpDir", tmp.toString());
        params.put("sourceVersion", "11.1.2.2.0");
        params.put("targetVersion", "11.1.2.3.0");

        // The shipped document is passed first and the customer's second.
        Document merged = new UserMDSUpdate().doMerge(shipped, customer, PATH, params, Logger.getLogger("merge-test"));

        Map<String, String> expected = new HashMap<String, String>();
        expected.put("Display Name", "mls");
        expected.put("Home Phone", "string");
        expected.put("Title", "string");
        expected.put("Badge", "number");
        assertEquals(expected, attributes(merged));
        // The merge also writes its result to tmpDir/mergeDir followed by the document path, and
        // that file holds the same attributes as the returned document.
        File written = new File(tmp.toFile(), "mergeDir" + PATH);
        assertTrue(written.exists());
        assertEquals(expected, attributes(CommonUtil.getDocumentBuilder().parse(written)));
    }
}
