package oracle.iam.oimupgrade.mdstransferlisteners.util;

import java.util.ArrayList;
import java.util.List;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.upgrade.changes.jaxb.Entity;
import oracle.iam.upgrade.changes.jaxb.Param;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Merges an entity definition (user, role, organization and their data providers). The source
 * document is the one of the new release, the target the one in the repository with the
 * customer's changes. The delta file of the document lists, per release, the elements the new
 * release changed: a delta entity names the element (its tag), and its params give the element's
 * "name" attribute, the "release" that changed it and, for removed elements, "operation" delete.
 * Only the changes of releases after the source version count. The result is the target document
 * with those elements taken from the source (replaced, added under the same parent, or removed);
 * everything else, such as user-defined attributes, stays as the customer has it. Both copies and
 * the result are written below tmpDir (sourceDir, targetDir, mergeDir) like the other merges.
 */
public class MergeUserEntityUtil {

    private static final String SOURCEDIR = "sourceDir";
    private static final String TARGETDIR = "targetDir";
    private static final String MERGEDIR = "mergeDir";
    private static final String NAME = "name";

    public static Document mergeEntity(Document sourceDoc, Document targetDoc, String entityXMLName, String tmpDir,
                                       String sourceVersion, String targetVersion) throws OIMUpgradeException {
        // Both copies are written before the delta check, so they exist even when nothing gets
        // merged.
        String directory = CommonUtil.getDirectory(entityXMLName);
        String fileName = CommonUtil.getFileName(entityXMLName);
        CommonUtil.write(sourceDoc, tmpDir + "/" + SOURCEDIR + directory, fileName);
        CommonUtil.write(targetDoc, tmpDir + "/" + TARGETDIR + directory, fileName);

        // Only changes of releases after sourceVersion. With none, the same targetDoc object is
        // returned and no mergeDir copy is written.
        List<Entity> deltas = new CommonUtil().readChanges(entityXMLName, sourceVersion);
        if (deltas.isEmpty()) {
            return targetDoc;
        }

        Document mergedDoc;
        try {
            mergedDoc = CommonUtil.getDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new OIMUpgradeException("Error in merging : " + entityXMLName, e);
        }
        // A deep copy of the target into a fresh document, so targetDoc itself is never changed by
        // the merge.
        mergedDoc.appendChild(mergedDoc.importNode(targetDoc.getDocumentElement(), true));

        // Deltas apply in list order, and each sees the result of the earlier ones; for example, a
        // delete after a replace of the same element removes it.
        for (Entity delta : deltas) {
            String id = null;
            boolean delete = false;
            for (Param p : delta.getParam()) {
                // If several name params are given, the last one wins. A delta without one is
                // skipped.
                if (NAME.equals(p.getName())) {
                    id = p.getValue();
                } else if ("operation".equals(p.getName())) {
                    // Compared ignoring case. Any other operation means replace or add.
                    delete = "delete".equalsIgnoreCase(p.getValue());
                }
            }
            if (id == null) {
                continue;
            }
            // Only the first match in document order is touched; further elements with the same
            // tag and name stay as they are.
            Element merged = find(mergedDoc.getDocumentElement(), delta.getName(), id);
            if (delete) {
                if (merged != null) {
                    // Deleting an element the customer no longer has does nothing.
                    merged.getParentNode().removeChild(merged);
                }
                continue;
            }
            Element shipped = find(sourceDoc.getDocumentElement(), delta.getName(), id);
            if (shipped == null) {
                continue;
            }
            // Nodes of another document cannot be inserted directly (WRONG_DOCUMENT_ERR), so the
            // shipped element is imported first.
            Node copy = mergedDoc.importNode(shipped, true);
            if (merged != null) {
                merged.getParentNode().replaceChild(copy, merged);
            } else {
                // A new element goes last under the parent at the same path. If that path does not
                // exist in the target, the element is dropped.
                Element parent = counterpart(mergedDoc, shipped.getParentNode());
                if (parent != null) {
                    parent.appendChild(copy);
                }
            }
        }
        CommonUtil.write(mergedDoc, tmpDir + "/" + MERGEDIR + directory, fileName);
        return mergedDoc;
    }

    /**
     * The first element below root (root included) with the tag and the name attribute.
     */
    private static Element find(Element root, String tag, String name) {
        // Depth-first and in document order, with the root checked first.
        if (tag.equals(localName(root)) && name.equals(root.getAttribute(NAME))) {
            return root;
        }
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element found = find((Element) n, tag, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The element of the merged document at the same place as the given source element: the same
     * tags (and name attributes, where they have one) from the root down.
     */
    private static Element counterpart(Document mergedDoc, Node sourceNode) {
        List<Element> path = new ArrayList<Element>();
        // Collects the ancestors with the root first, stopping at the Document node.
        for (Node n = sourceNode; n instanceof Element; n = n.getParentNode()) {
            path.add(0, (Element) n);
        }
        Element current = mergedDoc.getDocumentElement();
        // Roots with different tags have no counterpart.
        if (path.isEmpty() || !localName(path.get(0)).equals(localName(current))) {
            return null;
        }
        for (int i = 1; i < path.size() && current != null; i++) {
            Element step = path.get(i);
            Element next = null;
            for (Node n = current.getFirstChild(); n != null && next == null; n = n.getNextSibling()) {
                // Tag and name attribute must both match. An element lacking the name attribute
                // matches the first sibling of that tag that lacks it too.
                if (n instanceof Element && localName(step).equals(localName(n))
                    && step.getAttribute(NAME).equals(((Element) n).getAttribute(NAME))) {
                    next = (Element) n;
                }
            }
            // When no child matches, current turns null, which ends the loop and is returned.
            current = next;
        }
        return current;
    }

    private static String localName(Node node) {
        // getLocalName is null for nodes built without namespace awareness. The node name then
        // stands in, prefix included.
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }
}
