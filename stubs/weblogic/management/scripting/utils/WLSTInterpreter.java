// Stand-in for the application server's scripting interpreter (WLST): a plain Jython interpreter.
package weblogic.management.scripting.utils;

import org.python.util.InteractiveInterpreter;

public class WLSTInterpreter extends InteractiveInterpreter {

    public WLSTInterpreter() {
        super();
    }
}
