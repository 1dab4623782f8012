package oracle.iam.platform.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the attributes and child elements of a DOM element. A child element is read either as its
 * text, or as an object of a class built from the child element (a constructor taking the
 * Element). Absent attributes and elements give null (or the given default).
 */
public class Xml {

    private Xml() {
    }

    /** The attribute's value, or null when the element has no such attribute. */
    public static String getAttribute(Element element, String name) {
        // DOM getAttribute gives "" for an absent attribute, so hasAttribute tells absent from
        // empty.
        if (element == null || !element.hasAttribute(name)) {
            return null;
        }
        return element.getAttribute(name);
    }

    /** The attribute's value converted to the type (String, or a type with a static valueOf(String)). */
    public static <T> T getAttribute(Element element, String name, Class<T> type) {
        return getAttribute(element, name, type, null);
    }

    public static <T> T getAttribute(Element element, String name, Class<T> type, T defaultValue) {
        String value = getAttribute(element, name);
        if (value == null) {
            return defaultValue;
        }
        // Trimmed first, e.g. " 42 " as Integer gives 42. An empty attribute is converted rather
        // than defaulted, so as Integer it throws.
        return convert(value.trim(), type);
    }

    /** The trimmed text of the first child element with this name, or null. */
    public static String getElement(Element element, String name) {
        Element child = getChild(element, name);
        return child == null ? null : child.getTextContent().trim();
    }

    /** An object of the type built from the first child element with this name, or null. */
    public static <T> T getElement(Element element, String name, Class<T> type) {
        Element child = getChild(element, name);
        if (child == null) {
            return null;
        }
        try {
            // The type needs a public constructor taking an Element.
            Constructor<T> constructor = type.getConstructor(Element.class);
            return constructor.newInstance(child);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // Unchecked errors from the constructor pass through unwrapped. Checked ones are
            // wrapped with the element name.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalArgumentException("Cannot read element " + name + " as " + type.getName(), cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot read element " + name + " as " + type.getName(), e);
        }
    }

    private static Element getChild(Element element, String name) {
        if (element == null) {
            return null;
        }
        // Only direct children are searched, not deeper descendants.
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(nodeName(node))) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String nodeName(Node node) {
        // Namespace-aware nodes match by local name, others by the full name with any prefix.
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    private static <T> T convert(String value, Class<T> type) {
        if (type == String.class) {
            return type.cast(value);
        }
        try {
            // Works for any type with a public static valueOf(String), enums included. A bad
            // value, e.g. "x" for Integer, throws IllegalArgumentException with the parse error as
            // cause.
            Method valueOf = type.getMethod("valueOf", String.class);
            return type.cast(valueOf.invoke(null, value));
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Invalid " + type.getSimpleName() + " value: " + value, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot convert to " + type.getName() + ": " + value, e);
        }
    }
}
