// Stand-in for the metadata repository's QueryItem: an element or attribute name (namespace and local name; null matches any).
package oracle.mds.query;

public class QueryItem {

    final String namespace;
    final String localName;

    public QueryItem(String namespace, String localName) {
        this.namespace = namespace;
        this.localName = localName;
    }

    boolean matches(String ns, String local) {
        return (namespace == null || namespace.equals(ns == null ? "" : ns)) && (localName == null || localName.equals(local));
    }
}
