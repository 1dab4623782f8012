// Stand-in for the metadata repository's typed element: its namespace, local name and text value.
package oracle.mds.melement;

public abstract class MElementBase implements MNode {

    String namespace;
    String localName;
    Object value;

    MElementBase(String namespace, String localName) {
        this.namespace = namespace;
        this.localName = localName;
    }

    public short getNodeType() {
        return 1;
    }

    public String _getLocalName() {
        return localName;
    }

    public String _getNamespaceURI() {
        return namespace;
    }

    public Object _getElementValue() {
        return value;
    }
}
