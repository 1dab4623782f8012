/*
 * Context value that holds a map of other context values and reports itself as CLOB. wrap builds a
 * fresh DOM document through ContextXml on each call, and unwrap rebuilds the map from such a
 * document.
 */
package oracle.iam.platform.context;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A map of context values held in a context. Its wrapped form is a document
 * &lt;ContextAwareHashMap&gt; with one &lt;Value&gt; element per entry.
 */
public class ContextAwareHashMap implements ContextAware {

    private static final long serialVersionUID = 1L;

    private HashMap<String, ContextAware> map;

    @SuppressWarnings("unchecked")
    public ContextAwareHashMap(HashMap map) {
        // A null map becomes an empty one, so wrap never iterates null. A given map is kept, not
        // copied.
        this.map = map == null ? new HashMap<String, ContextAware>() : map;
    }

    public ContextAwareHashMap(Element root) {
        unwrap(root);
    }

    @Override
    public Object getObjectValue() {
        return map;
    }

    @Override
    public Type getType() {
        return Type.CLOB;
    }

    @Override
    public Object wrap() {
        Document doc = ContextXml.newDocument();
        Element root = doc.createElement("ContextAwareHashMap");
        doc.appendChild(root);
        for (Map.Entry<String, ContextAware> e : map.entrySet()) {
            ContextXml.writeValue(root, e.getKey(), e.getValue());
        }
        return doc;
    }

    @Override
    public void unwrap(Object value) {
        // Always replaces the map, so earlier entries are lost, and when no root element is found
        // the map ends up empty.
        Element root = ContextXml.rootOf(value);
        map = new HashMap<String, ContextAware>();
        if (root != null) {
            ContextXml.readValues(root, map);
        }
    }
}
