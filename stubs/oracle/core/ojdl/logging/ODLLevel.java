// Stand-in for the diagnostic logging levels (ODL): java.util.logging levels with the extra ODL names.
package oracle.core.ojdl.logging;

import java.util.logging.Level;

public class ODLLevel extends Level {

    public static final ODLLevel INCIDENT_ERROR = new ODLLevel("INCIDENT_ERROR", 1100);
    public static final ODLLevel ERROR = new ODLLevel("ERROR", 1000);
    public static final ODLLevel NOTIFICATION = new ODLLevel("NOTIFICATION", 800);

    protected ODLLevel(String name, int value) {
        super(name, value);
    }
}
