/*
 * Reads domainHome, adminport and soaPortNumber from the parameter map and writes the two protocol
 * keys back into that same map. Callers must therefore fill those input keys before the call and
 * read the results after it. Without config.xml both protocols fall back to t3. Otherwise protocol
 * checks every server element, in any namespace, for an enabled SSL listen port equal to the port
 * given. Child lookup matches local names of direct children only.
 */
package oracle.iam.oimupgrade.onehop.util;

import java.io.File;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Finds settings of the domain that the upgrade inputs do not give: the protocol of the admin
 * server (weblogic_Protocol) and of the SOA server (soa_Protocol). A server whose SSL listen port
 * is the given port is reached with "t3s", any other with "t3". The servers are read from the
 * domain's config/config.xml.
 */
public class Autodiscovery {

    public static void discoverProperties(Map<String, String> paramMap, Logger logger) throws Exception {
        File config = new File(paramMap.get("domainHome") + File.separator + "config" + File.separator + "config.xml");
        Document domain = null;
        if (config.exists()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // With DOCTYPE declarations disallowed, a config.xml that has one fails to parse, and
            // the exception propagates to the caller.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            domain = factory.newDocumentBuilder().parse(config);
        } else if (logger != null) {
            logger.log(Level.WARNING, "Domain configuration " + config + " not found; plain t3 is assumed");
        }
        // A missing port key gives t3, as protocol returns t3 for a null port.
        paramMap.put("weblogic_Protocol", protocol(domain, paramMap.get("adminport")));
        paramMap.put("soa_Protocol", protocol(domain, paramMap.get("soaPortNumber")));
        if (logger != null) {
            logger.log(Level.INFO, "Discovered weblogic_Protocol " + paramMap.get("weblogic_Protocol")
                       + ", soa_Protocol " + paramMap.get("soa_Protocol"));
        }
    }

    private static String protocol(Document domain, String port) {
        if (domain == null || port == null) {
            return "t3";
        }
        // The "*" namespace wildcard matches server elements at any depth; it relies on the
        // namespace-aware factory set up above.
        NodeList servers = domain.getElementsByTagNameNS("*", "server");
        for (int i = 0; i < servers.getLength(); i++) {
            Element server = (Element) servers.item(i);
            Element ssl = child(server, "ssl");
            // Port "7002 " is trimmed to 7002 and matches
            // <ssl><enabled>true</enabled><listen-port>7002</listen-port></ssl>, which gives t3s.
            // Only the SSL listen port is compared, so a server whose plain listen port is 7002
            // still gives t3.
            if (ssl != null && "true".equalsIgnoreCase(text(child(ssl, "enabled")))
                && port.trim().equals(text(child(ssl, "listen-port")))) {
                return "t3s";
            }
        }
        return "t3";
    }

    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Falls back to the node name for nodes that carry no namespace information.
            if (n instanceof Element && name.equals(n.getLocalName() != null ? n.getLocalName() : n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element element) {
        // A missing element yields null, which the equalsIgnoreCase and equals calls above treat
        // as no match.
        return element == null ? null : element.getTextContent().trim();
    }
}
