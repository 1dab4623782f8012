// Stand-in for the monitoring service's State metric: holds a current value and logs each update to java.util.logging.
package oracle.dms.instrument;

import java.util.logging.Level;

public class State {

    private final Noun noun;
    private final String name;
    private volatile Object value;

    private State(Noun noun, String name) {
        this.noun = noun;
        this.name = name;
    }

    /**
     * Options, unit and description are ignored, unlike DMS.
     */
    public static State create(Noun noun, String name, byte options, String unit, String description) {
        return new State(noun, name);
    }

    public void update(Object value) {
        this.value = value;
        Noun.LOG.log(Level.FINE, "{0} {1} = {2}", new Object[] {noun, name, value});
    }
}
