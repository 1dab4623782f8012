/*
 * Adapts the connector framework's logging SPI to a logger looked up by the calling class's name.
 * Each message is formatted as class, method and text, and framework levels are mapped onto logger
 * levels.
 */
package oracle.iam.connectors.icfcommon.log;

import com.selmedor.util.logging.Logger;

import org.identityconnectors.common.logging.Log;
import org.identityconnectors.common.logging.LogSpi;

/**
 * Passes log messages to the OIM logger named after the logging class.
 * 
 */
public class LoggerBridge implements LogSpi {

    /**
     * For example, class a.B, method create and text done give "a.B : create : done".
     */
    private static final String PATTERN = "%1$s : %2$s : %3$s";

    @Override
    public void log(final Class<?> clazz, final String method, final Log.Level level, final String message, 
                    final Throwable ex) {
        final String clazzName = clazz.getName();
        final Logger logger = Logger.getLogger(clazzName);
        final String msg = String.format(PATTERN, clazzName, method, message);

        switch (level) {
            case ERROR: logger.error(msg, ex); break;
            case WARN:  logger.warn(msg, ex); break;
            case INFO:  logger.info(msg, ex); break;
            // The framework's OK level is written as debug.
            case OK:    logger.debug(msg, ex); break;
            // Any level not listed is dropped without output.
            default: break;
        }
    }

    
    @Override
    public boolean isLoggable(final Class<?> clazz, final Log.Level level) {
        final Logger logger = Logger.getLogger(clazz.getName());

        switch (level) {
            case ERROR:  return logger.isErrorEnabled();
            case WARN:   return logger.isWarnEnabled();
            case INFO:   return logger.isInfoEnabled();
            // This mirrors the level mapping in log, so OK is enabled whenever debug is.
            case OK:     return logger.isDebugEnabled();
            default:     return false;
        }
    }

    @Override
    public void log(final Class<?> clazz, final StackTraceElement caller, final Log.Level level, final String message,
                    final Throwable ex) {
        // With no caller, the method slot is formatted as the text null.
        log(clazz, caller == null ? null : caller.getMethodName(), level, message, ex);
    }

    @Override
    public boolean needToInferCaller(final Class<?> clazz, final Log.Level level) {
        // The caller is inferred only when the message would actually be written at this level.
        return isLoggable(clazz, level);
    }
}
