package oracle.iam.oimupgrade.standalone.feature.authorization.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the security services configuration of a domain (jps-config.xml).
 */
public class JPSContextUpdate {

    private static final String DB_POLICY_STORE = "DB_ORACLE";

    public JPSContextUpdate() {
    }

    /**
     * True when the domain is reassociated to a database policy store: a service instance that
     * the "default" context refers to has the property policystore.type DB_ORACLE.
     */
    public boolean checkDomainReassoc(String jpsConfigDir, String jpsConfigFileName, Logger logger) throws Exception {
        // The file name is resolved inside jpsConfigDir, and a missing file throws instead of
        // returning false.
        File configFile = new File(jpsConfigDir, jpsConfigFileName);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // A config file with a DOCTYPE makes parse throw.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = factory.newDocumentBuilder().parse(configFile);

        List<String> defaultRefs = new ArrayList<String>();
        // Refs are gathered from every jpsContext named "default", including refs nested deeper
        // inside it.
        NodeList contexts = doc.getElementsByTagNameNS("*", "jpsContext");
        for (int i = 0; i < contexts.getLength(); i++) {
            Element context = (Element) contexts.item(i);
            if ("default".equals(context.getAttribute("name"))) {
                NodeList refs = context.getElementsByTagNameNS("*", "serviceInstanceRef");
                for (int j = 0; j < refs.getLength(); j++) {
                    defaultRefs.add(((Element) refs.item(j)).getAttribute("ref"));
                }
            }
        }

        NodeList instances = doc.getElementsByTagNameNS("*", "serviceInstance");
        for (int i = 0; i < instances.getLength(); i++) {
            Element instance = (Element) instances.item(i);
            // An instance the default context does not refer to is ignored, even if it is
            // DB_ORACLE.
            if (!defaultRefs.contains(instance.getAttribute("name"))) {
                continue;
            }
            NodeList properties = instance.getElementsByTagNameNS("*", "property");
            for (int j = 0; j < properties.getLength(); j++) {
                Element property = (Element) properties.item(j);
                // Name and value must match exactly, case included, so "db_oracle" does not count.
                // The first match returns true.
                if ("policystore.type".equals(property.getAttribute("name"))
                    && DB_POLICY_STORE.equals(property.getAttribute("value"))) {
                    WriteLog.writeMessage(logger, ODLLevel.INFO, "Domain is reassociated to the database policy store "
                                          + instance.getAttribute("name"));
                    return true;
                }
            }
        }
        WriteLog.writeMessage(logger, ODLLevel.INFO, "Domain is not reassociated to a database policy store");
        return false;
    }
}
