// Stand-in for the upgrade assistant's UpgradeLogger: a java.util.logging Logger for an upgrade plugin.
package oracle.ias.update;

import java.util.logging.Logger;

public class UpgradeLogger extends Logger {

    public UpgradeLogger(String name) {
        super(name, null);
        setParent(Logger.getLogger(""));
    }
}
