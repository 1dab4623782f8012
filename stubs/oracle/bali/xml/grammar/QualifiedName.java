// Stand-in for the XML grammar library's QualifiedName: a namespace and local name pair.
package oracle.bali.xml.grammar;

import java.util.Objects;

public final class QualifiedName {

    private final String namespace;
    private final String name;

    private QualifiedName(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public static QualifiedName getQualifiedName(String namespace, String name) {
        return new QualifiedName(namespace, name);
    }

    public boolean equals(Object o) {
        return o instanceof QualifiedName && Objects.equals(namespace, ((QualifiedName) o).namespace)
            && Objects.equals(name, ((QualifiedName) o).name);
    }

    public int hashCode() {
        return Objects.hash(namespace, name);
    }

    public String toString() {
        return "{" + namespace + "}" + name;
    }
}
