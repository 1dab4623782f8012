/*
 * Holds one registration as read from a registration document: the plugin point, the
 * implementation class, which also serves as the id, an optional name and version, and name/value
 * metadata. All fields are final and the metadata map is wrapped unmodifiable.
 */
package oracle.iam.platform.pluginframework;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * A registered plugin: an implementation class of a plugin point (an interface name). Its id is
 * the implementation class name.
 */
public class Plugin implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String pluginPoint;
    private final String pluginClass;
    private final String name;
    private final String version;
    private final Map<String, String> metadata;

    public Plugin(String pluginPoint, String pluginClass, String name, String version, Map<String, String> metadata) {
        this.pluginPoint = pluginPoint;
        this.pluginClass = pluginClass;
        this.name = name;
        this.version = version;
        // The wrapper is a view over the caller's map, so later changes to that map still show
        // through; null metadata makes the constructor throw.
        this.metadata = Collections.unmodifiableMap(metadata);
    }

    public String getPluginID() {
        return pluginClass;
    }

    public String getPluginPoint() {
        return pluginPoint;
    }

    public String getClassName() {
        return pluginClass;
    }

    public String getName() {
        // Falls back to the class name when no name was registered.
        return null == name ? pluginClass : name;
    }

    public String getVersion() {
        return version;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    @Override
    public String toString() {
        return pluginPoint + ":" + pluginClass;
    }
}
