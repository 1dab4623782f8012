// Stand-in for the metadata repository's TypeKey: the namespace, name and element path of a typed element; interned keys are shared.
package oracle.mds.type;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class TypeKey {

    private static final Map<TypeKey, TypeKey> INTERNED = new ConcurrentHashMap<TypeKey, TypeKey>();

    private final String namespace;
    private final String name;
    private final List<?> elementPath;

    private TypeKey(String namespace, String name, List<?> elementPath) {
        this.namespace = namespace;
        this.name = name;
        this.elementPath = new ArrayList<Object>(elementPath);
    }

    public static TypeKey createTypeKey(String namespace, String name, List<?> elementPath) {
        return new TypeKey(namespace, name, elementPath);
    }

    public TypeKey intern() {
        TypeKey existing = INTERNED.putIfAbsent(this, this);
        return existing == null ? this : existing;
    }

    public boolean equals(Object o) {
        return o instanceof TypeKey && Objects.equals(namespace, ((TypeKey) o).namespace) && Objects.equals(name, ((TypeKey) o).name)
            && elementPath.equals(((TypeKey) o).elementPath);
    }

    public int hashCode() {
        return Objects.hash(namespace, name, elementPath);
    }
}
