package oracle.iam.platform.pluginframework;

import java.util.List;

/**
 * The registered plugins by plugin point, and new instances of them.
 */
public interface PluginRegistry {

    /**
     * In PluginFramework's registry, an unknown point gives an empty list, never null.
     */
    List<Plugin> getPlugins(String pluginPoint) throws PluginStoreException;

    /**
     * A new instance of the plugin with that id registered for the plugin point.
     */
    Object getPluginInstance(String pluginPoint, String pluginId) throws PluginException;

    Object getPluginInstance(Plugin plugin) throws PluginException;
}
