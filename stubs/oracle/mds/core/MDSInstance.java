// Stand-in for the metadata repository's MDSInstance: a named view over the stores of its configuration; instances are kept by name in this JVM.
package oracle.mds.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.mds.config.MDSConfig;
import oracle.mds.config.MDSConfigurationException;
import oracle.mds.config.NamespaceConfig;
import oracle.mds.persistence.MDSIOException;
import oracle.mds.persistence.MetadataStore;

public class MDSInstance {

    private static final Map<String, MDSInstance> INSTANCES = new ConcurrentHashMap<String, MDSInstance>();

    private final String name;
    private final NamespaceConfig[] namespaces;

    private MDSInstance(String name, NamespaceConfig[] namespaces) {
        this.name = name;
        this.namespaces = namespaces;
    }

    public static MDSInstance getOrCreateInstance(String name, MDSConfig config) throws MDSConfigurationException {
        MDSInstance instance = INSTANCES.get(name);
        if (instance == null) {
            if (config == null || config.getPConfig() == null || config.getPConfig().getNamespaceConfigs().length == 0) {
                throw new MDSConfigurationException("No metadata store is configured for instance " + name);
            }
            instance = new MDSInstance(name, config.getPConfig().getNamespaceConfigs());
            MDSInstance existing = INSTANCES.putIfAbsent(name, instance);
            instance = existing == null ? instance : existing;
        }
        return instance;
    }

    public static MDSInstance getOrCreateInstance(String name, MDSConfig config, boolean shared) throws MDSConfigurationException {
        return getOrCreateInstance(name, config);
    }

    public static void releaseInstance(String name) {
        INSTANCES.remove(name);
    }

    /**
     * Session options and store usage are ignored here; the real instance applies them to the
     * session.
     */
    public MDSSession createSession(SessionOptions options, Object storeUsage) {
        return new MDSSession(this);
    }

    // The store of the namespace that holds the document (the longest matching namespace path).
    public MetadataStore getStore(String documentName) {
        NamespaceConfig best = null;
        for (NamespaceConfig ns : namespaces) {
            String path = ns.getNamespace().getPath();
            if ((documentName.startsWith(path.endsWith("/") ? path : path + "/") || documentName.equals(path))
                && (best == null || path.length() > best.getNamespace().getPath().length())) {
                best = ns;
            }
        }
        return best == null ? null : best.getStore();
    }

    // The absolute names of all documents of the instance.
    public List<String> getDocumentNames() throws MDSIOException {
        List<String> names = new ArrayList<String>();
        for (NamespaceConfig ns : namespaces) {
            for (String doc : ns.getStore().names()) {
                if (getStore(doc) == ns.getStore() && !names.contains(doc)) {
                    names.add(doc);
                }
            }
        }
        return names;
    }

    public String getName() {
        return name;
    }
}
