// Stand-in for the XML parser's XMLElement: a DOM element (the Xerces DOM).
package oracle.xml.parser.v2;

import org.apache.xerces.dom.ElementNSImpl;

public class XMLElement extends ElementNSImpl {

    protected XMLElement(XMLDocument owner, String namespaceURI, String qualifiedName) {
        super(owner, namespaceURI, qualifiedName);
    }
}
