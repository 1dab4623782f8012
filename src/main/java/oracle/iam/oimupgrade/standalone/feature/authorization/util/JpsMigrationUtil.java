package oracle.iam.oimupgrade.standalone.feature.authorization.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.security.jps.v11_1.config.jaxb.PropertyType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Changes to the security services configuration (jps-config.xml) made by the upgrade.
 */
public class JpsMigrationUtil {

    /**
     * Adds the properties the property set does not have yet (by name) and returns those that
     * were added; the set is created under propertySets when missing. Existing properties keep
     * their values, so a rerun adds nothing.
     */
    public static HashMap<String, PropertyType> updateJPSProperties(String configFile, String propertySetName,
                                                                     Map<String, PropertyType> properties)
            throws Exception {
        HashMap<String, PropertyType> added = new HashMap<String, PropertyType>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = factory.newDocumentBuilder().parse(new File(configFile));
        Element root = doc.getDocumentElement();
        String ns = root.getNamespaceURI();

        Element propertySet = null;
        NodeList sets = doc.getElementsByTagNameNS("*", "propertySet");
        // The first propertySet with that name anywhere in the file is used.
        for (int i = 0; i < sets.getLength() && propertySet == null; i++) {
            Element set = (Element) sets.item(i);
            if (propertySetName.equals(set.getAttribute("name"))) {
                propertySet = set;
            }
        }
        if (propertySet == null) {
            NodeList containers = doc.getElementsByTagNameNS("*", "propertySets");
            Element container;
            if (containers.getLength() > 0) {
                // The first propertySets element receives the new set. If there is none, one is
                // appended at the end of the root.
                container = (Element) containers.item(0);
            } else {
                // New elements take the root's namespace so a rerun finds them. A root without a
                // namespace gives elements without one.
                container = doc.createElementNS(ns, "propertySets");
                root.appendChild(container);
            }
            propertySet = doc.createElementNS(ns, "propertySet");
            propertySet.setAttribute("name", propertySetName);
            container.appendChild(propertySet);
        }

        // The DOM list is live, so properties appended below are seen as well. Two map entries
        // with the same property name add only one element.
        NodeList existing = propertySet.getElementsByTagNameNS("*", "property");
        for (Map.Entry<String, PropertyType> entry : properties.entrySet()) {
            boolean present = false;
            for (int i = 0; i < existing.getLength() && !present; i++) {
                // Matching uses the property's own name, not the map key. The returned map is
                // keyed by the map key.
                present = entry.getValue().getName().equals(((Element) existing.item(i)).getAttribute("name"));
            }
            if (!present) {
                Element property = doc.createElementNS(ns, "property");
                property.setAttribute("name", entry.getValue().getName());
                property.setAttribute("value", entry.getValue().getValue());
                propertySet.appendChild(property);
                added.put(entry.getKey(), entry.getValue());
            }
        }
        // The file is rewritten only when something was added, so a run that adds nothing leaves
        // it untouched.
        if (!added.isEmpty()) {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc),
                                                                        new StreamResult(new File(configFile)));
        }
        return added;
    }
}
