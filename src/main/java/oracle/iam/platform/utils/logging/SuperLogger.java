package oracle.iam.platform.utils.logging;

import java.util.logging.Logger;

/**
 * Hands out the java.util.logging logger of the calling class's package; the packages' logger
 * holders (__ and Log) keep it in their LOGGER field.
 */
public class SuperLogger {

    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    private SuperLogger() {
    }

    public static Logger getLogger() {
        // Logger.getLogger returns the same logger for the same name, so all classes of one
        // package share it.
        return Logger.getLogger(WALKER.getCallerClass().getPackageName());
    }
}
