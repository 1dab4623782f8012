// Stand-in for the diagnostics framework's environment: the settings the diagnostics read.
package oracle.idm.diagnostics.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Env {

    private static final Env ENV = new Env();
    private final Map<String, String> properties = new ConcurrentHashMap<String, String>();

    private Env() {
    }

    public static Env getEnv() {
        return ENV;
    }

    public void setProperties(Map<String, String> props) {
        properties.clear();
        for (Map.Entry<String, String> e : props.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                properties.put(e.getKey(), e.getValue());
            }
        }
    }

    public String getProperty(String name) {
        return properties.get(name);
    }
}
