// Stand-in for the metadata repository's Namespace: a path under which documents are kept in one store.
package oracle.mds.naming;

import oracle.mds.exception.InvalidNamespaceException;

public class Namespace {

    private final String path;

    private Namespace(String path) {
        this.path = path;
    }

    public static Namespace create(String path) throws InvalidNamespaceException {
        if (path == null || !path.startsWith("/")) {
            throw new InvalidNamespaceException("A namespace is an absolute path: " + path);
        }
        return new Namespace(path);
    }

    public String getPath() {
        return path;
    }
}
