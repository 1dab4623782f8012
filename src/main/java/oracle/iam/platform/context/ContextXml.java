/*
 * Turns context values into XML elements and back. writeValue stores each value as a Value element
 * carrying its name and runtime class name, and holding either a deep copy of its wrapped DOM root
 * or the text of its wrapped object. readValues rebuilds every Value child of a parent by
 * reflection, using the class's Element constructor when the Value has an element child and its
 * String constructor otherwise. The parsing and printing helpers share one namespace-aware builder
 * setup and turn every checked failure into SuperRuntimeException.
 */
package oracle.iam.platform.context;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.iam.platform.utils.SuperRuntimeException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The XML form of wrapped contexts and context values. A value is written as
 * &lt;Value name="..." class="..."&gt; holding its wrapped text, or its wrapped document's root
 * element; it is read back through the class's constructor taking an Element or a String.
 */
final class ContextXml {

    private ContextXml() {
    }

    static DocumentBuilderFactory factory() {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness gives parsed nodes a local name; elements made with plain
        // createElement have none, which is why nameOf falls back to the node name.
        f.setNamespaceAware(true);
        return f;
    }

    static Document newDocument() {
        try {
            return factory().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new SuperRuntimeException(e);
        }
    }

    static Document parse(String xml) {
        try {
            return factory().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new SuperRuntimeException(e);
        }
    }

    static String toString(Document doc) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            // Without the declaration the string starts directly with the root element.
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(doc), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new SuperRuntimeException(e);
        }
    }

    /**
     * A String is parsed as a whole XML document; any other kind of object, and null, gives null.
     */
    static Element rootOf(Object wrapped) {
        if (wrapped instanceof Document) {
            return ((Document) wrapped).getDocumentElement();
        }
        if (wrapped instanceof Element) {
            return (Element) wrapped;
        }
        if (wrapped instanceof String) {
            return parse((String) wrapped).getDocumentElement();
        }
        return null;
    }

    static void writeValue(Element parent, String name, ContextAware value) {
        // A null value writes nothing, so after reading back the name is absent rather than mapped
        // to null.
        if (value == null) {
            return;
        }
        Document doc = parent.getOwnerDocument();
        Element e = doc.createElement("Value");
        e.setAttribute("name", name);
        e.setAttribute("class", value.getClass().getName());
        Object wrapped = value.wrap();
        // Only DOM nodes are taken as markup; a wrapped String is written as text even when it
        // holds XML, and is read back through the String constructor.
        Element root = (wrapped instanceof Document || wrapped instanceof Element) ? rootOf(wrapped) : null;
        if (root != null) {
            // The root belongs to another document, so importNode deep-copies it into this one
            // before it is appended.
            e.appendChild(doc.importNode(root, true));
        } else if (wrapped != null) {
            // When wrap returns null the Value element stays without content and is read back
            // through the String constructor.
            e.setTextContent(wrapped.toString());
        }
        parent.appendChild(e);
    }

    static void readValues(Element parent, Map<String, ContextAware> into) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Text, comments and elements of other names between the Value elements are skipped.
            if (n instanceof Element && "Value".equals(nameOf(n))) {
                Element e = (Element) n;
                // A name that appears twice keeps the value of the later Value element, since put
                // replaces the earlier entry.
                into.put(e.getAttribute("name"), readValue(e));
            }
        }
    }

    private static ContextAware readValue(Element e) {
        Element child = null;
        // Only the first element child counts; whitespace text before it is passed over and any
        // further element children are ignored.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                child = (Element) n;
                break;
            }
        }
        try {
            // The class is loaded and initialised through the thread's context class loader.
            Class<?> c = Class.forName(e.getAttribute("class"), true, Thread.currentThread().getContextClassLoader());
            Constructor<?> ctor;
            if (child != null) {
                ctor = c.getConstructor(Element.class);
                return (ContextAware) ctor.newInstance(child);
            }
            ctor = c.getConstructor(String.class);
            // getTextContent joins the text of all descendants.
            return (ContextAware) ctor.newInstance(e.getTextContent());
        } catch (Exception ex) {
            // A missing class, a missing constructor or a constructor that throws all end here,
            // reported with the value's name.
            throw new SuperRuntimeException("Cannot read context value " + e.getAttribute("name"), ex);
        }
    }

    static String nameOf(Node n) {
        // Example: an element made with createElement("Value") has no local name, so its node name
        // "Value" is used.
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }
}
