// Stand-in for the metadata repository's typed-element bean: an element with typed attributes, a value and child elements, and slots that typed beans map their children to.
package oracle.mds.melement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.metadata.XmlKey;
import oracle.mds.core.ConfigId;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSReference;
import oracle.mds.type.TypeKey;

public class MElementBeanImpl extends MElementBase {

    private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();
    private final List<MElementBase> children = new ArrayList<MElementBase>();
    private final Map<Integer, Object> slots = new HashMap<Integer, Object>();

    public MElementBeanImpl(MDSReference baseDocRef, String namespace, String qname, MDSInstance instance, TypeKey typeKey) {
        super(namespace, qname);
    }

    public MElementBeanImpl(MDSReference baseDocRef, String namespace, String qname, ElementDef type, XmlKey xmlKey, ConfigId configId) {
        super(namespace, qname);
    }

    protected Object[] _getSchemaObject() {
        return new Object[0];
    }

    public void _setValue(Object value) {
        this.value = value;
    }

    public void _setAttribute(String namespace, String name, Object value) {
        attributes.put(namespace + "|" + name, value);
    }

    public Object _getAttributeValue(String namespace, String name, Object defaultValue) {
        Object value = attributes.get(namespace + "|" + name);
        return value == null ? defaultValue : value;
    }

    public MElementBase _getChildByName(String name, String namespace) {
        for (MElementBase child : children) {
            if (child.localName.equals(name) && Objects.equals(child.namespace, namespace)) {
                return child;
            }
        }
        return null;
    }

    public List<MElementBase> _getListChildrenByName(String namespace, String name, int slot) {
        List<MElementBase> list = new ArrayList<MElementBase>();
        for (MElementBase child : children) {
            if (child.localName.equals(name) && Objects.equals(child.namespace, namespace)) {
                list.add(child);
            }
        }
        return list;
    }

    public MNodeList _getChildren() {
        final List<MElementBase> nodes = new ArrayList<MElementBase>(children);
        return new MNodeList() {
            public MNode item(int index) {
                return nodes.get(index);
            }

            public int length() {
                return nodes.size();
            }
        };
    }

    // Puts the child in place of the child of the same name, or adds it.
    public void _setChild(MElementBeanImpl child, String namespace, String name, int slot) {
        MElementBase old = _getChildByName(name, namespace);
        child.namespace = namespace;
        child.localName = name;
        if (old == null) {
            children.add(child);
        } else {
            children.set(children.indexOf(old), child);
        }
        slots.put(slot, child);
    }

    // The simple child element of the name, made when missing.
    public MElementBeanImpl _setSimpleChild(String namespace, String name, TypeKey typeKey, int slot) {
        MElementBase old = _getChildByName(name, namespace);
        MElementBeanImpl child = old instanceof MElementBeanImpl ? (MElementBeanImpl) old : new MElementBeanImpl(null, namespace, name, null, typeKey);
        _setChild(child, namespace, name, slot);
        return child;
    }

    public void _setNodeArrayValue(int slot, Object node) {
        slots.put(slot, node);
    }

    public void _setNodeVectorValue(String namespace, String name, int slot) {
        slots.put(slot, _getListChildrenByName(namespace, name, slot));
    }

    public void _populateNodeArray() {
    }
}
