// Stand-in for the monitoring service's Event metric: counts occurrences and logs each one to java.util.logging.
package oracle.dms.instrument;

import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;

public class Event {

    private final Noun noun;
    private final String name;
    private final AtomicLong count = new AtomicLong();

    private Event(Noun noun, String name) {
        this.noun = noun;
        this.name = name;
    }

    public static Event create(Noun noun, String name, String description) {
        return new Event(noun, name);
    }

    public void occurred() {
        Noun.LOG.log(Level.FINE, "{0} {1} count={2}", new Object[] {noun, name, count.incrementAndGet()});
    }
}
