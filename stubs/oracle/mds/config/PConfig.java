// Stand-in for the metadata repository's persistence configuration: the stores of its namespaces.
package oracle.mds.config;

import oracle.mds.exception.InvalidNamespaceException;
import oracle.mds.naming.Namespace;
import oracle.mds.persistence.MetadataStore;

public class PConfig {

    private final NamespaceConfig[] namespaces;

    public PConfig(MetadataStore store) throws InvalidNamespaceException {
        this(new NamespaceConfig[] {new NamespaceConfig(Namespace.create("/"), store)});
    }

    public PConfig(NamespaceConfig[] namespaces) {
        this.namespaces = namespaces;
    }

    public NamespaceConfig[] getNamespaceConfigs() {
        return namespaces;
    }
}
