package oracle.iam.oimupgrade.onehop.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The log of the one-hop upgrade managers. The manager's init sets the logger; until then the
 * messages go to the logger of this package.
 */
public class UpgradeLogger {

    /**
     * Public and static, set by the manager's init and read on every message. Setting it back to
     * null returns to the package logger.
     */
    public static Logger logger;

    private static Logger getLogger() {
        if (logger == null) {
            // While no logger is set, the package logger is looked up by name for each message.
            return Logger.getLogger(UpgradeLogger.class.getPackage().getName());
        }
        return logger;
    }

    public static void info(String message) {
        getLogger().log(Level.INFO, message);
    }

    public static void debug(String message) {
        // FINE is below the default INFO level, so these messages stay hidden unless the level is
        // lowered.
        getLogger().log(Level.FINE, message);
    }

    public static void severe(String message) {
        getLogger().log(Level.SEVERE, message);
    }

    public static void severe(String message, Throwable t) {
        getLogger().log(Level.SEVERE, message, t);
    }

    public static void log(Level level, String message) {
        getLogger().log(level, message);
    }

    public static void log(Level level, String message, Throwable t) {
        getLogger().log(level, message, t);
    }
}
