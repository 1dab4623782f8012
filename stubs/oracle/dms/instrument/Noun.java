// Stand-in for the monitoring service's Noun: a named, typed resource that metrics hang on; metrics go to java.util.logging.
package oracle.dms.instrument;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

public class Noun {

    static final Logger LOG = Logger.getLogger("oracle.dms");
    private static final Map<String, Noun> NOUNS = new ConcurrentHashMap<String, Noun>();

    private final String name;
    private final String type;

    private Noun(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public static Noun create(String name, String type) {
        return NOUNS.computeIfAbsent(name, n -> new Noun(n, type));
    }

    public String toString() {
        return name + " (" + type + ")";
    }
}
