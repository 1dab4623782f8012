// Stand-in for the XML parser's XMLDocument: a DOM document (the Xerces DOM) whose elements are XMLElements.
package oracle.xml.parser.v2;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

public class XMLDocument extends DocumentImpl {

    public Element createElement(String tagName) throws DOMException {
        return new XMLElement(this, null, tagName);
    }

    public Element createElementNS(String namespaceURI, String qualifiedName) throws DOMException {
        return new XMLElement(this, namespaceURI, qualifiedName);
    }

    public Element createElementNS(String namespaceURI, String qualifiedName, String localName) throws DOMException {
        return new XMLElement(this, namespaceURI, qualifiedName);
    }
}
