package oracle.iam.oimupgrade.standalone.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;

/**
 * Writes messages and exceptions of the upgrade tools to their log. Before a tool has its logger
 * (the logger is still null) the text goes to the console instead.
 */
public class WriteLog {

    public static void writeMessage(Logger logger, Level level, String message) {
        if (logger == null) {
            System.out.println(message);
            return;
        }
        // With a logger, nothing goes to the console here.
        logger.log(level, message);
    }

    /**
     * Logs the exception with its stack trace at ERROR level.
     */
    public static void write(Logger logger, Throwable t) {
        // A null exception writes nothing, so callers may pass the exception unchecked.
        if (t == null) {
            return;
        }
        StringWriter trace = new StringWriter();
        // The whole stack trace becomes one log record rather than one record per line.
        t.printStackTrace(new PrintWriter(trace));
        writeMessage(logger, ODLLevel.ERROR, trace.toString());
    }
}
