/*
 * Reads plugin registrations once, lazily, from every metadata document whose root is oimplugins,
 * grouping them by plugin point, and serves them through one shared PluginRegistry. Instances are
 * created by reflection through the thread's context class loader and cached by plugin point and
 * id, so each pair gets one instance for the life of the class. Creation does not consult the
 * registrations, so any class on the path that implements the point can be asked for by name.
 */
package oracle.iam.platform.pluginframework;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;

import oracle.iam.platform.jaxb.MetadataType;
import oracle.iam.platform.jaxb.Oimplugins;
import oracle.iam.platform.jaxb.PluginType;
import oracle.iam.platform.jaxb.PluginsType;
import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * Entry to the plugin registry. Plugins are registered by the plugin registration documents
 * (root oimplugins) found among the metadata documents; the plugins the program ships may also
 * be asked for by their class name alone. A plugin is created once, from its class, and must
 * implement its plugin point.
 */
public class PluginFramework {

    private static final PluginRegistry REGISTRY = new PluginRegistry() {

        // Keyed as point/id; the concurrent map lets threads ask at once, and computeIfAbsent runs
        // creation for a given key once.
        private final Map<String, Object> instances = new ConcurrentHashMap<String, Object>();

        @Override
        public Object getPluginInstance(String pluginPoint, String pluginId) throws PluginException {
            try {
                // create reports failures as SuperRuntimeException because the mapping function
                // cannot throw the checked PluginException; it is turned back into message and
                // cause here. A failed creation stores nothing, so a later call tries again.
                return instances.computeIfAbsent(pluginPoint + "/" + pluginId, k -> create(pluginPoint, pluginId));
            } catch (SuperRuntimeException e) {
                throw new PluginException(e.getMessage(), e.getCause());
            }
        }

        @Override
        public Object getPluginInstance(Plugin plugin) throws PluginException {
            return getPluginInstance(plugin.getPluginPoint(), plugin.getPluginID());
        }

        @Override
        public List<Plugin> getPlugins(String pluginPoint) throws PluginStoreException {
            List<Plugin> plugins = registered().get(pluginPoint);
            // An unknown point gives an empty list; a copy is returned so callers may change it
            // without touching the shared registrations.
            return null == plugins ? new ArrayList<Plugin>() : new ArrayList<Plugin>(plugins);
        }
    };

    /**
     * Null until registered() first completes; read and written only under registered()'s lock.
     */
    private static Map<String, List<Plugin>> registered;

    private PluginFramework() {
    }

    public static PluginRegistry getPluginRegistry() {
        return REGISTRY;
    }

    /**
     * The registered plugins by plugin point, read once from the registration documents.
     */
    private static synchronized Map<String, List<Plugin>> registered() throws PluginStoreException {
        if (null == registered) {
            Map<String, List<Plugin>> plugins = new LinkedHashMap<String, List<Plugin>>();
            try {
                JAXBContext context = JAXBContext.newInstance(Oimplugins.class);
                for (URL url : MetadataDocuments.find("oimplugins")) {
                    try (InputStream in = url.openStream()) {
                        Oimplugins doc = (Oimplugins) context.createUnmarshaller().unmarshal(in);
                        for (PluginsType point : doc.getPlugins()) {
                            for (PluginType plugin : point.getPlugin()) {
                                Map<String, String> metadata = new LinkedHashMap<String, String>();
                                for (MetadataType m : plugin.getMetadata()) {
                                    // A metadata name repeated within one plugin keeps its last
                                    // value.
                                    metadata.put(m.getName(), m.getValue());
                                }
                                // Entries for one point from several documents go into one list,
                                // in document path order and then in document order; duplicate
                                // classes are kept.
                                plugins.computeIfAbsent(point.getPluginpoint(), p -> new ArrayList<Plugin>())
                                       .add(new Plugin(point.getPluginpoint(), plugin.getPluginclass(),
                                                       plugin.getName(), plugin.getVersion(), metadata));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // The map is stored only after every document is read, so after a failure the next
                // call reads all documents again.
                throw new PluginStoreException("Cannot read the plugin registrations", e);
            }
            registered = Collections.unmodifiableMap(plugins);
        }
        return registered;
    }

    private static Object create(String pluginPoint, String pluginId) {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Class<?> point = Class.forName(pluginPoint, true, loader);
            Class<?> plugin = Class.forName(pluginId, true, loader);
            // Checks the class against the point before creating it, so a class that loads but
            // does not implement the point is refused with no instance made.
            if (!point.isAssignableFrom(plugin)) {
                throw new SuperRuntimeException("Plugin " + pluginId + " is not a " + pluginPoint);
            }
            // Needs a no-argument constructor; a missing or inaccessible one, or one that throws,
            // falls into the catch below.
            return plugin.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new SuperRuntimeException("No plugin " + pluginId + " for " + pluginPoint, e);
        }
    }
}
